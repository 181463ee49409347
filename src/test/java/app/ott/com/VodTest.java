/*
 * Robolectric tests of the movie, series and recordings screens and of the last-updates adapter,
 * each with a fresh stub server. The screen tests sync the catalogue first, choose categories and
 * items through the list views, and finish with play, which consumes the started PlayerActivity
 * intent, builds the player and returns the URL it plays. texts reads list contents from the
 * adapter rather than from laid-out rows. The last-updates test builds a RecyclerView by hand
 * instead, laying it out at a fixed size so its cards exist.
 */
package app.ott.com;

import static app.ott.com.Stubs.idleUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.data.model.LastUpdateModel;
import app.ott.com.ui.lastUpdate.AdapterLastUpdate;
import app.ott.com.ui.vod.PlayerActivity;
import app.ott.com.ui.vod.VodZalPlayer;
import app.ott.com.ui.vod.movies.MoviesActivity;
import app.ott.com.ui.vod.series.SeriesActivity;

import com.ottactivenew3.app.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VodTest {
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        server = Stubs.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void moviesOfCategoryAndFavoritesAndPlayOne() {
        Stubs.sync(server);
        // After this call the Favorite category lists exactly one movie, which the clicks below
        // rely on.
        ZalApp.getDatabase().dao().updateMovieState(203, 0, 1);
        MoviesActivity activity = Robolectric.setupActivity(MoviesActivity.class);
        ListView categories = activity.findViewById(R.id.categories), movies = activity.findViewById(R.id.items);
        // The category list puts three fixed entries before the catalogue's categories, so index 2
        // is Favorite and index 3 is Action.
        idleUntil(() -> texts(categories).equals(asList("Home", "Live", "Favorite", "Action", "Comedy")));
        shadowOf(categories).performItemClick(2);
        idleUntil(() -> texts(movies).equals(asList("Laugh Out Loud")));
        shadowOf(categories).performItemClick(3);
        idleUntil(() -> texts(movies).equals(asList("The Long Road", "Night Chase")));
        shadowOf(movies).performItemClick(1);
        // peek leaves the intent queued, so play can still take it afterwards.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals("movie", intent.getStringExtra("type"));
        assertEquals(202, intent.getIntExtra("movieId", 0));
        // The movie id from the intent appears in the movie URL alongside the demo credentials.
        assertEquals(server.getBaseUrl() + "movie/demo/demo123/202.mkv", play(activity));
    }

    @Test
    public void seriesOfCategoryFavoriteOnOffAndPlayEpisode() {
        Stubs.sync(server);
        SeriesActivity activity = Robolectric.setupActivity(SeriesActivity.class);
        ListView categories = activity.findViewById(R.id.categories), series = activity.findViewById(R.id.items);
        // As on the movie screen, index 2 is the favorites and index 3 a catalogue category.
        idleUntil(() -> texts(categories).size() == 5);
        shadowOf(categories).performItemClick(3);
        idleUntil(() -> texts(series).equals(asList("Harbour Lights", "City of Glass")));
        // Long-clicking the second series marks it as a favorite, and the test waits for the write
        // to reach the database.
        series.getOnItemLongClickListener().onItemLongClick(series, null, 1, 0);
        idleUntil(() -> ZalApp.getDatabase().dao().getFavoriteSeries().size() == 1);
        shadowOf(categories).performItemClick(2);
        // In the Favorite category, the favorite series' title carries a prefix.
        idleUntil(() -> texts(series).equals(asList("\u2605 City of Glass")));

        shadowOf(series).performItemClick(0);
        ListView episodes = activity.findViewById(R.id.episodes);
        // Picking a series fills the separate episodes list; the third entry must read S2 E1
        // Steel, and it plays episode file 3023.
        idleUntil(() -> texts(episodes).size() == 4);
        assertEquals("S2 E1 Steel", texts(episodes).get(2));
        shadowOf(episodes).performItemClick(2);
        assertEquals(server.getBaseUrl() + "series/demo/demo123/3023.mkv", play(activity));

        // Long-clicking the favorite again clears it: the shown title loses its prefix at once,
        // while the database removal is awaited.
        series.getOnItemLongClickListener().onItemLongClick(series, null, 0, 0);
        assertEquals(asList("City of Glass"), texts(series));
        idleUntil(() -> ZalApp.getDatabase().dao().getFavoriteSeries().isEmpty());
    }

    @Test
    public void recordingsEmptyStateThenNewestFirstAndPlayOne() {
        // With no recordings saved, the recorded mode shows its empty view and hides the list.
        Intent recorded = new Intent(app, VodZalPlayer.class).putExtra("type", "recorded");
        VodZalPlayer empty = Robolectric.buildActivity(VodZalPlayer.class, recorded).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recordings).getVisibility());

        File dir = app.getExternalFilesDir("recordings"), older = new File(dir, "News 24.ts"), newer = new File(dir, "Sport One.ts");
        // Each body is written to a .ts file named after the channel in the recordings directory;
        // the test waits on the file sizes because the writes finish later.
        ZalApp.saveRecordedVideo(ResponseBody.create(null, new byte[10]), "News 24", app);
        ZalApp.saveRecordedVideo(ResponseBody.create(null, new byte[10]), "Sport One", app);
        idleUntil(() -> older.length() == 10 && newer.length() == 10);
        // Distinct modification times fix the order, since the list is sorted newest first;
        // setLastModified returns false when it fails, which fails the test.
        assertTrue(older.setLastModified(1000000) && newer.setLastModified(2000000));
        // A new activity is built because the first one read the directory while it was empty.
        VodZalPlayer activity = Robolectric.buildActivity(VodZalPlayer.class, recorded).setup().get();
        ListView list = activity.findViewById(R.id.recordings);
        assertEquals(asList("Sport One.ts", "News 24.ts"), texts(list));
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        // Index 1 is the older file, played from its file URI.
        shadowOf(list).performItemClick(1);
        assertEquals(Uri.fromFile(older).toString(), play(activity));
    }

    @Test
    @Config(qualifiers = "television")
    public void lastUpdatesBindNamesCategoriesFavoriteAndReportClicks() {
        // A favorite of 1 shows the favorite icon and 0 hides it.
        List<LastUpdateModel> items = asList(update("Office Party", "Movies", 1), update("Planet Deep", "Series", 0));
        List<String> events = new ArrayList<>();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new AdapterLastUpdate(items, app, new AdapterLastUpdate.ItemActionListener() {
            public void onItemClick(LastUpdateModel movie) {
                events.add("click " + movie.getName());
            }

            public void onItemLongClick(LastUpdateModel movie, int position) {
                events.add("long " + movie.getName() + " " + position);
            }

            public void onItemFocusChanged(LastUpdateModel movie, Boolean isFocused, int position) {
            }
        }, 200));
        // A RecyclerView creates and binds children only during layout, so it is measured and laid
        // out at 800 by 1600 px to hold both cards.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            shown.add(((TextView) card.findViewById(R.id.movieName)).getText() + "/" + ((TextView) card.findViewById(R.id.category_Tv)).getText()
                    + "/" + card.findViewById(R.id.imgMovieFav).getVisibility());
        }
        // Visibility values are ints, so the expected strings embed View.VISIBLE and View.GONE.
        assertEquals(asList("Office Party/Movies/" + View.VISIBLE, "Planet Deep/Series/" + View.GONE), shown);
        list.getChildAt(1).performClick();
        list.getChildAt(0).performLongClick();
        // A click reports the item, and a long click also reports its adapter position.
        assertEquals(asList("click Planet Deep", "long Office Party 0"), events);
    }

    private static LastUpdateModel update(String name, String category, int favorite) {
        LastUpdateModel update = new LastUpdateModel();
        update.name = name;
        update.category = category;
        update.favorite = favorite;
        return update;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Items are read through toString, so entries count even when no row is laid out; a
        // missing adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) texts.add(list.getAdapter().getItem(i).toString());
        return texts;
    }

    /** Starts the player the screen asked for, and gives the URL it plays. */
    private static String play(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is PlayerActivity, and consumes that intent.
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The player must already be playing once setup returns.
        assertTrue(player.isPlaying());
        return player.getUrl();
    }
}
