/*
 * Holds one comment as read from the API: its author in the nested User, its text, flags and reply
 * count, and children, a list of the same type, so one object can carry a page of its replies.
 * CommentPager shows those children under the main comment. The static formatTime trims the
 * seconds from a creation time and is shared with Message, which also reuses User for its author.
 */
package com.galnolix.sugeng.model.bean;

import java.util.List;

/**
 * A comment on a book, or a reply to one: its author, text, flags, reply count and the first
 * replies (children).
 */
public class CommentItem {

    private int id;
    private String bid;
    private User user;
    private String content;
    private String replyName;
    private String created;
    /**
     * A plain count kept apart from children; nothing here ties it to the size of that list.
     */
    private int replies;
    private boolean isTop;
    private boolean isAuthor;
    private boolean isDelete;
    private String commentType;
    /**
     * Replies nested as comments of the same type. This may be null when an answer carries none,
     * and CommentPager then passes an empty list instead.
     */
    private List<CommentItem> children;

    /**
     * The author of a comment.
     */
    public static class User {
        private int id;
        private String name;
        private String avatar;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * The creation time without seconds ("yyyy-MM-dd HH:mm"); other forms are returned as given.
     */
    static String formatTime(String time) {
        // Only the exact "yyyy-MM-dd HH:mm:ss" shape is cut: 19 characters with a colon at index
        // 16. Keeping indexes 0 to 15 drops ":ss". Null, a 16-character time or any other length
        // passes through unchanged.
        if (time != null && time.length() == 19 && time.charAt(16) == ':') {
            return time.substring(0, 16);
        }
        return time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Display form of created, built with the shared formatTime; it is null when created is null.
     */
    public String getCreatedFormated() {
        return formatTime(created);
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public List<CommentItem> getChildren() {
        return children;
    }

    public void setChildren(List<CommentItem> children) {
        this.children = children;
    }
}
