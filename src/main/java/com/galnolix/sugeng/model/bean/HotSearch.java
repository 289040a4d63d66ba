package com.galnolix.sugeng.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The search page's words: the default word shown in the search box and the hot words.
 */
public class HotSearch {

    /**
     * "default" is a Java keyword, so the field takes another name and the annotation maps the
     * JSON key onto it.
     */
    @SerializedName("default")
    private String defaultX;
    private List<String> hot;

    public String getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(String defaultX) {
        this.defaultX = defaultX;
    }

    public List<String> getHot() {
        return hot;
    }

    public void setHot(List<String> hot) {
        this.hot = hot;
    }
}
