/*
 * Jackson binding for the small image of an ad. It holds a URL, a name, a flag that controls the
 * large-image view and an id, and keeps unknown keys for output.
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
 * The small image of an ad (Adv1.img_small).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"url", "add_name", "show_largeimg", "pid"})
public class ImgSmall {

    // The fields have no setters. Jackson fills them through the annotations, and a missing key
    // leaves null.
    @JsonProperty("url")
    private String url;
    @JsonProperty("add_name")
    private String addName;
    // A boxed Boolean, so a missing key yields null. Direct unboxing in a condition would throw.
    @JsonProperty("show_largeimg")
    private Boolean showLargeimg;
    @JsonProperty("pid")
    private String pid;
    // Starts empty and is excluded as a named property.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    @JsonProperty("add_name")
    public String getAddName() {
        return addName;
    }

    @JsonProperty("show_largeimg")
    public Boolean getShowLargeimg() {
        return showLargeimg;
    }

    @JsonProperty("pid")
    public String getPid() {
        return pid;
    }

    // Returns the live map, whose entries are serialized flat beside url, add_name, show_largeimg
    // and pid.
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
