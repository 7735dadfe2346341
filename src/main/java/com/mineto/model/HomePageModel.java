/*
 * Jackson binding for one homepage section. All sections share this single type, so in any one
 * instance most fields are null and only the keys that section sends are filled.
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
 * One section of the homepage/1 array: [0] ads, [1] tags, [2] passports, [3] recommendations,
 * [4] settings. Each section fills only its own keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"adv1", "title", "subtitle", "img", "name", "id", "force_update", "mesage", "radius"})
public class HomePageModel {

    // Null unless the section carries ads. Callers must check for null before iterating.
    @JsonProperty("adv1")
    private List<Adv1> adv1;
    @JsonProperty("title")
    private String title;
    @JsonProperty("subtitle")
    private String subtitle;
    // img, name and id are separate lists. This class does not check that they have equal length.
    @JsonProperty("img")
    private List<String> img;
    @JsonProperty("name")
    private List<String> name;
    @JsonProperty("id")
    private List<String> id;
    // Read as a String, not a boolean, so any interpretation of its value happens in the caller.
    @JsonProperty("force_update")
    private String forceUpdate;
    // The key string must stay spelled exactly as the server sends it, or Jackson will route the
    // value to additionalProperties instead.
    @JsonProperty("mesage")
    private String mesage;
    // A boxed Integer. It is null when the key is absent, and unboxing it then throws
    // NullPointerException.
    @JsonProperty("radius")
    private Integer radius;
    // Never null. It gathers keys that no field claims.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("adv1")
    public List<Adv1> getAdv1() {
        return adv1;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return subtitle;
    }

    @JsonProperty("img")
    public List<String> getImg() {
        return img;
    }

    @JsonProperty("name")
    public List<String> getName() {
        return name;
    }

    @JsonProperty("id")
    public List<String> getId() {
        return id;
    }

    @JsonProperty("force_update")
    public String getForceUpdate() {
        return forceUpdate;
    }

    @JsonProperty("mesage")
    public String getMesage() {
        return mesage;
    }

    @JsonProperty("radius")
    public Integer getRadius() {
        return radius;
    }

    // Returns the map itself. Its entries are written inline after the named properties.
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
