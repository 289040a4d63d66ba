/*
 * Holds one message from the API: a reply to one of the user's comments. It carries the replier
 * (CommentItem's User), the book (bid, bookName, bookUrl), parentId, the two texts replyMy and
 * myReply, the creation time and two flags. getCreatedFormated uses CommentItem.formatTime, so
 * messages and comments show times in the same minute-precision form.
 */
package com.galnolix.sugeng.model.bean;

/**
 * A message to the user: a reply to one of the user's comments on a book.
 */
public class Message {

    private CommentItem.User user;
    private String bid;
    private String bookName;
    private String bookUrl;
    private int parentId;
    private String replyMy;
    private String myReply;
    private String created;
    private boolean isAuthor;
    private boolean isDelete;

    public CommentItem.User getUser() {
        return user;
    }

    public void setUser(CommentItem.User user) {
        this.user = user;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getReplyMy() {
        return replyMy;
    }

    public void setReplyMy(String replyMy) {
        this.replyMy = replyMy;
    }

    public String getMyReply() {
        return myReply;
    }

    public void setMyReply(String myReply) {
        this.myReply = myReply;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Only a 19-character time with a colon at index 16 loses its last three characters. Any other
     * value, null included, comes back as stored.
     */
    public String getCreatedFormated() {
        return CommentItem.formatTime(created);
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
}
