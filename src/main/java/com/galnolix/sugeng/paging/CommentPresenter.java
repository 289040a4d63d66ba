package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.CommentItem;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * Pages the comments of a book (getComments) of one type: the hot or the newest.
 */
public class CommentPresenter extends BasePager<CommentItem> {
    private final String bookId;
    /**
     * Selects hot or newest and is passed to the server unchanged.
     */
    private final int type;

    public CommentPresenter(BaseListFragment<CommentItem, ?, ?> view, String bookId, int type) {
        super(view);
        this.bookId = bookId;
        this.type = type;
    }

    @Override
    protected void load(int offset, int limit) {
        // Book and type stay fixed; only offset and limit change between pages.
        APIManager.get().getApi().getComments(bookId, type, offset, limit).enqueue(pageCallback());
    }
}
