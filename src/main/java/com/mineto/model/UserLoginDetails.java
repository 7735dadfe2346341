/*
 * Jackson model for a user: ten string fields bound by JSON key, with unknown keys collected in a
 * map. Only first name, last name, birthdate and gender have setters, so those are the fields code
 * can change after parsing; hipid, jwt, email, mobile, country and referralcode hold what the JSON
 * gave. When it is serialized, NON_NULL omits any null field and the any-getter writes the extra
 * keys beside the named ones.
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
 * The signed-in user, as answered by login_signup and otp_verify. Kept in Paper
 * under "userLoginDetails"; EditProfileFragment changes the name, birthdate and gender.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"hipid", "jwt", "first_name", "last_name", "email", "mobile", "country", "gender", "birthdate", "referralcode"})
public class UserLoginDetails {

    @JsonProperty("hipid")
    private String hipid;
    // Has no setter, so Jackson fills it through the annotated field itself.
    @JsonProperty("jwt")
    private String jwt;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("email")
    private String email;
    @JsonProperty("mobile")
    private String mobile;
    @JsonProperty("country")
    private String country;
    @JsonProperty("gender")
    private String gender;
    // Kept as a raw string; no date format is checked here, so setBirthdate stores whatever text
    // the caller passes.
    @JsonProperty("birthdate")
    private String birthdate;
    @JsonProperty("referralcode")
    private String referralcode;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("hipid")
    public String getHipid() {
        return hipid;
    }

    @JsonProperty("jwt")
    public String getJwt() {
        return jwt;
    }

    @JsonProperty("first_name")
    public String getFirstName() {
        return firstName;
    }

    // The setters carry @JsonProperty too, so Jackson may call them while parsing as well as code
    // calling them later.
    @JsonProperty("first_name")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return lastName;
    }

    @JsonProperty("last_name")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("mobile")
    public String getMobile() {
        return mobile;
    }

    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("gender")
    public String getGender() {
        return gender;
    }

    @JsonProperty("gender")
    public void setGender(String gender) {
        this.gender = gender;
    }

    @JsonProperty("birthdate")
    public String getBirthdate() {
        return birthdate;
    }

    @JsonProperty("birthdate")
    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    @JsonProperty("referralcode")
    public String getReferralcode() {
        return referralcode;
    }

    // Returns the live map, not a copy; its entries are written as top-level keys next to the
    // named fields, so keys the model does not know survive a round trip.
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
