package com.galnolix.sugeng;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;

/** The app started fresh in its host for each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppCase {

    protected AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    /** Starts the host again, its server on other data: seed.json as edit changes it. */
    protected void reseed(Consumer<JsonObject> edit) throws Exception {
        // The old host is stopped first, so its server and WorkManager are released before the new
        // host starts.
        host.stop();
        host = AppHost.withSeed(edit);
    }

    @After
    public void stopHost() {
        // This stops whichever host is current, including one created by reseed().
        host.stop();
    }
}
