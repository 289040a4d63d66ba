/*
 * Runs the app's AccountManager and AuthCodeManager under Robolectric against a new AppHost for
 * each test, with MainActivity started first. The test object subscribes itself to
 * EventDispatcher, so each event posted during a test is recorded as "code:data" in events, and
 * the tests compare the whole list. Network answers only come in while host.settle moves the main
 * looper on, so each action is followed by settle before its effects are checked. SMS codes are
 * taken from the server's own record, not from the screen.
 */
package com.galnolix.sugeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.app.account.login.sms.AuthCodeInfo;
import com.galnolix.sugeng.app.account.login.sms.AuthCodeManager;
import com.galnolix.sugeng.event.EventDispatcher;
import com.galnolix.sugeng.event.EventMessage;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.view.actvitity.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The account and its errors: AccountManager against the server stand-in, with the
 * app's main screen open; the SMS code is the one the server "sent".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {

    private AppHost host;
    private Activity main;
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.start(new Intent(host.app, MainActivity.class));
        EventDispatcher.getInstance().register(this);
    }

    @After
    public void tearDown() {
        // EventDispatcher.getInstance() gives the same dispatcher to every test. If this object
        // stayed registered, it would keep receiving the next tests' events.
        EventDispatcher.getInstance().unregister(this);
        host.stop();
    }

    @Subscribe
    public void onEvent(EventMessage<?> message) {
        // For example, code 1 with data true is recorded as "1:true".
        events.add(message.code + ":" + message.data);
    }

    /**
     * settle(500) gives the send request time to reach the server before lastSmsCode is read.
     */
    private AuthCodeInfo codeSentTo(String phone) {
        AuthCodeManager.getInstance().sendAuthCode(phone, new Button(main));
        host.settle(500);
        AuthCodeInfo info = new AuthCodeInfo();
        info.phone = phone;
        info.code = host.server.lastSmsCode(phone);
        return info;
    }

    private int shelfStatus() throws IOException {
        // Runs the shelf request on the test thread and returns only its HTTP status. This shows
        // whether requests carry a valid token: 401 without one, 200 with one.
        return APIManager.get().getApi().getAllFavBooks().execute().code();
    }

    /** Login saves token and user and signs later requests; refreshLogin revokes and clears them (event 2 reaches the profile). */
    @Test
    public void smsLoginSignsRequestsAndLogoutClearsTheAccount() throws IOException {
        AuthCodeInfo info = codeSentTo("13900000011");
        assertNotNull(info.code);
        assertEquals(401, shelfStatus());

        AccountManager.getInstance().login(1, info);
        host.settle(1000);
        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isLoggedIn());
        assertEquals("13900000011", account.getUser().mobile);
        // The defaults "" and -1 make the comparison fail if nothing was stored.
        assertEquals(account.getAccessToken(), PreferencesUtil.get("KEY_ACCESS_TOKEN", ""));
        assertEquals(account.getUserId(), PreferencesUtil.get("KEY_USER_ID", -1));
        assertEquals(200, shelfStatus());
        // The profile tab shows the signed-in user, as the server has it.
        main.findViewById(R.id.nav_mine).performClick();
        host.settle(1000);
        TextView name = main.findViewById(R.id.tv_profile_username);
        assertEquals(account.getUser().name, name.getText().toString());

        account.refreshLogin();
        host.settle(1000);
        assertFalse(account.isLoggedIn());
        assertEquals("the profile got the logout", "点击登录", name.getText().toString());
        // The default "x" tells a token stored as "" apart from a key that is missing.
        assertEquals("", PreferencesUtil.get("KEY_ACCESS_TOKEN", "x"));
        assertEquals(401, shelfStatus());
        // Exactly two events in this order: 1:true from the login and 2:true from the logout.
        assertEquals("[1:true, 2:true]", events.toString());
    }

    /** refreshLogin that can't reach the server keeps the session and says so. */
    @Test
    public void logoutWithoutTheServerKeepsTheSession() {
        AccountManager.getInstance().login(1, codeSentTo("13900000013"));
        host.settle(1000);
        // With the server stopped, the revoke request made by refreshLogin has nothing to reach.
        host.server.stop();

        AccountManager.getInstance().refreshLogin();
        host.settle(1000);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertNotEquals("", PreferencesUtil.get("KEY_ACCESS_TOKEN", ""));
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        // The logout event still arrives, but with false, after the login's 1:true.
        assertEquals("[1:true, 2:false]", events.toString());
    }

    /** The server refuses a malformed phone number; the app shows the server's message. */
    @Test
    public void aBadPhoneNumberGetsTheServersErrorShown() {
        AuthCodeManager.getInstance().sendAuthCode("12345", new Button(main));
        host.settle(500);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // The server stores no code for a number it refused.
        assertNull(host.server.lastSmsCode("12345"));
        assertFalse(main.isFinishing());
    }
}
