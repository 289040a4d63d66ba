package com.galnolix.sugeng.model.bean;

import java.util.List;

/**
 * The JSON a store entry carries in its extra field: the book's id, status, description, tags and
 * category.
 */
public class Extra {

    /**
     * An int here, while CommentItem, Message and CatalogList keep the book id as a String.
     */
    private int bid;
    private String status;
    private String desc;
    /**
     * Null when the JSON has no tags.
     */
    private List<String> tags;
    /**
     * Category as sent, a string, not a Category.
     */
    private String cate;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }
}
