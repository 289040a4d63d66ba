package com.galnolix.sugeng.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnolix.sugeng.AppHost;
import com.galnolix.sugeng.R;

/** Steps a person takes on the store screens, for the store area's tests. */
final class Ui {

    private Ui() {
    }

    /** First start: splash, the channel screen (boys chosen), the main screen; then the store tab. */
    static Activity openStore(AppHost host) {
        Activity screen = host.launch();
        while (screen != null && !screen.getClass().getSimpleName().equals("MainActivity")) {
            if (screen.getClass().getSimpleName().equals("SelectChannelActivity")) {
                screen.findViewById(R.id.ll_boy).performClick();
            }
            screen = host.follow(3000);
        }
        assertNotNull("the main screen opens", screen);
        screen.findViewById(R.id.nav_home).performClick();
        host.settle(1500);
        return screen;
    }

    /** Scrolls every list under root to its end, as a person's swipe would. */
    static void scrollDown(View root) {
        if (root instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) root;
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                scrollDown(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /** The first shown TextView under root whose text is exactly the given one. */
    static TextView find(View root, String text) {
        return AppHost.findText(root, text);
    }

    static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Taps the text: the click goes to it or to the nearest parent that listens for clicks. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("shown: " + text, v);
        click(v);
    }

    /** Taps the view: the click goes to it or to the nearest parent that listens for clicks. */
    static void click(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Store tab -> the first shown book of the given title -> its detail screen. */
    static Activity openDetail(AppHost host, String title) {
        Activity main = openStore(host);
        tap(main.findViewById(R.id.viewpager), title);
        return next(host, com.galnolix.sugeng.view.actvitity.BookDetailActivity.class);
    }

    static <T extends Activity> T next(AppHost host, Class<T> type) {
        Activity a = host.follow(3000);
        assertNotNull("a screen opens: " + type.getSimpleName(), a);
        assertEquals(type, a.getClass());
        host.settle(1000);
        return type.cast(a);
    }
}
