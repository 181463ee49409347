/*
 * End-to-end Robolectric tests of the LiveZalPlayer screen against a stub server synced into the
 * database. Each test opens the screen, usually through open, which waits until VLC is playing or
 * an ExoPlayer field exists, and then drives it with taps, remote key events, dialogs and
 * broadcasts. Checks read the playing URL, view texts and visibilities, the private state and
 * viewModel fields via reflection, toasts, started intents and session values. The main looper
 * clock is advanced explicitly, so any step that waits on a delay or animation has to run until or
 * idleFor before asserting. setUp starts the server and tearDown stops it and restores the default
 * time zone.
 */
package app.ott.com.ui.live;

import static android.os.Looper.getMainLooper;
import static android.view.KeyEvent.*;
import static app.ott.com.Stubs.column;
import static app.ott.com.Stubs.idleUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.Stubs;
import app.ott.com.ZalApp;
import app.ott.com.ui.LiveTvViewModel;
import app.ott.com.ui.exo.PlayerExo;
import app.ott.com.ui.login.Login;
import app.ott.com.ui.newGuide.NewGuideActivity;
import app.ott.com.ui.vod.VodZalPlayer;
import app.ott.com.ui.vod.movies.MoviesActivity;
import app.ott.com.ui.vod.series.SeriesActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ottactivenew3.app.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import session.UserSession;
import stubserver.StubServer;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    /**
     * Channel names in the stub's All Channels order; positions here match stream ids 101 to 106.
     */
    private static final List<String> ALL = asList("News 24", "World Report", "Sport One", "Goal TV", "Cartoon Time", "Little Stars");
    private static final int CHANNEL = R.id.item_channel_name, CATEGORY = R.id.item_category_name;
    /**
     * Saved before any test changes the default zone, so tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private StubServer server;
    private UserSession session;
    private LiveZalPlayer live;
    private ActivityController<LiveZalPlayer> screen;

    @Before
    public void setUp() throws Exception {
        server = Stubs.start();
        session = ZalApp.getSession();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        server.stop();
    }

    /**
     * Waits for either player because the player type picks VLC or ExoPlayer; a test using a third
     * player type has to build the activity itself, as this wait would never end.
     */
    private LiveZalPlayer open(Intent intent) {
        screen = Robolectric.buildActivity(LiveZalPlayer.class, intent).setup();
        live = screen.get();
        until(() -> playing() != null || ReflectionHelpers.getField(live, "exoPlayer") != null);
        return live;
    }

    /**
     * Syncs the catalogue first, so the screen starts with channels in the database; a null intent
     * opens it as a plain launch.
     */
    private LiveZalPlayer open() {
        Stubs.sync(server);
        return open(null);
    }

    private MediaPlayer vlc() {
        return ReflectionHelpers.getField(live, "mediaPlayer");
    }

    /**
     * Returns the VLC media URI only while it plays, so null means nothing is playing through VLC.
     */
    private String playing() {
        return vlc().isPlaying() ? vlc().getMedia().getUri().toString() : null;
    }

    /**
     * With session demo/demo123 and id 101 this yields baseUrl + "live/demo/demo123/101.ts".
     */
    private String url(int id) {
        return server.getBaseUrl() + "live/" + session.getUsername() + "/" + session.getPassword() + "/" + id + ".ts";
    }

    /** Idles the main looper, letting its clock run so animations and layouts happen. */
    private static void until(BooleanSupplier done) {
        idleUntil(() -> {
            // idleFor moves the looper clock 50 ms each poll, so posted delays and animations come
            // due while waiting.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /**
     * Sends only a key down with no key up, which is enough for the screen's onKeyDown handling;
     * pressOk sends both.
     */
    private void key(int code) {
        live.onKeyDown(code, new KeyEvent(ACTION_DOWN, code));
        shadowOf(getMainLooper()).idle();
    }

    // A bound click re-arms ButterKnife's debouncer only when the looper runs.
    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        click(live.findViewById(id));
    }

    private View row(int list, int position) {
        return ((ViewGroup) live.findViewById(list)).getChildAt(position);
    }

    /** The names the list shows, once it has laid them out. */
    private List<String> rows(int list, int nameId) {
        // Only attached children are read, so a list with more rows than fit would return just the
        // visible ones.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) live.findViewById(list)).getChildCount(); i++)
            names.add(((TextView) row(list, i).findViewById(nameId)).getText().toString());
        return names;
    }

    private void showsRows(int list, int nameId, List<String> names) {
        until(() -> rows(list, nameId).equals(names));
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return live.findViewById(id).getVisibility();
    }

    private String state() {
        return ReflectionHelpers.getField(live, "state");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started activity is seen once.
     */
    private String next() {
        Intent intent = shadowOf(live).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Now and next of the playing channel: the stub's hourly listings cycle through its programmes. */
    private void showsEpg(String... programmes) {
        // Hours since the epoch pick the slot. For example, with four programmes and hour 470001,
        // the index is 470001 % 4 = 1, so the second programme is now and the third is next; the
        // times are those hour boundaries in the default zone.
        long hour = System.currentTimeMillis() / 3600000;
        SimpleDateFormat f = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        until(() -> text(R.id.info_now_title).equals(programmes[(int) (hour % programmes.length)]));
        // Now ends at (hour + 1) * 3600000, which is also the next programme's start, and each
        // slot lasts 60 minutes.
        assertEquals(asList(f.format(hour * 3600000), f.format((hour + 1) * 3600000), "60 Min", programmes[(int) ((hour + 1) % programmes.length)], f.format((hour + 1) * 3600000), View.VISIBLE),
                asList(text(R.id.now_epg_from), text(R.id.now_epg_to), text(R.id.epg_duration), text(R.id.info_next_title), text(R.id.next_epg_from), shown(R.id.epglayout)));
    }

    @Test
    public void loginOpensLiveTvOnTheFirstChannelThenTheLastPlayedWithItsEpgAndHelpShowsUserAndExpiry() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Marks the intro as already seen before the login screen is built.
        session.setIntroSeen(true);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.username_txt)).setText("alice");
        ((EditText) login.findViewById(R.id.password_txt)).setText("wonder1");
        login.findViewById(R.id.login_btn).performClick();
        // Login finishes once the credentials are accepted; its next started intent is then handed
        // to the live screen.
        idleUntil(login::isFinishing);
        open(shadowOf(login).getNextStartedActivity());
        assertEquals(url(101), playing());
        showsEpg("Morning Headlines", "World Today", "Business Hour", "Weather Watch");
        click(R.id.player_activity);
        showsRows(R.id.rv_categoryS, CATEGORY, asList("Favorite", "All Channels", "News", "Sports", "Kids"));
        showsRows(R.id.rv_channels, CHANNEL, ALL);
        row(R.id.rv_channels, 1).performClick();
        assertEquals(asList(url(102), "World Report", "News"), asList(playing(), text(R.id.tv_channel_name), text(R.id.tv_group_name)));
        showsEpg("Global Desk", "Interview", "Press Review");
        // The saved last channel is the list position (1 for World Report), not the stream id, and
        // it is written asynchronously, hence the wait.
        idleUntil(() -> session.getLastChannel() == 1);

        // This login is built without entering credentials, yet its next intent is opened the same
        // way and resumes at stream 102.
        login = Robolectric.buildActivity(Login.class).setup().get();
        open(shadowOf(login).getNextStartedActivity());
        assertEquals(url(102), playing());
        click(R.id.tv_help);
        assertEquals(asList(View.VISIBLE, "alice", "2028-01-01 09:00"), asList(shown(R.id.help_View), text(R.id.tv_userName), text(R.id.tv_Date)));

        // A saved place past the end of a shorter list starts on the first channel.
        session.setLastChannel(9);
        // Position 9 is past the six channels, so playback falls back to position 0, stream 101.
        open(shadowOf(Robolectric.buildActivity(Login.class).setup().get()).getNextStartedActivity());
        assertEquals(url(101), playing());
    }

    @Test
    @Config(qualifiers = "television")
    public void remoteUpDownAndTypedNumbersPlayChannels() {
        open();
        assertEquals(url(101), playing());
        // Down at the first channel keeps 101 playing and only shows a toast; Up moves forward to
        // 102, and Down goes back.
        key(KEYCODE_DPAD_DOWN);
        assertEquals(asList(url(101), "First Channels in Category"), asList(playing(), ShadowToast.getTextOfLatestToast()));
        key(KEYCODE_DPAD_UP);
        assertEquals(url(102), playing());
        key(KEYCODE_DPAD_DOWN);
        assertEquals(url(101), playing());
        // A short press of 0 only hints at recording; the long press starts it, as the recording
        // tests show.
        key(KEYCODE_0);
        assertEquals("long press to record", ShadowToast.getTextOfLatestToast());

        // The typed number is only shown at first; the channel changes after three seconds of
        // looper time, then the overlay hides.
        key(KEYCODE_5);
        assertEquals(asList(View.VISIBLE, "5", url(101)), asList(shown(R.id.channelNumView), text(R.id.tv_channel_number), playing()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        until(() -> url(105).equals(playing()));
        assertEquals(View.GONE, shown(R.id.channelNumView));
        // Up and down now move within the typed channel's category.
        key(KEYCODE_DPAD_UP);
        key(KEYCODE_DPAD_UP);
        assertEquals(asList(url(106), "Last Channels in Category"), asList(playing(), ShadowToast.getTextOfLatestToast()));
        // Typing 1 then 0 asks for number 10, which no channel has, so playback stays on 106.
        key(KEYCODE_1);
        key(KEYCODE_0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        until(() -> "Channel Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(url(106), playing());
    }

    @Test
    public void tapsListCategoriesToggleFavoritesAndPlayTheTappedChannel() {
        open();
        click(R.id.player_activity);
        showsRows(R.id.rv_channels, CHANNEL, ALL);
        // Category rows run Favorite, All Channels, News, Sports, Kids, so row 3 lists the two
        // sports channels.
        row(R.id.rv_categoryS, 3).performClick();
        showsRows(R.id.rv_channels, CHANNEL, asList("Sport One", "Goal TV"));
        // Kept so the later assertSame can show the favourite change did not restart playback.
        Media media = vlc().getMedia();
        row(R.id.rv_channels, 0).performLongClick();
        assertEquals("Channel added to favorite", ShadowToast.getTextOfLatestToast());
        LiveTvViewModel viewModel = ReflectionHelpers.getField(live, "viewModel");
        // Index 2 of the full channel list is Sport One; waits until the view model emits it as a
        // favourite.
        Stubs.await(viewModel.getChannels(), list -> list.get(2).getFavorite() == 1);
        until(() -> row(R.id.rv_channels, 0).findViewById(R.id.item_channel_fav).getVisibility() == View.VISIBLE);
        // The favorite's new emission neither replays the channel nor leaves the listed category.
        assertSame(media, vlc().getMedia());
        assertEquals(asList("Sport One", "Goal TV"), rows(R.id.rv_channels, CHANNEL));

        // The Favorite category now holds only Sport One; removing it empties both the list and
        // the favourites in the database.
        row(R.id.rv_categoryS, 0).performClick();
        showsRows(R.id.rv_channels, CHANNEL, asList("Sport One"));
        row(R.id.rv_channels, 0).performLongClick();
        assertEquals("Channel remove from favorite", ShadowToast.getTextOfLatestToast());
        showsRows(R.id.rv_channels, CHANNEL, asList());
        until(() -> column("SELECT name FROM ChannelModel WHERE favorite = 1").isEmpty());

        row(R.id.rv_categoryS, 4).performClick();
        showsRows(R.id.rv_channels, CHANNEL, asList("Cartoon Time", "Little Stars"));
        row(R.id.rv_channels, 1).performClick();
        // Tapping a channel plays it, returns the state to "player" and then hides the sub menu.
        assertEquals(asList(url(106), "Little Stars", "Kids", "player"), asList(playing(), text(R.id.tv_channel_name), text(R.id.tv_group_name), state()));
        until(() -> shown(R.id.subMenu) == View.GONE);
    }

    /**
     * Assumes the channel list uses a GridLayoutManager; list mode shows as span 1.
     */
    private int span() {
        return ((GridLayoutManager) ((RecyclerView) live.findViewById(R.id.rv_channels)).getLayoutManager()).getSpanCount();
    }

    /**
     * In this default configuration, grid mode lays the channels out two per row.
     */
    @Test
    public void gridViewAtStartStillListsTheCategories() {
        session.setViewMode("grid");
        open();
        click(R.id.player_activity);
        showsRows(R.id.rv_categoryS, CATEGORY, asList("Favorite", "All Channels", "News", "Sports", "Kids"));
        showsRows(R.id.rv_channels, CHANNEL, ALL);
        assertEquals(2, span());
    }

    @Test
    @Config(qualifiers = "television")
    public void upAndDownAfterAPickFromAllChannelsMoveWithinThePickedChannelsCategory() {
        open();
        // OK from the player opens the channel menu.
        pressOk();
        showsRows(R.id.rv_channels, CHANNEL, ALL);
        // Row 4 is Cartoon Time (105); picking it narrows the channels field to its category's two
        // channels, so Down stays on 105 with a toast and Up moves to 106.
        row(R.id.rv_channels, 4).performClick();
        until(() -> ReflectionHelpers.<List<?>>getField(live, "channels").size() == 2);
        key(KEYCODE_DPAD_DOWN);
        assertEquals(asList(url(105), "First Channels in Category"), asList(playing(), ShadowToast.getTextOfLatestToast()));
        key(KEYCODE_DPAD_UP);
        assertEquals(url(106), playing());
    }

    @Test
    @Config(qualifiers = "television")
    public void remoteKeysSwitchCategoriesMenuKeyOpensTheSmallDialogForListGridAndFavoriteLongCenterOpensTheMenu() {
        open();
        pressOk();
        showsRows(R.id.rv_channels, CHANNEL, ALL);
        // The loop checks both Favorite (row 0, empty so far) and All Channels (row 1): Left shows
        // only categories, Right shows only channels.
        for (int category : new int[] {0, 1}) {
            key(KEYCODE_DPAD_LEFT);
            assertEquals(asList("sub_menu_cat", View.VISIBLE, View.GONE), asList(state(), shown(R.id.rv_categoryS), shown(R.id.rv_channels)));
            showsRows(R.id.rv_categoryS, CATEGORY, asList("Favorite", "All Channels", "News", "Sports", "Kids"));
            row(R.id.rv_categoryS, category).requestFocus();
            key(KEYCODE_DPAD_RIGHT);
            until(() -> "sub_menu_cha".equals(state()) && rows(R.id.rv_channels, CHANNEL).equals(category == 0 ? asList() : ALL));
            assertEquals(asList(View.GONE, View.VISIBLE), asList(shown(R.id.rv_categoryS), shown(R.id.rv_channels)));
            if (category == 0) {
                // No favorites yet: the menu key has no channel to act on.
                key(KEYCODE_MENU);
                assertEquals(asList(View.GONE, "sub_menu_cha"), asList(shown(R.id.smallDialog), state()));
            }
        }
        // Row 2 in All Channels is Sport One, the name the small dialog must show.
        row(R.id.rv_channels, 2).requestFocus();
        key(KEYCODE_MENU);
        assertEquals(asList(View.VISIBLE, "Sport One", true, "small_dialog"),
                asList(shown(R.id.smallDialog), text(R.id.tv_smallDialog_ChannelName), live.findViewById(R.id.linear_smallDialog_Info).isFocused(), state()));
        // Switching view mode saves it in the session, closes the dialog and returns to the
        // channel list; grid mode is four wide in this television configuration, and list mode is
        // back to 1.
        click(R.id.linear_smallDialog_ViewMode);
        assertEquals(asList("grid", 4, View.GONE, "sub_menu_cha"), asList(session.getViewMode(), span(), shown(R.id.smallDialog), state()));
        key(KEYCODE_MENU);
        click(R.id.linear_smallDialog_ViewMode);
        assertEquals(asList("list", 1), asList(session.getViewMode(), span()));
        // After the mode change, focus returns to row 0, so the next menu acts on News 24.
        until(() -> row(R.id.rv_channels, 0).hasFocus());
        key(KEYCODE_MENU);
        assertEquals("News 24", text(R.id.tv_smallDialog_ChannelName));
        click(R.id.linear_smallDialog_Favorite);
        until(() -> column("SELECT name FROM ChannelModel WHERE favorite = 1").equals(asList("News 24")));
        key(KEYCODE_MENU);
        // The first Back closes the small dialog and stays in the channel list; the second leaves
        // the menu for the player.
        key(KEYCODE_BACK);
        assertEquals(asList(View.GONE, "sub_menu_cha"), asList(shown(R.id.smallDialog), state()));
        key(KEYCODE_BACK);
        assertEquals("player", state());

        // A long press of OK followed by its key up leaves the state at "player" and shows a
        // dialog; its guide entry opens the guide on the playing channel, 101.
        live.onKeyLongPress(KEYCODE_DPAD_CENTER, new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_CENTER));
        live.onKeyUp(KEYCODE_DPAD_CENTER, new KeyEvent(ACTION_UP, KEYCODE_DPAD_CENTER));
        shadowOf(getMainLooper()).idle();
        assertEquals("player", state());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.linearGuide));
        Intent guide = shadowOf(live).getNextStartedActivity();
        assertEquals(asList(NewGuideActivity.class.getName(), 101), asList(guide.getComponent().getClassName(), guide.getIntExtra("channel_id", 0)));
    }

    @Test
    public void longTapMenuOpensMoviesSeriesGuideAndRecordingsAndCatchUpOpensTimeshift() throws Exception {
        open();
        // The long-tap menu is opened again for each entry, because clicking an entry closes it.
        int[] entries = {R.id.linearMovies, R.id.linearSeries, R.id.linearGuide, R.id.linearRecord};
        List<String> opened = new ArrayList<>();
        for (int entry : entries) {
            live.findViewById(R.id.player_activity).performLongClick();
            shadowOf(getMainLooper()).idle();
            Dialog menu = ShadowDialog.getLatestDialog();
            click(menu.findViewById(entry));
            assertFalse(menu.isShowing());
            Intent intent = shadowOf(live).getNextStartedActivity();
            // Extras are joined unseparated, so "-2101null" reads as category_id "-2", channel_id
            // 101 and no type.
            opened.add(intent.getComponent().getClassName() + " " + intent.getStringExtra("category_id") + intent.getIntExtra("channel_id", 0) + intent.getStringExtra("type"));
        }
        assertEquals(asList(MoviesActivity.class.getName() + " null0null", SeriesActivity.class.getName() + " null0null",
                NewGuideActivity.class.getName() + " -2101null", VodZalPlayer.class.getName() + " null0recorded"), opened);

        // Catch-up opens PlayerExo with a timeshift URL holding the duration 480 and a start time.
        click(R.id.recordLayout);
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(asList(PlayerExo.class.getName(), "News 24"), asList(intent.getComponent().getClassName(), intent.getStringExtra("title")));
        Matcher m = Pattern.compile(Pattern.quote(server.getBaseUrl() + "timeshift/demo/demo123/480/") + "(.*)/101\\.m3u8").matcher(intent.getStringExtra("url"));
        assertTrue(m.matches());
        SimpleDateFormat f = new SimpleDateFormat("y-MM-dd:HH-mm", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT+02:00"));
        // The start is parsed as GMT+02:00, and now minus it, in whole minutes, must be 480. For
        // example, at 12:00 GMT+2 the URL start would be 04:00 the same day.
        assertEquals(480, (System.currentTimeMillis() - f.parse(m.group(1)).getTime()) / 60000);
    }

    @Test
    public void searchPlaysAResultAspectRatioIsStoredAndSignOutOpensLogin() {
        open();
        click(R.id.searchImage);
        assertEquals(asList(View.VISIBLE, "search"), asList(shown(R.id.searchView), state()));
        int search = R.id.item_search_name;
        showsRows(R.id.rv_search, search, ALL);
        ((EditText) live.findViewById(R.id.ed_search)).setText("SPORT");
        showsRows(R.id.rv_search, search, asList("Sport One"));
        row(R.id.rv_search, 0).performClick();
        until(() -> url(103).equals(playing()));
        assertEquals(asList(View.GONE, "player", "Sports"), asList(shown(R.id.searchView), state(), text(R.id.tv_group_name)));

        // Choice 1 runs first: the dialog starts checked on 0 (original), picking 1 stores
        // stretch; the next pass starts checked on 1 and picking 0 restores original. Each pick
        // closes the dialog.
        for (int choice : new int[] {1, 0}) {
            click(R.id.linearAspectRatio);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(1 - choice, dialog.getListView().getCheckedItemPosition());
            dialog.getListView().performItemClick(null, choice, 0);
            assertEquals(asList(choice == 1 ? "stretch" : "original", false), asList(session.getAspectRatio(), dialog.isShowing()));
        }

        click(R.id.settingImage);
        assertEquals(asList(View.VISIBLE, "customize_settings"), asList(shown(R.id.customize_settings_view), state()));
        // A directory in the cache, so the clear-disk entry has something to delete.
        File cached = new File(live.getCacheDir(), "c");
        assertTrue(cached.mkdir());
        click(R.id.linearReboot);
        click(R.id.linearShowEPG);
        click(R.id.linearClearDisk);
        assertEquals(asList(1, true, true, false), asList(session.getRebootMode(), ((CheckBox) live.findViewById(R.id.checkboxReboot)).isChecked(),
                ((CheckBox) live.findViewById(R.id.checkboxEPG)).isChecked(), cached.exists()));

        // Set before the reset, which must keep introSeen true while clearing the username.
        session.setIntroSeen(true);
        click(R.id.linearRestApp);
        assertEquals(asList(Login.class.getName(), true, null, true), asList(next(), live.isFinishing(), session.getUsername(), session.isIntroSeen()));
        // COUNTS yields six counts, all of which must reach zero after the reset.
        until(() -> column(Stubs.COUNTS).equals(asList("0", "0", "0", "0", "0", "0")));
    }

    @Test
    public void exoPlayerTypePlaysThroughExoAndOpensTheTrackDialogs() {
        // Player type 2 plays through ExoPlayer, leaving VLC idle.
        session.setPlayerType(2);
        open();
        SimpleExoPlayer exo = ReflectionHelpers.getField(live, "exoPlayer");
        assertEquals(asList(url(101), true, false, View.VISIBLE), asList(exo.sources.get(0).uri.toString(), exo.playWhenReady, vlc().isPlaying(), shown(R.id.player_view)));
        for (int id : new int[] {R.id.linearAudio, R.id.linearSubtitle}) {
            click(id);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(id == R.id.linearAudio ? "Audio" : "Subtitles", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            dialog.dismiss();
        }
        click(R.id.exitImage);
        assertTrue(live.isFinishing());
    }

    @Test
    public void otherPlayerTypesPlayThroughIjk() {
        // Player type 3 uses the Ijk view; open() is bypassed because it only waits for VLC or
        // ExoPlayer.
        session.setPlayerType(3);
        Stubs.sync(server);
        live = Robolectric.buildActivity(LiveZalPlayer.class).setup().get();
        IjkVideoView ijk = live.findViewById(R.id.IjkVideoView);
        until(() -> ijk.getVideoPath() != null);
        assertEquals(asList(url(101), true, false), asList(ijk.getVideoPath(), ijk.isPlaying(), vlc().isPlaying()));
    }

    @Test
    @Config(qualifiers = "television")
    public void recordingStartsOkStopsAndSavesTheFileThroughTheRecordingService() {
        // Recording needs storage permission and mounted storage, so both are granted before the
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        live.onKeyLongPress(KEYCODE_0, new KeyEvent(ACTION_DOWN, KEYCODE_0));
        until(() -> "Recording started".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(asList(View.VISIBLE, View.VISIBLE), asList(shown(R.id.recordRateRootView), shown(R.id.chronometer)));

        // OK, its key down and its key up, sends one stop request.
        List<String> requests = recordRequests();
        pressOk();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(asList(1, View.GONE), asList(requests.size(), shown(R.id.chronometer)));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        LiveTvViewModel viewModel = ReflectionHelpers.getField(live, "viewModel");
        // The expected size comes from the view model's record result after the dialog's positive
        // button; the saved file must reach that length.
        long size = viewModel.getRecordResult().getValue().data.getFilesize();
        File file = new File(live.getExternalFilesDir("recordings"), "News 24.ts");
        until(() -> "video saved successfully".equals(ShadowToast.getTextOfLatestToast()) && file.length() == size);
        assertTrue(size > 0);
        assertEquals(View.GONE, shown(R.id.recordRateRootView));
    }

    private void pressOk() {
        live.onKeyDown(KEYCODE_DPAD_CENTER, new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_CENTER));
        live.onKeyUp(KEYCODE_DPAD_CENTER, new KeyEvent(ACTION_UP, KEYCODE_DPAD_CENTER));
    }

    /** The recording service requests the screen makes from now on. */
    private List<String> recordRequests() {
        List<String> urls = new ArrayList<>();
        LiveTvViewModel viewModel = ReflectionHelpers.getField(live, "viewModel");
        // observeForever delivers the current value at once, so clear() drops that replayed value
        // and keeps only new requests.
        ReflectionHelpers.<LiveData<String>>getField(viewModel, "recordRequest").observeForever(urls::add);
        urls.clear();
        return urls;
    }

    private void grantUsb(UsbDevice device) {
        // The action string must match the screen's receiver; the idle lets that receiver run.
        live.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void withAUsbDeviceEachGrantTogglesTheRecordingOnceAndTheScreenReleasesItsReceiver() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device is added without permission, so a long press of 0 sends nothing until the
        // grant broadcast arrives.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, "Maker", "Disk", "1.0", new UsbConfiguration[0], null, false, false, false, false, false)
                .build(IUsbSerialReader.Stub.asInterface(new Binder()));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, false);
        open();
        List<String> requests = recordRequests();
        live.onKeyLongPress(KEYCODE_0, new KeyEvent(ACTION_DOWN, KEYCODE_0));
        shadowOf(getMainLooper()).idle();
        assertTrue(requests.isEmpty());
        grantUsb(device);
        until(() -> "Recording started".equals(ShadowToast.getTextOfLatestToast()));
        pressOk();
        shadowOf(getMainLooper()).idle();
        // The second grant, after OK, sends exactly one more request, and that request does not
        // end with "&action=1".
        grantUsb(device);
        assertEquals(2, requests.size());
        assertFalse(requests.get(1).endsWith("&action=1"));

        // Once destroyed, the screen must have unregistered its USB permission receiver.
        screen.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertFalse(receiver.getIntentFilter().hasAction("com.android.example.USB_PERMISSION"));
    }
}
