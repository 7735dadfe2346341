/*
 * Has the same shape as Maharashtra: one "price" string, with every other key kept in a map that
 * is serialized back flat. It is a separate type, so changing one of the two classes leaves the
 * other's mapping untouched.
 */
package com.mineto.final_bev_model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * A price in Maharashtra (Price_.maharashtra); "0" or "" means none.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"price"})
public class Maharashtra_ {

    // Jackson sets this private field directly because there is no setter. It is null when the key
    // is missing, and NON_NULL then drops it from output.
    @JsonProperty("price")
    private String price;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("price")
    public String getPrice() {
        return price;
    }

    // Returns the backing map itself rather than a copy, so callers must not assume it is private.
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
