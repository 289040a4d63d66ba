/*
 * Loads one page of records per call: load hands the offset and limit to getOtherSpendRecords
 * unchanged and queues the request.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.PurchaseRecord;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * Spending other than on books (getOtherSpendRecords), page by page.
 */
public class PurchaseRecordPager extends BasePager<PurchaseRecord> {

    public PurchaseRecordPager(BaseListFragment<PurchaseRecord, ?, ?> view) {
        super(view);
    }

    @Override
    protected void load(int offset, int limit) {
        // No user id is sent, unlike the recharge and book-spending pagers; the answer goes to the
        // callback from pageCallback().
        APIManager.get().getApi().getOtherSpendRecords(offset, limit).enqueue(pageCallback());
    }
}
