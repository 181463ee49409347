/*
 * Serves the live TV screens: each user action is written into a MutableLiveData request, and a
 * switchMap built in the constructor turns that value into a repository call or DAO query whose
 * LiveData the matching getter returns. Login, recording, saved-record download and the two EPG
 * lookups go through LocalRepository. Channel lists come straight from the database that
 * ContentSyncViewModel fills, keyed by category id, with -1 and -2 standing for favourites and all
 * channels. The session credentials are copied once at construction and used by the EPG requests.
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
import app.ott.com.data.model.guide.ChannelGuide;
import app.ott.com.data.model.guide.Epg;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.liveChannels.RecordResponse;
import app.ott.com.data.model.localChannels.LocalChannelModel;
import app.ott.com.data.model.login.LoginBody;
import app.ott.com.data.model.login.LoginResponse;
import app.ott.com.data.model.login.MacResponse;

import java.util.List;

import repository.LocalRepository;

import session.UserSession;

import okhttp3.ResponseBody;

public class LiveTvViewModel extends ViewModel {
    private MutableLiveData<String> macRequest = new MutableLiveData<>();

    private MutableLiveData<LoginBody> loginByMacRequest;
    private String macKey = "22df7306e6529f154451b3610cb5b6ce45eaaf14853b8806cc369c80e13ed6c4d8b565e1f2015744064c81a9ddc29559bff990afff31f1bb0b83f9d71a984f49";

    private LocalRepository localRepository;
    private UserSession session;
    private MutableLiveData<LoginBody> loginRequest;
    private LiveData<Resource<LoginResponse>> loginResult;
    private String username;
    private String password;
    private MutableLiveData<String> channelsCategoryRequest;
    private LiveData<List<ChannelModel>> channelsByCategory;
    private ZalDB db;
    private MutableLiveData<String> recordRequest;
    private LiveData<Resource<RecordResponse>> recordResult;
    private MutableLiveData<String> savedRecordRequest;
    private LiveData<ResponseBody> savedRecord;
    private MutableLiveData<String> epgRequest;
    private LiveData<Resource<Epg>> epgResult;
    private MutableLiveData<String> epgAltRequest;
    private LiveData<Resource<Epg>> epgAltResult;
    private MutableLiveData<String> guideChannelsRequest;

    /**
     * The switchMap functions read localRepository, session, username and password only when a
     * request value arrives, so these fields can be assigned at the end of the constructor.
     */
    public LiveTvViewModel() {
        Transformations.switchMap(macRequest, new Function<String, LiveData<Resource<MacResponse>>>() {
            @Override
            public LiveData<Resource<MacResponse>> apply(String endpoint) {
                String theUrl = ZalApp.decrypt("22df7306e6529f154451b3610cb5b6ce45eaaf14853b8806cc369c80e13ed6c4d0c56626bf5e2674083daff8e0cdeac17730d95218dc43ad33a9511b09260608");
                return localRepository.checkMac(theUrl, endpoint);
            }
        });
        loginByMacRequest = new MutableLiveData<>();
        Transformations.switchMap(loginByMacRequest, new Function<LoginBody, LiveData<Resource<LoginResponse>>>() {
            @Override
            public LiveData<Resource<LoginResponse>> apply(LoginBody loginBody) {
                String theUrl = ZalApp.decrypt(macKey);
                return localRepository.loginByMac(theUrl, loginBody.getMac());
            }
        });
        loginRequest = new MutableLiveData<>();
        // Each login call sets a new LoginBody, and switchMap drops the previous repository
        // LiveData, so only the latest attempt reaches getLoginResult observers.
        loginResult = Transformations.switchMap(loginRequest, new Function<LoginBody, LiveData<Resource<LoginResponse>>>() {
            @Override
            public LiveData<Resource<LoginResponse>> apply(LoginBody loginBody) {
                String loginUrl = ZalApp.decrypt("1759fc73cd140b336438fbe7d786cd99c7449a623a43924a729365dd16899d238c14938543323efff88981927b5d7639fdd84e8f914bd171ca1b414467869ff5");
                return localRepository.login(loginUrl, loginBody.getUsername(), loginBody.getPassword());
            }
        });
        channelsCategoryRequest = new MutableLiveData<>();
        // A category change swaps the observed DAO query; channelsForCategory holds the id
        // mapping.
        channelsByCategory = Transformations.switchMap(channelsCategoryRequest, categoryId -> channelsForCategory(categoryId));
        recordRequest = new MutableLiveData<>();
        recordResult = Transformations.switchMap(recordRequest, new Function<String, LiveData<Resource<RecordResponse>>>() {
            @Override
            public LiveData<Resource<RecordResponse>> apply(String url) {
                return localRepository.record(url);
            }
        });
        savedRecordRequest = new MutableLiveData<>();
        savedRecord = Transformations.switchMap(savedRecordRequest, new Function<String, LiveData<ResponseBody>>() {
            @Override
            public LiveData<ResponseBody> apply(String url) {
                return localRepository.downloadRecord(url);
            }
        });
        epgRequest = new MutableLiveData<>();
        epgResult = Transformations.switchMap(epgRequest, new Function<String, LiveData<Resource<Epg>>>() {
            @Override
            public LiveData<Resource<Epg>> apply(String streamId) {
                // The server URL is read from the session at request time and ends in '?';
                // username and password are the constructor copies and stay null if the session
                // lacked either.
                return localRepository.getEpg(session.getServerUrl() + "/player_api.php?", username, password, "get_simple_data_table", streamId);
            }
        });
        epgAltRequest = new MutableLiveData<>();
        epgAltResult = Transformations.switchMap(epgAltRequest, new Function<String, LiveData<Resource<Epg>>>() {
            @Override
            public LiveData<Resource<Epg>> apply(String streamId) {
                // This is the same call as requestEpg, but it has its own request and result pair,
                // so two stream ids can be looked up at once without one replacing the other.
                return localRepository.getEpg(session.getServerUrl() + "/player_api.php?", username, password, "get_simple_data_table", streamId);
            }
        });
        guideChannelsRequest = new MutableLiveData<>();
        Transformations.switchMap(guideChannelsRequest, new Function<String, LiveData<Resource<List<ChannelGuide>>>>() {
            @Override
            public LiveData<Resource<List<ChannelGuide>>> apply(String cat) {
                String guideChannelsUrl = ZalApp.decrypt("1014b659565ec9c213d8da41fd787ca9835b42ec3f36ca9fb97b393fcabf0a948a096231e0d2d0caafe09861afaf4e58b7d3edd237465a4346cbdafd15381703");
                return localRepository.getChannelGuide(guideChannelsUrl, username, password, cat);
            }
        });
        session = ZalApp.getSession();
        localRepository = LocalRepository.getInstance();
        db = ZalApp.getDatabase();
        // Credentials are taken only when both are present, as in ContentSyncViewModel.
        if (session.getUsername() != null && session.getPassword() != null) {
            username = session.getUsername();
            password = session.getPassword();
        }
    }

    /**
     * -1 and -2 are the virtual Favorite and All Channels ids that ContentSyncViewModel adds to
     * live categories, and any other string is used as a real category id; a null id throws
     * NullPointerException from the string switch.
     */
    private LiveData<List<ChannelModel>> channelsForCategory(String categoryId) {
        switch (categoryId) {
            case "-1":
                return db.dao().observeFavoriteChannels();
            case "-2":
                return db.dao().observeAllChannels();
            default:
                return db.dao().observeChannelsByCategory(categoryId);
        }
    }

    /**
     * A blocking counterpart of channelsForCategory with the same id mapping; it runs the query on
     * the calling thread and returns a plain list.
     */
    public List<ChannelModel> getChannelsForCategory(String categoryId) {
        switch (categoryId) {
            case "-1":
                return db.dao().getFavoriteChannels();
            case "-2":
                return db.dao().getAllChannels();
            default:
                return db.dao().getChannelsByCategory(categoryId);
        }
    }

    public ChannelModel getChannel(int id) {
        // Looks the channel up by its id, unlike getChannelByNumber.
        return db.dao().getChannelById(id);
    }

    public List<ChannelModel> getAllChannels() {
        return db.dao().getAllChannels();
    }

    /**
     * By the number users type, not the stream id.
     */
    public ChannelModel getChannelByNumber(int number) {
        return db.dao().getChannelByNumber(number);
    }

    /**
     * Sign-out clears the session first, so the sync view model built here fetches nothing and
     * only empties the catalogue.
     */
    public void clearData() {
        new ContentSyncViewModel().clearAll();
    }

    public LiveData<List<ChannelModel>> getChannels() {
        return channelsByCategory;
    }

    /**
     * setValue must run on the main thread, and setting the same id again still re-runs the
     * switchMap.
     */
    public void requestChannels(String categoryId) {
        this.channelsCategoryRequest.setValue(categoryId);
    }

    public LiveData<List<LocalChannelModel>> getLocalChannels() {
        return localRepository.getLocalChannels();
    }

    public LiveData<Resource<LoginResponse>> getLoginResult() {
        return loginResult;
    }

    public LiveData<Resource<RecordResponse>> getRecordResult() {
        return recordResult;
    }

    public LiveData<ResponseBody> getSavedRecord() {
        return savedRecord;
    }

    public void login(String user, String pass) {
        // The pair is wrapped in a LoginBody, and the outcome arrives on getLoginResult.
        this.loginRequest.setValue(new LoginBody(user, pass));
    }

    public void requestRecord(String url) {
        // recordResult observers receive the repository response for this url.
        this.recordRequest.setValue(url);
    }

    public void saveRecord(String url) {
        // The downloaded body is delivered through getSavedRecord.
        this.savedRecordRequest.setValue(url);
    }

    public void addFavorite(ChannelModel channel) {
        localRepository.addFavorite(channel);
    }

    public void removeFavorite(ChannelModel channel) {
        localRepository.removeFavorite(channel);
    }

    public void saveLocalChannel(LocalChannelModel localChannel) {
        localRepository.saveLocalChannel(localChannel);
    }

    public LiveData<Resource<Boolean>> getActivationStatus() {
        return localRepository.checkActivation(" http://activation.example/apigoactivecodegoogleplay.php");
    }

    public void clearLocalChannels() {
        localRepository.clearLocalChannels();
    }

    public List<ChannelModel> getFavorites() {
        return localRepository.getFavorites();
    }

    public LiveData<List<LiveCategoryModel>> getLiveCategories() {
        // This uses observeLiveTvCategories, a different DAO query from
        // ContentSyncViewModel.getLiveCategories.
        return db.dao().observeLiveTvCategories();
    }

    public void requestEpg(String streamId) {
        this.epgRequest.setValue(streamId);
    }

    public LiveData<Resource<Epg>> getEpg() {
        return epgResult;
    }

    public void requestEpgAlt(String streamId) {
        this.epgAltRequest.setValue(streamId);
    }

    public LiveData<Resource<Epg>> getEpgAlt() {
        return epgAltResult;
    }
}
