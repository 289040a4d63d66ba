package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages the books of the category screen's filters (getCallCategoryBooks with the cid, status and
 * free parameters); {@link #updateParams(Map)} sets the filters for the next refresh.
 */
public class CategoryBookListPresenter extends BasePager<BookInfo> {
    private final Map<String, String> params = new HashMap<>();

    public CategoryBookListPresenter(BaseListFragment<BookInfo, ?, ?> view) {
        super(view);
    }

    public void updateParams(Map<String, String> newParams) {
        params.clear();
        if (newParams != null) {
            params.putAll(newParams);
        }
    }

    @Override
    protected void load(int offset, int limit) {
        APIManager.get().getApi().getCallCategoryBooks(new HashMap<>(params), offset, limit).enqueue(pageCallback());
    }
}
