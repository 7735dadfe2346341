/*
 * Jackson binding for a Google sign-in profile: name parts, email, id and photo reference. It uses
 * camelCase JSON keys and keeps unknown keys for output.
 */
package com.mineto.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * The Google account JSON that LoginActivity builds after sign-in (its own key names).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"personGivenName", "personFamilyName", "personEmail", "personId", "personPhoto"})
public class GoogleResponse {

    // The key strings must match the JSON exactly. Jackson fills these private fields through the
    // annotations because the class has no setters.
    @JsonProperty("personGivenName")
    private String personGivenName;
    @JsonProperty("personFamilyName")
    private String personFamilyName;
    @JsonProperty("personEmail")
    private String personEmail;
    @JsonProperty("personId")
    private String personId;
    // Held as a plain String. Absent keys stay null and, under NON_NULL, are dropped when the
    // object is written back.
    @JsonProperty("personPhoto")
    private String personPhoto;
    // Starts empty and is never null. It is excluded from output as a named property.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("personGivenName")
    public String getPersonGivenName() {
        return personGivenName;
    }

    @JsonProperty("personFamilyName")
    public String getPersonFamilyName() {
        return personFamilyName;
    }

    @JsonProperty("personEmail")
    public String getPersonEmail() {
        return personEmail;
    }

    @JsonProperty("personId")
    public String getPersonId() {
        return personId;
    }

    @JsonProperty("personPhoto")
    public String getPersonPhoto() {
        return personPhoto;
    }

    // Returns the live map. Its entries are written flat next to the five named keys.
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
