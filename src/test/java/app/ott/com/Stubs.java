/*
 * Shared test setup: starts the stub server and points the app at it, stores the demo session, and
 * waits until a sync has filled the catalogue tables. idleUntil is the waiting primitive the other
 * helpers and the tests use, running the main looper by hand. column reads the app database
 * directly, and COUNTS together with FULL define when a sync counts as complete.
 */
package app.ott.com;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.ott.com.ui.ContentSyncViewModel;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import session.UserSession;
import stubserver.StubServer;

/** The stub server, a signed-in session, a synced catalogue, and waiting on the paused main looper. */
public class Stubs {
    /**
     * Returns six counts in one result, one row per table, in this order.
     */
    public static final String COUNTS = "SELECT COUNT(*) FROM ChannelModel UNION ALL SELECT COUNT(*) FROM LiveCategoryModel"
            + " UNION ALL SELECT COUNT(*) FROM MoviesModel UNION ALL SELECT COUNT(*) FROM MoviesCategoriesModel"
            + " UNION ALL SELECT COUNT(*) FROM SeriesModel UNION ALL SELECT COUNT(*) FROM SeriesCategoriesModel";
    /**
     * Expected counts for the COUNTS rows in the same order; column returns text, so they are
     * strings.
     */
    public static final List<String> FULL = Arrays.asList("6", "5", "4", "5", "3", "5");

    public static StubServer start() throws IOException {
        StubServer server = new StubServer(Paths.get("stubs/stubserver/catalogue.json"), 0);
        server.start();
        ZalApp.setApiBaseUrl(server.getBaseUrl());
        return server;
    }

    /** The session a login of the catalogue user "demo" leaves. */
    public static void signIn(StubServer server) {
        UserSession session = ZalApp.getSession();
        session.setUsername("demo");
        session.setPassword("demo123");
        session.setServerUrl(server.getBaseUrl().replaceAll("/$", ""));
    }

    public static ContentSyncViewModel sync(StubServer server) {
        signIn(server);
        ContentSyncViewModel sync = new ContentSyncViewModel();
        // Nothing is called on the new model; the wait ends when the six table counts equal FULL,
        // or fails after idleUntil's ten seconds.
        idleUntil(() -> column(COUNTS).equals(FULL));
        return sync;
    }

    /** The first column of every row of a query on the app's database, as text. */
    public static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        // Try-with-resources closes the cursor, and a query with no rows gives an empty list.
        try (Cursor c = ZalApp.getDatabase().query(sql, null)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    public static void idleUntil(BooleanSupplier done) {
        // The ten-second limit is wall time, checked before each round; a condition that is
        // already true returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round runs the main looper's due tasks, then sleeps 20 ms so work on other
            // threads can advance.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Observes the data until its value passes, and returns that value. */
    public static <T> T await(LiveData<T> data, Predicate<T> done) {
        // The empty observer keeps the LiveData active so it delivers values; it is never removed.
        data.observeForever(value -> { });
        // A null value never passes, even when the predicate would accept it.
        idleUntil(() -> data.getValue() != null && done.test(data.getValue()));
        return data.getValue();
    }
}
