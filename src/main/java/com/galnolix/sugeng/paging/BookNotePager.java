/*
 * Pages the notes of one paragraph. Every load calls getBookNoteList with the book id, chapter id
 * and paragraph index fixed at construction, plus BasePager's offset and limit. The shared page
 * callback handles the answer.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookNote;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * Pages the notes written on one paragraph of a chapter (getBookNoteList).
 */
public class BookNotePager extends BasePager<BookNote> {
    private final String bookId;
    private final String chapterId;
    /**
     * Index of the paragraph within the chapter. It is passed to the API as is, with no range
     * check here.
     */
    private final int phaseIndex;

    public BookNotePager(BaseListFragment<BookNote, ?, ?> view, String bookId, String chapterId, int phaseIndex) {
        super(view);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.phaseIndex = phaseIndex;
    }

    @Override
    protected void load(int offset, int limit) {
        APIManager.get().getApi().getBookNoteList(bookId, chapterId, phaseIndex, offset, limit).enqueue(pageCallback());
    }
}
