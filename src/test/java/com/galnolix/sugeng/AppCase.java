package com.galnolix.sugeng;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        host.stop();
        JsonObject seed;
        try (InputStreamReader in = new InputStreamReader(
                getClass().getResourceAsStream("/com/galnolix/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        edit.accept(seed);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.seed", file.getPath());
        try {
            host = new AppHost();
        } finally {
            System.clearProperty("stubserver.seed");
        }
    }

    @After
    public void stopHost() {
        host.stop();
    }
}
