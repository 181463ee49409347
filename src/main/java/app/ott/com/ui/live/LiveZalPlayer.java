/*
 * Full-screen live TV player. It fills category and channel lists from LiveTvViewModel observers,
 * restores the last played channel, and plays each channel with LibVLC, ExoPlayer or IjkVideoView
 * according to the stored player type, or loads it on a connected Cast session instead. One string
 * field, state, records which overlay is active, and the key handlers and click handlers branch on
 * it. Recording runs storage permission, then USB permission, then a record request; the observed
 * result either starts the recording UI or offers to save the finished file. Playing a channel
 * also requests its EPG, which fills the now/next panel.
 */
package app.ott.com.ui.live;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.ZalApp;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.guide.Epg;
import app.ott.com.data.model.guide.EpgListing;
import app.ott.com.data.model.liveCategories.LiveCategoryModel;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.data.model.liveChannels.RecordResponse;
import app.ott.com.ui.GestureTimer;
import app.ott.com.ui.LiveTvViewModel;
import app.ott.com.ui.exo.PlayerExo;
import app.ott.com.ui.live.search.AdapterSearch;
import app.ott.com.ui.live.subMenu.AdapterCategories;
import app.ott.com.ui.live.subMenu.AdapterChannels;
import app.ott.com.ui.login.Login;
import app.ott.com.ui.newGuide.NewGuideActivity;
import app.ott.com.ui.vod.VodZalPlayer;
import app.ott.com.ui.vod.movies.MoviesActivity;
import app.ott.com.ui.vod.series.SeriesActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ottactivenew3.app.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import session.UserSession;

import toast.AppToast;

import tracks.TrackSelectionDialog;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

public class LiveZalPlayer extends AppCompatActivity implements Player.EventListener , VideoListener , AdapterChannels.OnChannelListener , AdapterCategories.OnCategoryListener , AdapterSearch.OnSearchListener , IVLCVout.OnNewVideoLayoutListener, MediaPlayer.EventListener {


    /**
     * Static, so every instance of this activity shares one layout mode; both
     * changeMediaPlayerLayout and updateVideoLayout switch on it to size the LibVLC output.
     */
    private static SurfaceSize currentSize = SurfaceSize.SURFACE_FILL;
    @BindView(R.id.player_view)
    SimpleExoPlayerView playerView;
    @BindView(R.id.customize_settings_view)
    ConstraintLayout customizeSettingsView;
    @BindView(R.id.tv_help)
    TextView tv_help;
    @BindView(R.id.tv_App_Version)
    TextView tv_App_Version;
    @BindView(R.id.tv_userName)
    TextView tv_userName;
    @BindView(R.id.tv_password)
    TextView tv_password;
    @BindView(R.id.tv_Date)
    TextView tv_Date;
    @BindView(R.id.tv_OS_Version)
    TextView tv_OS_Version;
    @BindView(R.id.tv_device)
    TextView tv_device;
    @BindView(R.id.tv_channel_num)
    TextView tv_channel_num;
    @BindView(R.id.tv_channel_name)
    TextView tv_channel_name;
    @BindView(R.id.bottom_info_root)
    ConstraintLayout bottom_info_root;
    @BindView(R.id.searchImage)
    ImageView searchImage;
    @BindView(R.id.searchText)
    TextView searchText;
    @BindView(R.id.player_activity)
    CoordinatorLayout playerActivity;
    @BindView(R.id.subMenu)
    ConstraintLayout subMenu;
    @BindView(R.id.ed_search)
    EditText ed_search;
    @BindView(R.id.rv_search)
    RecyclerView rv_search;
    @BindView(R.id.newCustomize_SettingsView)
    RelativeLayout settingView;
    @BindView(R.id.recordStateIcon)
    ImageView recordStateIcon;
    @BindView(R.id.recordStateText)
    TextView recordStateText;
    @BindView(R.id.chronometer)
    Chronometer chronometer;
    @BindView(R.id.recordLayout)
    LinearLayout recordLayout;
    @BindView(R.id.recordRateRootView)
    ConstraintLayout recordRateRootView;
    @BindView(R.id.checkboxReboot)
    CheckBox checkboxReboot;
    @BindView(R.id.tv_message_setting)
    TextView tv_message_setting;
    @BindView(R.id.linearRestApp)
    LinearLayout linearRestApp;
    @BindView(R.id.linearReboot)
    LinearLayout linearReboot;
    @BindView(R.id.linearClearDisk)
    LinearLayout linearClearDisk;
    @BindView(R.id.checkboxEPG)
    CheckBox checkboxEPG;
    @BindView(R.id.linearShowEPG)
    LinearLayout linearShowEPG;
    @BindView(R.id.linearAspectRatio)
    LinearLayout linearAspectRatio;
    @BindView(R.id.current_time)
    TextView current_time;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.searchView)
    LinearLayout searchView;
    @BindView(R.id.img_smallDialog_ViewMode)
    ImageView img_smallDialog_ViewMode;
    @BindView(R.id.img_smallDialog_favorite)
    ImageView img_smallDialog_favorite;
    @BindView(R.id.smallDialog)
    FrameLayout smallDialog;
    @BindView(R.id.guide_icon)
    ImageView guideIcon;
    @BindView(R.id.tv_smallDialog_ChannelName)
    TextView tv_smallDialog_ChannelName;
    @BindView(R.id.linear_smallDialog_Info)
    LinearLayout linear_smallDialog_Info;
    @BindView(R.id.linear_smallDialog_ViewMode)
    LinearLayout linear_smallDialog_ViewMode;
    @BindView(R.id.linear_smallDialog_Favorite)
    LinearLayout linear_smallDialog_Favorite;
    @BindView(R.id.tv_smallDialog_Channel_Info)
    TextView tv_smallDialog_Channel_Info;
    @BindView(R.id.tv_smallDialog_Channel_ViewMode)
    TextView tv_smallDialog_Channel_ViewMode;
    @BindView(R.id.tv_smallDialog_Channel_AddToFavorites)
    TextView tv_smallDialog_Channel_AddToFavorites;
    @BindView(R.id.channel_info_logo)
    ImageView channel_info_logo;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.IjkVideoView)
    IjkVideoView ijkVideoView;
    @BindView(R.id.ijkVideoViewLayout)
    LinearLayout ijkVideoViewLayout;
    @BindView(R.id.epglayout)
    LinearLayout epglayout;
    @BindView(R.id.epgLoading)
    ProgressBar epgLoading;
    @BindView(R.id.now_epg_from)
    TextView now_epg_from;
    @BindView(R.id.now_epg_to)
    TextView now_epg_to;
    @BindView(R.id.next_epg_from)
    TextView next_epg_from;
    @BindView(R.id.next_epg_to)
    TextView next_epg_to;
    @BindView(R.id.info_now_title)
    TextView info_now_title;
    @BindView(R.id.info_next_title)
    TextView info_next_title;

    @BindView(R.id.epg_duration)
    TextView epg_duration;
    @BindView(R.id.layout_search_btn)
    LinearLayout layout_search_btn;
    @BindView(R.id.mediaRouteButton)
    MediaRouteButton mediaRouteButton;
    @BindView(R.id.channel_info_root)
    ConstraintLayout channel_info_root;
    @BindView((R.id.zalPlayerLoadingView))
    FrameLayout zalPlayerLoadingView;
    @BindView(R.id.channelNumView)
    FrameLayout channelNumView;
    @BindView(R.id.help_View)
    ConstraintLayout help_View;
    @BindView(R.id.tv_channel_number)
    TextView tv_channel_number;
    @BindView(R.id.epg_time_progress)
    ProgressBar epg_time_progress;

    @BindView(R.id.exitImage)
    ImageView exitImage;
    @BindView(R.id.settingImage)
    ImageView settingImage;
    @BindView(R.id.tvImage)
    ImageView tvImage;
    @BindView(R.id.settingText)
    TextView settingText;
    @BindView(R.id.exitText)
    TextView exitText;
    @BindView(R.id.tvText)
    TextView tvText;
    @BindView(R.id.tv_CategoryName)
    TextView tv_CategoryName;
    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    /**
     * Set only by playWithExo and cleared by releasePlayer; onResume and onPause toggle
     * playWhenReady only while it is non-null, so they do nothing for the LibVLC and Ijk back
     * ends.
     */
    private SimpleExoPlayer exoPlayer;
    private LiveTvViewModel viewModel;
    private UserSession session;
    private String videoQuality;
    private int categoryIndex;
    /**
     * Position of currentChannel inside channels. D-pad up/down in player state step it, and the
     * channel menu scrolls to and highlights it; indexOf leaves -1 here when the channel object is
     * not in the list.
     */
    private int channelIndex;
    /**
     * Makes setChannels restore the saved channel only on the first non-empty channel emission;
     * later emissions just refresh the adapter.
     */
    private boolean lastChannelRestored = false;
    /**
     * Index of the last played channel within viewModel.getAllChannels(), persisted through
     * session.setLastChannel; -1 means nothing to restore.
     */
    private int lastChannelIndex = -1;
    private ChannelModel currentChannel;
    /**
     * The categories adapter is built on this list once, so setCategories must clear and refill it
     * in place rather than replace it.
     */
    private ArrayList<LiveCategoryModel> categories = new ArrayList<>();
    /**
     * Unlike categories, this list is sometimes replaced (onCategoryClick, the restore thread in
     * setChannels), and each of those places also builds a new AdapterChannels around the new
     * list.
     */
    private ArrayList<ChannelModel> channels = new ArrayList<>();
    private AdapterChannels channelsAdapter;
    private AdapterCategories categoriesAdapter;
    private String viewMode;
    private GridLayoutManager channelsLayoutManager;
    private GridLayoutManager categoriesLayoutManager;
    public String deviceType;
    private ChannelModel selectedChannel;
    private LiveCategoryModel currentCategory;
    Animation subMenuShowAnim;
    Animation subMenuHideAnim;
    Animation infoHideAnim;
    Animation infoShowAnim;
    AlertDialog aspectRatioDialog;
    /**
     * Eight-second auto-hide timer shared by ShowToolsView and updateChannelInfo; each cancels the
     * previous timer before starting a new one so only one hide is pending.
     */
    CountDownTimer infoTimer;
    CountDownTimer channelNumberTimer;
    /**
     * Tracks whether the info panel is on screen; the animation listeners set it, and callers
     * check it so a show animation is not replayed and a hide runs only when something is visible.
     */
    Boolean infoVisible = false;
    private CastContext castContext;
    private CastSession castSession;
    private SessionManagerListener<CastSession> sessionManagerListener;
    private DefaultTrackSelector trackSelector;
    private AdapterSearch searchAdapter;
    List<ChannelModel> searchChannels = new ArrayList<>();
    ProgressDialog progressDialog;

    /**
     * Overlay mode driving key and touch handling. Values used here: player, newBar, sub_menu_cha,
     * sub_menu_cat, search, search_btn, track_selector, setting, customize_settings, small_dialog
     * and help5.
     */
    private String state = "player";
    private FrameLayout videoSurfaceFrame = null;
    private SurfaceView videoSurface = null;
    private SurfaceView subtitlesSurface = null;
    private TextureView videoTexture = null;
    private View videoView = null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread; the layout listener uses it to coalesce relayouts.
     */
    private final Handler handler = new Handler();
    private View.OnLayoutChangeListener layoutChangeListener = null;

    /**
     * LibVLC instance and its player are created in onCreate and released in onDestroy, player
     * first.
     */
    private LibVLC libVlc = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Video geometry reported by onNewVideoLayout; while width or height is zero,
     * updateVideoLayout treats the size as unknown and falls back to match-parent surfaces.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;
    private int videoVisibleHeight = 0;
    private int videoVisibleWidth = 0;
    private int videoSarNum = 0;
    private int videoSarDen = 0;
    private int playerType = 1; // 1 LibVLC, 2 ExoPlayer, otherwise Ijk
    /**
     * True from a successful start response until stopRecordingUi. While set, the centre key-up
     * starts the stop flow instead of opening the channel list, and showChannelList skips its
     * selection sync.
     */
    private boolean recording = false;

    private String username;
    private String password;
    private String serverUrl;
    /**
     * Digits typed on the remote, appended as text; cleared after a fifth digit or when the
     * channel-number timer fires.
     */
    private String channelNumberInput = "";

    /**
     * Twelve-hour clock with AM/PM in an English locale, refreshed by the time-tick receiver
     * registered in onStart.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", new Locale("en"));
    BroadcastReceiver timeTickReceiver;
    /**
     * Set for three seconds after a centre long press, so the key-up that ends the press does not
     * also open the channel list.
     */
    private boolean longPressed = false;

    UsbManager usbManager;

    List<EpgListing> epgListings;
    EpgListing currentEpg;
    EpgListing nextEpg;
    /**
     * Calls updateEpgProgress on each one-second tick so the programme progress bar advances.
     */
    GestureTimer epgTimer = new GestureTimer(true).setInterval(1000, new GestureTimer.Listener() {
        @Override
        public void onTick(int interval) {
            updateEpgProgress();
        }
    });

    @BindView(R.id.linearMovies)
    LinearLayout homeLayout;

    @BindView(R.id.linearSeries)
    LinearLayout tvGuideLayout;

    @BindView(R.id.linearAudio)
    LinearLayout audioLayout;

    @BindView(R.id.linearSubtitle)
    LinearLayout subTitleLayout;

    @BindView(R.id.left)
    ImageView left;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.rv_channels)
    RecyclerView rv_channels;
    @BindView(R.id.rv_categoryS)
    RecyclerView rv_categoryS;

    /**
     * No-op dismiss callback handed to the audio track dialog.
     */
    private static void ignoreAudioDismiss(DialogInterface dialog) {
    }

    /**
     * Runs from the dialog's show listener, so the window already exists and setLayout can size
     * it: 450 dp wide on tv and 350 dp on mobile, converted with dpToPx. The guide entry takes
     * focus first so remote navigation starts there, and each entry dismisses the dialog after
     * acting.
     */
    private void setupMenuDialog(View menuView, AlertDialog dialog, DialogInterface dialog1) {
        LinearLayout movies = menuView.findViewById(R.id.linearMovies);
        LinearLayout series = menuView.findViewById(R.id.linearSeries);
        LinearLayout guide = menuView.findViewById(R.id.linearGuide);
        LinearLayout record = menuView.findViewById(R.id.linearRecord);
        guide.requestFocus();
        if (!deviceType.equals("mobile")) {
            dialog.getWindow().setLayout(dpToPx(450), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else
        {
            dialog.getWindow().setLayout(dpToPx(350), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        movies.setOnClickListener(view ->
        {
            Intent intent = new Intent(LiveZalPlayer.this, MoviesActivity.class);
            startActivity(intent);
            dialog.dismiss();
        });
        series.setOnClickListener(view ->
        {
            Intent intent = new Intent(LiveZalPlayer.this, SeriesActivity.class);
            startActivity(intent);
            dialog.dismiss();
        });
        guide.setOnClickListener(v->
        {
            if (null != currentChannel) {
                NewGuideActivity.start(this, currentCategory.getCategoryId(), currentChannel.getStreamId());
            }
            dialog.dismiss();
        });
        record.setOnClickListener(view ->
        {
            Intent intent = new Intent(LiveZalPlayer.this, VodZalPlayer.class);
            intent.putExtra("type", "recorded");
            startActivity(intent);
            dialog.dismiss();
        });
    }

    /**
     * Returns 0 when no category is set, and -1 when currentCategory is not an element of
     * categories by equals, for example a category model built outside that list.
     */
    private int currentCategoryIndex() {
        return currentCategory != null ? categories.indexOf(currentCategory) : 0;
    }

    /**
     * No-op dismiss callback handed to the subtitle track dialog.
     */
    private static void ignoreSubtitleDismiss(DialogInterface dialog) {
    }

    /**
     * Switches to newBar: hides the channel info panel, shows the bottom tool bar and focuses its
     * first entry. After eight seconds the bar is animated out if the panel is marked visible and
     * state returns to player; onKeyDown restarts this timer on other keys, which extends the
     * bar's life.
     */
    @OnClick
    public void ShowToolsView() {
        state = "newBar";
        channel_info_root.setVisibility(View.GONE);
        homeLayout.requestFocus();
        bottom_info_root.setVisibility(View.VISIBLE);
        if (null != infoTimer) {
            infoTimer.cancel();
        }
        infoTimer = new CountDownTimer(8000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (infoVisible) {
                    bottom_info_root.startAnimation(infoHideAnim);
                }
                state = "player";
            }

        }.start();
    }

    /**
     * Gives both lists a one-column grid and reattaches their adapters; setHasFixedSize is set
     * because the list bounds do not depend on item content.
     */
    private void setupListLayout() {
        channelsLayoutManager = new GridLayoutManager(this, 1);
        rv_channels.setLayoutManager(channelsLayoutManager);
        rv_channels.setHasFixedSize(true);
        rv_channels.setAdapter(channelsAdapter);
        categoriesLayoutManager = new GridLayoutManager(this, 1);
        rv_categoryS.setLayoutManager(categoriesLayoutManager);
        rv_categoryS.setHasFixedSize(true);
        rv_categoryS.setAdapter(categoriesAdapter);
    }

    /**
     * Chooses the channel column count from the device type: 0 gives two columns, 1 or 2 give
     * four. For any other value the previous channel layout manager stays, which is one reason
     * onCreate runs setupListLayout before this.
     */
    private void setupGridLayout() {
        switch (ZalApp.getDeviceType(this)) {
            case 0:
                channelsLayoutManager = new GridLayoutManager(this, 2);
                break;
            case 1:
            case 2:
                //tv
                channelsLayoutManager = new GridLayoutManager(this, 4);
                break;
        }
        rv_channels.setLayoutManager(channelsLayoutManager);
        rv_channels.setHasFixedSize(true);
        rv_channels.setAdapter(channelsAdapter);
    }

    @Override
    public void onCategoryLongClick(LiveCategoryModel liveCategories, int position) {
    }

    @OnClick
    void openHome() {
        onBackPressed();
    }

    @OnClick
    void openTvGuide() {
        if (null != currentChannel) {
            NewGuideActivity.start(this, currentCategory.getCategoryId(), currentChannel.getStreamId());
        }
    }

    /**
     * Worked value: 28800000 ms is eight hours. With a session offset of 3600 s, the start is now
     * minus one hour minus eight hours, formatted as year-month-day:hour-minute in GMT+02:00. The
     * URL is assembled from session credentials and the channel's stream id and handed to
     * PlayerExo.
     */
    @OnClick
    void openRecord() {
        // timeshift stream that starts eight hours back
        SimpleDateFormat sdf = new SimpleDateFormat("y-MM-dd:HH-mm", new Locale("en"));
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+02:00"));
        String start = sdf.format(new Date(System.currentTimeMillis() + session.getTimeOffset() * 1000 * -1 - 28800000L));
        int streamId = currentChannel.getStreamId();
        PlayerExo.start(this, session.getServerUrl() + "/timeshift/" + session.getUsername() + "/" + session.getPassword()
                + "/480/" + start + "/" + streamId + ".m3u8", currentChannel.getName());
    }

    @OnClick
    void openAudio() {
        // Track dialogs need the ExoPlayer track selector, which exists only after playWithExo;
        // for the other player types or before first playback this returns without showing
        // anything.
        if (playerType != 2) return;
        if (trackSelector == null) return;
        hideInfoBar();
        TrackSelectionDialog.create(trackSelector, dialog -> {
            ignoreAudioDismiss(dialog);
        }, false).show(getSupportFragmentManager(), null);
    }

    @OnClick
    void openSubtitle() {
        // Same guards as openAudio; the two dialogs differ only in the final flag passed to
        // TrackSelectionDialog.create.
        if (playerType != 2) return;
        if (trackSelector == null) return;
        hideInfoBar();
        TrackSelectionDialog.create(trackSelector, dialog -> {
            ignoreSubtitleDismiss(dialog);
        }, true).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * The category's channels are read on a worker thread and the adapter is swapped on the UI
     * thread. On tv the menu also moves from the category column to the channel column and both
     * adapters get the new sub_menu_cha state; on mobile only the adapter changes.
     */
    @Override
    public void onCategoryClick(LiveCategoryModel liveCategories, int position) {
        currentCategory = liveCategories;
        new Thread() {
            @Override
            public void run() {
                channels = (ArrayList<ChannelModel>) viewModel.getChannelsForCategory(liveCategories.getCategoryId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channelsAdapter = new AdapterChannels(LiveZalPlayer.this, channels, state, 0, LiveZalPlayer.this);
                        rv_channels.setAdapter(channelsAdapter);
                        if (deviceType.equals("tv")) {
                            state = "sub_menu_cha";
                            rv_channels.setVisibility(View.VISIBLE);
                            rv_categoryS.setVisibility(View.GONE);
                            categoriesAdapter.setState(state);
                            categoriesAdapter.setSelectedItem(currentCategoryIndex());
                            categoriesLayoutManager.scrollToPosition(currentCategoryIndex());
                            categoriesAdapter.notifyDataSetChanged();
                            channelsAdapter.setState(state);
                            channelsAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }.start();
    }

    /**
     * Acts on selectedChannel, which showSmallDialog sets from the highlighted row; favorite value
     * 1 means it is already a favorite, so it is removed, otherwise added, and the dialog closes.
     */
    @OnClick
    void updateFavoriteState() {
        if (null != selectedChannel) {
            if (selectedChannel.getFavorite() == 1)
                viewModel.removeFavorite(selectedChannel);
            else viewModel.addFavorite(selectedChannel);
            channelsAdapter.notifyDataSetChanged();
            hideSmallDialog();
        }
    }

    @Override
    public void onCategoryFocus(LiveCategoryModel liveCategories) {
        currentCategory = liveCategories;
    }

    /**
     * Toggles the persisted mode; any stored value other than list switches to list, and the
     * matching layout manager is rebuilt at once.
     */
    @OnClick
    void switchViewMode() {
        if (session.getViewMode().equals("list")) {
            //switch to grid
            session.setViewMode("grid");
            setupGridLayout();
        } else {
            session.setViewMode("list");
            setupListLayout();
        }
        hideSmallDialog();
    }

    @Override
    public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    /**
     * Unless the menu is in the -1 category (whose list onChannelFavorite shrinks on removal), the
     * clicked channel's own category becomes current, so later zapping and the info panel use its
     * real category. The channel is then played, its position saved and the info panel shown.
     */
    @Override
    public void onChannelClick(ChannelModel channelModel, int position) {
        currentChannel = channelModel;
        hideSubMenu();
        if (!currentCategory.getCategoryId().equals("-1")) {
            for (LiveCategoryModel liveCategories : categories) {
                if (liveCategories.getCategoryId().equals(channelModel.getCategoryId())) {
                    currentCategory = liveCategories;
                    categoryIndex = categories.indexOf(liveCategories);
                }
            }
        }
        channelIndex = channels.indexOf(channelModel);

        playUrl(currentChannel.getChannelStreamUrl(serverUrl, username, password));
        updateLastPlayed(currentChannel);
        if (null != currentChannel && null != currentCategory) {
            updateChannelInfo(currentChannel, videoQuality);
        }
    }


    /**
     * In the -1 category an unfavorited channel is also removed from the visible list at the
     * clicked position so the list matches the new state; elsewhere only the flag changes.
     */
    @Override
    public void onChannelFavorite(ChannelModel channelModel, int position) {
        if (channelModel.getFavorite() == 1) {
            AppToast.makeText(this, "Channel remove from favorite", Toast.LENGTH_LONG, AppToast.TYPE_ERROR).show();
            viewModel.removeFavorite(channelModel);
            if (currentCategory.getCategoryId().equals("-1"))
                channels.remove(position);
        } else {
            AppToast.makeText(this, "Channel added to favorite", Toast.LENGTH_LONG, AppToast.TYPE_ERROR).show();
            viewModel.addFavorite(channelModel);
        }
        channelsAdapter.notifyDataSetChanged();
    }

    /**
     * Search results come from getAllChannels, so the result is matched within the reloaded
     * category list by channel number rather than by object. If that category returns no channels,
     * currentChannel keeps its previous value and that channel is replayed.
     */
    @Override
    public void onSearchResultClick(ChannelModel channelModel) {
        for (LiveCategoryModel liveCategories : categories) {
            if (liveCategories.getCategoryId().equals(channelModel.getCategoryId())) {
                currentCategory = liveCategories;
                categoryIndex = categories.indexOf(liveCategories);
            }
        }
        new Thread() {
            @Override
            public void run() {
                final List<ChannelModel> list = viewModel.getChannelsForCategory(currentCategory.getCategoryId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() > 0) {
                            channels.clear();
                            channels.addAll(list);
                            for (ChannelModel model : channels) {
                                if (model.getNum() != null && model.getNum().equals(channelModel.getNum())) {
                                    currentChannel = model;
                                    channelIndex = channels.indexOf(currentChannel);
                                }
                            }
                        }
                        if (null != channelsAdapter) {
                            channelsLayoutManager.scrollToPosition(channelIndex);
                            channelsAdapter.setSelectedItem(channelIndex);
                            channelsAdapter.notifyDataSetChanged();
                            clearSearch();
                            playUrl(currentChannel.getChannelStreamUrl(serverUrl, username, password));
                            updateLastPlayed(currentChannel);
                            if (null != currentChannel && null != currentCategory) {
                                updateChannelInfo(currentChannel, videoQuality);
                            }
                        }
                    }
                });

            }
        }.start();
    }

    @OnClick
    void exitApp() {
        finish();
    }

    /**
     * onResume passes REMOTE when a connected Cast session exists and LOCAL otherwise.
     */
    public enum PlaybackSource {LOCAL, REMOTE}

    /**
     * Saves the position within the full channel list, not the category list, on a worker thread;
     * a channel not found there stores -1, which setChannels treats as no saved channel.
     */
    private void updateLastPlayed(ChannelModel channel) {
        new Thread() {
            @Override
            public void run() {
                List<ChannelModel> channelModel = viewModel.getAllChannels();
                lastChannelIndex = channelModel.indexOf(channel);
                session.setLastChannel(lastChannelIndex);
            }
        }.start();

    }

    private void setSourceMode(PlaybackSource pSource) {
    }

    /**
     * Loads the four overlay animations. The sub-menu show animation sets state and visibility at
     * its start and syncs both lists' selection at its end; the hide animation only sets GONE when
     * it ends; the info animations keep infoVisible in step.
     */
    private void setupAnimations() {
        subMenuShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top_to_down);
        subMenuShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                state = "sub_menu_cha";
                subMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != channelsAdapter) {
                    categoriesLayoutManager.scrollToPosition(currentCategoryIndex());
                    categoriesAdapter.setSelectedItem(currentCategoryIndex());
                    categoriesAdapter.notifyDataSetChanged();
                    channelsLayoutManager.scrollToPositionWithOffset(channelIndex, 0);
                    channelsAdapter.setState(state);
                    channelsAdapter.setSelectedItem(channelIndex);
                    channelsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });

        subMenuHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down_to_up);
        subMenuHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                subMenu.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        infoHideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_top_to_down);
        infoHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                channel_info_root.setVisibility(View.GONE);
                bottom_info_root.setVisibility(View.GONE);
                infoVisible = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                infoVisible = false;
            }


        });

        infoShowAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down_to_top);
        infoShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                channel_info_root.setVisibility(View.VISIBLE);
                infoVisible = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                channel_info_root.setVisibility(View.VISIBLE);
                infoVisible = true;
            }


        });

        // Posted so it runs after the first layout pass, making the sub-menu and both info panels
        // start hidden whatever the layout file declares.
        subMenu.post(new Runnable() {
            @Override
            public void run() {
                subMenu.setVisibility(View.GONE);
                channel_info_root.setVisibility(View.GONE);
                bottom_info_root.setVisibility(View.GONE);


            }
        });
    }

    /**
     * Builds live HLS cast metadata from currentChannel. Every ".ts" in the stream URL is
     * replaced, so a URL ending in 123.ts is sent as 123.m3u8; the channel icon becomes the cast
     * image.
     */
    private MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", currentChannel.getName());
        movieMetadata.addImage(new WebImage(Uri.parse(currentChannel.getStreamIcon())));

        return new MediaInfo.Builder(currentChannel.getChannelStreamUrl(serverUrl, username, password).replace(".ts", ".m3u8"))
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("application/x-mpegURL")
                .setMetadata(movieMetadata)
                .build();
    }

    /**
     * Loads the current channel on the Cast receiver starting at startPosition; playUrl calls it
     * with 0 and autoplay.
     */
    private void castPlay(int startPosition, boolean autoPlay) {
        // if we're not connected to a remote device, then return
        if (castSession == null) {
            return;
        }
        // if we don't have a remote client available, then return
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // play on the remote media device
        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(buildMediaInfo())
                .setAutoplay(autoPlay)
                .setCurrentTime(startPosition)
                .build());
    }

    /**
     * Setup order matters: the layout is chosen before ButterKnife.bind, views must be bound
     * before setupAnimations touches them, and the LibVLC player and surfaces created here are
     * attached to the video views later in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Device type 0 uses the phone layout and 1 or 2 the tv layout; deviceType is compared as
        // mobile or tv throughout the class.
        switch (ZalApp.getDeviceType(this)) {
            case 0:
                deviceType = "mobile";
                setContentView(R.layout.activity_zal_player_phone);
                break;
            case 1:
            case 2: {
                //tv
                deviceType = "tv";
                setContentView(R.layout.activity_zal_player_tv);
                break;
            }
        }
        ButterKnife.bind(this);
        setupAnimations();
        recordStateText.setText((deviceType.equals("mobile")) ? "RECORD" : "Record");
        setLocaleEnglish();
        ZalApp.isConnected(this).booleanValue();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        session = ZalApp.getSession();
        username = session.getUsername();
        password = session.getPassword();
        serverUrl = session.getServerUrl();

        // Read once here, so a player type changed elsewhere takes effect the next time this
        // activity is created.
        playerType = UserSession.getPlayerType();

        progressDialog = new ProgressDialog(this);
        viewModel = ViewModelProviders.of(this).get(LiveTvViewModel.class);
        // Each observer forwards its LiveData emission to a handler; nulls are passed through and
        // handled there.
        viewModel.getLiveCategories().observe(this, liveCategories -> {
            onCategoriesLoaded(liveCategories);
        });
        viewModel.getChannels().observe(this, channelModels -> {
            onChannelsLoaded(channelModels);
        });
        viewModel.getRecordResult().observe(this, recordResponseResource -> {
            onRecordResource(recordResponseResource);
        });
        viewModel.getSavedRecord().observe(this, body -> {
            onRecordSaved(body);
        });

        viewModel.getEpg().observe(this, epgResource -> {
            setEpgResource(epgResource);
        });

        viewMode = session.getViewMode();
        // Adapters wrap the shared lists once. In grid mode setupListLayout still runs first
        // because setupGridLayout only configures the channel list, leaving the category list
        // without a layout manager otherwise.
        channelsAdapter = new AdapterChannels(this, channels, state, 0, this);
        categoriesAdapter = new AdapterCategories(this, categories, 0, this);
        if (viewMode.equals("list")) {
            setupListLayout();
        } else {
            setupListLayout();
            setupGridLayout();
        }
        if (deviceType.equals("mobile")) {

            // Touch control on phones. In player state, with no recording and no long-press window
            // active, a long press opens the menu dialog and a tap opens the channel list; in any
            // other state either gesture closes the sub-menu.
            playerActivity.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (state.equals("player")) {
                        if (!recording && !longPressed) {
                            showMenuDialog();
                        }
                    } else {
                        hideSubMenu();
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            playerActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (state.equals("player")) {
                        if (!recording && !longPressed) {
                            showChannelList();
                        }
                    } else {
                        hideSubMenu();
                    }
                }
            });
        }

        final ArrayList<String> args = new ArrayList<>();
        // -vvv turns on verbose LibVLC logging.
        args.add("-vvv");
        libVlc = new LibVLC(this, args);
        mediaPlayer = new MediaPlayer(libVlc);
        videoSurfaceFrame = findViewById(R.id.video_surface_frame);
        ViewStub stub = findViewById(R.id.surface_stub);
        // A ViewStub inflates only once and replaces itself with the surface, so this block
        // depends on running once per activity instance.
        videoSurface = (SurfaceView) stub.inflate();

        stub = findViewById(R.id.subtitles_surface_stub);
        subtitlesSurface = (SurfaceView) stub.inflate();
        // The subtitle surface is drawn above the video surface with a translucent format, so the
        // video shows through the subtitles.
        subtitlesSurface.setZOrderMediaOverlay(true);
        subtitlesSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        videoView = videoSurface;
        mediaPlayer.setEventListener(this);
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // The same action string is used by the PendingIntent in requestUsbPermission and checked
        // in usbReceiver; the receiver stays registered until onDestroy.
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        registerReceiver(usbReceiver, filter);


        // Highlights the search entry while focused and puts its hint text into the settings
        // message line.
        searchImage.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                searchImage.setImageDrawable(getResources().getDrawable(R.drawable.search_light));
                searchText.setTextColor(getResources().getColor(R.color.colorWhite));
                tv_message_setting.setText("Search Through available channels");
            } else {
                searchImage.setImageDrawable(getResources().getDrawable(R.drawable.search_gray));
                searchText.setTextColor(getResources().getColor(R.color.colorGray));
            }
        });

        current_time.setText(timeFormat.format(new Date()));

        // Keeps the screen on during playback and makes the window fullscreen with translucent
        // status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Audio and subtitle entries use the ExoPlayer track selector, so they are enabled only
        // for player type 2.
        audioLayout.setEnabled((playerType == 2));
        subTitleLayout.setEnabled((playerType == 2));
    }

    /**
     * Clears the stored session and cached view-model data before returning to Login, and finishes
     * this activity so back does not return here.
     */
    @OnClick
    void SignOut() {
        session.clear();
        viewModel.clearData();
        startActivity(new Intent(this, Login.class));
        finish();
    }

    /**
     * The VLC player is released before the LibVLC instance that created it; the ExoPlayer, if
     * any, goes last.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(usbReceiver);
        mediaPlayer.release();
        libVlc.release();
        releasePlayer();
        super.onDestroy();
    }


    /**
     * Only fires for presses onKeyDown tracked: KEYCODE_0 when no channel number is being typed,
     * and centre or enter in player state when not recording. Zero starts the recording flow;
     * centre opens the menu and opens a three-second window in which onKeyUp ignores the release.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                requestPermissions();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                showMenuDialog();
                longPressed = true;
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        longPressed = false;
                    }
                }.start();

                return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Stores 0 when the box was checked and 1 when it was not, then flips the box, so the stored
     * value matches the new box state: now checked means 1, which is how showCustomizeSettings
     * reads it back.
     */
    @OnClick
    void reboot() {
        session.setRebootMode(checkboxReboot.isChecked() ? 0 : 1);
        checkboxReboot.setChecked(!checkboxReboot.isChecked());
    }

    /**
     * Deletes the app cache directory recursively; any exception is swallowed, and the toast shows
     * whenever no exception occurred, whatever deleteRecursive returned.
     */
    @OnClick
    void clearDisk() {
        try {
            File dir = getCacheDir();
            deleteRecursive(dir);
            Toast.makeText(this, "Disk Cleared", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Depth-first delete: children go before their directory, and the first child that fails makes
     * the whole call return false without deleting the rest. Null or a path that is neither
     * directory nor file returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                boolean deleted = deleteRecursive(new File(fileOrDirectory, child));
                if (!deleted) {
                    return false;
                }
            }

            return fileOrDirectory.delete();
        } else if (null != fileOrDirectory && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }

        return false;
    }

    @OnClick
    void showAppSetting() {
        showCustomizeSettings();
    }

    @OnClick
    void showAppSearch() {
        showSearch();
    }

    @OnClick
    void showAspectRatio() {
        showAspectRatioDialog();
    }

    @OnClick
    void showChannelInfo() {
        Toast.makeText(this, "No EPG Found", Toast.LENGTH_SHORT).show();
    }

    @OnClick
    void showEPG() {
        checkboxEPG.setChecked(!checkboxEPG.isChecked());
    }

    @OnClick
    void showHelp() {
        displayHelpView();
    }

    /**
     * Closes the settings panel and opens the channel menu.
     */
    @OnClick
    void showTvGuide() {
        hideSettings();
        showChannelList();
    }

    /**
     * Same entry point as a long press on 0: storage permission first, then USB permission, then
     * toggleRecording.
     */
    @OnClick
    public void onRecordClicked() {
        requestPermissions();
    }

    /**
     * Preselects item 0 when the stored ratio is original and item 1 otherwise. The choice is only
     * persisted; playWithExo reads it, so it applies from the next ExoPlayer playback.
     */
    public void showAspectRatioDialog() {
        CharSequence[] items = {" Original - Keep original aspect ratio ",
                " Stretch - stretch video to fit display"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Change Aspect Ratio.");
        builder.setSingleChoiceItems(items, session.getAspectRatio().equals("original") ? 0 : 1,
                (dialog, which) -> onAspectRatioSelected(dialog, which));
        aspectRatioDialog = builder.create();
        aspectRatioDialog.show();
    }

    private void onAspectRatioSelected(DialogInterface dialog, int which) {
        if (which == 0) {
            session.setAspectRatio("original");
        } else if (which == 1) {
            session.setAspectRatio("stretch");
        }
        aspectRatioDialog.dismiss();
    }

    /**
     * Asks permission for each attached USB device; each granted broadcast reaches usbReceiver,
     * which calls toggleRecording once per device. With no devices attached, recording toggles
     * directly.
     */
    private void requestUsbPermission() {
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();

        for (UsbDevice device : devices.values()) {
            PendingIntent pi = PendingIntent.getBroadcast(this, 0,
                    new Intent("com.android.example.USB_PERMISSION"), 0);
            usbManager.requestPermission(device, pi);
        }
        if (devices.size() == 0) {
            toggleRecording();
        }
    }

    /**
     * Reattaches the LibVLC outputs on every resume because onStop detached them, and replays the
     * current channel because onStop stopped VLC and may have released the Ijk view. The Cast
     * listener is added here and removed in onPause.
     */
    @Override
    protected void onResume() {
        if (null != castContext) {
            castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
        }
        setSourceMode(castSession != null && castSession.isConnected() ? PlaybackSource.REMOTE : PlaybackSource.LOCAL);
        super.onResume();
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(true);
        setLocaleEnglish();

        try {
            // The subtitle surface is attached only alongside the SurfaceView; the TextureView
            // branch sets the video view alone.
            final IVLCVout vlcVout = mediaPlayer.getVLCVout();
            if (videoSurface != null) {
                vlcVout.setVideoView(videoSurface);
                if (subtitlesSurface != null)
                    vlcVout.setSubtitlesView(subtitlesSurface);
            } else {
                vlcVout.setVideoView(videoTexture);
            }
            vlcVout.attachViews(this);
            // The listener is created lazily and set back to null in onStop, so each resume adds
            // exactly one listener to the frame.
            if (layoutChangeListener == null) {
                layoutChangeListener = new View.OnLayoutChangeListener()
                {
                    // Kept as one runnable instance so removeCallbacks can cancel a pending
                    // relayout before posting again; a burst of layout changes therefore yields a
                    // single updateVideoLayout.
                    private final Runnable mRunnable = this::updateVideoLayout;

                    private void updateVideoLayout() {
                        LiveZalPlayer.this.updateVideoLayout();

                    }

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                            handler.removeCallbacks(mRunnable);
                            handler.post(mRunnable);
                        }
                    }
                };
            }
            videoSurfaceFrame.addOnLayoutChangeListener(layoutChangeListener);
            if (currentChannel != null) {
                playUrl(currentChannel.getChannelStreamUrl(serverUrl, username, password));
                updateChannelInfo(currentChannel, videoQuality);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Forces English as the default locale and resource configuration; onCreate and onResume both
     * call it so text formats stay English after returning from other activities.
     */
    private void setLocaleEnglish() {
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Pauses ExoPlayer without releasing it; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != exoPlayer)
            exoPlayer.setPlayWhenReady(false);
        if (null != castContext)
            castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);
    }

    /**
     * A new time-tick receiver is registered on each start and unregistered in onStop; the tick
     * arrives once a minute and refreshes the clock.
     */
    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUi();
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    current_time.setText(timeFormat.format(new Date()));
                }
            }
        };
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));


    }

    /**
     * The layout listener is removed and cleared so onResume can add a fresh one. VLC is stopped
     * and its views detached before the surfaces can go away; the Ijk view is either fully
     * released or moved to background play, as its own setting decides.
     */
    @Override
    protected void onStop() {
        if (layoutChangeListener != null) {
            videoSurfaceFrame.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
        if (timeTickReceiver != null)
            unregisterReceiver(timeTickReceiver);
        if (!ijkVideoView.isBackgroundPlayEnabled()) {
            ijkVideoView.stopPlayback();
            ijkVideoView.release(true);
            ijkVideoView.stopBackgroundPlay();
        } else {
            ijkVideoView.enterBackground();
        }
        super.onStop();
    }

    /**
     * Reapplies fullscreen and sticky immersive flags whenever the window regains focus, since
     * dialogs and other windows can bring the system bars back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Hides status and navigation bars with sticky immersive mode and stable layout, so the bars
     * reappear only transiently on a swipe.
     */
    private void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        final int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }

    private void showLoadingView() {
        zalPlayerLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Rounds to nearest: 450 dp at density 2.0 gives 900.5, truncated to 900; at density 1.5 it
     * gives 675.5, truncated to 675.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    //Receive CategoryList List from ViewModel
    private void onCategoriesLoaded(List<LiveCategoryModel> categories) {
        // A null list means nothing has arrived yet, so the loading overlay stays up.
        if (categories != null) {
            setCategories(categories);
        } else {
            showLoadingView();
        }
    }

    /**
     * Any non-null resource dismisses the progress dialog first. ERROR hides the EPG spinner;
     * LOADING shows the spinner and makes the panel INVISIBLE, which keeps its space in the
     * layout; SUCCESS hands the data to setEpg.
     */
    public void setEpgResource(Resource<Epg> resource) {
        if (resource != null) {
            dismissLoadingDialog();
            switch (resource.status) {
                case ERROR:
                    epgLoading.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    if (resource.data != null) {
                        setEpg(resource.data);
                    }
                    break;
                case LOADING:
                    epgLoading.setVisibility(View.VISIBLE);
                    epglayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }

    }

    /**
     * Refills the shared list in place for the adapter. With at least one category, a synthetic
     * All Channels category with id -2 becomes current and its channels are requested, so the
     * first channel emission is the full list; an empty result leaves the loading overlay shown.
     */
    private void setCategories(List<LiveCategoryModel> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        categoriesAdapter.notifyDataSetChanged();
        if (this.categories.size() > 0) {
            currentCategory = new LiveCategoryModel("-2", "All Channels", 0);
            viewModel.requestChannels(currentCategory.getCategoryId());
            zalPlayerLoadingView.setVisibility(View.GONE);
        } else {
            showLoadingOverlay();
        }
    }

    private void showLoadingOverlay() {
        zalPlayerLoadingView.setVisibility(View.VISIBLE);
    }

    private void onChannelsLoaded(List<ChannelModel> channelModels) {
        if (channelModels != null) {
            setChannels(channelModels);
        } else {
            showLoadingOverlay();
        }
    }

    /**
     * The first non-empty emission restores the saved channel when its index is in range,
     * otherwise plays the first channel; for example a saved index of 5 with three channels falls
     * back to index 0. After restoring, the channel's own category is reloaded on a worker thread
     * and becomes the menu list, with channelIndex recomputed inside it.
     */
    private void setChannels(List<ChannelModel> channelModels) {
        zalPlayerLoadingView.setVisibility(View.GONE);
        if (channelModels.size() > 0) {
            if (!lastChannelRestored) {
                channels.clear();
                channels.addAll(channelModels);
                if ((lastChannelIndex = session.getLastChannel()) != -1 && lastChannelIndex < channels.size()) {
                    Log.i("ZalHdApp", "Last Played Channel " + lastChannelIndex);
                    currentChannel = channels.get(lastChannelIndex);
                    channelIndex = lastChannelIndex;
                    updateLastPlayed(currentChannel);
                    lastChannelRestored = true;
                    if (categories.size() > 0) {
                        for (LiveCategoryModel liveCategories : categories) {
                            if (liveCategories.getCategoryId().equals(currentChannel.getCategoryId())) {
                                currentCategory = liveCategories;
                                categoryIndex = categories.indexOf(liveCategories);
                            }
                        }
                    }

                    playUrl(currentChannel.getChannelStreamUrl(serverUrl, username, password));
                    new Thread() {
                        @Override
                        public void run() {
                            final List<ChannelModel> list = viewModel.getChannelsForCategory(currentCategory.getCategoryId());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replaces the full list with the restored channel's category
                                    // list, so up/down zapping stays within that category.
                                    channels = (ArrayList<ChannelModel>) list;
                                    channelIndex = channels.indexOf(currentChannel);
                                    channelsAdapter = new AdapterChannels(LiveZalPlayer.this, (ArrayList<ChannelModel>) list, state, channelIndex, LiveZalPlayer.this);
                                    rv_channels.setAdapter(channelsAdapter);
                                }
                            });
                        }
                    }.start();
                } else {
                    Log.i("ZalHdApp", "First Channel ");
                    lastChannelRestored = true;
                    currentChannel = channels.get(0);
                    channelIndex = 0;
                    playUrl(currentChannel.getChannelStreamUrl(serverUrl, username, password));
                    updateLastPlayed(currentChannel);
                }
                if (null != currentChannel && null != currentCategory) {
                    updateChannelInfo(currentChannel, videoQuality);
                }
            } else {
                // Later emissions only refresh the current adapter; the playing channel is not
                // changed.
                if (null != channelsAdapter) {
                    channelsAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // With no channels, the recycled row views are dropped before the adapter refresh.
            rv_channels.getRecycledViewPool().clear();
            channelsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only a non-empty listing shows the panel; the listings are kept for updateEpg and for the
     * progress timer.
     */
    public void setEpg(Epg epg) {
        if (epg.getEpgListings() != null && epg.getEpgListings().size() > 0) {
            epgLoading.setVisibility(View.GONE);
            epglayout.setVisibility(View.VISIBLE);
            epgListings = epg.getEpgListings();
            updateEpg();
        } else {
            epgLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the saved-record download body arrives; the body is written through ZalApp under
     * the current channel's name, then the record controls and the loading dialog are hidden.
     */
    private void onRecordSaved(ResponseBody body) {
        ZalApp.saveRecordedVideo(body, currentChannel.getName(), this);
        Toast.makeText(this, "video saved successfully", Toast.LENGTH_SHORT).show();
        recordRateRootView.setVisibility(View.GONE);
        dismissLoadingDialog();
    }

    private void showSavingDialog() {
        showLoadingDialog();
    }

    /**
     * Every emission dismisses the dialog first, so LOADING immediately shows it again and SUCCESS
     * ends with it hidden.
     */
    private void onRecordResource(Resource<RecordResponse> resource) {
        if (resource != null) {
            dismissLoadingDialog();
            switch (resource.status) {
                case SUCCESS:
                    if (resource.data != null) {
                        onRecordResponse(resource.data);
                    }
                    break;
                case LOADING:
                    showSavingDialog();
                    break;
            }
        }

    }

    /**
     * A response without a URL is read as the start acknowledgement and turns on the recording UI;
     * one with a URL is the stop result, which is offered for saving before the UI resets and
     * recording becomes false.
     */
    private void onRecordResponse(RecordResponse recordResponse) {
        if (recordResponse.getUrl() == null) {
            Toast.makeText(this, "Recording started", Toast.LENGTH_SHORT).show();
            recording = true;
            recordRateRootView.setVisibility(View.VISIBLE);
            startRecordingUi();
        } else {
            handleRecordResponse(recordResponse);
            stopRecordingUi();
        }
    }

    /**
     * The dialog background is made transparent so only the inflated menu layout is drawn; sizing
     * and click wiring wait for the show listener.
     */
    private void showMenuDialog() {
        View menuView;
        if (deviceType.equals("mobile")) {
            menuView = LayoutInflater.from(this).inflate(R.layout.dialog_menu_phone, null);
        }
        else
        {
            menuView = LayoutInflater.from(this).inflate(R.layout.dialog_menu_tv, null);
        }

        AlertDialog dialog = new AlertDialog.Builder(this).setView(menuView).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setOnShowListener(dialog1 -> setupMenuDialog(menuView, dialog, dialog1));

        dialog.show();
    }

    /**
     * Opens the settings panel with focus on the reboot row and the checkbox reflecting the stored
     * reboot mode, where 1 means checked.
     */
    private void showCustomizeSettings() {
        hideSettings();
        state = "customize_settings";
        customizeSettingsView.setVisibility(View.VISIBLE);
        linearReboot.requestFocus();
        if (session.getRebootMode() == 1) checkboxReboot.setChecked(true);
        else checkboxReboot.setChecked(false);
    }

    private void hideSettings() {
        settingView.setVisibility(View.GONE);
        state = "player";
    }

    /**
     * The expiry is expected as a decimal number of seconds; Long.parseLong throws on anything
     * else, and a null expiry leaves the date field untouched.
     */
    private void displayHelpView() {
        help_View.setVisibility(View.VISIBLE);
        help_View.requestFocus();
        state = "help5";
        tv_App_Version.setText("3.6.6");
        tv_userName.setText(username);
        tv_password.setText(password);
        String timeS = session.getExpiryDate();
        if (null != timeS) {
            long time = Long.parseLong(timeS);
            tv_Date.setText(formatTimestamp(time));
        }
        String osVersion = Build.MODEL + " - " + Build.VERSION.RELEASE;
        tv_OS_Version.setText(osVersion);
        tv_device.setText(Build.MANUFACTURER);
    }

    /**
     * Converts seconds to milliseconds and formats in the device's default time zone with a
     * 24-hour pattern.
     */
    private String formatTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(calendar.getTime());
    }


    /**
     * Starts the show animation, whose end listener also syncs the lists. When a channel is
     * playing and no recording runs, the current category follows that channel (except in the -1
     * category), both lists scroll to and highlight it, the search button shows and record
     * controls hide.
     */
    private void showChannelList() {
        subMenu.startAnimation(subMenuShowAnim);
        state = "sub_menu_cha";
        if (null != currentChannel && !recording) {
            String categoryId = currentChannel.getCategoryId();
            if (!currentCategory.getCategoryId().equals("-1")) {
                for (LiveCategoryModel liveCategories : categories) {
                    if (liveCategories.getCategoryId().equals(categoryId)) {
                        currentCategory = liveCategories;
                        categoryIndex = categories.indexOf(liveCategories);
                    }
                }
            }
            if (null != channelsAdapter) {
                categoriesLayoutManager.scrollToPosition(currentCategoryIndex());
                categoriesAdapter.setSelectedItem(currentCategoryIndex());
                categoriesAdapter.notifyDataSetChanged();
                channelsLayoutManager.scrollToPositionWithOffset(channelIndex, 0);
                channelsAdapter.setState(state);
                channelsAdapter.setSelectedItem(channelIndex);
                channelsAdapter.notifyDataSetChanged();
            }
            layout_search_btn.setVisibility(View.VISIBLE);
            recordRateRootView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns to player state and focus. Outside the -1 category, the current channel's category
     * is reloaded on a worker thread and becomes the zapping list, with channelIndex recomputed;
     * an empty result leaves the list unchanged. Record and search controls stay visible while
     * recording.
     */
    private void hideSubMenu() {
        subMenu.startAnimation(subMenuHideAnim);
        if (!recording) {
            recordRateRootView.setVisibility(View.GONE);
            layout_search_btn.setVisibility(View.GONE);
        }
        state = "player";
        playerActivity.requestFocus();
        if (!currentCategory.getCategoryId().equals("-1")) {
            if (null != currentChannel) {
                new Thread() {
                    @Override
                    public void run() {
                        final List<ChannelModel> list = viewModel.getChannelsForCategory(currentChannel.getCategoryId());
                        if (list.size() > 0) {
                            runOnUiThread(() -> {
                                channels.clear();
                                channels.addAll(list);
                                channelIndex = channels.indexOf(currentChannel);
                                channelsAdapter.notifyDataSetChanged();
                            });
                        }
                    }
                }.start();
            }
        }
    }


    /**
     * Back from help returns to the customize settings panel with focus on its help entry.
     */
    private void hideHelp() {
        help_View.setVisibility(View.GONE);
        state = "customize_settings";
        customizeSettingsView.requestFocus();
        tv_help.requestFocus();
    }

    /**
     * Loads all channels on a worker thread and builds a new search adapter each time; the text
     * watcher refers to the searchAdapter field, so after the first search it filters whichever
     * adapter is current.
     */
    private void showSearch() {
        hideSubMenu();
        state = "search";
        searchView.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                searchChannels = viewModel.getAllChannels();

                runOnUiThread(() -> {
                    // The watcher filters whichever adapter is current, so the first search adds it.
                    boolean firstSearch = searchAdapter == null;
                    searchAdapter = new AdapterSearch(searchChannels, LiveZalPlayer.this, LiveZalPlayer.this);
                    rv_search.requestFocus();
                    rv_channels.setHasFixedSize(true);
                    rv_search.setLayoutManager(new LinearLayoutManager(LiveZalPlayer.this));
                    rv_search.setAdapter(searchAdapter);
                    if (firstSearch) ed_search.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Empty text is not filtered, so clearing the field leaves the last
                            // filtered result in the adapter.
                            if (!TextUtils.isEmpty(charSequence)) {
                                searchAdapter.getFilter().filter(charSequence);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (!TextUtils.isEmpty(editable)) {
                                searchAdapter.getFilter().filter(editable.toString());
                            }
                        }
                    });


                    ed_search.requestFocus();
                });

            }
        }.start();
    }

    /**
     * Takes the channel at the adapter's highlighted position; with an empty list nothing opens.
     */
    private void showSmallDialog() {
        if (channels.isEmpty()) return;
        selectedChannel = channels.get(channelsAdapter.getSelectedItem());
        tv_smallDialog_ChannelName.setText(selectedChannel.getName());
        smallDialog.setVisibility(View.VISIBLE);
        linear_smallDialog_Info.requestFocus();
        state = "small_dialog";
    }

    /**
     * Returns to the channel list, clears the target channel and resets the highlight to the first
     * row.
     */
    private void hideSmallDialog() {
        state = "sub_menu_cha";
        selectedChannel = null;
        smallDialog.setVisibility(View.GONE);
        channelsAdapter.setSelectedItem(0);
        channelsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        VideoListener.super.onSurfaceSizeChanged(width, height);
    }

    /**
     * Only logs and shows a toast; the player is neither retried nor released here.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.i("ZalApp", "error : " + error);
        AppToast.error(this, "Something went wrong while loading this channel\nplease change the channel or try again later.").show();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_IDLE) {
            Log.i("ZalApp", "playbackState:STATE_IDLE");
        } else if (playbackState == Player.STATE_BUFFERING) {
            Log.i("ZalApp", "playbackState:STATE_BUFFERING");
        } else if (playbackState == Player.STATE_READY) {
            // Once ready, subtitles get the stored size in dip and a fixed style: black bold text,
            // transparent background and window, and a depressed edge in white (-1 as a colour
            // int). Embedded styles are disabled so this style takes over.
            Log.i("ZalApp", "playbackState:STATE_READY");
            SubtitleView subtitleView = playerView.getSubtitleView();
            if (subtitleView != null) {
                subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_DIP, session.getSubtitleSize());
                CaptionStyleCompat captionStyle = new CaptionStyleCompat(android.graphics.Color.BLACK, 0, 0, CaptionStyleCompat.EDGE_TYPE_DEPRESSED, -1,
                        Typeface.defaultFromStyle(Typeface.BOLD));
                subtitleView.setApplyEmbeddedStyles(false);
                subtitleView.setStyle(captionStyle);
            }
            TrackSelectionDialog.hasContent(trackSelector);
        }
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // End of the stream reached: restart the channel.
        if (event.type == MediaPlayer.Event.EndReached) {
            // Replays through playUrl, so the EPG is re-requested and the Cast or player-type
            // choice applies again.
            playUrl(currentChannel.getChannelStreamUrl(serverUrl, username, password));
        }
    }

    /**
     * isBack true slides the channel info in and the tool bar out, then returns to player state
     * and refreshes the info (restarting its timer). false slides the info out and the bar in,
     * then hands over to ShowToolsView for the newBar state and its eight-second timer.
     */
    void showInfoAnimated(Boolean isBack) {
        if (isBack) {
            Animation infoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left_to_right);
            infoAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    channel_info_root.setVisibility(View.VISIBLE);
                    infoVisible = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    channel_info_root.setVisibility(View.VISIBLE);
                    updateChannelInfo(currentChannel, videoQuality);
                    infoVisible = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            channel_info_root.startAnimation(infoAnim);
            Animation barAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left_to_right);
            barAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    infoVisible = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    state = "player";
                    bottom_info_root.setVisibility(View.GONE);
                    infoVisible = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            bottom_info_root.startAnimation(barAnim);

        } else {
            Animation infoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right_to_left);
            infoAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    channel_info_root.setVisibility(View.VISIBLE);
                    infoVisible = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    channel_info_root.setVisibility(View.GONE);
                    infoVisible = true;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            channel_info_root.startAnimation(infoAnim);
            Animation barAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right_to_left);
            barAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    infoVisible = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ShowToolsView();
                    infoVisible = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            bottom_info_root.startAnimation(barAnim);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In newBar, back hides the bar; any key except left restarts the bar timer and gets
        // default handling; left moves focus inside the bar until the first entry is focused. Left
        // on the first entry starts the animation back to the info panel, then falls into the
        // switch with state still newBar, so it ends in the default case.
        if (state.equals("newBar")) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideInfoBar();
                return true;
            }
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                if (null != infoTimer) {
                    infoTimer.start();
                }
                return super.onKeyDown(keyCode, event);
            }
            if (!homeLayout.isFocused()) {
                return super.onKeyDown(keyCode, event);
            }
            showInfoAnimated(true);
        }
        switch (keyCode) {
            // Back closes whichever overlay state names; in player or any unlisted state it leaves
            // through onBackPressed.
            case KeyEvent.KEYCODE_BACK:
                switch (state) {
                    case "search_btn":
                    case "track_selector":
                    case "sub_menu_cha":
                    case "sub_menu_cat":
                        state = "player";
                        hideSubMenu();
                        break;
                    case "search":
                        clearSearch();
                        break;
                    case "setting":
                        hideSettings();
                        break;
                    case "customize_settings":
                        hideCustomizeSettings();
                        break;
                    case "small_dialog":
                        hideSmallDialog();
                        break;
                    case "help5":
                        hideHelp();
                        break;
                    default:
                        onBackPressed();
                        break;
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (state.equals("player")) {
                    // While recording, the key up alone stops it.
                    if (!recording) {
                        // Tracking is what lets onKeyLongPress fire for this press.
                        event.startTracking();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            // A 0 typed as the first digit is tracked for the long-press record shortcut and never
            // starts a channel number; after other digits it is appended, so pressing 1 then 0
            // gives 10.
            case KeyEvent.KEYCODE_0:
                if (channelNumberInput.equals("")) {
                    event.startTracking();
                    if (!recording)
                        Toast.makeText(this, "long press to record", Toast.LENGTH_SHORT).show();
                } else {
                    // String plus int appends the digit as text.
                    channelNumberInput += 0;
                    handleChannelNumberInput(channelNumberInput);
                }
                return true;
            case KeyEvent.KEYCODE_1:
                channelNumberInput += 1;
                handleChannelNumberInput(channelNumberInput);
                return true;
            case KeyEvent.KEYCODE_2:
                channelNumberInput += 2;
                handleChannelNumberInput(channelNumberInput);
                return true;
            case KeyEvent.KEYCODE_3:
                channelNumberInput += 3;
                handleChannelNumberInput(channelNumberInput);
                return true;
            case KeyEvent.KEYCODE_4:
                channelNumberInput += 4;
                handleChannelNumberInput(channelNumberInput);
                return true;
            case KeyEvent.KEYCODE_5:
                channelNumberInput += 5;
                handleChannelNumberInput(channelNumberInput);
                return true;
            case KeyEvent.KEYCODE_6:
                channelNumberInput += 6;
                handleChannelNumberInput(channelNumberInput);
                return true;
            case KeyEvent.KEYCODE_7:
                channelNumberInput += 7;
                handleChannelNumberInput(channelNumberInput);
                return true;
            case KeyEvent.KEYCODE_8:
                channelNumberInput += 8;
                handleChannelNumberInput(channelNumberInput);
                return true;
            case KeyEvent.KEYCODE_9:
                channelNumberInput += 9;
                handleChannelNumberInput(channelNumberInput);
                return true;
            // Up in player state moves to the next index within the current channel list and stops
            // at the last with a toast. In the menus, up from the first row wraps to the last;
            // otherwise default focus navigation moves the highlight.
            case KeyEvent.KEYCODE_DPAD_UP:
                switch (state) {
                    case "player":
                        if (channelIndex < channels.size() - 1) {
                            currentChannel = channels.get(++channelIndex);
                            playUrl(currentChannel.getChannelStreamUrl(serverUrl, username, password));
                            updateLastPlayed(currentChannel);
                            updateChannelInfo(currentChannel, "");
                        } else {
                            AppToast.makeText(this, "Last Channels in Category", Toast.LENGTH_LONG, 0).show();
                        }
                        return true;
                    case "sub_menu_cat":
                        if (categoriesAdapter.getSelectedItem() == 0) {
                            categoriesAdapter.setSelectedItem(categories.size() - 1);
                            categoriesLayoutManager.scrollToPosition(categories.size() - 1);
                            categoriesAdapter.notifyDataSetChanged();
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    case "sub_menu_cha":
                        if (channelsAdapter.getSelectedItem() == 0) {
                            channelsAdapter.setSelectedItem(channels.size() - 1);
                            channelsLayoutManager.scrollToPosition(channels.size() - 1);
                            channelsAdapter.notifyDataSetChanged();
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    case "small_dialog":
                        // The info entry is the top row, so up is consumed there; from the view
                        // mode or favorite entry focus moves normally.
                        if (linear_smallDialog_Info.hasFocus()) {
                            return true;
                        }
                        if (linear_smallDialog_ViewMode.hasFocus() || linear_smallDialog_Favorite.hasFocus()) {
                            return super.onKeyDown(keyCode, event);
                        }
                        return true;
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            // Down in player state moves to the previous index and stops at 0 with a toast; in the
            // menus, down from the last row wraps to the first.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                switch (state) {
                    case "player":
                        if (channelIndex > 0) {
                            currentChannel = channels.get(--channelIndex);
                            playUrl(currentChannel.getChannelStreamUrl(serverUrl, username, password));
                            updateLastPlayed(currentChannel);
                            updateChannelInfo(currentChannel, "");
                        } else {
                            AppToast.makeText(this, "First Channels in Category", Toast.LENGTH_LONG, 0).show();
                        }
                        return true;
                    case "sub_menu_cat":
                        if (categoriesAdapter.getSelectedItem() == categories.size() - 1) {
                            categoriesAdapter.setSelectedItem(0);
                            categoriesLayoutManager.scrollToPosition(0);
                            categoriesAdapter.notifyDataSetChanged();
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    case "sub_menu_cha":
                        if (channelsAdapter.getSelectedItem() == channels.size() - 1) {
                            channelsAdapter.setSelectedItem(0);
                            channelsLayoutManager.scrollToPosition(0);
                            channelsAdapter.notifyDataSetChanged();
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    case "small_dialog":
                        // Down moves focus normally only from the info or favorite entry; from the
                        // view mode entry it is consumed.
                        if (linear_smallDialog_Info.hasFocus() || linear_smallDialog_Favorite.hasFocus()) {
                            return super.onKeyDown(keyCode, event);
                        }
                        return true;
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_ALT_LEFT:
                switch (state) {
                    case "player":
                        // Left in player state reshows the channel info panel and restarts its
                        // timer.
                        if (null != currentChannel) {
                            updateChannelInfo(currentChannel, "");
                        }
                        break;
                    case "search_btn":
                        // When the Cast button is hidden, left from the search button reloads the
                        // current category's channels and makes the side controls unfocusable
                        // again; when it is shown, focus goes to the Cast button first as
                        // track_selector.
                        if (mediaRouteButton.getVisibility() == View.GONE) {
                            onCategoryClick(currentCategory, 0);
                            searchImage.setFocusable(false);
                            mediaRouteButton.setFocusable(false);
                            recordRateRootView.setFocusable(false);
                        } else {
                            state = "track_selector";
                            mediaRouteButton.setFocusable(true);
                            mediaRouteButton.requestFocus();
                        }
                        break;
                    case "sub_menu_cat":
                    case "small_dialog":
                        break;
                    case "sub_menu_cha":
                        // Swaps the channel column for the category column and highlights the
                        // current category.
                        state = "sub_menu_cat";
                        rv_channels.setVisibility(View.GONE);
                        rv_categoryS.setVisibility(View.VISIBLE);
                        categoriesAdapter.setState(state);
                        categoriesAdapter.setSelectedItem(currentCategoryIndex());
                        categoriesLayoutManager.scrollToPosition(currentCategoryIndex());
                        categoriesAdapter.notifyDataSetChanged();
                        channelsAdapter.setState(state);
                        channelsAdapter.notifyDataSetChanged();
                        break;
                    case "track_selector":
                        onCategoryClick(currentCategory, 0);
                        searchImage.setFocusable(false);
                        mediaRouteButton.setFocusable(false);
                        recordRateRootView.setFocusable(false);
                        break;
                    default:
                        return super.onKeyDown(keyCode, event);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                switch (state) {
                    case "player":
                        // Right in player state opens the tool bar, whose animation end calls
                        // ShowToolsView.
                        state = "newBar";
                        showInfoAnimated(false);
                        break;
                    case "sub_menu_cat":
                        // currentCategory follows the focused row through onCategoryFocus, so this
                        // opens the category under the highlight.
                        onCategoryClick(currentCategory, 0);
                        break;
                    case "sub_menu_cha":
                        // From the channel list, right goes to the search button when the Cast
                        // button is hidden, otherwise to the Cast button first.
                        if (mediaRouteButton.getVisibility() == View.GONE) {
                            state = "search_btn";
                            searchImage.setFocusable(true);
                            recordRateRootView.setFocusable(true);
                            searchImage.requestFocus();
                            channelsAdapter.setState(state);
                            channelsAdapter.notifyDataSetChanged();
                        } else {
                            state = "track_selector";
                            mediaRouteButton.setFocusable(true);
                            mediaRouteButton.requestFocus();
                        }
                        break;
                    case "track_selector":
                        state = "search_btn";
                        searchImage.setFocusable(true);
                        recordRateRootView.setFocusable(true);
                        searchImage.requestFocus();
                        channelsAdapter.setState(state);
                        channelsAdapter.notifyDataSetChanged();
                        mediaRouteButton.setFocusable(false);
                        break;
                    case "setting":
                        return super.onKeyDown(keyCode, event);
                    default:
                        break;
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                switch (state) {
                    case "sub_menu_cha":
                        // The menu key on a channel row opens the small options dialog for the
                        // highlighted channel.
                        showSmallDialog();
                        return true;
                    default:
                        return super.onKeyDown(keyCode, event);
                }
            default:
                Log.d("OnKey", String.valueOf(keyCode));
                return super.onKeyDown(keyCode, event);
        }
    }

    private void hideCustomizeSettings() {
        state = "player";
        customizeSettingsView.setVisibility(View.GONE);
    }

    /**
     * Emptying the text does not trigger a filter, because the watcher ignores empty text.
     */
    private void clearSearch() {
        searchView.setVisibility(View.GONE);
        state = "player";
        ed_search.setText("");
    }

    /**
     * Up to four digits are shown; a fifth hides the overlay and resets the buffer, but the text
     * view keeps all five and the timer still resolves them. Each digit restarts a three-second
     * timer; when it ends the number is read back from the view, looked up on a worker thread, and
     * that channel's category is loaded and played. Number 0 does nothing; an unknown number shows
     * Channel Not Found.
     */
    private void handleChannelNumberInput(String channelNumber) {
        if (channelNumber.length() < 5) {
            channelNumView.setVisibility(View.VISIBLE);
            tv_channel_number.setText(channelNumber);

        } else {
            channelNumView.setVisibility(View.GONE);
            tv_channel_number.setText(channelNumber);
            channelNumberInput = "";
        }
        if (null != channelNumberTimer) {
            channelNumberTimer.cancel();
        }

        channelNumberTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                new Thread() {
                    @Override
                    public void run() {
                        // Parses the displayed digits; at most five digits are shown, so the value
                        // fits in an int.
                        int number = Integer.parseInt(tv_channel_number.getText().toString());
                        ChannelModel channel = viewModel.getChannelByNumber(number);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                channelNumView.setVisibility(View.GONE);
                                channelNumberInput = "";
                                if (number > 0) {
                                    if (null != channel) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                final List<ChannelModel> list = viewModel.getChannelsForCategory(channel.getCategoryId());
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (list.size() > 0) {
                                                            channels.clear();
                                                            channels.addAll(list);
                                                            for (ChannelModel model : channels) {
                                                                // The lookup result is matched by channel number
                                                                // within the reloaded category so currentChannel is
                                                                // the instance held by channels.
                                                                if (model.getNum() != null && model.getNum().equals(channel.getNum())) {
                                                                    currentChannel = model;
                                                                    channelIndex = channels.indexOf(currentChannel);
                                                                }
                                                            }
                                                            for (LiveCategoryModel liveCategories : categories) {
                                                                if (liveCategories.getCategoryId().equals(channel.getCategoryId())) {
                                                                    currentCategory = liveCategories;
                                                                    categoryIndex = categories.indexOf(liveCategories);
                                                                }
                                                            }
                                                        }
                                                        if (null != channelsAdapter) {
                                                            channelsLayoutManager.scrollToPosition(channelIndex);
                                                            channelsAdapter.setSelectedItem(channelIndex);
                                                            channelsAdapter.notifyDataSetChanged();
                                                            clearSearch();
                                                            playUrl(currentChannel.getChannelStreamUrl(serverUrl, username, password));
                                                            updateLastPlayed(currentChannel);
                                                            if (null != currentChannel && null != currentCategory) {
                                                                updateChannelInfo(currentChannel, videoQuality);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }.start();
                                    } else {
                                        AppToast.error(LiveZalPlayer.this, "Channel Not Found").show();
                                    }
                                }
                            }
                        });
                    }
                }.start();
            }

        }.start();
    }

    /**
     * A centre or enter release in player state opens the channel list unless a long press just
     * opened the menu. While recording it starts the stop flow: permissions, then toggleRecording,
     * which sees recording true and requests mode 0.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (state.equals("player")) {
                if (!recording) {
                    if (!longPressed)
                        showChannelList();
                } else {
                    requestPermissions();
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns to player state, animates the bar out only if marked visible, and cancels the
     * pending auto-hide.
     */
    void hideInfoBar() {
        state = "player";
        if (infoVisible)
            bottom_info_root.startAnimation(infoHideAnim);
        if (null != infoTimer) {
            infoTimer.cancel();
        }
    }

    /**
     * Record is enabled and the guide icon shown only when the channel's archive flag is 1. The
     * panel shows number, name, logo (with a placeholder while loading) and current category name,
     * then the eight-second hide timer restarts; the show animation runs only if the panel is not
     * already marked visible.
     */
    private void updateChannelInfo(ChannelModel selectedChannel, String quality) {
        if (selectedChannel.getTvArchive() == 1) {
            guideIcon.setVisibility(View.VISIBLE);
            recordLayout.setEnabled(true);
        } else {
            guideIcon.setVisibility(View.GONE);
            recordLayout.setEnabled(false);
        }
        tv_channel_num.setText("" + selectedChannel.getNum());
        tv_channel_num.setVisibility(View.VISIBLE);

        tv_channel_name.setText(selectedChannel.getName());

        bottom_info_root.setVisibility(View.GONE);

        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        Glide.with(this)
                .load(selectedChannel.getStreamIcon())
                .apply(requestOptions)
                .into(channel_info_logo);
        tv_group_name.setText(currentCategory.getCategoryName());
        tv_group_name.setVisibility(View.VISIBLE);
        if (null != infoTimer) {
            infoTimer.cancel();
        }
        if (!infoVisible)
            channel_info_root.startAnimation(infoShowAnim);
        infoTimer = new CountDownTimer(8000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (infoVisible)
                    channel_info_root.startAnimation(infoHideAnim);
                // Cleared so later callers see no pending timer to cancel.
                infoTimer = null;
            }

        }.start();

    }


    /**
     * Now is shifted by the session offset in seconds, as in openRecord. Progress is milliseconds
     * since the programme start, matching the millisecond max set in updateEpg: 20 minutes into a
     * 60-minute programme sets 1,200,000 of 3,600,000. Once the programme has ended, updateEpg
     * picks the next listing.
     */
    private void updateEpgProgress() {
        if (currentEpg != null) {
            long now = System.currentTimeMillis() + (session.getTimeOffset() * 1000 * -1);
            long startFrom = Long.parseLong(currentEpg.getStartTimestamp()) * 1000;
            if (Long.parseLong(currentEpg.getStopTimestamp()) * 1000 > now) {
                if (now > startFrom) {
                    long currentProgress = now - startFrom;
                    epg_time_progress.setProgress((int) currentProgress);
                }
            } else {
                updateEpg();
            }
        }
    }

    /**
     * Takes the first listing in list order whose stop time is after now as current and the
     * element after it as next, so it relies on listings being in time order. Duration is whole
     * minutes: 5400 s gives 90 Min and a progress max of 5,400,000 ms.
     */
    private void updateEpg() {
        if (epgListings == null) return;
        currentEpg = null;
        nextEpg = null;
        long now = System.currentTimeMillis() + (session.getTimeOffset() * 1000 * -1);
        if (epgListings.size() <= 0) return;
        for (EpgListing epgListing : epgListings) {
            if (Long.parseLong(epgListing.getStopTimestamp()) * 1000 > now) {
                currentEpg = epgListing;
                int nextItem = epgListings.indexOf(epgListing) + 1;
                if (epgListings.size() > nextItem) {
                    nextEpg = epgListings.get(nextItem);
                }
                break;
            }
        }
        if (currentEpg != null) {
            epg_time_progress.setProgress(0);
            // Times are formatted in the device's default time zone with the 12-hour English
            // pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", new Locale("en"));
            String s_time = sdf.format(Long.parseLong(currentEpg.getStartTimestamp()) * 1000);
            String e_time = sdf.format(Long.parseLong(currentEpg.getStopTimestamp()) * 1000);
            long pro = (Long.parseLong(currentEpg.getStopTimestamp()) - Long.parseLong(currentEpg.getStartTimestamp())) / 60;
            info_now_title.setText(currentEpg.getTitle());
            now_epg_from.setText(s_time);
            now_epg_to.setText(e_time);
            epg_duration.setText(pro + " Min");
            epg_time_progress.setMax(((int) pro) * 60 * 1000);
            if (nextEpg != null) {
                String s_time2 = sdf.format(Long.parseLong(nextEpg.getStartTimestamp()) * 1000);
                String e_time2 = sdf.format(Long.parseLong(nextEpg.getStopTimestamp()) * 1000);
                info_next_title.setText(nextEpg.getTitle());
                next_epg_from.setText(s_time2);
                next_epg_to.setText(e_time2);
            }
        }
    }

    /**
     * Builds the quality label from the ExoPlayer video size, for example 1280 x 720 HD or 720 x
     * 576 SD; 720 rows is the HD threshold. The label is cleared after the panel refresh.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        videoQuality = width + " x " + height;
        videoQuality += (height >= 720) ? " HD" : " SD";
        updateChannelInfo(currentChannel, videoQuality);
        videoQuality = "";

    }

    /**
     * The player keeps its own reference to the media, so the local one can be released right
     * after setMedia.
     */
    public void playLocal(String url) {

        Media vlcMedia = new Media(libVlc, Uri.parse(url));
        mediaPlayer.setMedia(vlcMedia);
        vlcMedia.release();
        mediaPlayer.play();
    }


    /**
     * Requests the channel's EPG first, so currentChannel must already be set. Cast takes priority
     * over the local players, and it rebuilds the URL from currentChannel instead of using the
     * argument; otherwise type 1 uses LibVLC, 2 ExoPlayer and any other value Ijk.
     */
    public void playUrl(String url)
    {
        Log.e("url", "stream " + currentChannel.getStreamId());
        viewModel.requestEpg(String.valueOf(currentChannel.getStreamId()));

        if (castSession != null && castSession.isConnected()) {
            castPlay(0, true);
        } else if (playerType == 1) {
            playLocal(url);
        } else if (playerType == 2) {
            playWithExo(url);
        } else {
            playWithIjk(url);
        }
    }

    /**
     * Each call releases the previous ExoPlayer and builds a new one with its own track selector,
     * which the track dialogs then use. The URL is played as a single progressive source,
     * extension renderers are preferred, and the stretch aspect setting is applied only when
     * stored as stretch.
     */
    private void playWithExo(String url) {
        releasePlayer();
        playerView.setVisibility(View.VISIBLE);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "yourApplicationName"));

        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(url));

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector.Parameters defaultTrackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
        trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
        trackSelector.setParameters(defaultTrackSelectorParameters);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)).setTrackSelector(trackSelector).build();
        exoPlayer = player;

        playerView.setPlayer(player);
        player.prepare(audioSource);
        player.setPlayWhenReady(true);
        player.addAnalyticsListener(new EventLogger(trackSelector));
        playerView.setUseController(false);
        player.addListener(this);
        player.addVideoListener(this);
        if (session.getAspectRatio().equals("stretch")) {
            playerView.setResizeMode(3);
            exoPlayer.setVideoScalingMode(2);
        }

    }

    /**
     * Ijk playback starts the view and makes its container visible; the other players are left as
     * they are.
     */
    private void playWithIjk(String url) {
        ijkVideoView.setVideoPath(url);
        ijkVideoView.start();
        ijkVideoViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the player, detaches this activity's listeners and clears the field so later null
     * checks treat ExoPlayer as absent.
     */
    public void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer.removeListener(this);
            exoPlayer.removeVideoListener(this);
            exoPlayer = null;
        }
    }

    /**
     * Basing the chronometer on the current elapsed time makes it count from zero.
     */
    public void startRecordingUi() {
        recordStateIcon.setImageResource(R.drawable.ic_stop_white_24dp);
        chronometer.setVisibility(View.VISIBLE);
        recordStateText.setVisibility(View.GONE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * Restores the record icon and label and clears the recording flag, so the next record action
     * starts a new recording.
     */
    public void stopRecordingUi() {
        recordStateIcon.setImageResource(R.drawable.ic_fiber_manual_record);
        chronometer.setVisibility(View.GONE);
        recordStateText.setVisibility(View.VISIBLE);
        chronometer.stop();
        recording = false;
    }

    /**
     * Shows the loading dialog, which the record-result observer dismisses. The stream URL is
     * URL-encoded so its own slashes and query characters stay inside a single parameter; mode 1
     * adds the action parameter and is used to start, mode 0 to stop.
     */
    private void requestRecording(int mode) {
        showLoadingDialog();
        String fileUrl = currentChannel.getChannelStreamUrl(serverUrl, username, password);
        String url = "https://media.example/zal/process.php?activecode=" + username + "&url=" + Uri.encode(fileUrl);
        if (mode == 1)
            url += "&action=1";
        viewModel.requestRecord(url);
    }

    /**
     * Stopping needs no checks; starting needs external storage and free space, and closes the
     * sub-menu before the request.
     */
    private void toggleRecording() {
        if (recording) {
            requestRecording(0);
        } else {
            if (ZalApp.isExternalStorageAvailable()) {
                if (ZalApp.hasFreeSpace()) {
                    hideSubMenu();
                    requestRecording(1);
                } else {
                    Toast.makeText(this, "No available space to record.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No available external storage.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks for read and write storage with Dexter; only if both are granted does the flow continue
     * to USB permission. The rationale callback continues the request without extra explanation,
     * and onSameThread delivers the callbacks on the calling thread.
     */
    private void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            requestUsbPermission();
                        } else {
                            Toast.makeText(LiveZalPlayer.this, "permission required", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }


                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();

    }

    /**
     * Non-cancelable, so back cannot hide it; the record and EPG observers dismiss it.
     */
    public void showLoadingDialog() {
        currentChannel.getName();
        progressDialog.setIcon(R.drawable.icon);
        progressDialog.setMessage("loading..");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissLoadingDialog() {
        progressDialog.dismiss();
    }

    /**
     * Yes asks the view model to download the file and shows the loading dialog; the body then
     * arrives through the saved-record observer in onRecordSaved. No only hides the record
     * controls.
     */
    private void promptSaveRecord(String fileUrl) {
        new AlertDialog.Builder(this).setTitle("Save Record").setMessage("Are you want to save recorded video ?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.saveRecord(fileUrl);
                        showLoadingDialog();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        recordRateRootView.setVisibility(View.GONE);
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * A save is offered only when status is success, both URL and file size are present, and
     * ZalApp reports room for that size; every other case shows a toast.
     */
    private void handleRecordResponse(RecordResponse recordResponse) {
        if (recordResponse.getStatus().equals("success")) {
            String url = recordResponse.getUrl();
            Long fileSize = recordResponse.getFilesize();
            if (url != null && fileSize != null) {
                Log.i("Info", "available size: " + String.valueOf(ZalApp.getAvailableSpace().longValue()));
                if (ZalApp.hasSpaceFor(fileSize)) {
                    promptSaveRecord(url);
                    Log.i("fileUrl", url);
                } else {
                    Toast.makeText(this, "No available space to save record.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * LibVLC reports the decoded size, visible area and sample aspect here; they are stored for
     * updateVideoLayout, which runs at once.
     */
    @Override
    @TargetApi(17)
    public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight,
                                 int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        videoVisibleWidth = visibleWidth;
        videoVisibleHeight = visibleHeight;
        videoSarNum = sarNum;
        videoSarDen = sarDen;
        updateVideoLayout();
        videoQuality = "";
    }

    /**
     * Used only while the video size is unknown. FIT_SCREEN fills the screen and crops: on a
     * 1920x1080 screen a 640x480 video gives 1.78 ≥ 1.33, so scale = 1920/640 = 3.0. SAR widens
     * the width in integer maths, so 720 with 16:15 becomes 768. FILL forces the display ratio,
     * e.g. 1920:1080, swapped for rotated video; 16:9 and 4:3 force those ratios with automatic
     * scale; ORIGINAL uses scale 1.
     */
    private void changeMediaPlayerLayout(int displayW, int displayH) {
        switch (currentSize) {
            case SURFACE_BEST_FIT:
                mediaPlayer.setAspectRatio(null);
                break;
            case SURFACE_FIT_SCREEN:
            case SURFACE_FILL: {
                Media.VideoTrack vtrack = mediaPlayer.getCurrentVideoTrack();
                if (vtrack == null) {
                    return;
                }
                // orientations 5 and 6 are rotated by 90 degrees
                boolean videoSwapped = vtrack.orientation == 5 || vtrack.orientation == 6;
                if (currentSize == SurfaceSize.SURFACE_FIT_SCREEN) {
                    int videoW = vtrack.width;
                    int videoH = vtrack.height;
                    if (videoSwapped) {
                        int swap = videoW;
                        videoW = videoH;
                        videoH = swap;
                    }
                    float videoAdjustedW = vtrack.sarNum != vtrack.sarDen ? videoW * vtrack.sarNum / vtrack.sarDen : videoW;
                    float videoAdjustedH = videoH;
                    float screenW = displayW;
                    float screenH = displayH;
                    float scale = screenW / screenH >= videoAdjustedW / videoAdjustedH
                            ? screenW / videoAdjustedW : screenH / videoAdjustedH;
                    mediaPlayer.setScale(scale);
                    mediaPlayer.setAspectRatio(null);
                    return;
                }
                mediaPlayer.setScale(0.0f);
                mediaPlayer.setAspectRatio(!videoSwapped ? "" + displayW + ":" + displayH
                        : "" + displayH + ":" + displayW);
                return;
            }
            case SURFACE_16_9:
                mediaPlayer.setAspectRatio("16:9");
                break;
            case SURFACE_4_3:
                mediaPlayer.setAspectRatio("4:3");
                break;
            case SURFACE_ORIGINAL:
                mediaPlayer.setAspectRatio(null);
                mediaPlayer.setScale(1.0f);
                return;
            default:
                return;
        }
        mediaPlayer.setScale(0.0f);
    }

    /**
     * Sizes the surfaces from the window size and the stored video geometry. Unknown video size
     * means match-parent surfaces and changeMediaPlayerLayout. Otherwise a display box is computed
     * and the surfaces are scaled so only the visible area fills it: with 1088 decoded rows, 1080
     * visible and a 1080 box, the surface height is 1088 and the padding lies outside the frame.
     * Modes not listed, including the default SURFACE_FILL, keep the full window box.
     */
    private void updateVideoLayout() {
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();
        // A zero width or height means the window has not been laid out yet, so nothing can be
        // sized.
        if (sw * sh == 0) {
            Log.e("ZalApp", "Invalid surface size");
            return;
        }
        // VLC needs the window size to place its output.
        mediaPlayer.getVLCVout().setWindowSize(sw, sh);
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        if (videoWidth * videoHeight == 0) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(lp);
            ViewGroup.LayoutParams frameLp = videoSurfaceFrame.getLayoutParams();
            frameLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            frameLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoSurfaceFrame.setLayoutParams(frameLp);
            changeMediaPlayerLayout(sw, sh);
            return;
        }
        // Once the video size is known, the ratio and scale set by the unknown-size path are reset
        // to automatic.
        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            mediaPlayer.setAspectRatio(null);
            mediaPlayer.setScale(0.0f);
        }
        double dw = sw;
        double dh = sh;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The decor size can lag behind a rotation, so width and height are swapped when they
        // disagree with the configured orientation.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            double swap = dw;
            dw = dh;
            dh = swap;
        }
        double vw;
        double ar;
        // With square pixels the visible width is used as is; otherwise it is widened by the
        // sample aspect, e.g. 720 visible at 16:15 becomes 768.
        if (videoSarDen == videoSarNum) {
            vw = videoVisibleWidth;
            ar = (double) videoVisibleWidth / (double) videoVisibleHeight;
        } else {
            vw = videoVisibleWidth * (double) videoSarNum / videoSarDen;
            ar = vw / videoVisibleHeight;
        }
        double dar = dw / dh;
        switch (currentSize) {
            // BEST_FIT letterboxes: on a 1920x1080 window (1.78) a 4:3 video has dar ≥ ar, so the
            // width shrinks to 1080 × 1.333 = 1440, giving 1440x1080.
            case SURFACE_BEST_FIT:
                if (dar < ar) {
                    dh = dw / ar;
                } else {
                    dw = dh * ar;
                }
                break;
            // FIT_SCREEN covers instead: the same case grows the height to 1920 / 1.333 = 1440,
            // giving 1920x1440 with the overflow cropped by the frame.
            case SURFACE_FIT_SCREEN:
                if (dar >= ar) {
                    dh = dw / ar;
                } else {
                    dw = dh * ar;
                }
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar) {
                    dh = dw / ar;
                } else {
                    dw = dh * ar;
                }
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar) {
                    dh = dw / ar;
                } else {
                    dw = dh * ar;
                }
                break;
            case SURFACE_ORIGINAL:
                dh = videoVisibleHeight;
                dw = vw;
                break;
            default:
                break;
        }
        // Ceiling for the surfaces and floor for the frame keep the surfaces at least as large as
        // the box, so no gap shows at the edges.
        lp.width = (int) Math.ceil(videoWidth * dw / videoVisibleWidth);
        lp.height = (int) Math.ceil(videoHeight * dh / videoVisibleHeight);
        videoView.setLayoutParams(lp);
        if (subtitlesSurface != null) {
            subtitlesSurface.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams frameLp = videoSurfaceFrame.getLayoutParams();
        frameLp.width = (int) Math.floor(dw);
        frameLp.height = (int) Math.floor(dh);
        videoSurfaceFrame.setLayoutParams(frameLp);
        videoView.invalidate();
        if (subtitlesSurface != null) {
            subtitlesSurface.invalidate();
        }
    }

    /**
     * Shrinks the view from its measured height to zero, then sets it GONE. Duration in ms equals
     * the height in dp: 300 px at density 2.0 takes 150 ms.
     */
    public static void collapse(View view) {
        int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /**
     * Grows the view from 1 px to its measured height, ending at WRAP_CONTENT so later content
     * changes still resize it; duration follows the same dp-to-ms rule as collapse.
     */
    public static void expand(View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1.0f
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /**
     * Handles the USB permission reply: a grant for a known device toggles recording, a refusal
     * logs and shows a toast. Each device asked in requestUsbPermission sends its own reply.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.example.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            toggleRecording();
                        }
                    } else {
                        Log.d("ZalApp", "permission denied for device " + device);
                        Toast.makeText(LiveZalPlayer.this, "permission denied for USB device ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };
}
