package com.galnolix.sugeng.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galnolix.sugeng.AppCase;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.actvitity.BookListActivity;
import com.google.gson.JsonParser;

import org.junit.Test;

/** The store tab and its channel pages, the links they open, book lists. */
public class StoreTest extends AppCase {

    /** Store tab: hot word in the search box, the channel tabs with the chosen one shown, a book opens its detail. */
    @Test
    public void storeTabOpensBook() {
        Activity main = Ui.openStore(host);
        assertEquals("星河渡口", ((TextView) main.findViewById(R.id.tv_search_word)).getText().toString());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("男生", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertNotNull("the boys' channel page is drawn", Ui.find(pager, "热血必读"));
        Ui.tap(pager, "雾港疑案");
        BookDetailActivity detail = Ui.next(host, BookDetailActivity.class);
        assertEquals("1003", detail.getIntent().getStringExtra("book_id"));
        assertNotNull(Ui.find(detail, "顾长风"));
    }

    /** A link of a channel page (the "完本" entry) opens its book list through the router; a book of it opens. */
    @Test
    public void linkOpensBookList() {
        Activity main = Ui.openStore(host);
        Ui.tap(main.findViewById(R.id.tabs_bookstore), "精选");
        host.settle(1000);
        Ui.tap(main.findViewById(R.id.viewpager), "完本");
        BookListActivity list = Ui.next(host, BookListActivity.class);
        assertEquals("105", list.getIntent().getStringExtra("booklistId"));
        assertNotNull("the list's title", Ui.find(list, "完本佳作"));
        Ui.tap(list, "青石巷的猫");
        BookDetailActivity detail = Ui.next(host, BookDetailActivity.class);
        assertEquals("1002", detail.getIntent().getStringExtra("book_id"));
    }

    /** A channel with no modules reads as no data; with the server down its reload shows the failed load and retry. */
    @Test
    public void emptyChannelThenFailedLoad() throws Exception {
        reseed(s -> s.getAsJsonArray("tabs").add(JsonParser.parseString("{id:'5',name:'出版',sort:4,modules:[]}")));
        Activity main = Ui.openStore(host);
        Ui.tap(main.findViewById(R.id.tabs_bookstore), "出版");
        host.settle(1000);
        View pager = main.findViewById(R.id.viewpager);
        host.server.stop();
        Ui.tap(pager, "没有相关数据，请刷新");
        host.settle(1500);
        assertNotNull(Ui.find(pager, "网络连接失败，请稍后重试"));
        assertNotNull(Ui.find(pager, "点击重试"));
    }
}
