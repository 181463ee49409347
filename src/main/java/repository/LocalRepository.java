/*
 * Wraps Retrofit calls from ZalApp.getApi in LiveData of Resource through enqueue, which
 * SeriesRepository also uses, and hands local-channel and favorite writes to the Room DAO on fresh
 * threads. Network methods return at once with a LiveData that goes LOADING, then one final state;
 * nothing is cached, so each call is a new request. Reads that return LiveData come straight from
 * Room, while getFavorites queries on the caller's thread.
 */
package repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.ott.com.ZalApp;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.guide.ChannelGuide;
import app.ott.com.data.model.guide.Epg;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.liveChannels.RecordResponse;
import app.ott.com.data.model.localChannels.LocalChannelModel;
import app.ott.com.data.model.login.LoginResponse;
import app.ott.com.data.model.login.MacResponse;

import com.squareup.moshi.Moshi;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live TV, login, activation and recording requests, and the local channels.
 */
public class LocalRepository {
    private static LocalRepository instance;

    /**
     * Created on the first call; the same instance is returned after that.
     */
    public static LocalRepository getInstance() {
        if (instance == null) instance = new LocalRepository();
        return instance;
    }

    /**
     * LOADING at once, then SUCCESS with the body, or ERROR with the server's message (or the
     * HTTP status line, or the connection error).
     */
    static <T> LiveData<Resource<T>> enqueue(Call<T> call) {
        final MutableLiveData<Resource<T>> result = new MutableLiveData<>();
        // setValue needs the main thread, so enqueue must be called there; the callbacks below,
        // which Retrofit delivers on the Android main thread, use setValue too.
        result.setValue(Resource.loading(null));
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    result.setValue(Resource.success(response.body()));
                    return;
                }
                String message = response.message();
                try {
                    // Reads the error body as a JSON object and takes its message field; a body
                    // that isn't a JSON object, or a missing error body, lands in the catch and
                    // the HTTP reason stays. For example a 401 with {"message":"Invalid login"}
                    // gives ERROR "Invalid login", and with an HTML body gives "Unauthorized".
                    Object serverMessage = new Moshi.Builder().build().adapter(Map.class).fromJson(response.errorBody().string()).get("message");
                    if (serverMessage != null) message = serverMessage.toString();
                } catch (Exception ignored) {
                }
                result.setValue(Resource.error(message, null));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Connection errors, timeouts and unreadable success bodies end here, with the
                // exception's message, which may be null.
                result.setValue(Resource.error(t.getMessage(), null));
            }
        });
        return result;
    }

    public LiveData<Resource<MacResponse>> checkMac(String url, String endpoint) {
        return enqueue(ZalApp.getApi().checkMac(url, endpoint));
    }

    public LiveData<Resource<LoginResponse>> loginByMac(String url, String mac) {
        return enqueue(ZalApp.getApi().loginByMac(url, mac));
    }

    public LiveData<Resource<LoginResponse>> login(String url, String username, String password) {
        return enqueue(ZalApp.getApi().login(url, username, password));
    }

    public LiveData<Resource<RecordResponse>> record(String url) {
        return enqueue(ZalApp.getApi().record(url));
    }

    // The downloaded body, or null when the download fails.
    public LiveData<ResponseBody> downloadRecord(String url) {
        final MutableLiveData<ResponseBody> result = new MutableLiveData<>();
        ZalApp.getApi().download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // body is null for non-2xx answers too, so null covers HTTP errors as well as
                // failed connections.
                result.setValue(response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                result.setValue(null);
            }
        });
        return result;
    }

    public LiveData<Resource<Epg>> getEpg(String apiUrl, String username, String password, String action, String streamId) {
        return enqueue(ZalApp.getApi().getEpg(apiUrl, username, password, action, streamId));
    }

    public LiveData<Resource<List<ChannelGuide>>> getChannelGuide(String url, String username, String password, String categoryId) {
        return enqueue(ZalApp.getApi().getChannelGuide(url, username, password, categoryId));
    }

    public LiveData<Resource<Boolean>> checkActivation(String url) {
        // data is true only when the activated value is a Boolean true, so a string or a number
        // gives false; while LOADING, or on error, data stays null.
        return Transformations.map(enqueue(ZalApp.getApi().checkActivation(url)), resource ->
                new Resource<>(resource.status, resource.data == null ? null : Boolean.TRUE.equals(resource.data.get("activated")), resource.message));
    }

    public LiveData<List<LocalChannelModel>> getLocalChannels() {
        return ZalApp.getDatabase().dao().observeLocalChannels();
    }

    public void saveLocalChannel(LocalChannelModel channel) {
        // Writes run on new threads since Room refuses main-thread queries; the caller gets no
        // signal when they finish, and the LiveData from getLocalChannels reports the change.
        new Thread() {
            @Override
            public void run() {
                ZalApp.getDatabase().dao().insertLocalChannel(channel);
            }
        }.start();
    }

    public void clearLocalChannels() {
        new Thread() {
            @Override
            public void run() {
                ZalApp.getDatabase().dao().deleteAllLocalChannels();
            }
        }.start();
    }

    public void addFavorite(ChannelModel channel) {
        setFavorite(channel, 1);
    }

    public void removeFavorite(ChannelModel channel) {
        setFavorite(channel, 0);
    }

    // The caller's object changes at once; the row is written on a new thread.
    private void setFavorite(ChannelModel channel, int favorite) {
        channel.setFavorite(favorite);
        new Thread() {
            @Override
            public void run() {
                ZalApp.getDatabase().dao().updateChannels(channel);
            }
        }.start();
    }

    /**
     * Runs on the caller's thread, so a caller on the main thread needs main-thread queries
     * allowed.
     */
    public List<ChannelModel> getFavorites() {
        return ZalApp.getDatabase().dao().getFavoriteChannels();
    }
}
