/*
 * Buys chapter 3 of book 1001 as a new user, then goes from the wallet to the purchase records,
 * the per-book record, and one trade's chapter detail, checking the list at each level. listOf and
 * cell are shared with MessagesTest for reaching a fragment's list and one of its laid-out rows.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.BuyRecordFirstLevelDetailActivity;
import com.galnolix.sugeng.view.actvitity.BuyRecordTwoLevelDetailActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.actvitity.SpendRecordsActivity;
import com.galnolix.sugeng.view.fragment.BookSpendRecordFragment;

import org.junit.Test;

/** The spend records of a bought chapter, down to its details. */
public class SpendRecordsTest extends AppCase {

    /**
     * Returns the recycler_view of the first fragment of the given type that has a view, whether
     * or not it is hidden, unlike MainScreenTest.shown. It fails the test, naming the fragment
     * type, when no such fragment has a view yet.
     */
    static RecyclerView listOf(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError(type.getSimpleName() + " shown");
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, such as one
     * off screen or before the first layout pass. The assert turns that into a failure that names
     * the position.
     */
    static View cell(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("cell " + position, h);
        return h.itemView;
    }

    @Test
    public void boughtChapterIsListedWithItsDetails() {
        MainActivity main = Steps.toMainLoggedIn(host, "13800007001");
        // Returns on the main screen with chapter 3 bought and auto-buy still on.
        Steps.buyChapter3(host);
        Activity wallet = null;
        main.findViewById(R.id.profile_wallet_layout).performClick();
        wallet = host.follow(2000);
        wallet.findViewById(R.id.root_purchase_record).performClick();
        FragmentActivity records = (FragmentActivity) host.follow(2000);
        assertTrue(records instanceof SpendRecordsActivity);
        host.settle(1500);
        RecyclerView books = listOf(records, BookSpendRecordFragment.class);
        // chapter 3 bought by hand, and chapter 4, which auto-buy took when the reader fetched it ahead
        assertEquals(2, ((BaseRecyclerAdapter<?, ?>) books.getAdapter()).getData().size());
        // Row 0 opens the first-level detail of that book's purchases.
        cell(books, 0).performClick();
        FragmentActivity first = (FragmentActivity) host.follow(2000);
        assertTrue(first instanceof BuyRecordFirstLevelDetailActivity);
        host.settle(1500);
        RecyclerView trades = first.findViewById(R.id.recycler_view);
        // Trade rows come after the adapter's header views, so the first trade sits at position
        // getHeaderLayoutCount(), for example position 1 when there is one header.
        cell(trades, ((BaseRecyclerAdapter<?, ?>) trades.getAdapter()).getHeaderLayoutCount()).performClick();
        Activity second = host.follow(2000);
        assertTrue(second instanceof BuyRecordTwoLevelDetailActivity);
        host.settle(1500);
        RecyclerView chapters = second.findViewById(R.id.recycler_view);
        // The chosen trade covers exactly one chapter.
        assertEquals(1, ((BaseRecyclerAdapter<?, ?>) chapters.getAdapter()).getData().size());
    }
}
