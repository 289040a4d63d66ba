/*
 * Exercises the category screen's filters and the ranking screen. Categories are reached from the
 * store, and the ranking screen by a direct intent. Data comes from the seed JSON, which two cases
 * change first through reseed so that paging and the ranking count can be observed. Rows are found
 * by exact text through Ui, and lists are read either through the adapter's data or through
 * laid-out view holders, so a settle follows each filter or scroll before any check.
 */
package com.galnolix.sugeng.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.galnolix.sugeng.AppCase;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.actvitity.CategoryActivity;
import com.galnolix.sugeng.view.actvitity.RankingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Categories with their filters, rankings with their top-three badges. */
public class CategoryRankingTest extends AppCase {

    /** Store -> 分类: every book, then a category's 23 books only, over two pages; the last opens its detail. */
    @Test
    public void categoryFilterOpensBook() throws Exception {
        // Adds 22 copies of the third seeded book, with ids 2001 to 2022 and titles 雾港续篇1 to
        // 雾港续篇22; together with the book they copy, these are the 23 books the 悬疑 filter must
        // return over more than one page.
        reseed(s -> {
            JsonArray books = s.getAsJsonArray("books");
            for (int i = 1; i <= 22; i++) {
                JsonObject b = books.get(2).getAsJsonObject().deepCopy();
                b.addProperty("bid", String.valueOf(2000 + i));
                b.addProperty("title", "雾港续篇" + i);
                books.add(b);
            }
        });
        Activity main = Ui.openStore(host);
        main.findViewById(R.id.tv_category).performClick();
        CategoryActivity screen = Ui.next(host, CategoryActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertNotNull(Ui.find(list, "青石巷的猫"));
        // Choosing 悬疑 must drop books of other categories, such as 青石巷的猫, which was shown before.
        Ui.tap(screen.findViewById(R.id.category_select_view), "悬疑");
        host.settle(1000);
        assertNull(Ui.find(list, "青石巷的猫"));
        // Each round scrolls every list to its end and waits, so the next page is requested; after
        // two rounds the adapter must hold all 23.
        for (int i = 0; i < 2; i++) {
            Ui.scrollDown(list);
            host.settle(1000);
        }
        // Counts the adapter's data, not the drawn rows, so rows off the screen count too.
        assertEquals(23, ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getData().size());
        Ui.tap(list, "雾港续篇22");
        BookDetailActivity detail = Ui.next(host, BookDetailActivity.class);
        // The last copy got bid 2000 + 22, so its detail opens with book_id 2022.
        assertEquals("2022", detail.getIntent().getStringExtra("book_id"));
    }

    /** A category link (cid extra) opens on that sub-category; a filter leaving no book empties the list. */
    @Test
    public void categoryLinkAndEmptyFilter() {
        Activity main = Ui.openStore(host);
        Ui.tap(main.findViewById(R.id.tabs_bookstore), "女生");
        host.settle(500);
        // The category tiles lie below the first screen of the 女生 page; scrolling its lists to the
        // end gets them laid out.
        Ui.scrollDown(main.findViewById(R.id.viewpager));
        host.settle(1000);
        TextView tile = main.findViewById(R.id.viewpager).findViewById(R.id.classify_name_right3);
        assertEquals("东方玄幻", tile.getText().toString());
        // Ui.click is used instead of performClick because the listener may sit on a parent of the
        // text.
        Ui.click(tile);
        CategoryActivity screen = Ui.next(host, CategoryActivity.class);
        assertEquals("11", screen.getIntent().getStringExtra("cid"));
        assertEquals("东方玄幻", ((TextView) screen.findViewById(R.id.tv_small_tab_text)).getText().toString());
        View list = screen.findViewById(R.id.recycler_view);
        assertNotNull(Ui.find(list, "星河渡口"));
        assertNull(Ui.find(list, "剑起云州"));
        Ui.tap(screen.findViewById(R.id.book_serial_status_select_view), "完本");
        host.settle(1000);
        // 完本 leaves no book in this sub-category, so the list shows the empty text in place of
        // rows.
        assertNull("no finished book in 东方玄幻", Ui.find(list, "星河渡口"));
        assertNotNull(Ui.find(list, "没有相关数据，请刷新"));
    }

    /** Rankings (nothing in the app links to them): tabs, books by the ranking's order, badges on the top three, counts. */
    @Test
    public void rankingBadgesAndOpen() throws Exception {
        // Gives the second seeded book a pv of 10000, which the last row must show in 万.
        reseed(s -> s.getAsJsonArray("books").get(1).getAsJsonObject().addProperty("pv", 10000));
        Activity screen = host.start(new Intent(host.app, RankingActivity.class));
        host.settle(1500);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("人气榜", pager.getAdapter().getPageTitle(0));
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recycler_view);
        String[] order = {"剑起云州", "星河渡口", "雾港疑案", "青石巷的猫"};
        for (int i = 0; i < order.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(order[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            // The first three rows show the badge image and hide the index text, and the fourth
            // does the reverse; INVISIBLE keeps the hidden view's space.
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.iv_badge).getVisibility());
            assertEquals(i < 3 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.tv_badge_ranking_index).getVisibility());
        }
        assertNotNull(Ui.find(list, "/ 4 /"));
        // Row 3, the last of four, must show the 10000 set above as 1 万.
        TextView pv = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_ranking_pv);
        assertTrue("10000 in 万: " + pv.getText(), pv.getText().toString().endsWith(" 1 万"));
        Ui.tap(list, "星河渡口");
        BookDetailActivity detail = Ui.next(host, BookDetailActivity.class);
        assertEquals("1001", detail.getIntent().getStringExtra("book_id"));
    }
}
