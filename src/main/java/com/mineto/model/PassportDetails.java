/*
 * The top-level Jackson wrapper holding the list of passports. Unknown top-level keys are kept in
 * a side map so they survive serialization.
 */
package com.mineto.model;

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
 * The passport list answer. Kept in Paper under "passportDetails".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"passports"})
public class PassportDetails {

    // Jackson fills this list directly through the annotation. It is null when the key is missing,
    // so callers must check before iterating.
    @JsonProperty("passports")
    private List<Passport> passports;
    // Starts empty and is never null.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("passports")
    public List<Passport> getPassports() {
        return passports;
    }

    // Returns the map itself. Its entries are written beside passports when the object is
    // serialized, for example into storage.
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
