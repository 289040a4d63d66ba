package com.galnolix.sugeng;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnolix.stubserver.ApiServer;
import com.galnolix.sugeng.model.api.APIManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Consumer;

/**
 * The app in its host: the server stand-in on this machine, the API pointed at it, and the screens
 * started as Android starts them (the manifest's launcher, then each activity that the last one
 * started), with the main looper moved on between steps.
 */
public final class AppHost {

    public final ApiServer server;
    public final Application app;
    private ActivityController<? extends Activity> current;
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> below = new java.util.ArrayDeque<>();

    public AppHost() throws IOException {
        server = ApiServer.start(0);
        APIManager.ENDPOINT_API = server.baseUrl();
        APIManager.WEB_ENDPOINT = server.baseUrl();
        APIManager.WEB_ENDPOINT_WITHOUT_PREFIX = java.net.URI.create(server.baseUrl()).getHost();
        APIManager.get().createApi();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the activity that the manifest names as launcher. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) {
        if (intent.getComponent() == null) { // a link (implicit intent): the activity Android resolves it to
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (current != null) below.push(current);
            current = Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle(300);
        return current.get();
    }

    /** Runs the main looper for the given time of the app's clock, letting network answers in. */
    public void settle(long millis) {
        long step = 50;
        for (long t = 0; t < millis; t += step) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /** Waits up to the given time for the current activity to start another; starts it if so. */
    public Activity follow(long millis) {
        for (long t = 0; t < millis; t += 100) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return start(next);
            }
            settle(100);
        }
        return null;
    }

    /** Back to the activity below: the current one (and any finished below it) ends, the one below resumes. */
    public Activity back() {
        if (current != null) {
            current.get().finish();
            current.pause().stop().destroy();
        }
        current = below.poll();
        while (current != null && current.get().isFinishing()) {
            current.pause().stop().destroy();
            current = below.poll();
        }
        if (current != null) current.pause().resume();
        settle(300);
        return current();
    }

    /** The current activity made again from its saved state, as after a rotation. */
    public Activity recreate() {
        current.recreate();
        settle(300);
        return current.get();
    }

    public Activity current() {
        return current == null ? null : current.get();
    }

    /** Draws what the activity shows into a PNG under target/screens. */
    public File snapshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1);
        int h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The first shown TextView under root whose text is exactly the given one. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** On the login screen: the SMS code asked for, read from what the server sent, typed in, logged in. */
    public void smsLogin(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.login_et_mobile)).setText(phone);
        login.findViewById(R.id.login_btn_authcode).performClick();
        settle(1500);
        String code = server.lastSmsCode(phone);
        assertNotNull("code sent to " + phone, code);
        ((EditText) login.findViewById(R.id.login_et_authcode)).setText(code);
        login.findViewById(R.id.login_btn_login).performClick();
        settle(2500);
    }

    /** A host whose server runs on other data: seed.json as edit changes it. */
    public static AppHost withSeed(Consumer<JsonObject> edit) throws IOException {
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(
                AppHost.class.getResourceAsStream("/com/galnolix/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        edit.accept(seed);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.seed", file.getPath());
        try {
            return new AppHost();
        } finally {
            System.clearProperty("stubserver.seed");
        }
    }

    /** Stops the server; WorkManager is let go, so that the next test's app can start it again. */
    public void stop() {
        server.stop();
        WorkManagerImpl.setDelegate(null);
    }
}
