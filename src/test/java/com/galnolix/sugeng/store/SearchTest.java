package com.galnolix.sugeng.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnolix.sugeng.AppCase;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.actvitity.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search from the store, its hot words, history, results and refusals. */
public class SearchTest extends AppCase {

    /**
     * Relies on the child order of search_view: 1 is the text field and 2 the search trigger.
     * Child 0 leaves the results view.
     */
    private void search(Activity a, String text) {
        ViewGroup box = a.findViewById(R.id.search_view);
        ((EditText) box.getChildAt(1)).setText(text);
        box.getChildAt(2).performClick();
        host.settle(1000);
    }

    /** How many shown TextViews under v read the text. */
    private static int count(View v, String text) {
        // Prunes subtrees without a match, so a matching group counts only its matching leaves.
        if (Ui.find(v, text) == null) return 0;
        if (!(v instanceof ViewGroup)) return 1;
        int n = 0;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }

    private Activity openSearch() {
        Activity a = host.start(new Intent(host.app, SearchActivity.class));
        host.settle(1000);
        return a;
    }

    /** Store search box -> search screen with hot words -> a typed keyword's results -> a result opens. */
    @Test
    public void searchFromStoreOpensBook() {
        Activity main = Ui.openStore(host);
        main.findViewById(R.id.search_view).performClick();
        SearchActivity screen = Ui.next(host, SearchActivity.class);
        View hot = screen.findViewById(R.id.hot_search);
        assertNotNull("hot words", Ui.find(hot, "雾港疑案"));
        assertNotNull(Ui.find(hot, "热门搜索"));
        // With no history yet, the clear control is absent.
        assertNull(Ui.find(hot, "清空"));
        search(screen, "渡口");
        Ui.tap(screen.findViewById(R.id.recycler_view), "星河渡口");
        BookDetailActivity detail = Ui.next(host, BookDetailActivity.class);
        assertEquals("1001", detail.getIntent().getStringExtra("book_id"));
    }

    /** A search is kept in the history shown when the results are left; "清空" clears it for good. */
    @Test
    public void historyKeptAndCleared() {
        Activity a = openSearch();
        // History stays hidden until a search has been made.
        assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());
        search(a, "雾港");
        ((ViewGroup) a.findViewById(R.id.search_view)).getChildAt(0).performClick();
        host.settle(500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_history).getVisibility());
        assertNotNull(Ui.find(a.findViewById(R.id.historyRecord), "雾港"));
        // bt_right in the history block clears it.
        a.findViewById(R.id.historyRecord).findViewById(R.id.bt_right).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());
        // A new screen must still show no history, so the clearing is persisted.
        a = openSearch();
        assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());
        assertNull(Ui.find(a, "雾港"));
    }

    /**
     * Nothing found after a result: the no-result view once, no earlier result, the hot words, one of which
     * searches and shows its own results only; an empty box is refused.
     */
    @Test
    public void emptyResultAndEmptyQuery() {
        Activity a = openSearch();
        // A hit first, so a stale result would stay visible if the miss did not replace it.
        search(a, "渡口");
        search(a, "无此书名");
        // The same miss twice must still give a single no-result view.
        search(a, "无此书名");
        View list = a.findViewById(R.id.recycler_view);
        assertEquals(1, count(list, "没有找到相关书籍"));
        assertNull("no earlier result", Ui.find(list, "林间鹿"));
        assertNotNull(Ui.find(list, "热门搜索"));
        assertNull(Ui.find(list, "清空"));
        // Tapping a hot word searches it; its results replace the no-result view.
        Ui.tap(list, "青石巷的猫");
        host.settle(1000);
        assertNotNull(Ui.find(list, "苏小满"));
        assertNull(Ui.find(list, "没有找到相关书籍"));
        // A query of only a space counts as empty and is refused with a toast.
        search(a, " ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
    }
}
