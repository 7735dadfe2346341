/*
 * Jackson binding for the call-to-action button of an ad. It holds a visibility flag, a label, two
 * colour strings, a link and an id, and keeps unknown keys for output.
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
 * The button shown over an ad's large image (Adv1.callback_button). Colours are #rrggbb.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"show", "text", "back_color", "text_color", "url", "bid"})
public class CallbackButton {

    // A boxed Boolean, so a missing key gives null rather than false. Code that unboxes it with an
    // if statement throws NullPointerException in that case.
    @JsonProperty("show")
    private Boolean show;
    @JsonProperty("text")
    private String text;
    // Stored as the raw string. This class never parses or checks the colour.
    @JsonProperty("back_color")
    private String backColor;
    @JsonProperty("text_color")
    private String textColor;
    @JsonProperty("url")
    private String url;
    @JsonProperty("bid")
    private String bid;
    // Never null. It collects keys not listed above so they survive a read and a write.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("show")
    public Boolean getShow() {
        return show;
    }

    @JsonProperty("text")
    public String getText() {
        return text;
    }

    @JsonProperty("back_color")
    public String getBackColor() {
        return backColor;
    }

    @JsonProperty("text_color")
    public String getTextColor() {
        return textColor;
    }

    @JsonProperty("url")
    public String getUrl() {
        return url;
    }

    @JsonProperty("bid")
    public String getBid() {
        return bid;
    }

    // Returns the map itself. Its entries are written inline with the named properties when
    // serialized.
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
