/*
 * Pages the chapters bought in one trade. Each load calls getSecondLevelDetail with the current
 * user id from AccountManager, the book id, the trade id and BasePager's offset and limit. The
 * shared page callback handles the answer.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BuyRecordTowLevel;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * The chapters bought in one trade of one book (getSecondLevelDetail), page by page.
 */
public class BuyRecordTwoLevelPresenter extends BasePager<BuyRecordTowLevel> {
    private final String bid;
    /**
     * Together with bid, this picks one trade's chapter list. Both are fixed for the pager's
     * lifetime.
     */
    private final int tradeId;

    public BuyRecordTwoLevelPresenter(BaseListFragment<BuyRecordTowLevel, ?, ?> view, String bid, int tradeId) {
        super(view);
        this.bid = bid;
        this.tradeId = tradeId;
    }

    @Override
    protected void load(int offset, int limit) {
        APIManager.get().getApi().getSecondLevelDetail(AccountManager.getInstance().getUserId(), bid, tradeId, offset, limit)
                .enqueue(pageCallback());
    }
}
