/*
 * Opens withdrawal from the wallet of a new user who has no cash, and checks the zero balance and
 * the empty record list. A tap on withdraw must be refused with the server's toast, and the wallet
 * amount must be unchanged on return.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import com.galnolix.sugeng.AppHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.WithDrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A withdrawal without cash balance is refused with the server's message; no record reads as no data. */
public class WithdrawTest extends AppCase {

    @Test
    public void withdrawWithoutCashIsRefused() {
        Activity wallet = WalletTest.toWallet(host, "13800009101");
        wallet.findViewById(R.id.tv_luckmoney_amount).performClick();
        Activity withdraw = host.follow(2000);
        assertTrue(withdraw instanceof WithDrawActivity);
        host.settle(1500);
        assertEquals("0 元", WalletTest.text(withdraw, R.id.tv_cash_balance));
        // findText searches the record container for the empty-list text; null would mean records
        // or some other content are shown.
        assertNotNull("no record yet", AppHost.findText(withdraw.findViewById(R.id.withdraw_record_container), "没有相关数据，请刷新"));
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        host.settle(1500);
        assertEquals("可提现余额不足", ShadowToast.getTextOfLatestToast());
        host.back();
        // After Back, the wallet still shows its zero amount, so the refused withdrawal changed
        // nothing.
        assertEquals("0.0元", WalletTest.text(wallet, R.id.tv_luckmoney_amount));
    }
}
