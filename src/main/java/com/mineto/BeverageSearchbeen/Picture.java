/*
 * Holds the image location of a beverage: only the "mdpi" key is mapped, as a plain string, and
 * every other key of the picture object lands in additionalProperties. Jackson fills the private
 * field directly, and NON_NULL leaves mdpi out of the output when it is null.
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
 * Image urls of a beverage (Datum_.picture).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"mdpi"})
public class Picture {

    @JsonProperty("mdpi")
    private String mdpi;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("mdpi")
    public String getMdpi() {
        // Returned as read; nothing here checks that it is a well-formed URL.
        return mdpi;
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
