/*
 * Jackson binding for a JSON object whose one known key, maharashtra, holds a list of Maharashtra
 * objects. Any other key goes through setAdditionalProperty into additionalProperties, and
 * getAdditionalProperties returns that map so those keys are written back out as top-level fields.
 */
package com.mineto.final_bev_model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL leaves the maharashtra key out of output while the list is null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"maharashtra"})
public class Price {

    @JsonProperty("maharashtra")
    private List<Maharashtra> maharashtra = null;
    // Starts as an empty map, so the any-setter can store keys without a null check.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("maharashtra")
    public List<Maharashtra> getMaharashtra() {
        return maharashtra;
    }

    @JsonProperty("maharashtra")
    public void setMaharashtra(List<Maharashtra> maharashtra) {
        this.maharashtra = maharashtra;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
