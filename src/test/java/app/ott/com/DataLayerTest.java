/*
 * Runs Robolectric tests of the data layer against StubServer, a local HTTP server started fresh
 * for each test, and the app's Room database. Most tests first sign in or sync through Stubs, then
 * drive a view model and wait on its LiveData with await, or poll the database with idleUntil when
 * a write happens on a background thread. The checks cover category order after a sync, keeping
 * user state through a re-sync, channel lists per category, EPG, last updates, activation and
 * series favorites.
 */
package app.ott.com;

import static app.ott.com.Stubs.await;
import static app.ott.com.Stubs.column;
import static app.ott.com.Stubs.idleUntil;
import static app.ott.com.data.model.Resource.Status.ERROR;
import static app.ott.com.data.model.Resource.Status.LOADING;
import static app.ott.com.data.model.Resource.Status.SUCCESS;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ott.com.data.db.ZalDao;
import app.ott.com.data.model.LastUpdateModel;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.guide.Epg;
import app.ott.com.data.model.guide.EpgListing;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.series.Episodes.EpisodeModel;
import app.ott.com.data.model.series.SeriesModel;
import app.ott.com.data.model.seriesInfo.SeriesInfo;
import app.ott.com.ui.ContentSyncViewModel;
import app.ott.com.ui.LiveTvViewModel;
import app.ott.com.ui.SeriesViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private StubServer server;
    private ZalDao dao;

    @Before
    public void setUp() throws IOException {
        // Each test gets its own server; tearDown stops it so no server outlives its test.
        server = Stubs.start();
        dao = ZalApp.getDatabase().dao();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncFillsTablesWithVirtualCategoriesFirstAndResyncKeepsUserState() {
        ContentSyncViewModel sync = Stubs.sync(server);
        // Virtual categories come before the server's: live gets -1 and -2, movies and series get
        // -4, -3 and -1, each followed by the server ids in order.
        assertEquals(asList("-1", "-2", "1", "2", "3"), column("SELECT categoryId FROM LiveCategoryModel ORDER BY rowid"));
        assertEquals(asList("-4", "-3", "-1", "10", "11"), column("SELECT categoryId FROM MoviesCategoriesModel ORDER BY rowid"));
        assertEquals(asList("-4", "-3", "-1", "20", "21"), column("SELECT categoryId FROM SeriesCategoriesModel ORDER BY rowid"));

        // User state of four kinds is set here: a favorite channel, a locked category, a movie's
        // play time and favorite, and a series' favorite and selected episode.
        new LiveTvViewModel().addFavorite(dao.getChannelById(102));
        sync.lockCategory(new LiveCategoryModel("2", "Sports", 0));
        dao.updateMovieState(202, 5000, 1);
        dao.updateSeriesState(301, 1, "3012");
        // The favorite and the lock are written on worker threads, so the test polls until both
        // are visible.
        idleUntil(() -> dao.getFavoriteChannels().size() == 1 && dao.getLockedLiveCategories().size() == 1);
        // Rows without user state are dropped, so their return shows the re-sync has run.
        for (String table : new String[]{"ChannelModel WHERE streamId = 101", "LiveCategoryModel WHERE categoryId = '1'",
                "MoviesModel WHERE streamId = 201", "MoviesCategoriesModel WHERE categoryId = '10'",
                "SeriesModel WHERE seriesId = 302", "SeriesCategoriesModel WHERE categoryId = '20'"}) {
            ZalApp.getDatabase().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + table);
        }
        // A new ContentSyncViewModel starts another sync; the wait needs both the full row counts
        // back and each user value unchanged, in UNION ALL order: channel favorite 1, lock 1,
        // 5000/1, 1/3012.
        new ContentSyncViewModel();
        idleUntil(() -> column(Stubs.COUNTS).equals(Stubs.FULL) && column("SELECT favorite FROM ChannelModel WHERE streamId = 102"
                + " UNION ALL SELECT isLocked FROM LiveCategoryModel WHERE categoryId = '2'"
                + " UNION ALL SELECT playerTime || '/' || favorite FROM MoviesModel WHERE streamId = 202"
                + " UNION ALL SELECT favorite || '/' || selectedEpisod FROM SeriesModel WHERE seriesId = 301")
                .equals(asList("1", "1", "5000/1", "1/3012")));
        // Unlocking goes through the same asynchronous path, so the test waits again.
        sync.unlockCategory(new LiveCategoryModel("2", "Sports", 0));
        idleUntil(() -> dao.getLockedLiveCategories().isEmpty());
    }

    @Test
    public void channelsOfServerCategoryFavoritesAndAll() {
        Stubs.sync(server);
        LiveTvViewModel vm = new LiveTvViewModel();
        // Category -1 is the favorites, empty until a channel is added; the LiveData follows each
        // add and remove without a new request.
        vm.requestChannels("-1");
        await(vm.getChannels(), List::isEmpty);
        ChannelModel channel = dao.getChannelById(103);
        vm.addFavorite(channel);
        assertEquals(asList(103), ids(await(vm.getChannels(), l -> l.size() == 1)));
        vm.removeFavorite(channel);
        await(vm.getChannels(), List::isEmpty);

        vm.requestChannels("2");
        assertEquals(asList(103, 104), ids(await(vm.getChannels(), l -> l.size() == 2)));
        // Category -2 holds all six channels, and the synchronous getChannelsForCategory must give
        // the same list as the LiveData.
        vm.requestChannels("-2");
        assertEquals(asList(101, 102, 103, 104, 105, 106), ids(await(vm.getChannels(), l -> l.size() == 6)));
        assertEquals(vm.getChannels().getValue(), vm.getChannelsForCategory("-2"));
    }

    @Test
    public void epgOfStream() {
        // EPG needs only a sign-in, no sync.
        Stubs.signIn(server);
        LiveTvViewModel vm = new LiveTvViewModel();
        vm.requestEpg("101");
        Resource<Epg> epg = await(vm.getEpg(), r -> r.status != LOADING);
        assertEquals(SUCCESS, epg.status);
        assertEquals(12, epg.data.getEpgListings().size());
        for (EpgListing listing : epg.data.getEpgListings()) {
            assertTrue(asList("Morning Headlines", "World Today", "Business Hour", "Weather Watch").contains(listing.getTitle()));
        }
        assertEquals(1, epg.data.getEpgListings().get(0).getHas_archive());
    }

    @Test
    public void lastUpdatesGiveListKeepPreviousSnapshotAndReportUndecodableBody() {
        ContentSyncViewModel vm = Stubs.sync(server);
        // The answer comes on the main thread, where Room refuses queries unless allowed.
        ReflectionHelpers.setField(ZalApp.getDatabase(), "mAllowMainThreadQueries", false);
        Resource<List<LastUpdateModel>> first = await(vm.fetchLastUpdates(), r -> r.status != LOADING);
        ReflectionHelpers.setField(ZalApp.getDatabase(), "mAllowMainThreadQueries", true);
        assertEquals(SUCCESS, first.status);
        assertEquals(asList("Office Party", "Planet Deep"), asList(first.data.get(0).getName(), first.data.get(1).getName()));
        // The first fetch has no earlier snapshot, so PreviousUpdate stays empty, while the five
        // fetched rows are stored in the background.
        assertEquals(asList("0"), column("SELECT COUNT(*) FROM PreviousUpdate"));
        idleUntil(() -> dao.getLastUpdates().size() == 5);

        assertEquals(SUCCESS, await(vm.fetchLastUpdates(), r -> r.status != LOADING).status);
        // After a second fetch, PreviousUpdate holds the five rows of the first.
        idleUntil(() -> column("SELECT COUNT(*) FROM PreviousUpdate").equals(asList("5")));

        // Replacing the root handler gives every later request a plain-text body that the decoding
        // can't read.
        server.getHttpServer().removeContext("/");
        server.getHttpServer().createContext("/", ex -> {
            ex.sendResponseHeaders(200, 11);
            ex.getResponseBody().write("not encoded".getBytes());
            ex.close();
        });
        assertEquals(ERROR, await(vm.fetchLastUpdates(), r -> r.status != LOADING).status);
        // The failed fetch leaves the five stored rows in place.
        assertEquals(5, dao.getLastUpdates().size());
    }

    @Test
    public void activationIsNotActivated() {
        // Without any sign-in the stub still answers, and activation comes back as SUCCESS with
        // false.
        Resource<Boolean> activation = await(new LiveTvViewModel().getActivationStatus(), r -> r.status != LOADING);
        assertEquals(SUCCESS, activation.status);
        assertFalse(activation.data);
    }

    @Test
    public void seriesInfoAndFavoriteSeries() {
        Stubs.sync(server);
        SeriesViewModel vm = new SeriesViewModel();
        vm.requestSeriesInfo("301");
        Resource<SeriesInfo> info = await(vm.getSeriesInfo(), r -> r.status != LOADING);
        assertEquals("Harbour Lights", info.data.info.getName());
        List<String> episodes = new ArrayList<>();
        for (EpisodeModel e : info.data.getEpisodes().get("2")) episodes.add(e.getId() + " " + e.getTitle() + " " + e.getSeason());
        assertEquals(asList("3013 New Boat 2", "3014 Storm 2"), episodes);
        // The episodes call for category 20 returns all four episodes of series 301 across both
        // seasons, in order.
        vm.requestSeriesEpisodes("20", "301");
        episodes.clear();
        for (EpisodeModel e : await(vm.getSeriesEpisodes(), r -> r.status != LOADING).data) episodes.add(e.getId());
        assertEquals(asList("3011", "3012", "3013", "3014"), episodes);

        SeriesModel series = vm.getSeriesByCategory("21").get(0);
        vm.addFavoriteSeries(series);
        // The first series of category 21 is 303; the favorite write is asynchronous, so the test
        // waits until category -1 lists exactly that one.
        idleUntil(() -> vm.getSeriesByCategory("-1").size() == 1 && vm.getSeriesByCategory("-1").get(0).getSeriesId() == 303);
        assertEquals(1, vm.getFavoriteSeries().size());
        vm.removeFavoriteSeries(series);
        idleUntil(() -> vm.getSeriesByCategory("-1").isEmpty());
    }

    /**
     * Collects stream ids in list order so that orders can be compared.
     */
    private static List<Integer> ids(List<ChannelModel> channels) {
        List<Integer> ids = new ArrayList<>();
        for (ChannelModel c : channels) ids.add(c.getStreamId());
        return ids;
    }
}
