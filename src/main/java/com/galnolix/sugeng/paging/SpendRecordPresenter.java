/*
 * Loads the book-spending records one page at a time: each load sends the current user's id with
 * the offset and limit to getSpendRecords and queues the call.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.bean.SpendRecord;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * The logged-in user's spending on books (getSpendRecords), page by page.
 */
public class SpendRecordPresenter extends BasePager<SpendRecord> {

    public SpendRecordPresenter(BaseListFragment<SpendRecord, ?, ?> view) {
        super(view);
    }

    @Override
    protected void load(int offset, int limit) {
        // The id comes from AccountManager at each page request, not at construction, so a later
        // page follows the account logged in then.
        APIManager.get().getApi().getSpendRecords(AccountManager.getInstance().getUserId(), offset, limit).enqueue(pageCallback());
    }
}
