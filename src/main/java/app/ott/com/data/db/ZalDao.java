/*
 * Declares the queries the app runs on the local database, grouped by table, and Room generates
 * the code. The observe methods return LiveData that Room runs again and re-emits whenever the
 * table changes. The plain methods run once on the calling thread, which this database allows on
 * the main thread. The saved-state queries pick out rows that carry user data (favorites, play
 * position, chosen episode), because the REPLACE inserts overwrite whole rows.
 */
package app.ott.com.data.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.ott.com.data.model.LastUpdateModel;
import app.ott.com.data.model.PreviousUpdate;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.localChannels.LocalChannelModel;
import app.ott.com.data.model.movies.MoviesModel;
import app.ott.com.data.model.moviesCategories.MoviesCategoriesModel;
import app.ott.com.data.model.series.Episodes.EpisodeModel;
import app.ott.com.data.model.series.SeriesModel;
import app.ott.com.data.model.seriesCategory.SeriesCategoriesModel;

import java.util.List;

@Dao
public interface ZalDao {
    // Live channels; every list is in channel number order.
    @Query("SELECT * FROM ChannelModel WHERE favorite = 1 ORDER BY num")
    LiveData<List<ChannelModel>> observeFavoriteChannels();

    @Query("SELECT * FROM ChannelModel ORDER BY num")
    LiveData<List<ChannelModel>> observeAllChannels();

    @Query("SELECT * FROM ChannelModel WHERE categoryId = :categoryId ORDER BY num")
    LiveData<List<ChannelModel>> observeChannelsByCategory(String categoryId);

    @Query("SELECT * FROM ChannelModel WHERE favorite = 1 ORDER BY num")
    List<ChannelModel> getFavoriteChannels();

    @Query("SELECT * FROM ChannelModel ORDER BY num")
    List<ChannelModel> getAllChannels();

    @Query("SELECT * FROM ChannelModel WHERE categoryId = :categoryId ORDER BY num")
    List<ChannelModel> getChannelsByCategory(String categoryId);

    /**
     * Returns null when no channel has that stream id.
     */
    @Query("SELECT * FROM ChannelModel WHERE streamId = :id")
    ChannelModel getChannelById(int id);

    /**
     * num is not a key, so several rows can match; only one of them is returned, and null when
     * none matches.
     */
    @Query("SELECT * FROM ChannelModel WHERE num = :num")
    ChannelModel getChannelByNumber(int num);

    // Channels carrying user state.
    @Query("SELECT * FROM ChannelModel WHERE favorite = 1")
    List<ChannelModel> getSavedChannels();

    @Query("DELETE FROM ChannelModel")
    void deleteAllChannels();

    /**
     * REPLACE deletes any row with the same streamId and inserts the new object, so favorite
     * becomes whatever the incoming object holds.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChannels(ChannelModel... channels);

    /**
     * Matches rows by streamId and changes only rows that already exist.
     */
    @Update
    void updateChannels(ChannelModel... channels);

    // Live categories, in the order they were inserted (virtual ones first).
    @Query("SELECT * FROM LiveCategoryModel ORDER BY rowid")
    LiveData<List<LiveCategoryModel>> observeLiveTvCategories();

    /**
     * rowid keeps the insert order because this table's key is text and separate from rowid. A
     * REPLACE removes the old row and inserts a new one, so a replaced category moves to the end.
     */
    @Query("SELECT * FROM LiveCategoryModel ORDER BY rowid")
    LiveData<List<LiveCategoryModel>> observeLiveCategories();

    /**
     * Only rows with isLocked set to 1 count as locked here; any other value counts as unlocked.
     */
    @Query("SELECT * FROM LiveCategoryModel WHERE isLocked = 1")
    List<LiveCategoryModel> getLockedLiveCategories();

    @Query("DELETE FROM LiveCategoryModel")
    void deleteAllLiveCategories();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLiveCategories(LiveCategoryModel... categories);

    @Update
    void updateLiveCategories(LiveCategoryModel... categories);

    // Movies.
    @Query("SELECT * FROM MoviesModel WHERE playerTime > 0 OR favorite = 1")
    List<MoviesModel> getSavedMovies();

    @Query("SELECT * FROM MoviesModel WHERE favorite = 1 ORDER BY num")
    List<MoviesModel> getFavoriteMovies();

    @Query("SELECT * FROM MoviesModel WHERE categoryId = :categoryId ORDER BY num")
    List<MoviesModel> getMoviesByCategory(String categoryId);

    @Query("DELETE FROM MoviesModel")
    void deleteAllMovies();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMovies(MoviesModel... movies);

    /**
     * Writes both fields at once, so a caller that changes one must pass the current value of the
     * other; if no row has that streamId, nothing changes.
     */
    @Query("UPDATE MoviesModel SET playerTime = :playerTime, favorite = :favorite WHERE streamId = :streamId")
    void updateMovieState(int streamId, long playerTime, int favorite);

    // In the order they were inserted (virtual ones first).
    @Query("SELECT * FROM MoviesCategoriesModel ORDER BY rowid")
    LiveData<List<MoviesCategoriesModel>> observeMovieCategories();

    @Query("DELETE FROM MoviesCategoriesModel")
    void deleteAllMovieCategories();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMovieCategories(MoviesCategoriesModel... categories);

    // Series.
    @Query("SELECT * FROM SeriesModel WHERE favorite = 1")
    List<SeriesModel> getFavoriteSeries();

    /**
     * The series lists have no ORDER BY, unlike the channel and movie lists, so they come back in
     * whatever order SQLite returns.
     */
    @Query("SELECT * FROM SeriesModel WHERE categoryId = :categoryId")
    List<SeriesModel> getSeriesByCategory(String categoryId);

    /**
     * A series counts as saved when it is a favorite or has any selectedEpisod at all, even an
     * empty string.
     */
    @Query("SELECT * FROM SeriesModel WHERE favorite = 1 OR selectedEpisod IS NOT NULL")
    List<SeriesModel> getSavedSeries();

    @Query("DELETE FROM SeriesModel")
    void deleteAllSeries();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSeries(SeriesModel... series);

    /**
     * Passing null for selectedEpisod clears the chosen episode, which drops the series from
     * getSavedSeries unless it is a favorite.
     */
    @Query("UPDATE SeriesModel SET favorite = :favorite, selectedEpisod = :selectedEpisod WHERE seriesId = :seriesId")
    void updateSeriesState(int seriesId, int favorite, String selectedEpisod);

    // In the order they were inserted (virtual ones first).
    @Query("SELECT * FROM SeriesCategoriesModel ORDER BY rowid")
    LiveData<List<SeriesCategoriesModel>> observeSeriesCategories();

    @Query("DELETE FROM SeriesCategoriesModel")
    void deleteAllSeriesCategories();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSeriesCategories(SeriesCategoriesModel... categories);

    /**
     * Returns every stored episode of every series, with no filter and no order.
     */
    @Query("SELECT * FROM EpisodeModel")
    LiveData<List<EpisodeModel>> observeEpisodes();

    // Last updates, and the snapshot before the newest fetch.
    @Query("SELECT * FROM LastUpdateModel")
    List<LastUpdateModel> getLastUpdates();

    @Query("DELETE FROM LastUpdateModel")
    void deleteAllLastUpdates();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLastUpdates(LastUpdateModel... updates);

    /**
     * entity = PreviousUpdate makes Room write these LastUpdateModel objects into the
     * PreviousUpdate table, matching fields to columns by name; a row there with the same id is
     * replaced.
     */
    @Insert(entity = PreviousUpdate.class, onConflict = OnConflictStrategy.REPLACE)
    void insertPreviousUpdates(LastUpdateModel... updates);

    @Query("DELETE FROM RecordedChannel")
    void deleteAllRecordedChannels();

    // Channels the user added without logging in.
    @Query("SELECT * FROM LocalChannelModel")
    LiveData<List<LocalChannelModel>> observeLocalChannels();

    /**
     * There is no conflict strategy, so Room aborts on a clash; an id of 0 is treated as unset and
     * a new id is generated.
     */
    @Insert
    void insertLocalChannel(LocalChannelModel channel);

    @Query("DELETE FROM LocalChannelModel")
    void deleteAllLocalChannels();
}
