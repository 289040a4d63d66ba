package com.galnolix.sugeng;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app started in its host as a person starts it, first once as a
 * new user, then again later; a PNG of every screen shown is saved under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppCase {

    @Test
    public void start() throws Exception {
        // n numbers the PNGs across both starts and bounds the loops.
        int n = 0;
        Activity screen = host.launch();
        // First start: the splash, then the channel screen; a channel is chosen.
        while (screen != null && n < 8) {
            // Two-digit numbers keep the files in the order the screens were shown.
            host.snapshot(screen, String.format("%02d-%s", ++n, screen.getClass().getSimpleName()));
            if (screen.getClass().getSimpleName().equals("SelectChannelActivity")) {
                screen.findViewById(R.id.ll_boy).performClick();
            }
            screen = host.follow(3000);
        }
        // A later start: the splash asks for the startup ad and shows it, with its skip button.
        screen = host.launch();
        // n carries on from the first start, so later files sort after it, with 16 screens at most
        // in total.
        while (screen != null && n < 16) {
            host.snapshot(screen, String.format("%02d-%s", ++n, screen.getClass().getSimpleName()));
            // 7000 ms lets the ad's countdown run out and open main.
            screen = host.follow(7000);
        }
    }
}
