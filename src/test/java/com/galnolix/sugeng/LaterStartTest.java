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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Issue 2, a later start (a channel was chosen before): the splash asks the server for the startup
 * ad and the app switch, then opens the ad screen or, without an ad to show, the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaterStartTest {

    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    private Activity laterStart(AppHost started) {
        host = started;
        PreferencesUtil.put("key_show_new", false);
        host.launch();
        return host.follow(4000);
    }

    /** The ad shows its countdown; skip opens main at once and stops the countdown. */
    @Test
    public void laterStartShowsTheStartupAdAndSkipOpensMain() throws Exception {
        Activity ad = laterStart(new AppHost());
        assertTrue(ad instanceof StartupAdActivity);
        assertTrue("the server's switch is stored", PreferencesUtil.get(AppConstants.showSigninKey, false));
        Button skip = ad.findViewById(R.id.ad_timer);
        assertTrue(skip.getText().toString(), skip.getText().toString().startsWith("跳过 3"));

        skip.performClick();
        assertTrue(ad.isFinishing());
        assertTrue(host.follow(1000) instanceof MainActivity);
        host.settle(5000);
        assertNull("the countdown does not open main again", shadowOf(host.app).getNextStartedActivity());
    }

    /** Tapping the ad opens main first, then the ad's link (a book of the app) over it. */
    @Test
    public void tappingTheAdOpensMainThenItsBook() throws Exception {
        Activity ad = laterStart(new AppHost());
        ad.findViewById(R.id.ad_image).performClick();
        assertTrue(ad.isFinishing());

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
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(
                getClass().getResourceAsStream("/com/galnolix/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        seed.getAsJsonArray("ads").get(0).getAsJsonObject().addProperty("poster", "");
        seed.getAsJsonObject("switches").addProperty("attendance", false);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.seed", file.getPath());
        try {
            host = new AppHost();
        } finally {
            System.clearProperty("stubserver.seed");
        }
        PreferencesUtil.put(AppConstants.showSigninKey, true);

        assertTrue(laterStart(host) instanceof MainActivity);
        assertFalse(PreferencesUtil.get(AppConstants.showSigninKey, true));
    }

    /** No server answers: main opens anyway and the sign-in entry is turned off. */
    @Test
    public void withoutTheServerMainOpensAndSignInIsOff() throws Exception {
        AppHost started = new AppHost();
        started.server.stop();
        PreferencesUtil.put(AppConstants.showSigninKey, true);

        assertTrue(laterStart(started) instanceof MainActivity);
        assertFalse(PreferencesUtil.get(AppConstants.showSigninKey, true));
    }
}
