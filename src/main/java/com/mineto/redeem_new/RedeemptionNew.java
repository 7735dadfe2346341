/*
 * Jackson model of a redemption: it nests a Passport and a Location, a date string, a total
 * quantity and a list of Item rows. The pass name is reached through getPassport().getName(), and
 * each nested object is null when its key is missing. It has getters only, and unknown keys go to
 * the map.
 */
package com.mineto.redeem_new;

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
 * One row of the redeemList answer (a top-level array).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"passport", "date", "location", "totalquantity", "items"})
public class RedeemptionNew {

    @JsonProperty("passport")
    private Passport passport;
    // Raw string; no date format is parsed or checked here.
    @JsonProperty("date")
    private String date;
    @JsonProperty("location")
    private Location location;
    // Taken from the answer as sent, not computed from items, so it can differ from the sum of
    // Item quantities; boxed, so it is null when absent.
    @JsonProperty("totalquantity")
    private Integer totalquantity;
    // Null when the key is missing rather than an empty list.
    @JsonProperty("items")
    private List<Item> items;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("passport")
    public Passport getPassport() {
        return passport;
    }

    @JsonProperty("date")
    public String getDate() {
        return date;
    }

    @JsonProperty("location")
    public Location getLocation() {
        return location;
    }

    @JsonProperty("totalquantity")
    public Integer getTotalquantity() {
        return totalquantity;
    }

    @JsonProperty("items")
    public List<Item> getItems() {
        return items;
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
