package com.galnolix.sugeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.utils.AppConstants;
import com.galnolix.sugeng.view.actvitity.BookDetailActivity;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.actvitity.StartupAdActivity;

import org.junit.Test;

/**
 * A later start (a channel was chosen before): the splash asks the server for the startup
 * ad and the app switch, then opens the ad screen or, without an ad to show, the main screen.
 */
public class LaterStartTest extends AppCase {

    private Activity laterStart() {
        // key_show_new false skips the channel screen, so this is a later start.
        PreferencesUtil.put("key_show_new", false);
        host.launch();
        // Waits up to 4000 ms for the screen the splash opens after its server requests.
        return host.follow(4000);
    }

    /** The ad shows its countdown; skip opens main at once and stops the countdown. */
    @Test
    public void laterStartShowsTheStartupAdAndSkipOpensMain() throws Exception {
        Activity ad = laterStart();
        assertTrue(ad instanceof StartupAdActivity);
        assertTrue("the server's switch is stored", PreferencesUtil.get(AppConstants.showSigninKey, false));
        Button skip = ad.findViewById(R.id.ad_timer);
        // The countdown starts at 3.
        assertTrue(skip.getText().toString(), skip.getText().toString().startsWith("跳过 3"));

        skip.performClick();
        assertTrue(ad.isFinishing());
        assertTrue(host.follow(1000) instanceof MainActivity);
        // 5000 ms outlasts the 3-second countdown, so nothing starting shows that the skip stopped
        // it.
        host.settle(5000);
        assertNull("the countdown does not open main again", shadowOf(host.app).getNextStartedActivity());
    }

    /** Tapping the ad opens main first, then the ad's link (a book of the app) over it. */
    @Test
    public void tappingTheAdOpensMainThenItsBook() throws Exception {
        Activity ad = laterStart();
        ad.findViewById(R.id.ad_image).performClick();
        assertTrue(ad.isFinishing());

        // The shadow hands back the most recent start first, so the ad's link comes out before
        // main.
        Intent link = shadowOf(host.app).getNextStartedActivity();
        Intent main = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(BookDetailActivity.class.getName(),
                host.app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals("1001", link.getStringExtra("book_id"));
    }

    /** The server's ad has no poster: straight to main; the switch (off) is stored. */
    @Test
    public void anAdWithoutPosterOpensMainDirectly() throws Exception {
        reseed(seed -> {
            // An empty poster leaves nothing to show, so the splash goes straight to main.
            seed.getAsJsonArray("ads").get(0).getAsJsonObject().addProperty("poster", "");
            seed.getAsJsonObject("switches").addProperty("attendance", false);
        });
        // It is set to true first, so reading false below shows that the server's value was
        // stored.
        PreferencesUtil.put(AppConstants.showSigninKey, true);

        assertTrue(laterStart() instanceof MainActivity);
        assertFalse(PreferencesUtil.get(AppConstants.showSigninKey, true));
    }

    /** No server answers: main opens anyway and the sign-in entry is turned off. */
    @Test
    public void withoutTheServerMainOpensAndSignInIsOff() throws Exception {
        host.server.stop();
        // It is set to true first, so false below shows that an unreachable server turns sign-in
        // off.
        PreferencesUtil.put(AppConstants.showSigninKey, true);

        assertTrue(laterStart() instanceof MainActivity);
        assertFalse(PreferencesUtil.get(AppConstants.showSigninKey, true));
    }
}
