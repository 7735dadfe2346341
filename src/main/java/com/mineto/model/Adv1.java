/*
 * Jackson binding for one ad slide. It nests an ImgSmall and a CallbackButton and keeps any
 * unlisted keys in a side map so they are written back out.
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
 * One home-page ad slide.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"type", "img_small", "img_large", "callback_button"})
public class Adv1 {

    // Jackson fills these private fields directly through the field annotations, because the class
    // has no setters. A key missing from the JSON leaves its field null.
    @JsonProperty("type")
    private String type;
    @JsonProperty("img_small")
    private ImgSmall imgSmall;
    @JsonProperty("img_large")
    private String imgLarge;
    @JsonProperty("callback_button")
    private CallbackButton callbackButton;
    // Starts empty and is never null. Because of @JsonIgnore it is not written as a property named
    // additionalProperties.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("img_small")
    public ImgSmall getImgSmall() {
        return imgSmall;
    }

    @JsonProperty("img_large")
    public String getImgLarge() {
        return imgLarge;
    }

    @JsonProperty("callback_button")
    public CallbackButton getCallbackButton() {
        return callbackButton;
    }

    // Returns the live map, not a copy. On serialization its entries are written flat beside the
    // named keys, after the order set by @JsonPropertyOrder.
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
