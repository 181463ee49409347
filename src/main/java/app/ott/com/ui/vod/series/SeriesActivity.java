/*
 * Three lists share one layout: categories come from the view model's LiveData, a category click
 * loads its series on a worker thread, and a series click asks the view model for the series info,
 * whose observer fills the episodes list. The series and episodes fields are the lists behind the
 * second and third adapters and are only replaced on the UI thread, so click positions match what
 * is shown. A long click on a series toggles its favorite and redraws the names at once.
 */
package app.ott.com.ui.vod.series;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import app.ott.com.ZalApp;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.series.Episodes.EpisodeModel;
import app.ott.com.data.model.series.SeriesModel;
import app.ott.com.ui.SeriesViewModel;
import app.ott.com.ui.vod.PlayerActivity;

import com.ottactivenew3.app.R;

import java.util.ArrayList;
import java.util.List;

import session.UserSession;

import toast.AppToast;

/**
 * Series categories, the series of the chosen one (a long click turns the favorite on or off), and
 * the episodes of the chosen series; an episode plays in PlayerActivity.
 */
public class SeriesActivity extends AppCompatActivity {
    private SeriesViewModel viewModel;
    private ListView seriesList;
    private List<SeriesModel> series = new ArrayList<>();
    private final List<EpisodeModel> episodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_lists);
        viewModel = ViewModelProviders.of(this).get(SeriesViewModel.class);
        ListView categoriesList = findViewById(R.id.categories);
        seriesList = findViewById(R.id.items);
        ListView episodesList = findViewById(R.id.episodes);
        viewModel.getSeriesCategories().observe(this, categories -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) names.add(categories.get(i).getCategoryName());
            categoriesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            categoriesList.setOnItemClickListener((parent, view, position, id) -> showSeries(categories.get(position).getCategoryId()));
        });
        seriesList.setOnItemClickListener((parent, view, position, id) ->
                viewModel.requestSeriesInfo(String.valueOf(series.get(position).getSeriesId())));
        // setSeriesNames reads getFavorite from these same objects, so the star changes as soon as
        // the favorite call updates the object; returning true keeps the plain click from firing
        // as well.
        seriesList.setOnItemLongClickListener((parent, view, position, id) -> {
            SeriesModel chosen = series.get(position);
            if (chosen.getFavorite() == 1) viewModel.removeFavoriteSeries(chosen);
            else viewModel.addFavoriteSeries(chosen);
            setSeriesNames();
            return true;
        });
        viewModel.getSeriesInfo().observe(this, info -> {
            // An error toasts and stops; LOADING stops silently, leaving the previous episodes on
            // screen.
            if (info.status == Resource.Status.ERROR) AppToast.error(this, info.message).show();
            if (info.status != Resource.Status.SUCCESS) return;
            episodes.clear();
            List<String> names = new ArrayList<>();
            // Seasons are flattened in the map's iteration order, and that order also builds the
            // labels, e.g. season 2, episode 3, titled Storm gives S2 E3 Storm.
            for (List<EpisodeModel> season : info.data.getEpisodes().values()) episodes.addAll(season);
            for (EpisodeModel e : episodes) names.add("S" + e.getSeason() + " E" + e.getEpisodeNum() + " " + e.getTitle());
            episodesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        });
        episodesList.setOnItemClickListener((parent, view, position, id) -> {
            EpisodeModel episode = episodes.get(position);
            UserSession session = ZalApp.getSession();
            // The URL takes the form server/series/user/password/id.extension, e.g. episode 3013
            // in mkv gives .../series/u/p/3013.mkv.
            startActivity(new Intent(this, PlayerActivity.class).putExtra("url", session.getServerUrl() + "/series/"
                    + session.getUsername() + "/" + session.getPassword() + "/" + episode.getId() + "." + episode.getContainerExtension()));
        });
    }

    private void showSeries(String categoryId) {
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread because it returns the list directly rather than
                // through LiveData.
                List<SeriesModel> found = viewModel.getSeriesByCategory(categoryId);
                runOnUiThread(() -> {
                    series = found;
                    setSeriesNames();
                });
            }
        }.start();
    }

    // Favorites are marked with a star.
    private void setSeriesNames() {
        List<String> names = new ArrayList<>();
        for (SeriesModel s : series) names.add((s.getFavorite() == 1 ? "\u2605 " : "") + s.getName());
        seriesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
