/*
 * Pages the user's messages. Each load calls getMessage with only BasePager's offset and limit and
 * passes no user id, then the shared page callback handles the answer.
 */
package com.galnolix.sugeng.paging;

import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.bean.Message;
import com.galnolix.sugeng.view.base.BaseListFragment;
import com.galnolix.sugeng.view.base.BasePager;

/**
 * The user's messages (getMessage), page by page.
 */
public class MessagePager extends BasePager<Message> {

    public MessagePager(BaseListFragment<Message, ?, ?> view) {
        super(view);
    }

    @Override
    protected void load(int offset, int limit) {
        APIManager.get().getApi().getMessage(offset, limit).enqueue(pageCallback());
    }
}
