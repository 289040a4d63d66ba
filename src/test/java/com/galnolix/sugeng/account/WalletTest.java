/*
 * Opens the wallet of a newly logged-in user, checks its three balances, then taps each row and
 * checks which screen it starts. toWallet and text are shared with WithdrawTest.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.galnolix.sugeng.AppHost;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.AutoBuyPreferenceActivlty;
import com.galnolix.sugeng.view.actvitity.GiftCoinRecordActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.actvitity.RechargeActivity;
import com.galnolix.sugeng.view.actvitity.RechargeRecordsActivity;
import com.galnolix.sugeng.view.actvitity.SpendRecordsActivity;
import com.galnolix.sugeng.view.actvitity.WalletActivity;
import com.galnolix.sugeng.view.actvitity.WithDrawActivity;

import org.junit.Test;

/** The wallet of a new user, and its rows. */
public class WalletTest extends AppCase {

    /**
     * Logs in as a new user with the given phone number, opens the wallet from the mine tab, and
     * settles so its balances are loaded. It returns the wallet while it is on top.
     */
    static Activity toWallet(AppHost host, String phone) {
        MainActivity main = Steps.toMainLoggedIn(host, phone);
        main.findViewById(R.id.profile_wallet_layout).performClick();
        Activity wallet = host.follow(2000);
        assertTrue(wallet instanceof WalletActivity);
        host.settle(800);
        return wallet;
    }

    /**
     * Reads the text of the view with the given id; it throws if the id is missing or the view is
     * not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsBalanceAndOpensItsScreens() {
        Activity wallet = toWallet(host, "13800002001");
        assertEquals("0", text(wallet, R.id.tv_coin_by_purchase));
        assertEquals("60", text(wallet, R.id.tv_coin_for_free));
        // The cash amount shows one decimal place followed by the currency suffix, so zero reads
        // as 0.0.
        assertEquals("0.0元", text(wallet, R.id.tv_luckmoney_amount));

        // rows and screens are parallel arrays: a tap on rows[i] must start screens[i], so both
        // must keep the same length and order.
        int[] rows = {R.id.btn_go_to_charge, R.id.root_purchase_record, R.id.root_charge_record, R.id.root_auto_buy,
                R.id.tv_gift_coin_record, R.id.tv_luckmoney_amount};
        Class<?>[] screens = {RechargeActivity.class, SpendRecordsActivity.class, RechargeRecordsActivity.class,
                AutoBuyPreferenceActivlty.class, GiftCoinRecordActivity.class, WithDrawActivity.class};
        // Cleared once before the loop. Each click starts one screen and getNextStartedActivity
        // pops it, which keeps the queue in step with the index. A row that started nothing would
        // fail at getComponent.
        shadowOf(host.app).clearNextStartedActivities();
        for (int i = 0; i < rows.length; i++) {
            wallet.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
