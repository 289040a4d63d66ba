package com.galnolix.reader.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galnolix.common.job.GlobalExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a (scrolling) view's whole content into one tall image file for sharing.
 */
public final class LongImageGenerator {

    public interface Callback {
        /**
         * Called on the main thread with the image file's path, or null when it could not be made.
         */
        void onGenerated(String path);
    }

    private static final int JPEG_QUALITY = 90;

    private LongImageGenerator() {
    }

    /**
     * Draws the view on the calling (main) thread; for a scroll view its child is drawn at full
     * height. The JPEG is written on a worker thread to {@code <root>/share/long_<title>_<time>.jpg}.
     * The view must have been laid out.
     */
    public static void generate(View view, String title, final Callback callback) {
        // The callback always runs on the main thread through this handler, never synchronously
        // inside generate, even on early failure.
        final Handler main = new Handler(Looper.getMainLooper());
        final Bitmap bitmap;
        try {
            bitmap = render(view);
        } catch (OutOfMemoryError e) {
            deliver(main, callback, null);
            return;
        }
        if (bitmap == null) {
            deliver(main, callback, null);
            return;
        }
        final File file;
        try {
            file = outputFile(title);
        } catch (RuntimeException e) {
            // Every path that does not hand the bitmap to the worker recycles it here.
            bitmap.recycle();
            deliver(main, callback, null);
            return;
        }
        // The worker owns the bitmap from here on and recycles it once it has written the file.
        GlobalExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // compress returns false when it could not encode, and path then stays null.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                        path = file.getAbsolutePath();
                    }
                } catch (IOException e) {
                    path = null;
                } finally {
                    // The stream is closed before the callback runs, so the file is complete when
                    // the path arrives.
                    IOUtils.closeQuietly(out);
                    bitmap.recycle();
                }
                deliver(main, callback, path);
            }
        });
    }

    private static Bitmap render(View view) {
        if (view == null) {
            return null;
        }
        // A scroll view shows a window on its one child; the child holds the whole content.
        View content = view;
        // Only a view with exactly one child is treated as a scroll view; any other view is drawn
        // itself.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1) {
            content = ((ViewGroup) view).getChildAt(0);
        }
        int width = content.getWidth();
        int height = content.getHeight();
        // A view that has not been laid out has size 0, so there is nothing to draw.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha: a transparent content background would turn black.
        canvas.drawColor(Color.WHITE);
        // Draws the child at its full height, not just the part visible in the scroll window.
        content.draw(canvas);
        return bitmap;
    }

    private static File outputFile(String title) {
        File dir = new File(StoragePaths.getRootPath(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            // generate catches this as a RuntimeException and delivers null.
            throw new IllegalStateException("cannot create " + dir);
        }
        // Whitespace is replaced too: "My Book: 1" becomes "My_Book__1". A null title gives
        // "long__<time>.jpg".
        String name = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        // Capped at 32 characters to keep the file name short.
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }
        // The millisecond time keeps repeated shares of the same title in separate files.
        return new File(dir, "long_" + name + "_" + System.currentTimeMillis() + ".jpg");
    }

    private static void deliver(Handler main, final Callback callback, final String path) {
        // Without a callback the file is still written, but nobody is told its path.
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onGenerated(path);
            }
        });
    }
}
