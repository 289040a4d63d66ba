/*
 * The test gives a new user's gift coin records page, opened from the wallet, time to load and
 * then checks each record list page it holds. The page whose type is "valid" must show 60 in its
 * first row, and the other page must show no rows. It expects exactly two such pages.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.GiftCoinRecordActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.fragment.GiftCoinRecordListFramgnet;

import org.junit.Test;

/** The gift coin records, usable and expired. */
public class GiftCoinTest extends AppCase {

    @Test
    public void newUserGiftIsUsableNoneExpired() {
        MainActivity main = Steps.toMainLoggedIn(host, "13800009001");
        main.findViewById(R.id.profile_wallet_layout).performClick();
        host.follow(2000).findViewById(R.id.tv_gift_coin_record).performClick();
        FragmentActivity gifts = (FragmentActivity) host.follow(2000);
        assertTrue(gifts instanceof GiftCoinRecordActivity);
        host.settle(1500);
        int pages = 0;
        for (Fragment f : gifts.getSupportFragmentManager().getFragments()) {
            // Other fragments, and list pages without a view yet, are skipped and do not count as
            // pages.
            if (!(f instanceof GiftCoinRecordListFramgnet) || f.getView() == null) continue;
            RecyclerView list = f.getView().findViewById(R.id.recycler_view);
            // The fragment's type decides which check applies; any type other than "valid" is
            // expected to be empty.
            boolean valid = "valid".equals(((GiftCoinRecordListFramgnet) f).getType());
            pages++;
            if (valid) {
                assertEquals("60", ((TextView) SpendRecordsTest.cell(list, 0).findViewById(R.id.tv_coin_amount)).getText().toString());
            } else {
                assertEquals(0, countItems(list));
            }
        }
        // Two pages prove both the usable and the expired lists were built.
        assertEquals(2, pages);
    }

    /**
     * Only child rows holding an amount view count, so other views in the list are left out.
     */
    private static int countItems(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_coin_amount) != null) n++;
        }
        return n;
    }
}
