/*
 * Runs the app's entry screens under Robolectric against a local stub HTTP server. It covers how
 * Login routes at launch (to the intro, the form or live TV), the intro pager, a password login,
 * and the skip-login path that saves a local channel. setUp starts the server and takes the app's
 * UserSession, which the tests set and read directly; tearDown stops the server. Screen changes
 * are checked with next, which pops a started intent recorded by Robolectric. Background work is
 * awaited with Stubs.idleUntil on a condition, often a database column read through Stubs.column.
 */
package app.ott.com.ui.login;

import static app.ott.com.Stubs.column;
import static app.ott.com.Stubs.idleUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ott.com.Stubs;
import app.ott.com.ZalApp;
import app.ott.com.ui.introActivity.IntroActivity;
import app.ott.com.ui.skipLogin.SkipLoginActivity;
import app.ott.com.ui.skipLogin.localChannels.LocalChannelsActivity;

import com.ottactivenew3.app.R;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import session.UserSession;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Kept as a class name because next returns the started component's class name, and the two
     * are compared as strings.
     */
    private static final String LIVE_TV = "app.ott.com.ui.live.LiveZalPlayer";
    private StubServer server;
    private UserSession session;

    @Before
    public void setUp() throws IOException {
        server = Stubs.start();
        session = ZalApp.getSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call removes the intent it returns from the shadow's record, so a later null means
     * nothing else was started; an activity that started nothing also gives null.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Idling the main looper after the click runs the work the click posted, such as starting an
     * activity, before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text only; unlike click it does not run the looper.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void startRoutesToIntroThenToTheFormThenToLiveTvWhenSignedIn() {
        // The intro flag is not yet set here, so Login starts IntroActivity and finishes itself.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(IntroActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());

        // With the flag set, Login stays on the form and starts nothing until the skip link is
        // clicked.
        session.setIntroSeen(true);
        login = Robolectric.buildActivity(Login.class).setup().get();
        assertNull(next(login));
        click(login, R.id.skip_login_txt);
        assertEquals(SkipLoginActivity.class.getName(), next(login));

        // Once Stubs.signIn has stored a signed-in session, a new Login skips the form, starts
        // live TV and finishes.
        Stubs.signIn(server);
        login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(LIVE_TV, next(login));
        assertTrue(login.isFinishing());
        // Holds the test until the Stubs.COUNTS query yields Stubs.FULL, so the data loading
        // started by the launch ends while the server is still up.
        idleUntil(() -> column(Stubs.COUNTS).equals(Stubs.FULL));
    }

    @Test
    public void introNextPrevAndContinueOrSkipOpenLoginWithTheFlagStored() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.screen_viewpager);
        TextView nextButton = intro.findViewById(R.id.btn_next);
        View skip = intro.findViewById(R.id.tv_skip);
        click(intro, R.id.btn_next);
        click(intro, R.id.tv_previous);
        // One step forward and one back return the pager to page 0.
        assertEquals(0, pager.getCurrentItem());
        // Five steps from page 0 reach page 5, where the button reads CONTINUE and skip is hidden;
        // one step back gives page 4, NEXT and a visible skip again.
        for (int i = 0; i < 5; i++) click(intro, R.id.btn_next);
        assertEquals(asList(5, "CONTINUE", View.INVISIBLE), asList(pager.getCurrentItem(), nextButton.getText().toString(), skip.getVisibility()));
        click(intro, R.id.tv_previous);
        assertEquals(asList(4, "NEXT", View.VISIBLE), asList(pager.getCurrentItem(), nextButton.getText().toString(), skip.getVisibility()));
        click(intro, R.id.btn_next);
        // Moving from page 4 to page 5 does not store the flag; only a click on CONTINUE on the
        // last page stores it and opens Login.
        assertFalse(session.isIntroSeen());
        click(intro, R.id.btn_next);
        assertEquals(Login.class.getName(), next(intro));
        assertTrue(intro.isFinishing() && session.isIntroSeen());

        // Clears the flag so that a fresh intro can show that skip also stores it and opens Login.
        session.setIntroSeen(false);
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        click(intro, R.id.tv_skip);
        assertEquals(Login.class.getName(), next(intro));
        assertTrue(intro.isFinishing() && session.isIntroSeen());
    }

    @Test
    public void loginWithACatalogueUserStoresTheSessionAndOpensLiveTvAndAWrongPasswordShowsAnError() {
        session.setIntroSeen(true);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View progress = login.findViewById(R.id.login_progress);
        type(login, R.id.username_txt, "alice");
        type(login, R.id.password_txt, "wrong");
        // performClick without idling, so the progress view is seen while the request is still
        // pending.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
        // A failed login stores no username and starts no screen.
        assertNull(session.getUsername());
        assertNull(next(login));

        type(login, R.id.password_txt, "wonder1");
        click(login, R.id.login_btn);
        idleUntil(login::isFinishing);
        assertEquals(LIVE_TV, next(login));
        // The stored server URL is the base URL with one trailing slash removed; the expiry date
        // is stored as a string.
        assertEquals(asList("alice", "wonder1", server.getBaseUrl().replaceAll("/$", ""), "1830297600"),
                asList(session.getUsername(), session.getPassword(), session.getServerUrl(), session.getExpiryDate()));
        idleUntil(() -> column(Stubs.COUNTS).equals(Stubs.FULL));
    }

    @Test
    public void skipLoginShowsTheInputsRequiresAUrlNamesABlankChannelAndSavesIt() {
        SkipLoginActivity skip = Robolectric.buildActivity(SkipLoginActivity.class).setup().get();
        // The inputs become visible only after the activity's loading ends, and the progress view
        // is then gone.
        idleUntil(() -> skip.findViewById(R.id.inputsLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, skip.findViewById(R.id.progressLoading).getVisibility());

        // With an empty URL the field shows the validation error and no screen is started.
        click(skip, R.id.add_channel_txt);
        assertEquals(skip.getString(R.string.channel_url_validation), ((EditText) skip.findViewById(R.id.channel_url_txt)).getError().toString());
        assertNull(next(skip));

        type(skip, R.id.channel_url_txt, "http://example.com/mine.ts");
        click(skip, R.id.add_channel_txt);
        assertEquals(LocalChannelsActivity.class.getName(), next(skip));
        // The row is saved after LocalChannelsActivity is started, so the test waits for the URL
        // to appear in LocalChannelModel.
        idleUntil(() -> column("SELECT channelUrl FROM LocalChannelModel").equals(asList("http://example.com/mine.ts")));
        // A channel added without a name gets a generated one of 1 to 9 printable ASCII
        // characters, space to tilde.
        assertTrue(column("SELECT channelName FROM LocalChannelModel").get(0).matches("[ -~]{1,9}"));
        // 200 more samples of generateRandomName are checked against the same pattern.
        for (int i = 0; i < 200; i++) assertTrue(SkipLoginActivity.generateRandomName().matches("[ -~]{1,9}"));
        click(skip, R.id.previous_channel_txt);
        assertEquals(LocalChannelsActivity.class.getName(), next(skip));
    }
}
