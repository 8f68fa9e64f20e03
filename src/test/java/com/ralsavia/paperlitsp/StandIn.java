package com.ralsavia.paperlitsp;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitsp.internal.utils.Injector;
import com.ralsavia.reader.util.UrlUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import contentserver.ContentServer;

/**
 * The content-server stand-in for the app's tests: serves a copy of stubs/server/data (with a
 * test's own files on top) on a free port, saves the bundled settings pointed at it, and points
 * the running app's configuration, if it has one, at it (merged and its sections read again, the
 * platform section too, as at a start).
 */
public final class StandIn {

    /**
     * Temporary directory the server reads from; tests write into it, never into
     * stubs/server/data.
     */
    private final Path data;
    private final int port;
    private final int tokenSeconds;
    private ContentServer server;

    /** @param files file name and content pairs put in the served data */
    public StandIn(String... files) throws Exception {
        // -1 keeps the session length from the data's server.json.
        this(-1, files);
    }

    /** @param tokenSeconds how long a session lasts, -1 for what the data's server.json says */
    public StandIn(int tokenSeconds, String... files) throws Exception {
        this.tokenSeconds = tokenSeconds;
        data = Files.createTempDirectory("stand-in");
        // The path is relative to the working directory, so the tests must run from the module's
        // root.
        try (Stream<Path> shipped = Files.list(Paths.get("stubs/server/data"))) {
            for (Path file : (Iterable<Path>) shipped::iterator)
                Files.copy(file, data.resolve(file.getFileName()));
        }
        // files alternates name and content; an odd count throws on files[i + 1].
        for (int i = 0; i < files.length; i += 2)
            Files.write(data.resolve(files[i]), files[i + 1].getBytes(StandardCharsets.UTF_8));
        // Port 0 takes a free port. The server is created first so that atPort knows the port, but
        // is started only after every file is rewritten.
        server = new ContentServer(0, data, tokenSeconds);
        port = server.getPort();
        try (Stream<Path> served = Files.list(data)) {
            for (Path file : (Iterable<Path>) served::iterator)
                Files.write(file, atPort(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        String settings = atPort(UrlUtils.readStream(context.getAssets().open("settings.phone"), "UTF-8"));
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // commit() writes at once, so the settings are saved before the app reads them at its
        // start.
        context.getSharedPreferences("Ralsavia", 0).edit()
                .putString("SPConfiguration.savedConfiguration", settings)
                .putInt("SPConfiguration.appVersion", versionCode)
                .commit();
        // Null when the app has no configuration yet; it then reads the saved settings when it
        // starts.
        SPConfiguration configuration = Injector.get(SPConfiguration.class);
        if (configuration == null)
            return;
        configuration.mergeAll(settings);
        // platformConfig and initSections are private, so they are reached by reflection; renaming
        // either one fails only at run time. The platform section is cleared so that initSections
        // reads it again.
        Field platform = SPConfiguration.class.getDeclaredField("platformConfig");
        platform.setAccessible(true);
        platform.set(configuration, null);
        Method initSections = SPConfiguration.class.getDeclaredMethod("initSections");
        initSections.setAccessible(true);
        initSections.invoke(configuration);
    }

    private String atPort(String text) {
        return text.replace("http://127.0.0.1:8089/", "http://127.0.0.1:" + port + "/");
    }

    /** Puts a test's own file in the served data. */
    public void put(String name, String content) throws Exception {
        // Test files are rewritten to the live port, just like the shipped ones.
        Files.write(data.resolve(name), atPort(content).getBytes(StandardCharsets.UTF_8));
    }

    public ContentServer server() {
        return server;
    }

    public void stop() {
        // Stopping twice is harmless.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Serves again on the same port, as a server back online. */
    public void restart() throws Exception {
        // The same port keeps every rewritten URL valid; it fails if another process has taken the
        // port meanwhile.
        stop();
        server = new ContentServer(port, data, tokenSeconds);
        server.start();
    }
}
