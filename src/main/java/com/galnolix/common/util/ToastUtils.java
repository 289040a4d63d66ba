package com.galnolix.common.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows toasts on the main thread from any thread; a new toast replaces the one still showing.
 */
public final class ToastUtils {

    /**
     * Posts to the main thread, where toasts are made and shown.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside runOnMain, so only ever on the main thread.
     */
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows {@link String#format(String, Object...)} of the format and args; the format as it is
     * when there are no args.
     */
    public static void showShort(String format, Object... args) {
        show(format(format, args), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * Same as {@link #showShort(CharSequence)}; may be called from any thread.
     */
    public static void showShortSafe(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return null;
        }
        // Without args the format is shown as given, so a lone '%' cannot make String.format
        // throw.
        if (args == null || args.length == 0) {
            return format;
        }
        return String.format(format, args);
    }

    private static void show(final CharSequence text, final int duration) {
        // Nothing to say: an empty toast is not shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps toasts from queuing, so the newest one shows at once.
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(Abase.getContext(), text, duration);
                sToast.show();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // On the main thread this runs now. Otherwise it is posted, keeping the calling order of
        // any one thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
