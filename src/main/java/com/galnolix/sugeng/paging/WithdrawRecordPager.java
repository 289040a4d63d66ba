/*
 * Loads the withdrawal records one page at a time: each load passes the offset and limit to
 * getWithdrawRecord and queues the call.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.WithdrawRecord;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * The user's withdrawals (getWithdrawRecord), page by page.
 */
public class WithdrawRecordPager extends BasePager<WithdrawRecord> {

    public WithdrawRecordPager(BaseListFragment<WithdrawRecord, ?, ?> view) {
        super(view);
    }

    @Override
    protected void load(int offset, int limit) {
        // No user id is passed here; the answer goes to pageCallback().
        APIManager.get().getApi().getWithdrawRecord(offset, limit).enqueue(pageCallback());
    }
}
