package com.galnolix.sugeng.paging;

import android.os.Handler;
import android.os.Looper;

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
    /**
     * Posts run on the main thread whatever thread load is called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CategoryBookListPresenter(BaseListFragment<BookInfo, ?, ?> view) {
        super(view);
    }

    public void updateParams(Map<String, String> newParams) {
        // Replaces all filters; null clears them.
        params.clear();
        if (newParams != null) {
            params.putAll(newParams);
        }
    }

    /**
     * The request is sent from the main looper's next turn: the first load starts while
     * CategoryActivity inflates its layout (the list fragment is declared in it), before the
     * activity hands over its filters (the cid extra among them) with updateParams.
     */
    @Override
    protected void load(final int offset, final int limit) {
        // Offset and limit are captured now; the filters are read only when the post runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A copy, so a later updateParams cannot change the map handed to this call.
                APIManager.get().getApi().getCallCategoryBooks(new HashMap<>(params), offset, limit).enqueue(pageCallback());
            }
        });
    }
}
