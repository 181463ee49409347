/*
 * Robolectric tests for the live-TV lists and their view model, each run in a bare Activity. One
 * test syncs a stub catalogue into the database, looks channels up by number and clears the data
 * on sign-out. The others build the search, channel and category adapters by hand, lay them out in
 * a RecyclerView through show, then drive rows with clicks, long clicks and focus. Every listener
 * callback appends a line to the shared calls list, so each test checks both which events fired
 * and their order with one assertion.
 */
package app.ott.com.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.ZalApp;

import com.ottactivenew3.app.R;

import app.ott.com.data.db.ZalDao;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.ui.ContentSyncViewModel;
import app.ott.com.ui.LiveTvViewModel;
import app.ott.com.ui.live.search.AdapterSearch;
import app.ott.com.ui.live.subMenu.AdapterCategories;
import app.ott.com.ui.live.subMenu.AdapterChannels;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import session.UserSession;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveListsTest {
    /**
     * Each callback appends one line here; JUnit makes a new instance per test, so it starts empty
     * in each test.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each time, so it waits
     * about five seconds at most. The last assertTrue makes a timeout fail the test instead of
     * returning quietly.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /**
     * Sets streamId and num to the same id, so channel 2 is also number 2; favorite is 1 for a
     * favourite and 0 otherwise.
     */
    private static ChannelModel channel(int id, String name, int favorite) {
        ChannelModel c = new ChannelModel();
        c.streamId = id;
        c.num = id;
        c.name = name;
        c.favorite = favorite;
        return c;
    }

    /**
     * Waits until the child count equals the item count, so every row is bound before a test
     * reaches for it; this assumes the short lists here fit on screen.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) throws Exception {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        waitFor(() -> rv.getChildCount() == adapter.getItemCount());
        return rv;
    }

    /**
     * The position must already be laid out, or findViewHolderForAdapterPosition has no holder to
     * give.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void channelByNumberFromSyncAndClearDataOnSignOut() throws Exception {
        // The base URL is read before it is changed, so the finally block can restore it for later
        // tests even when an assertion fails.
        StubServer server = new StubServer(Paths.get("stubs/stubserver/catalogue.json"), 0);
        server.start();
        String baseUrl = ZalApp.apiBaseUrl;
        try {
            ZalApp.setApiBaseUrl(server.getBaseUrl());
            UserSession session = ZalApp.getSession();
            session.setUsername("demo");
            session.setPassword("demo123");
            // Strips one trailing slash, so a base URL ending in "/" is stored without it.
            session.setServerUrl(server.getBaseUrl().replaceAll("/$", ""));
            // Creating the view model is what starts the sync here; the next wait holds until all
            // six stub channels are in the database.
            new ContentSyncViewModel();
            ZalDao dao = ZalApp.getDatabase().dao();
            waitFor(() -> dao.getAllChannels().size() == 6);
            LiveTvViewModel viewModel = new LiveTvViewModel();
            assertEquals(6, viewModel.getAllChannels().size());
            // Lookup goes by channel number, not stream id: number 3 resolves to stream 103, while
            // 103 as a number matches no channel and gives null.
            assertEquals(103, viewModel.getChannelByNumber(3).getStreamId());
            assertNull(viewModel.getChannelByNumber(103));

            session.clear();
            viewModel.clearData();
            // After the list empties, the extra sleep and idle give any late background write time
            // to land, and the second check proves the data stays cleared.
            waitFor(() -> dao.getAllChannels().isEmpty());
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dao.getAllChannels().isEmpty());
        } finally {
            ZalApp.setApiBaseUrl(baseUrl);
            server.stop();
        }
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndClicksTheShownChannel() throws Exception {
        List<ChannelModel> channels = Arrays.asList(channel(1, "Cartoon", 0), channel(2, "BBC News", 0), channel(3, "Sky NEWS", 0));
        AdapterSearch adapter = new AdapterSearch(channels, activity, c -> calls.add("search " + c.getName()));
        // Filtering runs off the calling thread, hence the wait. "nEwS" matches "BBC News" and
        // "Sky NEWS" but not "Cartoon", so two rows remain, and BBC News is first.
        adapter.getFilter().filter("nEwS");
        waitFor(() -> adapter.getItemCount() == 2);
        RecyclerView rv = show(adapter);
        row(rv, 0).performClick();
        assertEquals(Arrays.asList("search BBC News"), calls);
    }

    @Test
    public void channelRowsClickLongClickFavoriteAndFocusedSelection() throws Exception {
        ArrayList<ChannelModel> channels = new ArrayList<>(Arrays.asList(channel(1, "A", 0), channel(2, "B", 1), channel(3, "C", 0)));
        // The fourth argument selects position 1 at start, which is why row 1 takes focus once
        // laid out.
        AdapterChannels adapter = new AdapterChannels(activity, channels, "sub_menu_cha", 1,
                new AdapterChannels.OnChannelListener() {
                    @Override
                    public void onChannelClick(ChannelModel c, int position) {
                        calls.add("click " + c.getName() + position);
                    }

                    @Override
                    public void onChannelFavorite(ChannelModel c, int position) {
                        calls.add("favorite " + c.getName() + position);
                    }
                });
        RecyclerView rv = show(adapter);
        waitFor(() -> row(rv, 1).hasFocus());
        // Only row 1 (B) has favorite 1, so only its star is visible; row 0 has favorite 0 and its
        // star is gone.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.item_channel_fav).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.item_channel_fav).getVisibility());
        // Moving focus updates the adapter's selected item to 2 and clears the selected state of
        // the row that had it.
        row(rv, 2).requestFocus();
        assertEquals(2, adapter.getSelectedItem());
        assertFalse(row(rv, 1).isSelected());
        row(rv, 0).performClick();
        // A long click reports through onChannelFavorite, so row 2 yields "favorite C2" next to
        // the plain click "click A0".
        row(rv, 2).performLongClick();
        assertEquals(Arrays.asList("click A0", "favorite C2"), calls);
    }

    @Test
    public void categoryRowsClickLongClickAndFocusReportTheCategory() throws Exception {
        ArrayList<LiveCategoryModel> categories = new ArrayList<>(Arrays.asList(new LiveCategoryModel("1", "News", 0), new LiveCategoryModel("2", "Kids", 0)));
        AdapterCategories adapter = new AdapterCategories(activity, categories, 0, new AdapterCategories.OnCategoryListener() {
            @Override
            public void onCategoryLongClick(LiveCategoryModel c, int position) {
                calls.add("long " + c.getCategoryName() + position);
            }

            @Override
            public void onCategoryClick(LiveCategoryModel c, int position) {
                calls.add("click " + c.getCategoryName() + position);
            }

            @Override
            public void onCategoryFocus(LiveCategoryModel c) {
                calls.add("focus " + c.getCategoryName());
            }
        });
        // State and selection are set before layout, so the first focus lands on row 1 and reports
        // "focus Kids" before the later move to row 0 reports "focus News".
        adapter.setState("sub_menu_cat");
        adapter.setSelectedItem(1);
        RecyclerView rv = show(adapter);
        waitFor(() -> row(rv, 1).hasFocus());
        row(rv, 0).requestFocus();
        assertEquals(0, adapter.getSelectedItem());
        row(rv, 1).performClick();
        row(rv, 0).performLongClick();
        assertEquals(Arrays.asList("focus Kids", "focus News", "click Kids1", "long News0"), calls);
    }
}
