/*
 * Holds the key of a search group: a single sub_type string read from the group's "_id" object.
 * Jackson writes the private field directly, since there is no setter, and NON_NULL leaves
 * sub_type out of the output when it is null.
 */
package com.mineto.BeverageSearchbeen;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * The key of a group (Datum._id), e.g. sub_type "red wine".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"sub_type"})
public class Id {

    @JsonProperty("sub_type")
    private String subType;
    // @JsonIgnore keeps the map itself out of the JSON. The any-getter instead writes its entries
    // back as sibling keys of sub_type.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("sub_type")
    public String getSubType() {
        return subType;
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
