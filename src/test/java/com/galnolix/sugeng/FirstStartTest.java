/*
 * These tests start the app as a new install and follow the splash through its storage permission
 * request. Each test gets a fresh AppHost whose three permissions are denied, so the splash has to
 * ask, and the host is stopped afterwards. Robolectric records the request without answering it,
 * so each test delivers the answer itself by calling onRequestPermissionsResult with the recorded
 * request code. Granting leads on to the channel screen and then the main screen. Denying starts
 * the EasyPermissions settings dialog while the splash stays open.
 */
package com.galnolix.sugeng;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.utils.AppConstants;
import com.galnolix.sugeng.view.actvitity.MainActivity;
import com.galnolix.sugeng.view.actvitity.SelectChannelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;

/**
 * A first start on a new install: nothing is granted yet, so the splash asks for storage
 * through EasyPermissions; Android's answer is delivered to it as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstStartTest {

    /**
     * A new host is built in setUp for every test and gives access to the app, its server and
     * screen-following helpers.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // A new install: the host grants these for the other runs.
        shadowOf(host.app).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Stopping the host after each test keeps one test's app and server from carrying into the
        // next.
        host.stop();
    }

    /** Splash asks, waits; once granted the channel screen opens; "girl" stores 4 and opens main. */
    @Test
    public void firstStartAsksForStorageThenTheChosenChannelOpensMain() {
        Activity splash = host.launch();
        // The splash's shadow keeps the last permission request; its code and permissions are
        // reused to answer it.
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("the splash asks for storage", asked);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(WRITE_EXTERNAL_STORAGE));
        // The system's permission dialog stands over the splash meanwhile.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host.app).getNextStartedActivity().getAction());
        // A null from follow means no further screen started within the 3000 wait.
        assertNull("nothing opens before the answer", host.follow(3000));

        // Granting on the app alone does not notify the splash, so the result is also delivered by
        // hand below.
        shadowOf(host.app).grantPermissions(asked.requestedPermissions);
        // The results array must match the permissions array in length, with every entry
        // PERMISSION_GRANTED.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        Activity channel = host.follow(3000);
        assertTrue(channel instanceof SelectChannelActivity);
        channel.findViewById(R.id.ll_girl).performClick();
        // The default of 0 makes the check fail if the choice was never stored, while "girl" is
        // expected to store 4.
        assertEquals(4, PreferencesUtil.get(AppConstants.channelKey, 0));
        // The default is true, so a false here shows the key was actually written.
        assertFalse(PreferencesUtil.get("key_show_new", true));
        assertTrue(channel.isFinishing());
        assertTrue(host.follow(1000) instanceof MainActivity);
        host.settle(1000);
        // The settle gives the start-up work time to reach the server, which should then hold
        // exactly one device token.
        assertEquals("the push device registered at the start", 1, host.server.deviceTokens().size());
    }

    /** Storage refused for good: the splash stays and sends the user to EasyPermissions' settings dialog. */
    @Test
    public void refusedStorageKeepsTheSplashAndOffersTheSettings() {
        Activity splash = host.launch();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Clearing the queue removes the permission dialog's intent, so the next intent read is
        // the one caused by the denial.
        shadowOf(host.app).clearNextStartedActivities();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every entry is PERMISSION_DENIED, answering the same request code the splash used.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertNotNull("the settings dialog is started", settings);
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", settings.getComponent().getClassName());
        host.settle(3000);
        // After waiting 3000, no other screen has been queued, so the denial does not move the
        // splash on.
        assertNull("the splash does not move on", shadowOf(host.app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // A non-null resolve shows the settings activity named in the intent is declared for the
        // app.
        assertNotNull("the manifest declares it", host.app.getPackageManager().resolveActivity(settings, 0));
    }
}
