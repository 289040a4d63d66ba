package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * Pages the books found for a keyword (getSearchesult); {@link #search(String)} changes the
 * keyword for the next refresh.
 */
public class SearchResultPresenter extends BasePager<BookInfo> {
    private String keyword;

    public SearchResultPresenter(BaseListFragment<BookInfo, ?, ?> view, String keyword) {
        super(view);
        this.keyword = keyword;
    }

    /**
     * This only stores the keyword. No request is made until the next load, and pages already
     * shown stay until a refresh.
     */
    public void search(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void load(int offset, int limit) {
        APIManager.get().getApi().getSearchesult(keyword, offset, limit).enqueue(pageCallback());
    }
}
