/*
 * Shows movie categories from a Room LiveData in one list and, on a category click, loads that
 * category's movies on a worker thread into the second list; the episodes list of the shared
 * layout is hidden. The movies field and the movie adapter are swapped together on the UI thread,
 * so a click position indexes the list on screen. A movie click builds the stream URL from the
 * session and the movie's id and container extension.
 */
package app.ott.com.ui.vod.movies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.ott.com.ZalApp;
import app.ott.com.data.db.ZalDao;
import app.ott.com.data.model.movies.MoviesModel;
import app.ott.com.ui.vod.PlayerActivity;

import com.ottactivenew3.app.R;

import java.util.ArrayList;
import java.util.List;

import session.UserSession;

/**
 * The synced movie categories, and the movies of the chosen one; a movie plays in PlayerActivity.
 */
public class MoviesActivity extends AppCompatActivity {
    private final ZalDao dao = ZalApp.getDatabase().dao();
    private List<MoviesModel> movies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_lists);
        findViewById(R.id.episodes).setVisibility(View.GONE);
        ListView categoriesList = findViewById(R.id.categories);
        ListView moviesList = findViewById(R.id.items);
        // The observer fires again on every change to the categories, rebuilding the adapter and
        // rebinding the click to the new list.
        dao.observeMovieCategories().observe(this, categories -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) names.add(categories.get(i).getCategoryName());
            categoriesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            categoriesList.setOnItemClickListener((parent, view, position, id) -> showMovies(categories.get(position).getCategoryId(), moviesList));
        });
        moviesList.setOnItemClickListener((parent, view, position, id) -> {
            MoviesModel movie = movies.get(position);
            UserSession session = ZalApp.getSession();
            // For example stream 202 with extension mp4 gives server/movie/user/password/202.mp4.
            String url = session.getServerUrl() + "/movie/" + session.getUsername() + "/" + session.getPassword() + "/"
                    + movie.getStreamId() + "." + movie.getContainerExtension();
            startActivity(new Intent(this, PlayerActivity.class).putExtra("url", url).putExtra("type", "movie")
                    .putExtra("movieId", movie.getStreamId()));
        });
    }

    // The virtual Favorite category (-1) lists the favorite movies.
    private void showMovies(String categoryId, ListView moviesList) {
        new Thread() {
            @Override
            public void run() {
                // The queries run on this thread because Room refuses them on the main thread
                // unless allowed.
                List<MoviesModel> found = "-1".equals(categoryId) ? dao.getFavoriteMovies() : dao.getMoviesByCategory(categoryId);
                List<String> names = new ArrayList<>();
                for (MoviesModel movie : found) names.add(movie.getName());
                runOnUiThread(() -> {
                    movies = found;
                    moviesList.setAdapter(new ArrayAdapter<>(MoviesActivity.this, android.R.layout.simple_list_item_1, names));
                });
            }
        }.start();
    }
}
