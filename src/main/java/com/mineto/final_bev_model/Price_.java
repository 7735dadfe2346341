/*
 * Same binding shape as Price, but the maharashtra key holds Maharashtra_ elements, letting a
 * second JSON location map to its own element type. Unknown keys are collected by
 * setAdditionalProperty into additionalProperties and emitted again through
 * getAdditionalProperties.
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
 * A null maharashtra list is omitted when serialising.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"maharashtra"})
public class Price_ {

    @JsonProperty("maharashtra")
    private List<Maharashtra_> maharashtra = null;
    // Created empty so unknown keys can be added from the first call.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("maharashtra")
    public List<Maharashtra_> getMaharashtra() {
        return maharashtra;
    }

    @JsonProperty("maharashtra")
    public void setMaharashtra(List<Maharashtra_> maharashtra) {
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
