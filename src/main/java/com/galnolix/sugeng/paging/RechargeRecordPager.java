/*
 * Loads the recharge records one page at a time: each load asks getRechargeRecords for the current
 * user's id with the given offset and limit, and queues the call.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.bean.RechargeRecord;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * The logged-in user's recharge records (getRechargeRecords), page by page.
 */
public class RechargeRecordPager extends BasePager<RechargeRecord> {

    public RechargeRecordPager(BaseListFragment<RechargeRecord, ?, ?> view) {
        super(view);
    }

    @Override
    protected void load(int offset, int limit) {
        // The user id is read from AccountManager on every load, so each page asks for whoever is
        // logged in at that moment; the result goes to pageCallback().
        APIManager.get().getApi().getRechargeRecords(AccountManager.getInstance().getUserId(), offset, limit).enqueue(pageCallback());
    }
}
