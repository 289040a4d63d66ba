package com.galnolix.sugeng.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnolix.reader.reading.ReadActivity;
import com.galnolix.reader.reading.widget.PageLoader;
import com.galnolix.reader.reading.widget.PageView;
import com.galnolix.sugeng.AppHost;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.view.actvitity.BookCatalogActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.actvitity.PurchaseActivity;
import com.galnolix.sugeng.view.widget.BottomNavigationViewEx;

/** The steps a new user takes that several tests of this area share: reach the main screen, log in by SMS. */
final class Steps {

    private Steps() {
    }

    /** First start: splash, channel chosen, main screen. */
    static MainActivity toMain(AppHost host) {
        // The first start goes through the start screens. Up to six hops are followed, with four
        // seconds of waiting each.
        Activity screen = host.launch();
        for (int n = 0; n < 6 && !(screen instanceof MainActivity); n++) {
            // Only the channel screen has ll_boy. Other screens are just followed to the next.
            if (screen != null && screen.findViewById(R.id.ll_boy) != null) {
                screen.findViewById(R.id.ll_boy).performClick();
            }
            screen = host.follow(4000);
        }
        assertTrue("main screen reached, got " + screen, screen instanceof MainActivity);
        host.settle(1500);
        return (MainActivity) screen;
    }

    static void tab(MainActivity main, int index) {
        ((BottomNavigationViewEx) main.findViewById(R.id.bottom_nav)).setCurrentItem(index);
    }

    /** Mine tab -> account management -> logout, back on the main screen. */
    static void logout(AppHost host, MainActivity main) {
        tab(main, 2);
        main.findViewById(R.id.root_account_manage).performClick();
        Activity account = host.follow(2000);
        account.findViewById(R.id.tv_logout).performClick();
        host.settle(1500);
        host.back();
    }

    /** A laid-out cell of a list. */
    static View cell(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("cell " + position, h);
        return h.itemView;
    }

    /** Book 1001 of the shelf (the guest's, or the user's once merged). */
    static BookInfo shelfBook1001() {
        // The guest's uid is searched first, then the logged-in user's. Book 1001 stays under the
        // guest until the shelf is merged.
        String[] uids = {String.valueOf(Integer.MAX_VALUE),
                String.valueOf(AccountManager.getInstance().getUserId())};
        for (String uid : uids) {
            for (BookInfo b : BookInfo.loadAllUserBookSync(uid)) {
                if ("1001".equals(b.getBid())) return b;
            }
        }
        throw new AssertionError("book 1001 on the shelf");
    }

    /** The catalog of the book, as its detail page opens it, and a tap on one of its chapters. */
    static Activity openChapter(AppHost host, BookInfo book, int index) {
        // Cleared so that follow returns the catalog started below and not an earlier screen.
        shadowOf(host.app).clearNextStartedActivities();
        // The catalog is started from whichever screen is on top now. The null and true are passed
        // as the detail page passes them.
        BookCatalogActivity.Companion.start(host.current(), book, null, true);
        Activity catalog = host.follow(2000);
        assertTrue(catalog instanceof BookCatalogActivity);
        host.settle(1500);
        // The index is the adapter position of the chapter, so chapter 3 is index 2.
        cell(catalog, R.id.recycler_view, index).performClick();
        host.settle(1500);
        return catalog;
    }

    /** A logged-in user buys chapter 3 of book 1001 (auto-buy left on) and comes back to the main screen. */
    static void buyChapter3(AppHost host) {
        openChapter(host, shelfBook1001(), 2);
        Activity purchase = host.follow(2000);
        assertTrue(purchase instanceof PurchaseActivity);
        host.settle(1500);
        purchase.findViewById(R.id.btn_buy).performClick();
        host.settle(1500);
        // A successful buy finishes the purchase screen. The catalog below it then opens the
        // bought chapter.
        assertTrue(purchase.isFinishing());
        readerShows(host, shelfBook1001(), 2);
        backTo(host, MainActivity.class);
    }

    /** The reader opens next and shows the chapter at index of the book. */
    static void readerShows(AppHost host, BookInfo book, int index) {
        Activity reader = host.follow(3000);
        assertTrue("the reader opens, got " + reader, reader instanceof ReadActivity);
        PageLoader loader = ((PageView) reader.findViewById(R.id.read_page_view)).getOrCreatePageLoader(book);
        // Waits up to 30 settles of 200 ms, six seconds in all, for the page loader to reach
        // status 2.
        for (int i = 0; i < 30 && loader.getViewStatus() != 2; i++) host.settle(200);
        assertEquals(2, loader.getViewStatus());
        assertEquals(index, loader.getChapterIndex());
    }

    /** Back until the given screen is on top. */
    static void backTo(AppHost host, Class<? extends Activity> screen) {
        while (host.current() != null && !screen.isInstance(host.current())) host.back();
    }

    /** First start, then logged in by SMS as the given phone, back on the main screen. */
    static MainActivity toMainLoggedIn(AppHost host, String phone) {
        MainActivity main = toMain(host);
        login(host, main, phone);
        host.back();
        return main;
    }

    /** Mine tab -> "点击登录" -> login screen -> code sent -> code typed -> logged in. */
    static void login(AppHost host, MainActivity main, String phone) {
        tab(main, 2);
        host.settle(500);
        main.findViewById(R.id.tv_profile_username).performClick();
        Activity login = host.follow(2000);
        assertTrue(login instanceof LoginActivity);
        // Sends the code and types it on the login screen for the given phone.
        host.smsLogin(login, phone);
        // A closed login screen is the sign that login took effect. The caller's back then returns
        // toward the main screen.
        assertTrue("login screen closed after login", login.isFinishing());
    }
}
