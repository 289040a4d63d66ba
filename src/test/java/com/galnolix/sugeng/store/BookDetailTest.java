/*
 * Drives the book detail screen through Robolectric, starting each case from the store through
 * Ui.openDetail and reading views by id or by their exact text. Screens started by a click are
 * checked through the application's queue of started activities. nextStarted drains that queue one
 * intent at a time, so its calls must follow the clicks in the same order. Cases that need other
 * data change the seed JSON through reseed before any screen opens. A guest's first tap on a
 * guarded action opens the login screen, and host.smsLogin signs in before the tap is repeated.
 */
package com.galnolix.sugeng.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galnolix.reader.reading.ReadActivity;
import com.galnolix.sugeng.AppCase;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.BookCatalogActivity;
import com.galnolix.sugeng.view.actvitity.CommentInfoActivity;
import com.galnolix.sugeng.view.actvitity.CommentListActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.WriteCommentActivity;
import com.galnolix.sugeng.view.widget.CompoundEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A book's detail screen and its comments. */
public class BookDetailTest extends AppCase {

    /**
     * Returns the class name of the next activity the app started, or null when none was started
     * since the last call; Robolectric removes each intent as it is read, so two clicks need two
     * calls.
     */
    private String nextStarted() {
        Intent next = shadowOf(host.app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Detail: book data (13000 reads as 1.3 万), latest chapter, hot comment; added to the shelf; reading and the catalog open; the share sheet. */
    @Test
    public void detailShelfReadCatalog() throws Exception {
        // Runs before openDetail so the detail screen loads the changed seed; the fav count check
        // below depends on this 13000 on the third seeded book.
        reseed(seed -> seed.getAsJsonArray("books").get(2).getAsJsonObject().addProperty("favCount", 13000));
        Activity detail = Ui.openDetail(host, "雾港疑案");
        assertEquals("雾港疑案", ((TextView) detail.findViewById(R.id.tv_book_title)).getText().toString());
        assertEquals("1.3 万", ((TextView) detail.findViewById(R.id.tv_fav_count)).getText().toString());
        assertEquals("第四章 雾散", ((TextView) detail.findViewById(R.id.tv_lastUpdate_chapterName)).getText().toString());
        // Ui.find matches the whole text exactly and gives null when no shown view holds it.
        assertNotNull(Ui.find(detail.findViewById(R.id.rv_comment_list), "潮汐表那个伏笔我完全没想到。"));
        host.settle(500);
        java.util.Set<String> others = new java.util.HashSet<>();
        // Each of the six cells of the recommendation grid holds a book title. The HashSet drops
        // repeats, so if two cells showed the same book the size would be 5 and the next assertion
        // fails.
        for (int cell : new int[]{R.id.sub_col1, R.id.sub_col2, R.id.sub_col3, R.id.sub_row2_col1, R.id.sub_row2_col2, R.id.sub_row2_col3}) {
            others.add(((TextView) detail.findViewById(cell).findViewById(R.id.tv_book_title)).getText().toString());
        }
        assertEquals("大家都在看: six other books " + others, 6, others.size());
        // An empty title would mean an unfilled cell, and the book must not be recommended on its
        // own page.
        assertTrue(!others.contains("") && !others.contains("雾港疑案"));
        detail.findViewById(R.id.btn_add_shelf).performClick();
        // The button text is the only shelf state this test checks after adding.
        assertEquals("已在书架", ((TextView) detail.findViewById(R.id.btn_add_shelf)).getText().toString());
        detail.findViewById(R.id.btn_start_reading).performClick();
        // Reading opens the reader first; the catalog click then has its own intent in the queue.
        assertEquals(ReadActivity.class.getName(), nextStarted());
        detail.findViewById(R.id.root_catalog).performClick();
        assertEquals(BookCatalogActivity.class.getName(), nextStarted());
        detail.findViewById(R.id.btn_share).performClick();
        // getLatestDialog gives the dialog shown most recently, which must be the sheet the share
        // tap opened.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("share sheet shown", sheet.isShowing());
        sheet.findViewById(R.id.btn_share_wechat).performClick(); // the share stand-in: no client here
        // Lets work posted after the share tap run, so the sheet has closed and any result toast
        // exists before the final check.
        host.settle(300);
        // The share must end with the sheet gone and without the 分享成功 toast, because it cannot
        // succeed in this test.
        assertTrue(!sheet.isShowing() && !"分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** All comments: hot then newest tab as titled; writing asks a guest to log in, refuses an empty text, sends one. */
    @Test
    public void commentTabsAndWrite() {
        Activity detail = Ui.openDetail(host, "星河渡口");
        // This button opens the full comment list, not the editor; writing starts from the send
        // button inside a tab.
        detail.findViewById(R.id.btn_write_comment).performClick();
        CommentListActivity list = Ui.next(host, CommentListActivity.class);
        ViewPager pager = list.findViewById(R.id.comment_viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals("最热评论", tabs.getPageTitle(0));
        assertEquals("最新评论", tabs.getPageTitle(1));
        host.settle(1000);
        String[] first = {"[置顶]开头的雾写得真好，像真的在河上。", "灰斗篷到底是谁，等更新！"};
        // Each tab's first row must hold its own expected text: the hot tab starts with the
        // comment marked [置顶], the newest tab with another comment.
        for (int i = 0; i < 2; i++) {
            android.support.v7.widget.RecyclerView rv = tabs.getItem(i).getView().findViewById(R.id.recycler_view);
            // findViewHolderForAdapterPosition gives null for rows not laid out, so the settle
            // above must come first.
            TextView content = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment_content);
            assertEquals(tabs.getPageTitle(i).toString(), first[i], content.getText().toString());
        }
        // As a guest this tap opens the login screen; after smsLogin the same tap opens the
        // editor.
        tabs.getItem(0).getView().findViewById(R.id.btn_send).performClick();
        host.smsLogin(Ui.next(host, LoginActivity.class), "13800000001");
        tabs.getItem(0).getView().findViewById(R.id.btn_send).performClick();
        WriteCommentActivity write = Ui.next(host, WriteCommentActivity.class);
        // Sending with the box untouched must be refused with a toast while the editor stays open.
        write.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入点啥呗", ShadowToast.getTextOfLatestToast());
        ((CompoundEditText) write.findViewById(R.id.custom_edit_text)).getRealEdittext().setText("河上的雾我也见过。");
        write.findViewById(R.id.btn_send).performClick();
        host.settle(1000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A successful send finishes the editor.
        assertTrue(write.isFinishing());
    }

    /** A comment of the detail opens its own screen with its replies. */
    @Test
    public void commentInfoShowsReplies() {
        Activity detail = Ui.openDetail(host, "星河渡口");
        // Ui.tap finds the comment text and clicks its nearest parent with a click listener, which
        // opens the comment's own screen.
        Ui.tap(detail.findViewById(R.id.rv_comment_list), "灰斗篷到底是谁，等更新！");
        CommentInfoActivity info = Ui.next(host, CommentInfoActivity.class);
        assertNotNull(Ui.find(info, "下周揭晓，谢谢喜欢。"));
    }
}
