/*
 * Drives a first launch through to the main screen and checks what it shows: the shelf tab with
 * three starter books, the day's ad dialog and where its poster leads, tab switching, and the exit
 * prompt on Back. A second launch the same day must land on the store tab without another ad.
 * Whether a fragment is visible is judged by shown, which SyncWorkersTest also uses to reach the
 * visible shelf. Each step settles the host so that posted work runs before the next assertion.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.fragment.BookShelfFragment;
import com.galnolix.sugeng.view.fragment.BookstoreMainFragment;
import com.galnolix.sugeng.view.widget.AdDialog;
import com.galnolix.sugeng.view.widget.BottomNavigationViewEx;
import com.galnolix.sugeng.view.widget.HeaderImgDialog;

import org.junit.Test;

/** The main screen's tabs, first start, the daily ad dialog and Back. */
public class MainScreenTest extends AppCase {

    /**
     * Returns the first fragment of the given type that is both added and not hidden, or null when
     * there is none. Tabs switch by hide and show, so a fragment can stay in the manager while off
     * screen, and the hidden check tells these apart. Only the activity's own manager is searched,
     * so child fragments are not found.
     */
    static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void firstStartShowsStarterShelfAndAdOnceThenStoreByDefault() {
        MainActivity main = Steps.toMain(host);
        // The extra settle gives the shelf and the ad dialog time to appear after the screen
        // itself is up.
        host.settle(1500);
        BottomNavigationViewEx nav = main.findViewById(R.id.bottom_nav);
        // First start: the starter books are on the shelf and the shelf tab shows.
        assertEquals(0, nav.getCurrentItem());
        assertNotNull(shown(main, BookShelfFragment.class));
        assertNull(shown(main, BookstoreMainFragment.class));
        RecyclerView shelf = shown(main, BookShelfFragment.class).getView().findViewById(R.id.recycler_view);
        // Four cells are expected because the adapter holds the three starter books plus one
        // add-book cell.
        assertEquals("3 starter books + the add-book cell", 4, shelf.getAdapter().getItemCount());

        // The day's ad dialog; a tap on the poster closes it and opens its link.
        AdDialog ad = shown(main, AdDialog.class);
        assertNotNull("ad dialog shown on the first start of the day", ad);
        // Cleared so the activity read below is the one started by the poster tap and not a screen
        // from start-up.
        shadowOf(host.app).clearNextStartedActivities();
        ad.getView().findViewById(R.id.iv_ad).performClick();
        host.settle(300);
        assertNull(shown(main, AdDialog.class));
        Intent link = shadowOf(host.app).getNextStartedActivity();
        assertNotNull("the ad's link opened", link);
        assertEquals("bookapp://com.example.bookapp/book/1004", link.getDataString());

        // Tabs switch by hide/show; Back on the shelf (not selecting) asks whether to exit.
        nav.setCurrentItem(2);
        host.settle(300);
        // Index 2 is the mine tab, the same index Steps uses for it, so the shelf fragment must
        // stop being shown.
        assertNull(shown(main, BookShelfFragment.class));
        nav.setCurrentItem(0);
        // Back is pressed straight after selecting tab 0, with no settle between them, and it must
        // still raise the exit prompt rather than finish the activity.
        main.onBackPressed();
        host.settle(300);
        HeaderImgDialog exit = shown(main, HeaderImgDialog.class);
        assertNotNull("exit dialog", exit);
        assertEquals("是否确定退出程序?", ((TextView) exit.getView().findViewById(R.id.tv_desc)).getText().toString());
        // Cancel must close the prompt and leave the activity running, which the isFinishing check
        // confirms.
        exit.getView().findViewById(R.id.btn_cancel).performClick();
        host.settle(300);
        assertFalse(main.isFinishing());

        // A later start the same day: the store tab by default, no second ad dialog.
        Activity screen = host.launch();
        // A later launch may pass through other screens first, so up to four follow steps are
        // taken. Unlike Steps.toMain, no channel tap is made here.
        for (int n = 0; n < 4 && !(screen instanceof MainActivity); n++) screen = host.follow(8000);
        assertTrue(screen instanceof MainActivity);
        MainActivity later = (MainActivity) screen;
        host.settle(1500);
        // Index 1 is the store tab, which is the default on a start that is not the first.
        assertEquals(1, ((BottomNavigationViewEx) later.findViewById(R.id.bottom_nav)).getCurrentItem());
        assertNotNull(shown(later, BookstoreMainFragment.class));
        assertNull(shown(later, AdDialog.class));
    }
}
