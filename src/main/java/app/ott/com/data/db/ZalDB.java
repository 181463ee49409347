/*
 * Registers every Room entity the app stores, each as its own table, at schema version 1 with no
 * exported schema. PreviousUpdate gets a table of its own even though its columns are those of
 * LastUpdateModel. Room generates the body of dao, through which all queries run.
 */
package app.ott.com.data.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.ott.com.data.model.LastUpdateModel;
import app.ott.com.data.model.PreviousUpdate;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.localChannels.LocalChannelModel;
import app.ott.com.data.model.movies.MoviesModel;
import app.ott.com.data.model.moviesCategories.MoviesCategoriesModel;
import app.ott.com.data.model.recordedChannel.RecordedChannel;
import app.ott.com.data.model.series.Episodes.EpisodeModel;
import app.ott.com.data.model.series.SeriesModel;
import app.ott.com.data.model.seriesCategory.SeriesCategoriesModel;

@Database(entities = {LiveCategoryModel.class, ChannelModel.class, MoviesCategoriesModel.class, MoviesModel.class,
        SeriesCategoriesModel.class, SeriesModel.class, EpisodeModel.class, LastUpdateModel.class, PreviousUpdate.class,
        RecordedChannel.class, LocalChannelModel.class}, version = 1, exportSchema = false)
public abstract class ZalDB extends RoomDatabase {
    public abstract ZalDao dao();
}
