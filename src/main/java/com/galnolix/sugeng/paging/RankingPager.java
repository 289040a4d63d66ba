package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

import java.util.ArrayList;

/**
 * The books of one ranking (getRankingList). A ranking comes whole, its length the page limit,
 * so every later page is empty.
 */
public class RankingPager extends BasePager<BookInfo> {
    private final String rankId;

    public RankingPager(BaseListFragment<BookInfo, ?, ?> view, String rankId) {
        super(view);
        this.rankId = rankId;
    }

    @Override
    protected void load(int offset, int limit) {
        // The whole ranking comes in the first request, so every later offset gets an empty page
        // without a request.
        if (offset > 0) {
            onPageLoaded(new ArrayList<BookInfo>());
            return;
        }
        // No offset is sent: limit is the number of books asked for.
        APIManager.get().getApi().getRankingList(rankId, limit).enqueue(pageCallback());
    }
}
