/*
 * Checks that recharging never adds coins. A user goes from the wallet to the recharge screen and
 * taps each pay button. Each tap must show the failure toast while the server still lists that
 * order as unpaid. The API is then pointed at a path the server lacks, tapped again, and restored.
 * Back on the wallet, both coin counts must be unchanged. Each change to the static `ENDPOINT_API`
 * is followed by `createApi()`, and the base URL is put back before the test leaves the recharge
 * screen.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.view.actvitity.RechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A recharge makes an order that is never paid, or fails to make one; the balance stays as it was. */
public class RechargeTest extends AppCase {

    /**
     * Reads the server's raw body for one order at `pay/<id>` as UTF-8 text, so its JSON status
     * can be matched as a substring; try-with-resources closes the stream.
     */
    private String order(String id) throws Exception {
        try (InputStream in = new URL(host.server.baseUrl() + "pay/" + id).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void alipayAndWechatOrdersFailAndCreditNothing() throws Exception {
        Activity wallet = WalletTest.toWallet(host, "13800002002");
        wallet.findViewById(R.id.btn_go_to_charge).performClick();
        Activity recharge = host.follow(2000);
        assertTrue(recharge instanceof RechargeActivity);
        host.settle(1500);
        assertEquals("余额 60币", WalletTest.text(recharge, R.id.tv_account_balance));

        recharge.findViewById(R.id.btn_alipay).performClick();
        host.settle(2500);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        // The body also serves as the failure message. The ids R1 and R2 follow the order in which
        // the two pay buttons were tapped.
        assertTrue(order("R1"), order("R1").contains("\"status\":\"UNPAID\""));

        ShadowToast.reset();
        recharge.findViewById(R.id.btn_wechat_pay).performClick();
        host.settle(2500);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        assertTrue(order("R2"), order("R2").contains("\"status\":\"UNPAID\""));
        // Both failures leave the recharge screen open.
        assertTrue(!recharge.isFinishing());

        // An order that the server can't make (a wrong address here) fails as well.
        ShadowToast.reset();
        // The `gone/` prefix makes the order request fail, testing the path where no order is made
        // at all.
        APIManager.ENDPOINT_API = host.server.baseUrl() + "gone/";
        APIManager.get().createApi();
        recharge.findViewById(R.id.btn_alipay).performClick();
        host.settle(2500);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        APIManager.ENDPOINT_API = host.server.baseUrl();
        APIManager.get().createApi();

        host.back();
        host.settle(800);
        // The 60 shown as the recharge balance is all free coins; purchased coins stay at 0 after
        // the three failed attempts.
        assertEquals("0", WalletTest.text(wallet, R.id.tv_coin_by_purchase));
        assertEquals("60", WalletTest.text(wallet, R.id.tv_coin_for_free));
    }
}
