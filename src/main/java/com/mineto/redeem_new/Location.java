/*
 * Jackson model of an outlet name and locality; getters only, with any extra keys held in the map.
 */
package com.mineto.redeem_new;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * The outlet of a redemption (RedeemptionNew.location); locality may be null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"name", "locality"})
public class Location {

    @JsonProperty("name")
    private String name;
    // A caller that joins the two, for example name + ", " + locality, prints "Bar, null" for an
    // outlet named "Bar" when this key is missing, so test for null first.
    @JsonProperty("locality")
    private String locality;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("locality")
    public String getLocality() {
        return locality;
    }

    // Returns the live map, not a copy; its entries are written back beside name and locality.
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
