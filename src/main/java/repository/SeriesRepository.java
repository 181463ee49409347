/*
 * Forwards the series network calls to LocalRepository.enqueue, giving the same LOADING, then
 * SUCCESS or ERROR, sequence, and stores favorite changes through the DAO's series-state update.
 * The single instance is created on first use.
 */
package repository;

import androidx.lifecycle.LiveData;

import app.ott.com.ZalApp;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.recordedChannel.RecordedChannel;
import app.ott.com.data.model.series.Episodes.EpisodeModel;
import app.ott.com.data.model.series.SeriesModel;
import app.ott.com.data.model.seriesInfo.SeriesInfo;

import java.util.List;

/**
 * Series requests and the series favorite flag.
 */
public class SeriesRepository {
    private static SeriesRepository instance;

    public static SeriesRepository getInstance() {
        if (instance == null) instance = new SeriesRepository();
        return instance;
    }

    public LiveData<Resource<List<EpisodeModel>>> getEpisodes(String url, String userName, String password, String catId, String serId) {
        return LocalRepository.enqueue(ZalApp.getApi().getEpisodes(url, userName, password, catId, serId));
    }

    public LiveData<Resource<List<RecordedChannel>>> getRecordedChannels(String url) {
        return LocalRepository.enqueue(ZalApp.getApi().getRecordedChannels(url));
    }

    public LiveData<Resource<SeriesInfo>> getSeriesInfo(String apiPath, String username, String password, String action, String seriesId) {
        return LocalRepository.enqueue(ZalApp.getApi().getSeriesInfo(apiPath, username, password, action, seriesId));
    }

    public void addFavorite(SeriesModel series) {
        setFavorite(series, 1);
    }

    public void removeFavorite(SeriesModel series) {
        setFavorite(series, 0);
    }

    // The caller's object changes at once; the row is written on a new thread.
    private void setFavorite(SeriesModel series, int favorite) {
        // The field is set before the thread starts, so a list redrawn straight after shows the
        // new state while the database catches up later.
        series.favorite = favorite;
        new Thread() {
            @Override
            public void run() {
                // The update writes the favorite together with the object's current selected
                // episode, so both columns end up as the object holds them.
                ZalApp.getDatabase().dao().updateSeriesState(series.getSeriesId(), favorite, series.getSelectedEpisod());
            }
        }.start();
    }
}
