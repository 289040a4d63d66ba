/*
 * The first test logs in by SMS through Steps and checks the session, the stored access token and
 * the profile name. It then logs out from account management, which clears the token and returns
 * the profile to its log-in prompt. The second test opens the login screen with no session and
 * checks that an empty phone, a missing code and a wrong code all leave the user logged out.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.view.actvitity.AccountManageActivity;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** SMS login from the login screen, its refusals, and logout. */
public class LoginTest extends AppCase {

    /**
     * The profile name expected after login ends with this number's last four digits, 1234.
     */
    private static final String PHONE = "13800001234";

    @Test
    public void smsLoginSavesTheUserAndLogoutClearsIt() {
        MainActivity main = Steps.toMain(host);
        Steps.login(host, main, PHONE);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // With "" as the default, this only passes when a non-empty token was stored.
        assertNotEquals("", PreferencesUtil.get("KEY_ACCESS_TOKEN", ""));
        host.back();
        assertEquals("书友1234", ((TextView) main.findViewById(R.id.tv_profile_username)).getText().toString());

        // Logout from account management: the token goes, the mine tab asks to log in again.
        main.findViewById(R.id.tv_profile_username).performClick();
        Activity account = host.follow(2000);
        assertTrue(account instanceof AccountManageActivity);
        assertEquals(PHONE, ((TextView) account.findViewById(R.id.user_phone)).getText().toString());
        account.findViewById(R.id.tv_logout).performClick();
        host.settle(1500);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // The default "x" means a removed key would fail this check, so logout must store an empty
        // string.
        assertEquals("", PreferencesUtil.get("KEY_ACCESS_TOKEN", "x"));
        assertTrue(account.isFinishing());
        // Going back to main lets the profile tab show the logged-out prompt.
        host.back();
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.tv_profile_username)).getText().toString());
    }

    @Test
    public void emptyPhoneOrCodeIsRefused() {
        MainActivity main = Steps.toMain(host);
        Steps.tab(main, 2);
        host.settle(300);
        main.findViewById(R.id.tv_profile_username).performClick();
        Activity login = host.follow(2000);
        assertTrue(login instanceof LoginActivity);
        // With the phone field empty, the code request is refused with a toast before anything is
        // sent.
        login.findViewById(R.id.login_btn_authcode).performClick();
        host.settle(500);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_et_mobile)).setText(PHONE);
        login.findViewById(R.id.login_btn_authcode).performClick();
        host.settle(1500);
        assertEquals("短信已发送，请及时查收", ShadowToast.getTextOfLatestToast());
        // Logging in with no code entered must leave the user logged out and the screen open.
        login.findViewById(R.id.login_btn_login).performClick();
        host.settle(1500);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());

        // A wrong code is refused by the server.
        ((EditText) login.findViewById(R.id.login_et_authcode)).setText("000000".equals(host.server.lastSmsCode(PHONE)) ? "111111" : "000000");
        login.findViewById(R.id.login_btn_login).performClick();
        host.settle(1500);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // A null from follow shows no screen opened after the refused login.
        assertNull(host.follow(300));
    }
}
