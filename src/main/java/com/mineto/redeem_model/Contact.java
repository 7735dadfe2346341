/*
 * Jackson model of a contact with name, mobile and email strings; it has getters only, so it is
 * read-only after parsing, and unknown keys go to the map.
 */
package com.mineto.redeem_model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * A person a passport was gifted to (Transaction.contacts).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"name", "mobile", "email"})
public class Contact {

    @JsonProperty("name")
    private String name;
    // Stored as text, so leading zeros or a "+" country prefix are kept exactly as sent.
    @JsonProperty("mobile")
    private String mobile;
    // Any of the three fields is null when its key is absent, and NON_NULL then leaves it out on
    // serialization.
    @JsonProperty("email")
    private String email;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("mobile")
    public String getMobile() {
        return mobile;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    // Returns the live map, not a copy, so changes to it reach later serialization.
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
