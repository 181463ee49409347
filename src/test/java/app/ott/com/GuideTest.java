/*
 * Robolectric tests for the programme guide screen and the local channels screen, each run against
 * a stub server started fresh for the test. Each guide test goes through open, which syncs the
 * catalogue, launches the guide from a bare activity and returns the guide's player view. The
 * helpers views, row and titles walk the guide's view tree and find program cells by the
 * GuidePosition tag each one carries, so assertions read what is laid out rather than adapter
 * data. Waits use idleUntil, which runs the paused main looper until a condition holds. Every open
 * call replaces the guide field.
 */
package app.ott.com;

import static android.os.Looper.getMainLooper;
import static app.ott.com.Stubs.idleUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.data.model.guide.EpgListing;
import app.ott.com.data.model.localChannels.LocalChannelModel;
import app.ott.com.ui.LiveTvViewModel;
import app.ott.com.ui.exo.PlayerExo;
import app.ott.com.ui.newGuide.NewGuideActivity;
import app.ott.com.ui.skipLogin.localChannels.LocalChannelsActivity;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ottactivenew3.app.R;

import guide.GuidePosition;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * Programme titles of row 1 and row 2, in the order the catalogue lists them; failEpg needs
     * this exact order to break a channel's EPG, and the row test checks that every cell title
     * comes from these lists.
     */
    private static final List<String> NEWS = asList("Morning Headlines", "World Today", "Business Hour", "Weather Watch");
    private static final List<String> WORLD = asList("Global Desk", "Interview", "Press Review");
    private StubServer server;
    private NewGuideActivity guide;

    @Before
    public void setUp() throws IOException {
        server = Stubs.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the guide for News (News 24, World Report) and News 24, as live TV does. */
    private PlayerView open(String zone) {
        // Syncing finishes before the guide opens, because sync waits until all six catalogue
        // tables hold their FULL counts.
        Stubs.sync(server);
        // A null zone leaves the session without a time zone, which is the case the first test
        // uses to get the zone dialog.
        ZalApp.getSession().setTimeZone(zone);
        Activity live = Robolectric.buildActivity(Activity.class).create().get();
        // start is called on a plain activity only so that the intent it launches is recorded; the
        // next line takes that intent from the shadow, so the guide is built with the same extras
        // live TV would pass.
        NewGuideActivity.start(live, "1", 101);
        guide = Robolectric.buildActivity(NewGuideActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        return guide.findViewById(R.id.playerView);
    }

    /**
     * Collects matching views depth first, each parent before its children, including v itself;
     * for a view that is not a ViewGroup the loop condition fails at once and the recursion ends.
     */
    private static List<View> views(View v, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        if (match.test(v)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), match));
        return out;
    }

    /** The shown program cells of a guide row. */
    private List<View> row(int row) {
        // Rows are numbered from 1: row 1 holds the first channel's cells and row 2 the second's,
        // as the tests assert; only cells present in the view tree are found.
        return views(guide.findViewById(R.id.guideView), v -> v.getTag() instanceof GuidePosition && ((GuidePosition) v.getTag()).getRow() == row);
    }

    private List<String> titles(int row) {
        // An empty string means a cell is laid out but its name is not yet bound, which is why the
        // waits also check for "".
        return row(row).stream().map(v -> ((TextView) v.findViewById(R.id.epg_name)).getText().toString()).collect(Collectors.toList());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void guideAsksForTimeZoneAndBuildsTimelineFromCurrentSlot() {
        open(null);
        // The zone dialog is the latest dialog, and the grid must still be empty while no zone is
        // chosen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && row(1).isEmpty());
        ((EditText) dialog.findViewById(R.id.search_txt)).setText("tokyo");
        ListView list = dialog.findViewById(R.id.items_list);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("Asia/Tokyo", ZalApp.getSession().getTimeZone());
        assertFalse(dialog.isShowing());
        // Rows fill only after a zone is chosen, so this waits for row 2.
        idleUntil(() -> row(2).size() > 0);
        // The first column is the first half hour later than two hours ago.
        long slot = (System.currentTimeMillis() / 1000 - 7200) / 1800 * 1800 + 1800;
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // findViewById returns the first R.id.time view in the tree, which belongs to the first
        // column and must show the slot as a 12-hour clock time in Tokyo.
        assertEquals(format.format(slot * 1000), text(guide.findViewById(R.id.guideView), R.id.time));
    }

    /**
     * Runs at 1280 by 720 dp, where each row must show more than the four cells the loop below
     * requires.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    public void guideListsChannelRowsFilledFromEpgAndPlaysChosenChannelLive() {
        PlayerView playerView = open("UTC");
        idleUntil(() -> titles(2).size() > 0 && !titles(2).contains(""));
        // Channel name views come out in tree order, News 24 first and then World Report.
        assertEquals(asList("News 24", "World Report"), views(guide.findViewById(R.id.guideView), v -> v.getId() == R.id.tv_channel_name_item)
                .stream().map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList()));
        // Hourly listings over half-hour columns: one cell spans each listing, so neighbours differ.
        for (int r = 1; r <= 2; r++) {
            List<String> titles = titles(r);
            assertTrue(titles.size() > 4);
            for (int i = 0; i < titles.size(); i++) {
                // The title is passed as the failure message, so a stray title names itself.
                assertTrue(titles.get(i), (r == 1 ? NEWS : WORLD).contains(titles.get(i)));
                assertFalse(i > 0 && titles.get(i).equals(titles.get(i - 1)));
            }
        }
        // Opening the guide starts playback at once: the first source is the live HLS path for the
        // stream id passed to start, with the demo credentials, and playWhenReady is set.
        assertEquals(server.getBaseUrl() + "live/demo/demo123/101.m3u8", playerView.player.sources.get(0).uri.toString());
        assertTrue(playerView.player.playWhenReady);
    }

    /** Serves the catalogue with the EPG of the channels whose programmes these are failing. */
    private void failEpg(List<String>... programmes) throws IOException {
        // The running server is stopped and replaced, and the field now holds the new one, which
        // tearDown stops.
        server.stop();
        // The file is read from disk on every call, so a second call starts from the unbroken
        // catalogue and not from the previous edit.
        String json = new String(Files.readAllBytes(Paths.get("stubs/stubserver/catalogue.json")));
        for (List<String> failing : programmes)
            json = json.replace("\"programmes\": [\"" + String.join("\", \"", failing) + "\"]", "\"programmes\": 0");
        Path catalogue = Files.createTempFile("catalogue", ".json");
        Files.write(catalogue, json.getBytes());
        server = new StubServer(catalogue, 0);
        server.start();
        // The app is pointed at the new server, and the sync inside open then signs in against it.
        ZalApp.setApiBaseUrl(server.getBaseUrl());
    }

    @Test
    public void epgErrorOfOneChannelStillFillsTheNextRowAndErrorsToTheLastHideTheSpinner() throws IOException {
        failEpg(NEWS);
        open("UTC");
        idleUntil(() -> titles(2).size() > 0 && !titles(2).contains(""));
        // Row 2 still fills after row 1's EPG fails, and row 1's first cell shows its
        // no-information text.
        assertEquals(View.VISIBLE, row(1).get(0).findViewById(R.id.no_information_tv).getVisibility());

        failEpg(NEWS, WORLD);
        open("UTC");
        View spinner = guide.findViewById(R.id.epgLoading);
        // With both channels failing, the spinner is still visible once the guide's private
        // pendingEpgChannels list, read by reflection, is empty.
        idleUntil(() -> spinner.getVisibility() == View.VISIBLE && ReflectionHelpers.<List<?>>getField(guide, "pendingEpgChannels").isEmpty());
        // The spinner is gone only after the paused looper's clock is moved forward one second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, spinner.getVisibility());
    }

    /**
     * Runs with the television qualifier, under which the grid starts out focused.
     */
    @Test
    @Config(qualifiers = "television")
    public void archivedListingQueuesRowFromClickedOneThenFullScreenAndBack() {
        PlayerView playerView = open("UTC");
        idleUntil(() -> titles(1).size() > 0 && !titles(1).contains(""));
        // The first column is at most two hours back, so its listing has ended and is archived.
        View cell = row(1).get(0);
        assertTrue(guide.findViewById(R.id.guideView).hasFocus());
        // DPAD_CENTER acts on the focused cell, and the assertions below take that cell to be this
        // first cell of row 1.
        guide.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // The press queues six timeshift sources on the player; the current index points at the
        // clicked listing, whose tag is its EpgListing.
        idleUntil(() -> playerView.player.sources.size() == 6);
        EpgListing listing = (EpgListing) playerView.player.sources.get(playerView.player.index).tag;
        assertEquals(text(cell, R.id.epg_name), listing.getTitle());
        assertEquals(listing.getTitle(), text(playerView, R.id.title_text));
        SimpleDateFormat format = new SimpleDateFormat("y-MM-dd:HH-mm", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT+02:00"));
        // The timeshift URL carries the listing's start, converted from epoch seconds and
        // formatted at offset GMT+02:00 as year-month-day:hour-minute. For example, a start of 0
        // gives 1970-01-01:02-00.
        assertEquals(server.getBaseUrl() + "timeshift/demo/demo123/60/" + format.format(Long.parseLong(listing.getStartTimestamp()) * 1000) + "/101.m3u8",
                playerView.player.sources.get(playerView.player.index).uri.toString());
        for (int i = 0; i < 6; i++) {
            // Every queued source is a timeshift URL for the same stream, whatever its start.
            assertTrue(playerView.player.sources.get(i).uri.toString().matches(".*/timeshift/demo/demo123/60/[0-9:-]+/101.m3u8"));
        }

        // Clicking a cell's inner layout moves the same PlayerView into the full-screen frame and
        // hides the guide content; back reverses this rather than closing the activity.
        row(1).get(0).findViewById(R.id.linear_epg_item).performClick();
        assertSame(guide.findViewById(R.id.full_screen), playerView.getParent());
        assertEquals(View.GONE, guide.findViewById(R.id.contentLayout).getVisibility());
        guide.onBackPressed();
        assertSame(guide.findViewById(R.id.main_media_frame), playerView.getParent());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.contentLayout).getVisibility());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void phoneDpadButtonsMoveTheFocusedCell() {
        open("UTC");
        idleUntil(() -> titles(2).size() > 0 && !titles(2).contains(""));
        View grid = guide.findViewById(R.id.guideView);
        // Focus sits on a view inside a cell, so the GuidePosition tag is read from its parent.
        GuidePosition start = (GuidePosition) ((View) grid.findFocus().getParent()).getTag();
        guide.findViewById(R.id.go_down).performClick();
        guide.findViewById(R.id.go_right).performClick();
        GuidePosition moved = (GuidePosition) ((View) grid.findFocus().getParent()).getTag();
        // From row 1, go_down moves focus to row 2 and go_right moves it to a later column.
        assertEquals(asList(1, 2), asList(start.getRow(), moved.getRow()));
        assertTrue(moved.getColumn() > start.getColumn());
    }

    @Test
    public void localChannelsShowEmptyStateThenSavedChannelsAndTapPlaysIt() {
        // With nothing saved, the empty view shows and the list stays hidden.
        LocalChannelsActivity activity = Robolectric.setupActivity(LocalChannelsActivity.class);
        View empty = activity.findViewById(R.id.empty_data);
        RecyclerView list = activity.findViewById(R.id.local_channels_rv);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        String url = server.getBaseUrl() + "live/demo/demo123/105.ts";
        // Saving through the view model is enough for the open screen to update, without
        // rebuilding it.
        new LiveTvViewModel().saveLocalChannel(new LocalChannelModel("Mine", url));
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Mine", text(list.getChildAt(0), R.id.local_channel_txt));
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Tapping the row starts PlayerExo, which plays the saved URL without controls and uses
        // the URL as its title.
        PlayerView player = Robolectric.buildActivity(PlayerExo.class, intent).setup().get().findViewById(R.id.playerView);
        assertEquals(url, player.player.sources.get(0).uri.toString());
        assertTrue(player.player.playWhenReady && !player.useController);
        assertEquals(url, text(player, R.id.title_text));
    }
}
