/*
 * Holds a beverage's prices keyed by state, of which only "maharashtra" is mapped, as a list of
 * Maharashtra entries. Other state keys are not lost: they are kept as untyped values in
 * additionalProperties. Jackson sets the private list directly, since there is no setter.
 */
package com.mineto.BeverageSearchbeen;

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
 * Prices of a beverage by state (Datum_.price).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"maharashtra"})
public class Price {

    @JsonProperty("maharashtra")
    private List<Maharashtra> maharashtra;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("maharashtra")
    public List<Maharashtra> getMaharashtra() {
        // Null when the key is absent and possibly empty when present, so callers check both
        // before taking an entry.
        return maharashtra;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Unknown JSON keys land here instead of failing the parse.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
