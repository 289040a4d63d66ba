/*
 * Plain data holder for the book detail answer: Gson fills it through its field names, and the
 * page reads it back through the getters. It has no logic of its own.
 */
package com.galnolix.sugeng.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The book detail page: the book, its counts, its first comments and the books recommended with
 * it.
 */
public class BookDetail {

    /**
     * Fields without an annotation take their JSON key from their own names, so renaming one
     * changes what the parser looks for.
     */
    private BookInfo book;
    /**
     * Only the first comments shown on the page; commentsTotal counts all of them, so it can be
     * larger than comments.size().
     */
    private List<CommentItem> comments;
    private int commentsTotal;
    private List<BookInfo> recommends;
    private String latestChapterTip;
    /**
     * The annotation fixes the JSON key, so this field can be renamed without losing its value
     * from the answer.
     */
    @SerializedName("copyright_statement")
    private String copyright_statement;
    /**
     * An int here, while BookInfo keeps its own wordCount as a String.
     */
    private int wordCount;
    private int pvCount;
    private int favCount;

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    public int getCommentsTotal() {
        return commentsTotal;
    }

    public void setCommentsTotal(int commentsTotal) {
        this.commentsTotal = commentsTotal;
    }

    public List<BookInfo> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<BookInfo> recommends) {
        this.recommends = recommends;
    }

    public String getLatestChapterTip() {
        return latestChapterTip;
    }

    public void setLatestChapterTip(String latestChapterTip) {
        this.latestChapterTip = latestChapterTip;
    }

    public String getCopyright_statement() {
        return copyright_statement;
    }

    public void setCopyright_statement(String copyright_statement) {
        this.copyright_statement = copyright_statement;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getPvCount() {
        return pvCount;
    }

    public void setPvCount(int pvCount) {
        this.pvCount = pvCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }
}
