/*
 * Keeps the local database copy of the live, movie and series catalogue in step with the player
 * API. Building the view model starts six asynchronous Retrofit requests when the session holds
 * credentials, and each callback hands a non-null body to a replace method that clears and refills
 * one table on a new thread. For live categories, channels, movies and series, that thread first
 * reads the user state held in the old rows, then starts one more thread that writes it back after
 * the insert. Category lists get fixed virtual entries with negative ids before they are stored,
 * and other view models switch on those ids. fetchLastUpdates separately pulls an encrypted list,
 * reports it through LiveData and archives the rows it replaces, while lockCategory,
 * unlockCategory and clearAll write to the same database on their own threads.
 */
package app.ott.com.ui;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import api.RemoteApi;

import app.ott.com.ZalApp;
import app.ott.com.data.db.ZalDB;
import app.ott.com.data.model.LastUpdateModel;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.movies.MoviesModel;
import app.ott.com.data.model.moviesCategories.MoviesCategoriesModel;
import app.ott.com.data.model.series.SeriesModel;
import app.ott.com.data.model.seriesCategory.SeriesCategoriesModel;
import app.ott.com.ui.login.ResponseDecryptor;

import codec.Decoder;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import session.UserSession;

/**
 * Construction alone triggers the network sync, so every new instance fetches again whenever the
 * session holds a username and password, including the one LiveTvViewModel.clearData builds.
 */
public class ContentSyncViewModel extends ViewModel {
    private UserSession session;
    private ZalDB db;
    /**
     * Copied from the session only when both values are present; otherwise they stay null, and
     * fetchLastUpdates passes them to the API unchanged.
     */
    private String username;
    private String password;
    /**
     * Starts as the bare path and is prefixed with the server URL in the constructor, so after a
     * sync starts it holds the full endpoint; without credentials it keeps the bare value.
     */
    private String playerApiPath = "/player_api.php";
    private RemoteApi remoteApi;
    public boolean syncDone = false;

    /**
     * Applies to every type. Passing this factory to nextAdapter skips it in the lookup, so the
     * adapter Moshi would otherwise pick is found without recursing back here, and lenient() is then
     * applied to it.
     */
    static final JsonAdapter.Factory ADAPTER_FACTORY =
            new JsonAdapter.Factory() {
                @Override
                public JsonAdapter<?> create(Type type, Set<? extends Annotation> set, Moshi moshi) {
                    return moshi.nextAdapter(this, type, set).lenient();
                }
            };

    /**
     * The session, database and API are read from ZalApp before any request is enqueued, because
     * every callback and background thread below uses these fields.
     */
    public ContentSyncViewModel() {
        session = ZalApp.getSession();
        db = ZalApp.getDatabase();
        remoteApi = ZalApp.getApi();
        // Nothing is fetched unless both getUsername() and getPassword() are non-null. The six requests run in
        // parallel and may finish in any order, and each one rewrites only its own tables.
        if (session.getUsername() != null && session.getPassword() != null) {
            username = session.getUsername();
            password = session.getPassword();
            // The prefix from getServerUrl() is joined once here, and every request below gets the same full
            // path.
            playerApiPath = session.getServerUrl() + playerApiPath;
            // All six calls share the same path and credentials, and only the last argument, the
            // player API action, selects which list the server returns.
            fetchLiveCategories(playerApiPath, username, password, "get_live_categories");
            loadLiveChannels(playerApiPath, username, password, "get_live_streams");
            loadMovieCategories(playerApiPath, username, password, "get_vod_categories");
            loadMovies(playerApiPath, username, password, "get_vod_streams");
            loadSeriesCategories(playerApiPath, username, password, "get_series_categories");
            loadSeries(playerApiPath, username, password, "get_series");
        }
    }


    private void loadLiveChannels(String apiPath, String username, String password, String action) {
        // randomRequestId supplies a new value from 5 to 1000 as the last argument of each call.
        remoteApi.getLiveStreams(apiPath, username, password, action, randomRequestId()).enqueue(new Callback<List<ChannelModel>>() {
            @Override
            public void onResponse(Call<List<ChannelModel>> call, Response<List<ChannelModel>> response) {
                // Retrofit returns a null body for an unsuccessful status, so an error response
                // skips the replace and the stored channels remain as they were.
                List<ChannelModel> channelModels = response.body();
                if (channelModels != null) {
                    Log.i("ZalApp", "Live Channels count " + channelModels.size());
                    replaceChannels(channelModels);
                }
            }

            // A failed call does nothing, and because nothing is deleted until a body arrives, the
            // old rows stay in place.
            @Override
            public void onFailure(Call<List<ChannelModel>> call, Throwable t) {

            }
        });
    }

    private void loadMovieCategories(String apiPath, String username, String password, String action) {
        remoteApi.getVodCategories(apiPath, username, password, action, randomRequestId()).enqueue(new Callback<List<MoviesCategoriesModel>>() {
            @Override
            public void onResponse(Call<List<MoviesCategoriesModel>> call, Response<List<MoviesCategoriesModel>> response) {
               List<MoviesCategoriesModel> movieCategory = response.body();
                // When the body is non-null, inserting at indexes 0, 1 and 2 puts Home (-4), Live
                // (-3) and Favorite (-1) ahead of the server categories; the body list must accept
                // add, or these calls throw.
                if (movieCategory != null) {
                    Log.i("ZalApp", "Movies Categories count " + movieCategory.size());
                    // Movies Virtual Categories
                    movieCategory.add(0, new MoviesCategoriesModel("-4", "Home", 0));
                    movieCategory.add(1, new MoviesCategoriesModel("-3", "Live", 0));
                    movieCategory.add(2, new MoviesCategoriesModel("-1", "Favorite", 0));
                    // The virtual entries are stored in the same table as the server categories.
                    replaceMovieCategories(movieCategory);
                }
            }

            @Override
            public void onFailure(Call<List<MoviesCategoriesModel>> call, Throwable t) {

            }
        });
    }

    private void loadMovies(String apiPath, String username, String password, String action) {
        remoteApi.getVodStreams(apiPath, username, password, action, randomRequestId()).enqueue(new Callback<List<MoviesModel>>() {
            @Override
            public void onResponse(Call<List<MoviesModel>> call, Response<List<MoviesModel>> response) {
               List<MoviesModel> movieModels = response.body();
                if (movieModels != null) {
                    Log.i("ZalApp", "Movies count " + movieModels.size());
                    // This loop only logs the number of each movie whose category id is null; such
                    // movies are still stored with the rest.
                    for (MoviesModel movie:
                         movieModels) {
                        if(movie.getCategoryId() == null)
                            Log.i("ZalApp", "Category Id Null " + movie.getNum());
                    }
                    // Movies are replaced independently of their categories, so for a while the
                    // two tables can come from different syncs.
                    replaceMovies(movieModels);
                }
            }

            @Override
            public void onFailure(Call<List<MoviesModel>> call, Throwable t) {

            }
        });
    }

    private int randomRequestId() {
        // nextInt(996) yields 0 to 995, so adding 5 gives 5 to 1000 inclusive; for example 0
        // becomes 5 and 995 becomes 1000. A new Random is created on each call.
        return new Random().nextInt(996) + 5;
    }

    private void loadSeriesCategories(String apiPath, String username, String password, String action) {

        remoteApi.getSeriesCategories(apiPath, username, password, action, randomRequestId()).enqueue(new Callback<List<SeriesCategoriesModel>>() {

            @Override
            public void onResponse(Call<List<SeriesCategoriesModel>> call, Response<List<SeriesCategoriesModel>> response) {
                List<SeriesCategoriesModel> seriesCategory = response.body();
                // Series get the same three virtual entries as movies, and
                // SeriesViewModel.getSeriesByCategory maps the Favorite id -1 to the favourite
                // query.
                if (seriesCategory != null) {
                    Log.i("ZalApp", "Series Categories count " + seriesCategory.size());
                    // Series Virtual Categories
                    seriesCategory.add(0, new SeriesCategoriesModel("-4", "Home", 0));
                    seriesCategory.add(1, new SeriesCategoriesModel("-3", "Live", 0));
                    seriesCategory.add(2, new SeriesCategoriesModel("-1", "Favorite", 0));
                    replaceSeriesCategories(seriesCategory);
                }
            }

            @Override
            public void onFailure(Call<List<SeriesCategoriesModel>> call, Throwable t) {

            }
        });
    }

    private void loadSeries(String apiPath, String username, String password, String action) {
        remoteApi.getSeries(apiPath, username, password, action, randomRequestId()).enqueue(new Callback<List<SeriesModel>>() {

            @Override
            public void onResponse(Call<List<SeriesModel>> call, Response<List<SeriesModel>> response) {
               List<SeriesModel> seriesModels = response.body();
                if (seriesModels != null) {
                    Log.i("ZalApp", "Series count " + seriesModels.size());
                    // replaceSeries carries over each series' favourite flag and selected episode
                    // from the old rows.
                    replaceSeries(seriesModels);
                }
            }

            @Override
            public void onFailure(Call<List<SeriesModel>> call, Throwable t) {

            }
        });
    }

    // Replaces the stored categories, then re-applies the previously locked ones.
    private void replaceLiveCategories(List<LiveCategoryModel> categories) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The locked rows must be read before the delete removes them; the new server rows
                // are inserted with whatever lock value they carry, and the old rows are then
                // written back over them.
                List<LiveCategoryModel> lockedCategories = db.dao().getLockedLiveCategories();
                db.dao().deleteAllLiveCategories();
                db.dao().insertLiveCategories(categories.toArray(new LiveCategoryModel[0]));
                // restoreLockedCategories is started only after the insert returns on this thread,
                // so its update runs against the new rows.
                restoreLockedCategories(lockedCategories);
            }
        }.start();
    }

    private void replaceChannels(List<ChannelModel> channels) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The rows from getSavedChannels are read before the delete so favourite state
                // survives the sync; restoreFavoriteChannels writes those old row objects back
                // after the new rows are in.
                List<ChannelModel> favoriteChannels = db.dao().getSavedChannels();
                db.dao().deleteAllChannels();
                db.dao().insertChannels(channels.toArray(new ChannelModel[0]));
                restoreFavoriteChannels(favoriteChannels);
            }
        }.start();
    }

    /**
     * A plain delete and insert with nothing carried over; fetchLastUpdates archives the previous
     * rows itself.
     */
    private void replaceLastUpdates(List<LastUpdateModel> lastUpdates) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                db.dao().deleteAllLastUpdates();
                db.dao().insertLastUpdates(lastUpdates.toArray(new LastUpdateModel[0]));
            }
        }.start();
    }

    private void replaceMovies(List<MoviesModel> movieModels) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The saved rows supply stream id, player time and favourite flag, and
                // restoreMovieState reapplies only those three values, keyed by stream id, once
                // the insert has finished.
                List<MoviesModel> savedMovies = db.dao().getSavedMovies();
                db.dao().deleteAllMovies();
                db.dao().insertMovies(movieModels.toArray(new MoviesModel[0]));
                restoreMovieState(savedMovies);
            }
        }.start();
    }

    private void replaceMovieCategories(List<MoviesCategoriesModel> movieCategories) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Movie categories carry no saved state, so the old rows are simply dropped and
                // the new list, virtual entries included, replaces them.
                db.dao().deleteAllMovieCategories();
                db.dao().insertMovieCategories(movieCategories.toArray(new MoviesCategoriesModel[0]));
            }
        }.start();
    }

    private void replaceSeries(List<SeriesModel> seriesModels) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Each saved series supplies its series id, favourite flag and selected episode
                // for restoreSeriesState to reapply after the insert.
                List<SeriesModel> savedSeries = db.dao().getSavedSeries();
                db.dao().deleteAllSeries();
                db.dao().insertSeries(seriesModels.toArray(new SeriesModel[0]));
                restoreSeriesState(savedSeries);
            }
        }.start();
    }

    private void replaceSeriesCategories(List<SeriesCategoriesModel> seriesCategories) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Like movie categories, series categories are replaced with nothing read back
                // first.
                db.dao().deleteAllSeriesCategories();
                db.dao().insertSeriesCategories(seriesCategories.toArray(new SeriesCategoriesModel[0]));
            }
        }.start();
    }

    private void restoreFavoriteChannels(List<ChannelModel> favoriteChannels) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The old row objects, as read before the delete, are passed to updateChannels in
                // one call.
                db.dao().updateChannels(favoriteChannels.toArray(new ChannelModel[0]));
            }
        }.start();
    }

    private void restoreMovieState(List<MoviesModel> savedMovies) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // One updateMovieState call is made per saved movie, all on this single thread.
                for (MoviesModel movie :
                        savedMovies) {
                    db.dao().updateMovieState(movie.getStreamId(), movie.getPlayerTime(), movie.getFavorite());
                }
            }
        }.start();
    }

    private void restoreSeriesState(List<SeriesModel> savedSeries) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (SeriesModel s :
                        savedSeries) {
                    // One update per saved series, keyed by series id.
                    db.dao().updateSeriesState(s.getSeriesId(), s.getFavorite(), s.getSelectedEpisod());
                }
            }
        }.start();
    }

    private void restoreLockedCategories(List<LiveCategoryModel> lockedCategories) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                db.dao().updateLiveCategories(lockedCategories.toArray(new LiveCategoryModel[0]));
            }
        }.start();
    }


    private void fetchLiveCategories(String apiPath, String username, String password, String action) {
        remoteApi.getLiveCategories(apiPath, username, password, action, randomRequestId()).enqueue(new Callback<List<LiveCategoryModel>>() {
            @Override
            public void onResponse(Call<List<LiveCategoryModel>> call, Response<List<LiveCategoryModel>> response) {
                List<LiveCategoryModel> categories = response.body();
                if (categories != null) {
                    Log.i("ZalApp", "Live Categories count " + categories.size());
                    // Favorite (-1) and All Channels (-2) go first; LiveTvViewModel maps these ids
                    // to the favourite and all-channel queries instead of a category filter.
                    categories.add(0, new LiveCategoryModel("-1", "Favorite", 0));
                    categories.add(1, new LiveCategoryModel("-2", "All Channels", 0));
                    replaceLiveCategories(categories);
                }
            }

            @Override
            public void onFailure(Call<List<LiveCategoryModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Each call creates a new LiveData and a new request; the value starts at loading and later
     * changes once, to success with the parsed list or to an error.
     */
    public LiveData<Resource<List<LastUpdateModel>>> fetchLastUpdates() {
        final MutableLiveData<Resource<List<LastUpdateModel>>> result = new MutableLiveData<>();
        result.setValue(Resource.loading(null));
        // The endpoint is stored encrypted and is decrypted again on every call.
        String endpoint = ZalApp.decrypt("1759fc73cd140b336438fbe7d786cd99c7449a623a43924a729365dd16899d23d7f017f39c7ce0843f32e21ef4fa0e35c61e620792f8dc917245a9bf821b9c6f7fda8388c235d6eea6b6e20d8447660c0c38aad7b6ec3330a2dd099c6fa14233fd586e68dc11540d594620708017f31df8d02bbd30837627bf9d4b2b32f69fe7");
        remoteApi.getLastUpdates(endpoint, username, password).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                List<LastUpdateModel> lastUpdateModel = null;
                try {
                    // The body is decrypted and decoded before it is parsed.
                    ResponseDecryptor responseDecryptor = new ResponseDecryptor();
                    String decrypted = new String(responseDecryptor.decrypt(response.body()));
                    // A new Moshi is built per response, and ADAPTER_FACTORY makes the list
                    // adapter lenient.
                    Moshi moshi = new Moshi.Builder().add(ADAPTER_FACTORY).build();
                    lastUpdateModel = (List<LastUpdateModel>) moshi.adapter(Types.newParameterizedType(List.class, LastUpdateModel.class)).fromJson(new String(Decoder.decode(decrypted)));
                } catch (Exception e) {
                    // Any failure in decryption, decoding or parsing is only printed;
                    // lastUpdateModel stays null and the error branch below reports it.
                    e.printStackTrace();
                }

                // An empty list is reported in the same way as a parse failure.
                if (lastUpdateModel != null && !lastUpdateModel.isEmpty()) {
                    final List<LastUpdateModel> lastUpdates = lastUpdateModel;
                    // This callback runs on the main thread, so the database work goes to its own.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The stored rows are read before replaceLastUpdates starts its own
                            // thread to delete them, and are then copied into the previous-updates
                            // table; that delete and this archive insert run on different threads.
                            List<LastUpdateModel> currentUpdate = ZalApp.getDatabase().dao().getLastUpdates();
                            replaceLastUpdates(lastUpdates);
                            db.dao().insertPreviousUpdates(currentUpdate.toArray(new LastUpdateModel[0]));
                        }
                    }.start();
                    // Success carries the parsed list itself and is set without waiting for the
                    // database thread.
                    result.setValue(Resource.success(lastUpdateModel));
                } else {
                    result.setValue(Resource.<List<LastUpdateModel>>error("Error happened", null));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure is reported as a connection error, distinct from the parse
                // error above.
                result.setValue(Resource.<List<LastUpdateModel>>error("Connection Error", null));
            }
        });
        return result;
    }

    public void lockCategory(final LiveCategoryModel category) {
        // The flag is set on the caller's object at once, so a view holding it sees the lock
        // before the background update lands; 1 marks locked and unlockCategory writes 0.
        category.setIsLocked(1);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Only this one row is updated; replaceLiveCategories later reads locked rows back
                // by this flag.
                db.dao().updateLiveCategories(category);
            }
        }.start();
    }

    public void unlockCategory(final LiveCategoryModel category) {
        category.setIsLocked(0);
        new Thread() {
            @Override
            public void run() {
                super.run();
                db.dao().updateLiveCategories(category);
            }
        }.start();
    }

    /**
     * Package-private, used by LiveTvViewModel.clearData; it empties the catalogue tables and
     * recorded channels on one background thread in the order shown, while the last-update tables
     * are left in place.
     */
    void clearAll() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Live Tv Tables
                db.dao().deleteAllLiveCategories();
                db.dao().deleteAllChannels();
                // Movies Tables
                db.dao().deleteAllMovies();
                db.dao().deleteAllMovieCategories();
                // Series Tables
                db.dao().deleteAllSeries();
                db.dao().deleteAllSeriesCategories();
                db.dao().deleteAllRecordedChannels();
            }
        }.start();
    }

    public LiveData<List<LiveCategoryModel>> getLiveCategories() {
        // Returns the DAO's LiveData unchanged.
        return db.dao().observeLiveCategories();
    }
}
