package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.GiftCoinRecord;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * The user's gift coins of one type ("valid" or "invalid", getGiftCoinRecord), page by page.
 */
public class GiftCoinRecordPager extends BasePager<GiftCoinRecord> {
    private final String type;

    public GiftCoinRecordPager(BaseListFragment<GiftCoinRecord, ?, ?> view, String type) {
        super(view);
        this.type = type;
    }

    @Override
    protected void load(int offset, int limit) {
        // The type string goes to the server as given; the pager does not check it.
        APIManager.get().getApi().getGiftCoinRecord(type, offset, limit).enqueue(pageCallback());
    }
}
