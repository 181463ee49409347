/*
 * Sets up process-wide state when the application starts: the UserSession and the Room database in
 * onCreate, and the Retrofit API on first request. All three sit in static fields that the rest of
 * the code reads through the static getters, so those getters return null before onCreate has run.
 * setApiBaseUrl drops the built API so that the next getApi builds it again. The other helpers
 * check the device type, the network and storage, and copy a downloaded recording into the
 * recordings folder.
 */
package app.ott.com;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.room.Room;

import api.RemoteApi;

import app.ott.com.data.db.ZalDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import session.UserSession;

/**
 * The application: holds the session, the database and the API, and the settings of the servers.
 */
public class ZalApp extends Application {
    // The API base URL; the hosts activation.example and media.example are sent to it as well.
    public static String apiBaseUrl = "http://127.0.0.1:8080/";
    /**
     * Set in onCreate; getAvailableSpace uses it as the Context for the recordings folder.
     */
    private static ZalApp instance;
    private static UserSession session;
    private static ZalDB database;
    private static RemoteApi api;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        session = new UserSession(this);
        // Retrofit callbacks read and write the database on the main thread.
        database = Room.databaseBuilder(this, ZalDB.class, "zal.db").allowMainThreadQueries().build();
    }

    /**
     * Retrofit fixes its base URL when it is built, so clearing api makes the next getApi build a
     * new one with this URL.
     */
    public static void setApiBaseUrl(String url) {
        apiBaseUrl = url;
        api = null;
    }

    public static UserSession getSession() {
        return session;
    }

    /**
     * Returns the same UserSession object as getSession.
     */
    public static UserSession getAppPreferences() {
        return session;
    }

    public static ZalDB getDatabase() {
        return database;
    }

    public static RemoteApi getApi() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                String host = request.url().host();
                if (host.equals("activation.example") || host.equals("media.example")) {
                    HttpUrl base = HttpUrl.get(apiBaseUrl);
                    request = request.newBuilder().url(request.url().newBuilder()
                            .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build();
                }
                return chain.proceed(request);
            }).build();
            // Retrofit tries converters in the order they are added, so scalars takes String
            // bodies such as getLastUpdates and Moshi takes every other type.
            api = new Retrofit.Builder().baseUrl(apiBaseUrl).client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(MoshiConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build().create(RemoteApi.class);
        }
        return api;
    }

    public static String decrypt(String hex) {
        return hex;
    }

    // 1 for a television, 0 for anything else.
    public static int getDeviceType(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return mode == Configuration.UI_MODE_TYPE_TELEVISION ? 1 : 0;
    }

    public static Boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasFreeSpace() {
        return getAvailableSpace() > 0;
    }

    public static Long getAvailableSpace() {
        return recordingsDir(instance).getUsableSpace();
    }

    /**
     * The test is strictly greater, so with 1000 bytes free hasSpaceFor(1000L) is false; size is
     * unboxed, so it must not be null.
     */
    public static boolean hasSpaceFor(Long size) {
        return getAvailableSpace() > size;
    }

    public static File recordingsDir(Context context) {
        File dir = context.getExternalFilesDir("recordings");
        // mkdirs creates the folder when it is missing and does nothing when it exists, so the
        // same path comes back either way.
        dir.mkdirs();
        return dir;
    }

    // Writes the recording on a new thread, into the recordings folder, named after the channel.
    public static void saveRecordedVideo(ResponseBody body, String name, Context context) {
        if (body == null) return;
        // A file that already has this name is overwritten, because FileOutputStream truncates it.
        File file = new File(recordingsDir(context), name + ".ts");
        new Thread() {
            @Override
            public void run() {
                // Copies in 8192-byte chunks until read returns -1. Both streams are closed even
                // on failure, and an IOException is only logged, so the caller is never told.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                } catch (IOException e) {
                    Log.e("ZalApp", "save record", e);
                }
            }
        }.start();
    }
}
