/*
 * Maps a JSON object for Jackson. The homepage_priority key binds to one string field, and every
 * other key is kept in a map so it is written back out unchanged.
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
 * NON_NULL drops homepage_priority from the output when it is null. The property order puts it
 * first.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
"homepage_priority"
})
public class Setting {

    @JsonProperty("homepage_priority")
    private String homepagePriority;
    // Ignored as a regular property. The any-getter and any-setter below fill it and emit its
    // entries as top-level keys instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The homepagePriority
     */
    @JsonProperty("homepage_priority")
    public String getHomepagePriority() {
        return homepagePriority;
    }

    /**
     * 
     * @param homepagePriority
     *     The homepage_priority
     */
    @JsonProperty("homepage_priority")
    public void setHomepagePriority(String homepagePriority) {
        this.homepagePriority = homepagePriority;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each key that has no matching property. A repeated key replaces the
    // earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
