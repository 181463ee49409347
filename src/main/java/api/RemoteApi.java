/*
 * Declares the HTTP calls the app makes through Retrofit. Each returns an unstarted Call that the
 * caller runs with execute or enqueue. Every method takes a full @Url, which replaces the Retrofit
 * base URL, so the server is chosen per call. Credentials and the action name go as query
 * parameters on the GETs and as form fields on the POSTs. Replies are turned into the model
 * classes by the converters registered where the interface is built, and text replies by the
 * scalars converter.
 */
package api;

import app.ott.com.data.model.guide.ChannelGuide;
import app.ott.com.data.model.guide.Epg;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.liveChannels.RecordResponse;
import app.ott.com.data.model.login.LoginResponse;
import app.ott.com.data.model.login.MacResponse;
import app.ott.com.data.model.movies.MoviesModel;
import app.ott.com.data.model.moviesCategories.MoviesCategoriesModel;
import app.ott.com.data.model.recordedChannel.RecordedChannel;
import app.ott.com.data.model.series.Episodes.EpisodeModel;
import app.ott.com.data.model.series.SeriesModel;
import app.ott.com.data.model.seriesCategory.SeriesCategoriesModel;
import app.ott.com.data.model.seriesInfo.SeriesInfo;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The panel's player_api.php actions (rnd only defeats caches) and the login, activation,
 * last-updates, guide and recording services.
 */
public interface RemoteApi {
    @GET
    Call<List<LiveCategoryModel>> getLiveCategories(@Url String url, @Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("rnd") int rnd);

    @GET
    Call<List<ChannelModel>> getLiveStreams(@Url String url, @Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("rnd") int rnd);

    @GET
    Call<List<MoviesCategoriesModel>> getVodCategories(@Url String url, @Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("rnd") int rnd);

    @GET
    Call<List<MoviesModel>> getVodStreams(@Url String url, @Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("rnd") int rnd);

    @GET
    Call<List<SeriesCategoriesModel>> getSeriesCategories(@Url String url, @Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("rnd") int rnd);

    @GET
    Call<List<SeriesModel>> getSeries(@Url String url, @Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("rnd") int rnd);

    /**
     * Unlike the list calls, this one sends series_id in place of rnd, so its reply can be cached
     * along the way.
     */
    @GET
    Call<SeriesInfo> getSeriesInfo(@Url String url, @Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("series_id") String seriesId);

    @GET
    Call<Epg> getEpg(@Url String url, @Query("username") String username, @Query("password") String password, @Query("action") String action, @Query("stream_id") String streamId);

    // The encoded body is handed over as text.
    @GET
    Call<String> getLastUpdates(@Url String url, @Query("username") String username, @Query("password") String password);

    /**
     * Sends category_id and no action; the guide for one category comes back as a list of
     * channels, each with its listings.
     */
    @GET
    Call<List<ChannelGuide>> getChannelGuide(@Url String url, @Query("username") String username, @Query("password") String password, @Query("category_id") String categoryId);

    @GET
    Call<List<EpisodeModel>> getEpisodes(@Url String url, @Query("username") String username, @Query("password") String password, @Query("category_id") String categoryId, @Query("series_id") String seriesId);

    /**
     * Only the URL is sent, so any parameters must already be part of it.
     */
    @GET
    Call<List<RecordedChannel>> getRecordedChannels(@Url String url);

    @FormUrlEncoded
    @POST
    Call<LoginResponse> login(@Url String url, @Field("username") String username, @Field("password") String password);

    /**
     * Logs in by the device identifier alone, sent as the mac form field, and parses the same
     * reply type as login.
     */
    @FormUrlEncoded
    @POST
    Call<LoginResponse> loginByMac(@Url String url, @Field("mac") String mac);

    @FormUrlEncoded
    @POST
    Call<MacResponse> checkMac(@Url String url, @Field("endpoint") String endpoint);

    /**
     * A POST with no body; the reply must be a JSON object whose values are booleans.
     */
    @POST
    Call<Map<String, Boolean>> checkActivation(@Url String url);

    @GET
    Call<RecordResponse> record(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
