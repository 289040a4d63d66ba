/*
 * Logs a user in and opens the shelf tab. Each header entry must start `WebActivity` with its own
 * URL. The lucky-money page is then started so its WebView can be checked for a Bearer token
 * header and for how its client treats links. The client must ignore a `new_page` link during the
 * first load and open a new screen for one after `onPageFinished`. Finally the sign-in button
 * opens `SignInActivity`, where one tap changes the state text and disables the button, and the
 * close button finishes the screen.
 */
package com.galnolix.sugeng.account;

import com.galnolix.sugeng.AppCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.actvitity.SignInActivity;
import com.galnolix.sugeng.view.actvitity.WebActivity;
import com.galnolix.sugeng.view.fragment.BookShelfFragment;

import org.junit.Test;

/** The shelf's daily sign-in entry, and its lucky-money and read-time pages. */
public class SignInTest extends AppCase {

    @Test
    public void userSignsInOnceADayFromTheShelf() {
        MainActivity main = Steps.toMainLoggedIn(host, "13800004001");
        Steps.tab(main, 0);
        host.settle(500);
        View shelf = MainScreenTest.shown(main, BookShelfFragment.class).getView();

        // Header entries open their web pages.
        shadowOf(host.app).clearNextStartedActivities();
        shelf.findViewById(R.id.iv_luckymoney).performClick();
        Intent web = shadowOf(host.app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("app/lucky_money"));
        // The app's own page is loaded with the user's token.
        android.webkit.WebView page = host.start(web).findViewById(R.id.webview);
        // A load made with no extra headers gives null; the ternary turns that into a failed
        // assert instead of a null pointer.
        java.util.Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        assertEquals("Bearer " + AccountManager.getInstance().getAccessToken(), headers == null ? null : headers.get("Authorization"));
        // A redirect while the page first loads stays in it; once loaded, a new_page link opens a new screen.
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        String pages = host.server.baseUrl() + "app/";
        // No page has finished yet, so even a `new_page` link starts nothing.
        client.shouldOverrideUrlLoading(page, pages + "lucky_money?launch=new_page");
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());
        // Marks the first load as done, so the next `new_page` link starts a screen whose `url`
        // extra is the full link.
        client.onPageFinished(page, pages + "lucky_money?launch=new_page");
        client.shouldOverrideUrlLoading(page, pages + "rules?launch=new_page");
        assertEquals(pages + "rules?launch=new_page", shadowOf(host.app).getNextStartedActivity().getStringExtra("url"));
        host.back();
        shelf.findViewById(R.id.tv_read_time_amount).performClick();
        // Started intents are queued, and the web intent was already taken, so this is the
        // read-time entry's.
        assertTrue(shadowOf(host.app).getNextStartedActivity().getStringExtra("url").endsWith("app/readtime"));

        // Sign-in, allowed by the app switch at start.
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.btn_signin).getVisibility());
        shelf.findViewById(R.id.btn_signin).performClick();
        Activity signIn = host.follow(2000);
        assertTrue(signIn instanceof SignInActivity);
        host.settle(1500);
        RecyclerView days = signIn.findViewById(R.id.signIn_recyclerView);
        // The adapter shows one cell per day plus one full-week cell.
        assertEquals("7 days + the full-week cell", 8, days.getAdapter().getItemCount());
        assertEquals("快签到", ((TextView) signIn.findViewById(R.id.tv_signIn_state)).getText().toString());
        signIn.findViewById(R.id.bt_signIn).performClick();
        host.settle(1500);
        assertEquals("今日已签", ((TextView) signIn.findViewById(R.id.tv_signIn_state)).getText().toString());

        // After today's sign-in the button stops taking taps, so it cannot sign in twice.
        assertTrue(!signIn.findViewById(R.id.bt_signIn).isClickable());

        signIn.findViewById(R.id.header_iv_close).performClick();
        assertTrue(signIn.isFinishing());
    }
}
