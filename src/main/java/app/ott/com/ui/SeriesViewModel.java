/*
 * Backs the series screens the same way LiveTvViewModel does: request LiveData values feed
 * switchMap functions, and each getter returns the resulting repository or DAO LiveData. Episodes,
 * series info and recorded channels come from SeriesRepository, while category, favourite and
 * stored-episode lookups read the catalogue that ContentSyncViewModel stores. Credentials and the
 * full player API path are taken from the session once at construction.
 */
package app.ott.com.ui;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.ott.com.ZalApp;
import app.ott.com.data.db.ZalDB;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.recordedChannel.RecordedChannel;
import app.ott.com.data.model.series.Episodes.EpisodeModel;
import app.ott.com.data.model.series.Episodes.EpisodesBody;
import app.ott.com.data.model.series.SeriesModel;
import app.ott.com.data.model.seriesCategory.SeriesCategoriesModel;
import app.ott.com.data.model.seriesInfo.SeriesInfo;

import java.util.List;

import repository.SeriesRepository;

import session.UserSession;

public class SeriesViewModel extends ViewModel {
    public String baseUrl = "";
    /**
     * The constructor prefixes this with the server URL, and series info requests use the combined
     * path.
     */
    private String playerApiPath = "/player_api.php";
    private SeriesRepository seriesRepository;
    private UserSession session;
    private String username;
    private String password;
    private MutableLiveData<EpisodesBody> episodesBodyRequest = new MutableLiveData<>();
    private LiveData<Resource<List<EpisodeModel>>> seriesEpisodes;
    private MutableLiveData<String> recordedRequest;
    private LiveData<Resource<List<RecordedChannel>>> recordedChannels;
    private ZalDB db;
    private MutableLiveData<Integer> episodeRequest;
    private LiveData<List<EpisodeModel>> episodes;
    private MutableLiveData<String> seriesInfoRequest;
    private LiveData<Resource<SeriesInfo>> seriesInfo;

    public SeriesViewModel() {
        seriesEpisodes = Transformations.switchMap(episodesBodyRequest, new Function<EpisodesBody, LiveData<Resource<List<EpisodeModel>>>>() {
            @Override
            public LiveData<Resource<List<EpisodeModel>>> apply(EpisodesBody body) {
                // Every value the repository needs travels inside the EpisodesBody, so this
                // function reads no fields of the view model.
                return seriesRepository.getEpisodes(body.getUrl(), body.getUserName(), body.getPassword(), body.getCatId(), body.getSerId());
            }
        });
        recordedRequest = new MutableLiveData<>();
        recordedChannels = Transformations.switchMap(recordedRequest, new Function<String, LiveData<Resource<List<RecordedChannel>>>>() {
            @Override
            public LiveData<Resource<List<RecordedChannel>>> apply(String apiPath) {
                String recordUrl = ZalApp.decrypt("1014b659565ec9c213d8da41fd787ca9835b42ec3f36ca9fb97b393fcabf0a948a096231e0d2d0caafe09861afaf4e58b7d3edd237465a4346cbdafd15381703");
                return seriesRepository.getRecordedChannels(recordUrl);
            }
        });
        episodeRequest = new MutableLiveData<>();
        episodes = Transformations.switchMap(episodeRequest, episodeId -> episodesFor(episodeId));
        seriesInfoRequest = new MutableLiveData<>();
        seriesInfo = Transformations.switchMap(seriesInfoRequest, new Function<String, LiveData<Resource<SeriesInfo>>>() {
            @Override
            public LiveData<Resource<SeriesInfo>> apply(String seriesId) {
                // playerApiPath, username and password are read when the request arrives, after
                // the constructor has set them.
                return seriesRepository.getSeriesInfo(playerApiPath, username, password, "get_series_info", seriesId);
            }
        });
        // These assignments come after the switchMap setup; the functions read the fields only
        // when a request value arrives, by which point they are set.
        session = ZalApp.getSession();
        db = ZalApp.getDatabase();
        seriesRepository = SeriesRepository.getInstance();
        // Unlike ContentSyncViewModel, the credentials are copied without a null check, and the
        // path is built in every case.
        username = session.getUsername();
        password = session.getPassword();
        this.playerApiPath = session.getServerUrl() + this.playerApiPath;
    }

    private LiveData<List<EpisodeModel>> episodesFor(Integer episodeId) {
        return db.dao().observeEpisodes();
    }

    public void addFavoriteSeries(SeriesModel series) {
        seriesRepository.addFavorite(series);
    }

    public void removeFavoriteSeries(SeriesModel series) {
        seriesRepository.removeFavorite(series);
    }

    public List<SeriesModel> getFavoriteSeries() {
        // A synchronous query that returns a plain list on the calling thread.
        return db.dao().getFavoriteSeries();
    }

    public void requestEpisodes(Integer episodeId) {
        episodeRequest.setValue(episodeId);
    }

    public LiveData<List<EpisodeModel>> getEpisodes() {
        return this.episodes;
    }

    /**
     * -1 is the virtual Favorite category added during sync; Home (-4) and Live (-3) fall through
     * to the category query like any real id.
     */
    public List<SeriesModel> getSeriesByCategory(String categoryId) {
        switch (categoryId) {
            case "-1":
               return db.dao().getFavoriteSeries();
            default:
               return db.dao().getSeriesByCategory(categoryId);
        }
    }

    public LiveData<Resource<List<RecordedChannel>>> getRecordedChannels() {
        return recordedChannels;
    }

    public LiveData<List<SeriesCategoriesModel>> getSeriesCategories() {
        // Returns the DAO's LiveData for the stored series categories, which the sync writes with
        // virtual entries first.
        return db.dao().observeSeriesCategories();
    }

    public void requestSeriesEpisodes(String catId, String serId) {
        // The episodes endpoint is decrypted on each call and packed with the stored credentials
        // and both ids into one EpisodesBody, which the switchMap unpacks for the repository.
        String episodesUrl = ZalApp.decrypt("54913137d65984d3133da64c6eff1e073cd62e66adc84ea97435d140387283709c7890a08a52d4e6f3758805cdb9e7f100013affbb1ba46fa58b4ad9c5dd37ba");
        episodesBodyRequest.setValue(new EpisodesBody(episodesUrl, username, password, catId, serId));
    }

    public LiveData<Resource<List<EpisodeModel>>> getSeriesEpisodes() {
        return seriesEpisodes;
    }

    public LiveData<Resource<SeriesInfo>> getSeriesInfo() {
       return this.seriesInfo;
    }

    public void requestSeriesInfo(String seriesId) {
        // The result arrives on getSeriesInfo, and a newer id replaces any pending lookup.
        this.seriesInfoRequest.setValue(seriesId);
    }
}
