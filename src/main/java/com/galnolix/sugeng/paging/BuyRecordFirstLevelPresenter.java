/*
 * Pages the current user's purchases of one book through getRecordDetail. Each accepted answer
 * passes its data list to onPageLoaded and keeps the book it carries in bookInfo, which callers
 * read through getBookInfo. Answers sent before generation changed are ignored. A failure goes to
 * onPageFailed.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.api.APIError;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.ResponseResultCallback;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.bean.BuyRecordFirstLevel;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The purchases of one book (getRecordDetail), page by page. Each answer also carries the book,
 * kept for getBookInfo.
 */
public class BuyRecordFirstLevelPresenter extends BasePager<BuyRecordFirstLevel.DataBean> {
    private final String bid;
    /**
     * Written from the response callback. It keeps the last non-null book, so an answer without
     * one leaves the previous value in place.
     */
    private BookInfo bookInfo;

    public BuyRecordFirstLevelPresenter(BaseListFragment<BuyRecordFirstLevel.DataBean, ?, ?> view, String bid) {
        super(view);
        this.bid = bid;
    }

    /**
     * The book of the last answer, or null before the first one.
     */
    public BookInfo getBookInfo() {
        return bookInfo;
    }

    @Override
    protected void load(int offset, int limit) {
        // Captures the generation at send time, so answers to requests made before generation
        // moved on are dropped.
        final int requestGeneration = generation;
        APIManager.get().getApi().getRecordDetail(AccountManager.getInstance().getUserId(), bid, offset, limit)
                .enqueue(new ResponseResultCallback<BuyRecordFirstLevel>() {
                    @Override
                    protected void onSuccess(Call<BuyRecordFirstLevel> call, BuyRecordFirstLevel body) {
                        if (requestGeneration != generation) return;
                        // A null body yields an empty page and leaves bookInfo untouched.
                        if (body == null) {
                            onPageLoaded(new ArrayList<BuyRecordFirstLevel.DataBean>());
                            return;
                        }
                        // Only a non-null book replaces the stored one, so a later page that omits
                        // the book keeps the earlier value.
                        if (body.getBook() != null) {
                            bookInfo = body.getBook();
                        }
                        onPageLoaded(body.getData());
                    }

                    @Override
                    protected void onFail(Call<BuyRecordFirstLevel> call, APIError error) {
                        // The base failure handling runs first, even for a stale answer; only
                        // onPageFailed depends on the generation check.
                        super.onFail(call, error);
                        if (requestGeneration != generation) return;
                        onPageFailed(error);
                    }
                });
    }
}
