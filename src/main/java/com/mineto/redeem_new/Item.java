/*
 * Jackson model of one redeemed item, a name and a quantity, with unknown keys kept in the map.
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
 * A redeemed item (RedeemptionNew.items).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"name", "quantity"})
public class Item {

    @JsonProperty("name")
    private String name;
    // Boxed Integer, so a missing quantity stays null rather than 0; summing quantities with +=
    // unboxes it and throws NullPointerException on such a row.
    @JsonProperty("quantity")
    private Integer quantity;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("quantity")
    public Integer getQuantity() {
        return quantity;
    }

    // The live map filled by setAdditionalProperty, so extra keys survive a read and write round
    // trip.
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
