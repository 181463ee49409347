/*
 * Runs the app from its launcher activity against the stub server and reports what ends up on
 * screen. The optional system properties ott.user, ott.password and ott.introSeen shape the
 * session before launch. Each activity is built with Robolectric, and the activity it starts is
 * followed in turn, so the chain ends on the last screen reached. After three seconds of idling,
 * the visible texts are printed and the screen is drawn to target/screenshot.png with native
 * graphics.
 */
package app.ott.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import session.UserSession;
import stubserver.StubServer;

/** The README's start command: the launcher with the stub server, what the screen shows, a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Path catalogue = Paths.get("stubs/stubserver/catalogue.json");
        StubServer server;
        try {
            // Port 8080 is tried first; if that constructor throws IOException, port 0 is used
            // instead.
            server = new StubServer(catalogue, 8080);
        } catch (IOException portTaken) {
            server = new StubServer(catalogue, 0);
        }
        server.start();
        ZalApp.setApiBaseUrl(server.getBaseUrl());
        UserSession session = ZalApp.getSession();
        String user = System.getProperty("ott.user");
        // Giving a user marks the intro as seen; without one, the ott.introSeen property decides,
        // and it reads as false when absent.
        session.setIntroSeen(user != null || Boolean.getBoolean("ott.introSeen"));
        if (user != null) {
            session.setUsername(user);
            session.setPassword(System.getProperty("ott.password"));
            // The server URL is stored without its trailing slash.
            session.setServerUrl(server.getBaseUrl().replaceAll("/$", ""));
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // The launcher activity is found by resolving a MAIN/LAUNCHER intent limited to this
        // package and taking the first match.
        intent.setClassName(pkg, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        Activity activity = null;
        // Only activities of the app's own package are followed. The loop stops when nothing more
        // is started or when building an activity throws, leaving activity at the last one that
        // was built.
        while (intent != null && intent.getComponent().getClassName().startsWith("app.ott.com")) {
            String name = intent.getComponent().getClassName();
            System.out.println("Started: " + name);
            try {
                activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            } catch (Throwable e) {
                System.out.println(name + " cannot be started: " + e);
                break;
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        long end = System.currentTimeMillis() + 3000;
        // Three seconds of wall time pass with the main looper idled, so delayed work and network
        // results reach the screen.
        Stubs.idleUntil(() -> System.currentTimeMillis() > end);
        server.stop();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void print(View view) {
        // A view that is hidden or has no visible rectangle is skipped together with all its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets, so input fields still show up.
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
