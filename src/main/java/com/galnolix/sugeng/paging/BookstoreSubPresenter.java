package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookStore;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * Pages the modules of one bookstore channel (getBookStoreDataCall); the channel is the page id.
 */
public class BookstoreSubPresenter extends BasePager<BookStore> {
    private final String pageId;

    public BookstoreSubPresenter(BaseListFragment<BookStore, ?, ?> view, String pageId) {
        super(view);
        this.pageId = pageId;
    }

    @Override
    protected void load(int offset, int limit) {
        // The channel stays fixed; offset and limit step through its modules.
        APIManager.get().getApi().getBookStoreDataCall(pageId, offset, limit).enqueue(pageCallback());
    }
}
