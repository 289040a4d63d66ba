/*
 * Pages a store page's modules via getBookStorePageCall for the page id fixed at construction.
 * Each accepted answer may set the title view, then passes its data to onPageLoaded. A null body
 * or a 204 gives an empty page, and a failure goes to onPageFailed. The generation captured at
 * send time lets stale answers be dropped.
 */
package com.galnolix.sugeng.paging;

import android.text.TextUtils;
import android.widget.TextView;

import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.BookStore;
import com.galnolix.sugeng.model.bean.PageMove;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Pages the modules of a store page (getBookStorePageCall); the page's title goes into the given
 * title view, when there is one.
 */
public class PageStorePresenter extends BasePager<BookStore> {
    private final String pageId;
    /**
     * May be null, and then titles in the answers are ignored.
     */
    private final TextView titleTextView;

    public PageStorePresenter(BaseListFragment<BookStore, ?, ?> view, String pageId, TextView titleTextView) {
        super(view);
        this.pageId = pageId;
        this.titleTextView = titleTextView;
    }

    @Override
    protected void load(int offset, int limit) {
        // Captures the generation at send time; every callback below compares it with the current
        // value before acting.
        final int requestGeneration = generation;
        APIManager.get().getApi().getBookStorePageCall(pageId, offset, limit).enqueue(new ResponseResultCallback<PageMove>() {
            @Override
            protected void onSuccess(Call<PageMove> call, PageMove page) {
                if (requestGeneration != generation) return;
                if (page == null) {
                    onPageLoaded(new ArrayList<BookStore>());
                    return;
                }
                // Checked on every accepted page, but the text is set only when the title is
                // non-empty, so a page without one keeps the previous text.
                if (titleTextView != null && !TextUtils.isEmpty(page.getTitle())) {
                    titleTextView.setText(page.getTitle());
                }
                onPageLoaded(page.getData());
            }

            @Override
            protected void onResponse204(Call<PageMove> call) {
                if (requestGeneration != generation) return;
                onPageLoaded(new ArrayList<BookStore>());
            }

            @Override
            protected void onFail(Call<PageMove> call, APIError error) {
                // The base failure handling runs even for a stale answer; only onPageFailed waits
                // on the generation check.
                super.onFail(call, error);
                if (requestGeneration != generation) return;
                onPageFailed(error);
            }
        });
    }
}
