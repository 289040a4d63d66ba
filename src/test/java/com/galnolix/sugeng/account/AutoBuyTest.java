/*
 * The test logs in and buys chapter 3 through Steps, which leaves one book with auto-buy on, then
 * opens the auto-buy list from the wallet. Tapping the switch opens a HeaderImgDialog: cancel
 * keeps the switch on, while confirm removes the book from the list. Reopening the list screen
 * shows the removal was kept where the list is loaded from.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.AutoBuyPreferenceActivlty;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.fragment.AutoBuyPrefListFragment;
import com.galnolix.sugeng.view.widget.HeaderImgDialog;

import org.junit.Test;

/** The auto-buy list; a book's auto-buy is kept on cancel and switched off on confirm. */
public class AutoBuyTest extends AppCase {

    /**
     * The dialog sits in a child fragment manager of a top-level fragment, so each child list is
     * searched and only an added dialog counts. The method throws AssertionError when no such
     * dialog is found.
     */
    private HeaderImgDialog dialog(FragmentActivity a) {
        host.settle(300);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof HeaderImgDialog && c.isAdded()) return (HeaderImgDialog) c;
            }
        }
        throw new AssertionError("confirm dialog shown");
    }

    @Test
    public void autoBuyIsSwitchedOffAfterConfirm() {
        MainActivity main = Steps.toMainLoggedIn(host, "13800008001");
        Steps.buyChapter3(host);
        main.findViewById(R.id.profile_wallet_layout).performClick();
        host.follow(2000).findViewById(R.id.root_auto_buy).performClick();
        FragmentActivity pref = (FragmentActivity) host.follow(2000);
        assertTrue(pref instanceof AutoBuyPreferenceActivlty);
        host.settle(1500);
        RecyclerView list = SpendRecordsTest.listOf(pref, AutoBuyPrefListFragment.class);
        // Counting the adapter's data checks the loaded items, not just the rows on screen.
        assertEquals(1, ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getData().size());
        CompoundButton sw = SpendRecordsTest.cell(list, 0).findViewById(R.id.btn_switch);
        assertTrue(sw.isChecked());

        // Cancel keeps it on.
        sw.performClick();
        dialog(pref).getView().findViewById(R.id.btn_cancel).performClick();
        host.settle(300);
        // After cancel the switch must still be checked, with no change to the book.
        assertTrue(sw.isChecked());

        // Confirm switches it off on the server: the book leaves the list, also when reloaded.
        sw.performClick();
        dialog(pref).getView().findViewById(R.id.btn_confirm).performClick();
        host.settle(1500);
        // The count of rows with a switch must drop to zero once confirm has been handled.
        assertEquals(0, countBooks(list));
        // Going back and opening the list again loads it fresh, so zero there shows the change was
        // kept.
        host.back();
        host.current().findViewById(R.id.root_auto_buy).performClick();
        FragmentActivity again = (FragmentActivity) host.follow(2000);
        host.settle(1500);
        assertEquals(0, countBooks(SpendRecordsTest.listOf(again, AutoBuyPrefListFragment.class)));
    }

    /**
     * Only child views that hold a switch count, so other views in the list do not add to the
     * total.
     */
    private static int countBooks(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.btn_switch) != null) n++;
        }
        return n;
    }
}
