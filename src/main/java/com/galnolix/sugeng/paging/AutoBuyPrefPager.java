/*
 * Pages the auto-buy list for the current account. Each load calls getAutoBuyPreference with the
 * user id from AccountManager and BasePager's offset and limit, then leaves the answer to the
 * shared page callback.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.bean.AutoBuyPrefItem;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * The books the logged-in user buys chapters of automatically (getAutoBuyPreference), page by page.
 */
public class AutoBuyPrefPager extends BasePager<AutoBuyPrefItem> {

    public AutoBuyPrefPager(BaseListFragment<AutoBuyPrefItem, ?, ?> view) {
        super(view);
    }

    @Override
    protected void load(int offset, int limit) {
        // The user id is read on every load, so a page loaded after the account changes asks for
        // the new user's list.
        APIManager.get().getApi().getAutoBuyPreference(AccountManager.getInstance().getUserId(), offset, limit).enqueue(pageCallback());
    }
}
