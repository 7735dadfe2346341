/*
 * Jackson binding for a social-login profile. It has a provider, a registration source, the
 * profile fields and a token, and unknown keys are kept for output.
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
 * The Facebook profile JSON that LoginActivity builds after login. birthdate is never sent,
 * so it stays null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"provider", "regsource", "social_profile", "email", "first_name", "last_name", "token", "gender", "birthdate"})
public class FacebookResponse {

    // With no setters, Jackson writes these fields directly through their annotations. Any key
    // missing on input leaves the field null.
    @JsonProperty("provider")
    private String provider;
    @JsonProperty("regsource")
    private String regsource;
    @JsonProperty("social_profile")
    private String socialProfile;
    @JsonProperty("email")
    private String email;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    // Serialized like every other field. Under NON_NULL it is left out only when null.
    @JsonProperty("token")
    private String token;
    @JsonProperty("gender")
    private String gender;
    // Because of the NON_NULL rule on the class, a null birthdate is left out of the output
    // entirely instead of being written as null.
    @JsonProperty("birthdate")
    private String birthdate;
    // Never null. It holds keys that are not listed in @JsonPropertyOrder.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("provider")
    public String getProvider() {
        return provider;
    }

    @JsonProperty("regsource")
    public String getRegsource() {
        return regsource;
    }

    @JsonProperty("social_profile")
    public String getSocialProfile() {
        return socialProfile;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("first_name")
    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return lastName;
    }

    @JsonProperty("token")
    public String getToken() {
        return token;
    }

    @JsonProperty("gender")
    public String getGender() {
        return gender;
    }

    @JsonProperty("birthdate")
    public String getBirthdate() {
        return birthdate;
    }

    // Returns the map itself, not a copy. Its entries are written after the ordered properties, at
    // the same level.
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
