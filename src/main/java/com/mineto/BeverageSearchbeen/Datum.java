/*
 * Holds one group of a beverage search answer as Jackson reads it: the group key, a count and the
 * beverages in that group. There are no setters, so Jackson fills the private fields directly
 * through their @JsonProperty names. Any key not mapped to a field goes into additionalProperties
 * through the any-setter, so an extra key in the answer does not stop the read.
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
 * A group of found beverages of one sub-type.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"_id", "count", "data"})
public class Datum {

    @JsonProperty("_id")
    private Id id;
    @JsonProperty("count")
    private Integer count;
    // Each element is one beverage of this group. The field is null when the key is absent, since
    // nothing gives it a default.
    @JsonProperty("data")
    private List<Datum_> data;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("_id")
    public Id getId() {
        return id;
    }

    @JsonProperty("count")
    public Integer getCount() {
        return count;
    }

    @JsonProperty("data")
    public List<Datum_> getData() {
        return data;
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
