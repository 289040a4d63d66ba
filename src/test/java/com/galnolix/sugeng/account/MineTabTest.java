/*
 * Walks the mine tab as a guest and then after an SMS login. As a guest, the name shows the login
 * prompt and the balance and environment switch are hidden. Wallet and messages both lead to the
 * login screen, while about-us, its two documents and cache clearing work without an account.
 * After login, the tab shows the user's name and gift balance, and the wallet row opens the wallet
 * itself.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.view.actvitity.AboutUsActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.actvitity.WalletActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The mine tab for a guest, then for the logged-in user. */
public class MineTabTest extends AppCase {

    /**
     * Pops the oldest activity start from Robolectric's queue and returns its class name. If
     * nothing was started since the queue was last read, the null intent makes getComponent throw,
     * so each call must follow a click that starts a screen.
     */
    private String next() {
        return shadowOf(host.app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void guestEntriesAskForLoginThenUserSeesNameBalanceAndWallet() {
        MainActivity main = Steps.toMain(host);
        Steps.tab(main, 2);
        host.settle(500);
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.tv_profile_username)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_walletCount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.change_env).getVisibility());
        // Cleared so that next() reads the screens started by the clicks below and not those from
        // start-up.
        shadowOf(host.app).clearNextStartedActivities();
        main.findViewById(R.id.profile_wallet_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next());
        main.findViewById(R.id.profile_message_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next());
        main.findViewById(R.id.root_about_us).performClick();
        // About-us is reached with follow rather than next(), because its contents are checked as
        // well.
        Activity about = host.follow(2000);
        assertTrue(about instanceof AboutUsActivity);
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.tv_user_agreement).performClick();
        // Only the heading line of the document is checked, so the text after it does not affect
        // the test.
        assertTrue(((TextView) host.follow(2000).findViewById(R.id.tv_content)).getText().toString().startsWith("速更小说用户协议\n"));
        host.back();
        about.findViewById(R.id.tv_privacy).performClick();
        assertTrue(((TextView) host.follow(2000).findViewById(R.id.tv_content)).getText().toString().startsWith("速更小说隐私政策\n"));
        host.back();
        // Closes about-us; the two earlier backs closed the agreement screen and the privacy
        // screen.
        host.back();
        main.findViewById(R.id.root_clear_cache).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the cache size text is empty rather than showing a zero size.
        assertEquals("", ((TextView) main.findViewById(R.id.tv_cache)).getText().toString());

        Steps.login(host, main, "13800005678");
        host.back();
        host.settle(1000);
        // The expected name ends with the last four digits of the phone number used to log in.
        assertEquals("书友5678", ((TextView) main.findViewById(R.id.tv_profile_username)).getText().toString());
        // The new user's gift coins.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_walletCount).getVisibility());
        // Sixty is the gift balance a new account starts with, the same figure that WalletTest
        // expects.
        assertEquals("60", ((TextView) main.findViewById(R.id.tv_walletCount)).getText().toString());
        main.findViewById(R.id.profile_wallet_layout).performClick();
        Activity wallet = host.follow(2000);
        assertTrue(wallet instanceof WalletActivity);
    }
}
