/*
 * Shows a channel programme guide grid next to an embedded HLS player, for live channels and
 * archived programmes. onCreate reads credentials from the session and asks the view model for the
 * intent's category. setupTimeline builds the time-slot row and then observes channels; each
 * loaded channel adds a row, and the channel matching the intent id starts playing. As GuideView
 * binds channel rows that have no EPG yet, they join a queue. Only the queue head has a request
 * out; applyEpg turns each answer into one cell per half-hour slot, dequeues the head and requests
 * the next. Clicking an archived programme plays its row's archived listings as one playlist,
 * starting at the clicked one; a second click on what is playing opens full screen.
 */
package app.ott.com.ui.newGuide;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import app.ott.com.ZalApp;
import app.ott.com.data.model.Resource;
import app.ott.com.data.model.guide.ChannelGuide;
import app.ott.com.data.model.guide.Epg;
import app.ott.com.data.model.guide.EpgListing;
import app.ott.com.data.model.liveChannels.ChannelModel;
import app.ott.com.ui.LiveTvViewModel;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.hmaserv.guideview.ui.GuideView;
import com.ottactivenew3.app.R;

import guide.GuidePosition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import picker.OnItemPickListener;

import session.UserSession;

import toast.AppToast;

/**
 * Acts as both the ExoPlayer event listener and the GuideView data source. GuideView asks it for
 * row counts, column counts and spans, and calls the onBind methods to fill each cell from
 * guideRows.
 */
public class NewGuideActivity extends AppCompatActivity implements Player.EventListener, GuideView.OnBindViewListener {

    /**
     * Clock in the header, formatted with timeFormat. It is set in onCreate and again on each
     * ACTION_TIME_TICK broadcast.
     */
    @BindView(R.id.current_time)
    TextView current_time;
    @BindView(R.id.playerView)
    PlayerView playerView;
    @BindView(R.id.full_screen)
    FrameLayout full_screen;
    @BindView(R.id.main_media_frame)
    FrameLayout main_media_frame;
    @BindView(R.id.contentLayout)
    LinearLayout contentLayout;
    @BindView(R.id.guideView)
    GuideView guideView;

    /**
     * Header for the focused programme: title and scrollable description. showEpgInfo shows it in
     * place of channelName.
     */
    @BindView(R.id.epg_disc)
    TextView epg_disc;
    @BindView(R.id.epg_title)
    TextView epg_title;
    @BindView(R.id.channelName)
    TextView channelName;

    @BindView(R.id.epgTitleLayout)
    ConstraintLayout epgTitleLayout;

    /**
     * Supplies credentials, server URL, time zone and time offset. It is read in onCreate before
     * setupTimeline, which needs its time zone to be non-null.
     */
    private UserSession session;
    private String username;
    private String password;
    private String baseUrl;
    private String categoryId;
    /**
     * Stream id from the intent extra, 0 when the extra is absent. The loaded channel with this id
     * is played and its row is used as the guide's first row.
     */
    private int channelId;
    private LiveTvViewModel viewModel;


    /**
     * One entry per loaded channel. Entry i belongs to guideRows row i + 1, because row 0 holds
     * the time slots.
     */
    private ArrayList<ChannelGuide> channels = new ArrayList<>();
    /**
     * FIFO of channels still waiting for EPG. Only the head has a request out; applyEpg consumes
     * the answer for it.
     */
    private ArrayList<ChannelGuide> pendingEpgChannels = new ArrayList<>();

    /**
     * Row 0 is timeSlots. Each later row starts with a channel cell, then one cell per slot
     * interval. After applyEpg a channel row is one cell shorter than row 0.
     */
    private ArrayList<ArrayList<GuideCell>> guideRows = new ArrayList<>();

    SimpleExoPlayer player;
    ArrayList<GuideCell> timeSlots = new ArrayList<>();
    /**
     * Uses the device's default zone and labels only the header clock. setupTimeline declares its
     * own formatter with the same name in the session's zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", new Locale("en"));

    /**
     * Current time in milliseconds, shifted back by the session offset. Set by setupTimeline, it
     * fixes the first visible column and the two-day window applyEpg keeps.
     */
    private long referenceTime = 0;
    BroadcastReceiver timeTickReceiver;

    /**
     * Consumes one EPG answer for the queue head. It filters the listings, builds that channel's
     * row of slot cells, stores the Epg on the channel, dequeues the head, asks for the next one
     * and refreshes the grid.
     */
    private void applyEpg(Epg epg) {
        // On the main thread, like onBindChannelView, which reads and adds to the same lists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With an empty queue the answer is dropped, but the grid is still refreshed
                // below.
                if (pendingEpgChannels.size() > 0) {
                    // Found by equality with the queued ChannelGuide, which is the same object
                    // taken from channels in onBindChannelView.
                    int channelIndex = channels.indexOf(pendingEpgChannels.get(0));
                    if (epg.getEpgListings() != null) {
                        ArrayList<EpgListing> epgListings = new ArrayList<>();
                        for (EpgListing listing : epg.getEpgListings()) {
                            // Timestamps arrive as strings of Unix seconds, hence the * 1000. A
                            // non-numeric value makes Long.parseLong throw.
                            long listingTimeInLong = Long.parseLong(listing.getStartTimestamp());
                            Date listingTime = new Date(listingTimeInLong * 1000);
                            // Keeps listings that start within 172800000 ms (48 hours) of
                            // referenceTime, ends included. For example, a listing starting 49
                            // hours earlier is dropped, and one starting 47 hours later is kept.
                            if (referenceTime - 172800000 <= listingTime.getTime() && referenceTime + 172800000 >= listingTime.getTime()) {
                                epgListings.add(listing);
                            }
                        }
                        // The stored Epg then holds only the filtered listings.
                        epg.setEpgListings(epgListings);

                        ArrayList<GuideCell> guideMiniCells = new ArrayList<>();
                        // Cell 0 of the row is the channel cell, matching the other rows built in
                        // onChannelsLoaded.
                        guideMiniCells.add(new GuideCell(pendingEpgChannels.get(0)));
                        // Cell k covers the interval from slot k to slot k + 1, so the loop stops
                        // one before the last slot. That is why a channel row ends up one cell
                        // shorter than row 0.
                        for (int space = 1; space < timeSlots.size() - 1; space++) {
                            long mStart = timeSlots.get(space).getTimeSlot().getTimestamp();
                            long mStop = timeSlots.get(space + 1).getTimeSlot().getTimestamp();
                            GuideCell newGuideCell = new GuideCell();
                            for (EpgListing listing : epgListings) {
                                long mTime = Long.parseLong(listing.getStartTimestamp());
                                long eTime = Long.parseLong(listing.getStopTimestamp());

                                // A listing matches when it starts inside the slot, spans the
                                // whole slot, or ends inside it. For a 20:00–20:30 slot,
                                // 19:45–20:15 matches by its end and 19:00–21:00 by spanning it.
                                // Only the first match in list order is kept.
                                if (mTime >= mStart && mTime < mStop
                                        || mTime < mStart && eTime > mStop
                                        || eTime > mStart && eTime <= mStop) {
                                    if (newGuideCell.getListing() == null) {
                                        newGuideCell.setListing(listing);
                                    }
                                }
                            }

                            // Checked before the add, so indexOf below returns the earliest equal
                            // cell already in the row, not the new one.
                            boolean containsGuideCell = guideMiniCells.contains(newGuideCell);
                            guideMiniCells.add(newGuideCell);
                            if (containsGuideCell) {
                                // cells repeating the same listing get a decreasing remaining span
                                int startIndex = guideMiniCells.indexOf(newGuideCell);
                                // Equals size − startIndex. If equal cells sit at indices 3 and 4
                                // and the new one lands at 5, then size is 6 and the spans become
                                // 3, 2 and 1.
                                int totalParts = guideMiniCells.size() - 1 - startIndex + 1;
                                for (int i = startIndex; i <= guideMiniCells.size() - 1; i++) {
                                    guideMiniCells.get(i).setSpan(totalParts);
                                    totalParts--;
                                }
                            }
                        }
                        // Offset by one for the time row. This replaces the one-cell row made in
                        // onChannelsLoaded.
                        guideRows.set(channels.indexOf(pendingEpgChannels.get(0)) + 1, guideMiniCells);
                    }
                    // The head keeps its answer, with or without listings, so that binding its row
                    // does not request it again. It is removed before the UI step, so that step
                    // requests the next pending channel and only one request is out at a time.
                    channels.get(channelIndex).setEpg(epg);
                    pendingEpgChannels.remove(0);
                }
                // This already runs on the main thread, and runOnUiThread executes there
                // immediately, so this block runs right after the dequeue.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingEpgChannels.size() > 0) {
                            // The answer comes back through onEpgResource into applyEpg. Each
                            // request therefore triggers the next until the queue is empty.
                            viewModel.requestEpg(String.valueOf(pendingEpgChannels.get(0).getStream_id()));
                        }
                        // Rebinding visible channel rows can add more channels to the queue
                        // through onBindChannelView.
                        guideView.refresh();
                    }
                });
            }
        });
    }

    /**
     * A null list changes nothing. An empty list still refreshes the grid with the first row
     * position at 0.
     */
    private void onChannelsLoaded(List<ChannelModel> channelModels) {
        if (channelModels != null) {
            int firstChannelPosition = 0;
            if (channelModels.size() > 0) {
                for (ChannelModel model : channelModels) {
                    channels.add(new ChannelGuide(model.getName(), model.getStreamIcon(), null, null, model.getStreamId(), model.getTvArchive()));

                    // Only a matching stream id starts live playback and sets the starting row.
                    // With several matches the last one wins; with none, nothing plays and the
                    // position stays 0.
                    if (model.getStreamId() == channelId) {
                        firstChannelPosition = channelModels.indexOf(model);
                        playChannelUrl(model.getChannelStreamUrl(baseUrl, username, password));
                    }
                    // Rows start with only a channel cell until EPG arrives. They follow row 0
                    // because setupTimeline adds timeSlots before it observes channels.
                    ArrayList<GuideCell> guideMiniCells = new ArrayList<>();
                    guideMiniCells.add(new GuideCell(new ChannelGuide(model.getName(), model.getStreamIcon(), null, null, model.getStreamId(), model.getTvArchive())));
                    guideRows.add(guideMiniCells);
                }
            }
            // This is the index in the channel list, not in guideRows.
            guideView.setFirstRowPosition(firstChannelPosition);
            guideView.refresh();
        }
    }

    /**
     * Set by enterFullScreen and cleared by exitFullScreen. onBackPressed and onKeyDown read it.
     */
    private boolean isFullScreen = false;

    /**
     * Does nothing when already full screen, or when the player view has no video surface yet.
     */
    private void enterFullScreen() {
        if (isFullScreen) {
            return;
        }
        View surfaceView = playerView.getVideoSurfaceView();


        if (surfaceView == null) {
            return;
        }


        // onKeyDown forwards D-pad keys to the guide only while it has focus. Releasing focus lets
        // keys reach the player instead.
        guideView.releaseFocus();
        contentLayout.setVisibility(View.GONE);

        // A view can have only one parent, so playerView is removed before it is added to the
        // full-screen frame.
        main_media_frame.removeView(playerView);
        full_screen.setVisibility(View.VISIBLE);

        full_screen.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isFullScreen = true;

        // In full screen the surface takes focus and the controller is enabled. Embedded playback
        // keeps the controller off.
        surfaceView.requestFocus();
        playerView.setUseController(true);
        playerView.showController();
    }

    @BindView(R.id.player_progress)
    ProgressBar player_progress;

    /**
     * Fills timeSlots for two days either side of the current day in the session zone. It adds
     * them as row 0, then observes channels and registers this activity as the bind listener.
     * session.getTimeZone() must be set first.
     */
    @SuppressLint("SimpleDateFormat")
    public void setupTimeline() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", new Locale("en"));
        dateFormat.setTimeZone(TimeZone.getTimeZone(session.getTimeZone()));

        // The session offset is in seconds. An offset of 3600 puts referenceTime one hour before
        // now.
        referenceTime = System.currentTimeMillis() + (-1 * session.getTimeOffset() * 1000);
        String currentDate = dateFormat.format(new Date(referenceTime));

        // The date is formatted in the session zone but parsed by a formatter with no zone set, so
        // the default zone applies. The result is midnight of that calendar date in the device's
        // zone.
        Date currentDateTimeStamp = null;
        try {
            currentDateTimeStamp = new SimpleDateFormat("MMMM d, yyyy", new Locale("en")).parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Converted to seconds. The slots run from 172800 s before that midnight up to, but not
        // including, 172800 s after it.
        long time = currentDateTimeStamp.getTime() / 1000;
        long slotTime = time - 172800;
        long endTime = time + 172800;
        int foundCurrentTime = 0;


        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", new Locale("en"));

        timeFormat.setTimeZone(TimeZone.getTimeZone(session.getTimeZone()));
        // Added before the loop with the same time as the loop's first slot, so slots 0 and 1
        // share a timestamp. The loop adds 345600 / 1800 = 192 slots, making 193 cells in row 0.
        String firstTimeSlotTime = timeFormat.format(slotTime * 1000);
        timeSlots.add(new GuideCell(new TimeSlot(slotTime, firstTimeSlotTime)));

        // half-hour slots from two days before to two days after the current day
        while (slotTime < endTime) {
            String tsTime = timeFormat.format(slotTime * 1000);
            GuideCell timeSlot = new GuideCell(new TimeSlot(slotTime, tsTime));
            timeSlots.add(timeSlot);
            // Picks the first slot starting later than two hours (7200000 ms) before
            // referenceTime. With referenceTime at 20:10 the threshold is 18:10, so the 18:30 slot
            // is chosen. If no slot qualifies the column stays 0.
            if (foundCurrentTime == 0 && referenceTime - 7200000 < slotTime * 1000) {
                foundCurrentTime = timeSlots.indexOf(timeSlot);
            }
            slotTime += 1800;
        }
        guideView.setFirstColumnPosition(foundCurrentTime);
        // Must be added before the channels arrive, so that channel i ends up at row i + 1.
        guideRows.add(timeSlots);

        // LiveData also delivers an existing value at once. Channels requested in onCreate
        // therefore reach onChannelsLoaded even if they came back first.
        viewModel.getChannels().observe(NewGuideActivity.this, this::onChannelsLoaded);

        guideView.setOnBindView(this);
    }

    /**
     * Offers the available time zone IDs. Picking one stores it and rebuilds the guide rows from
     * scratch through setupTimeline.
     */
    public void showTimeZoneDialog() {
        String[] ids = TimeZone.getAvailableIDs();

        ArrayList<String> selectedIds = new ArrayList<>();
        for (String id : ids) {
            TimeZone timeZone = TimeZone.getTimeZone(id);
            if (!selectedIds.contains(timeZone.getDisplayName())) {
                selectedIds.add(id);
            }
        }
        TimeZoneDialog dialog = new TimeZoneDialog(this, selectedIds, "Select or Search Time Zone", R.style.DialogAnimations_SmileWindow, "Close");
        dialog.setCancellable(true);
        dialog.setShowKeyboard(true);

        dialog.setOnItemPickListener(new OnItemPickListener() {
            @Override
            public void onItemPicked(String s, int i) {
                // Once stored, later launches skip this dialog, because onCreate checks
                // session.getTimeZone().
                session.setTimeZone(s);
                guideRows.clear();
                setupTimeline();
            }
        });
        dialog.show();

    }
    // Activity Callbacks

    @Override
    public void onBackPressed() {
        // In full screen, Back returns to the guide instead of finishing the activity.
        if (isFullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 0 gets the phone layout with on-screen arrow buttons; types 1 and 2 get the TV
        // layout. Other values set no layout.
        int deviceType = ZalApp.getDeviceType(this);
        switch (deviceType) {
            case 0:
                setContentView(R.layout.activity_new_guide_phone);
                setupDpadButtons();
                break;
            case 1:
            case 2:
                setContentView(R.layout.activity_new_guide_tv);
                break;
        }


        // Must follow setContentView: the @BindView fields stay null until this call.
        ButterKnife.bind(this);

        current_time.setText(timeFormat.format(new Date()));
        session = ZalApp.getSession();
        username = session.getUsername();
        password = session.getPassword();
        baseUrl = session.getServerUrl();


        viewModel = ViewModelProviders.of(this).get(LiveTvViewModel.class);
        // Observed before any request, so LOADING, SUCCESS and ERROR for every EPG request reach
        // onEpgResource.
        viewModel.getEpg().observe(this, this::onEpgResource);

        if (getIntent() != null) {
            categoryId = getIntent().getStringExtra("category_id");
            // Defaults to 0 when the extra is missing. Both extras are put there by start().
            channelId = getIntent().getIntExtra("channel_id", 0);

            viewModel.requestChannels(categoryId);
        }

        // Keeps the screen on and draws the activity full screen behind translucent system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // With a stored zone the guide is built now. Otherwise the dialog's pick builds it.
        if (session.getTimeZone() != null) {
            setupTimeline();
        } else {
            showTimeZoneDialog();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the guide has focus, arrow, centre and Enter keys go straight to it. Every other
        // key, and every key when the guide lacks focus, falls through.
        if (guideView.hasFocus()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    return guideView.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_DPAD_UP:
                    return guideView.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return guideView.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return guideView.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return guideView.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_ENTER:
                    return guideView.onKeyDown(keyCode, event);
            }
        }
        // In full screen, any key that reaches this point shows the player controller.
        if (isFullScreen) {
            playerView.showController();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Internal methods
    private void setupDpadButtons() {
        // The phone layout has no hardware D-pad, so these buttons move the guide selection. They
        // exist only in that layout, which is why only case 0 calls this method.
        findViewById(R.id.go_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideView != null) {
                    guideView.moveDown();
                }
            }
        });
        findViewById(R.id.go_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideView != null) {
                    guideView.moveUp();
                }
            }
        });
        findViewById(R.id.go_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideView != null) {
                    guideView.moveRight();
                }
            }
        });
        findViewById(R.id.go_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideView != null) {
                    guideView.moveLeft();
                }
            }
        });
    }

    /**
     * The player is built only on the first call. Later calls reuse it with the current
     * mediaSourceQueue, once there is one, and playIndex. releasePlayer nulls the field, so the
     * next call builds a new one.
     */
    private void preparePlayer() {
        // The listener, controller and scaling settings are applied only when a player is built. A
        // reused player just gets the new queue.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)).build();
            playerView.setPlayer(player);
            if (mediaSourceQueue != null) {
                player.prepare(mediaSourceQueue);
            }
            // playIndex picks the window in the queue, so an archive playlist starts at the
            // clicked listing, at position 0.
            player.seekTo(playIndex, 0);
            player.setPlayWhenReady(true);

            // Embedded playback shows no controller; enterFullScreen turns it on and
            // exitFullScreen off.
            playerView.setUseController(false);
            player.addListener(this);
            playerView.setResizeMode(3);
            player.setVideoScalingMode(2);
        } else if (mediaSourceQueue != null) {
            // Preparing with the new queue replaces whatever the reused player was playing.
            player.prepare(mediaSourceQueue);
            player.seekTo(playIndex, 0);
        }
    }

    /**
     * Nulling the field makes the next preparePlayer build a fresh player. onStop always calls
     * this; onPause calls it only on API 23 and below.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    CountDownTimer channelLoadTimer;

    /**
     * A 500 ms timer that restarts on each EPG result. When it finishes it hides the loading bar
     * only if no channel is still queued, so the bar stays up while requests chain.
     */
    private void startLoadingHideTimer() {
        if (channelLoadTimer != null) {
            channelLoadTimer.cancel();
        }
        channelLoadTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (pendingEpgChannels.size() == 0) {
                    epgLoading.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    // EPG + Guide related vars & methods

    private void playChannelUrl(String inputUrl) {
        // Requests the HLS form of the stream: ".../123.ts" becomes ".../123.m3u8". A repeated
        // request for the same URL with a live player opens full screen instead of reloading.
        String finalUrl = inputUrl.replace(".ts", ".m3u8");
        if (finalUrl.equals(currentUrl) && player != null) {
            enterFullScreen();
            return;
        }
        currentUrl = finalUrl;
        playerView.setVisibility(View.VISIBLE);
        // A new queue with a single live source replaces any archive playlist.
        mediaSourceQueue = new ConcatenatingMediaSource();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "yourApplicationName"));
        Uri mediaUri = Uri.parse(finalUrl);

        HlsMediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaUri);
        mediaSourceQueue.addMediaSource(videoSource);
        preparePlayer();
    }

    /**
     * Null until the first play; preparePlayer skips prepare while it is null.
     */
    private ConcatenatingMediaSource mediaSourceQueue;

    /**
     * The archive listing playing now. playArchiveListing compares against it, and
     * onPositionDiscontinuity updates it as the playlist advances.
     */
    EpgListing currentListing;
    /**
     * The last live URL played. It is compared only in playChannelUrl.
     */
    private String currentUrl = "";

    /**
     * Queue window to start from, set when the clicked listing is found in the archive playlist.
     */
    int playIndex = 0;

    /**
     * Builds a playlist of every archived listing in the clicked row, in column order. Playback
     * starts at the clicked listing, and a second click on it while a player exists opens full
     * screen.
     */
    private void playArchiveListing(ArrayList<GuideCell> inputCells, EpgListing clickedListing) {

        if (clickedListing.equals(currentListing) && player != null) {
            enterFullScreen();
            return;
        }

        currentListing = clickedListing;
        playerView.setVisibility(View.VISIBLE);

        mediaSourceQueue = new ConcatenatingMediaSource();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "yourApplicationName"));

        // This local shadows the field. It holds the last URL added, so a listing spread over
        // adjacent cells is queued once.
        String currentUrl = "";
        // Start times use a fixed GMT+02:00 zone, not the session zone. A start of 0 becomes
        // "1970-01-01:02-00".
        SimpleDateFormat epgDateFormat = new SimpleDateFormat("y-MM-dd:HH-mm", new Locale("en"));
        epgDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+02:00"));
        int sourceIndex = 0;
        for (GuideCell cell : inputCells) {
            if (cell.getListing() != null) {
                EpgListing listing = cell.getListing();
                if (listing.getHas_archive() == 1) {
                    String time = epgDateFormat.format(new Date(Long.parseLong(listing.getStartTimestamp()) * 1000));
                    // Minutes, rounded down by integer division: a 2730-second listing gives 45.
                    Long duration = (Long.parseLong(listing.getStopTimestamp()) - Long.parseLong(listing.getStartTimestamp())) / 60;

                    // Taken from cell 0, which is always the channel cell in a channel row.
                    int streamId = inputCells.get(0).getChannel().getStream_id();

                    // Path layout: server, "timeshift", user, password, minutes, start time,
                    // stream id.
                    String itemUrl = session.getServerUrl() + "/timeshift/" + session.getUsername() + "/" + session.getPassword() + "/" + duration + "/" + time + "/" + streamId + ".m3u8";

                    // Only the previous URL is compared, so identical non-adjacent listings would
                    // each be queued.
                    if (!itemUrl.equals(currentUrl)) {
                        // The listing is the source tag, which onPositionDiscontinuity casts back to restore the title
                        // when playback moves to another item.
                        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).setTag(listing)
                                .createMediaSource(Uri.parse(itemUrl));
                        this.mediaSourceQueue.addMediaSource(mediaSource);
                        if (listing.equals(clickedListing)) {
                            // sourceIndex counts only the sources actually added, so it matches
                            // the window index preparePlayer seeks to.
                            playIndex = sourceIndex;
                            TextView titleLabel = playerView.findViewById(R.id.title_text);
                            titleLabel.setText(listing.getTitle());
                        }
                        currentUrl = itemUrl;
                        sourceIndex++;
                    }
                }
            }

        }

        preparePlayer();


    }

    /**
     * The row of the clicked cell becomes the playlist source.
     */
    private void playEpgListing(EpgListing listing, GuidePosition position) {
        playArchiveListing(guideRows.get(position.getRow()), listing);
    }

    @Override
    public int getRowCount() {
        return guideRows.size();
    }

    @Override
    public int getColumnCount() {
        // Taken from row 0, the longest row. Channel rows rely on the bounds checks below.
        return guideRows.size() > 0 ? guideRows.get(0).size() : 0;
    }

    @Override
    public int getColumnSpan(int fixedRowPosition, int fixedColumnPosition) {
        // Cells that are missing, such as channel rows without EPG or the extra last column,
        // report a span of 1.
        if (guideRows.size() > fixedRowPosition) {
            if (guideRows.get(fixedRowPosition).size() > fixedColumnPosition) {
                return guideRows.get(fixedRowPosition).get(fixedColumnPosition).getSpan();
            }
        }
        return 1;
    }

    @Override
    public void onBindDateView(View view, GuidePosition position) {
        // Columns are offset by one into row 0. The date is shown in the session zone.
        TimeSlot timeSlotCell = guideRows.get(0).get(position.getColumn() + 1).getTimeSlot();
        if (timeSlotCell != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", new Locale("en"));
            dateFormat.setTimeZone(TimeZone.getTimeZone(session.getTimeZone()));
            String currentDate = dateFormat.format(timeSlotCell.getTimestamp() * 1000);
            ((TextView) view.findViewById(R.id.date_epg)).setText(currentDate);
        }
    }

    @Override
    public void onBindChannelView(View view, GuidePosition position) {
        // Row 0 is the time row, so row r belongs to channel r − 1.
        ChannelGuide channel = channels.get(position.getRow() - 1);

        if (channel.getTvArchive() != 0) {
            view.findViewById(R.id.timeShift).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.timeShift).setVisibility(View.GONE);
        }
        TextView textView = view.findViewById(R.id.tv_channel_name_item);
        textView.setText(channel.getName());
        Glide.with(getApplicationContext()).load(channel.getImg()).apply(new RequestOptions().fitCenter().placeholder(R.drawable.default_icon).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH))
                .into((ImageView) view.findViewById(R.id.img_channel_image_item));

        // A channel without EPG is queued once. It is requested at once only if the queue was
        // empty; otherwise applyEpg reaches it in turn.
        if (channel.getEpg() == null) {
            if (pendingEpgChannels.size() == 0) {
                pendingEpgChannels.add(channel);
                viewModel.requestEpg(String.valueOf(channel.getStream_id()));
            } else {
                if (pendingEpgChannels.indexOf(channel) == -1) {
                    pendingEpgChannels.add(channel);
                }
            }
        }
    }

    CountDownTimer epgInfoTimer;

    /**
     * Waits 200 ms, and each focus change cancels the pending update, so fast scrolling updates
     * the header only for the last cell. Gaining focus shows the listing; losing it shows the
     * channel name again.
     */
    private void showEpgInfo(GuidePosition position, Boolean visible) {
        if (epgInfoTimer != null) {
            epgInfoTimer.cancel();
        }
        epgInfoTimer = new CountDownTimer(200, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (visible) {
                    // Read when the timer finishes, using the position captured at bind time.
                    EpgListing listing = guideRows.get(position.getRow()).get(position.getColumn()).getListing();
                    epg_title.setText(listing.getTitle());
                    epg_disc.setText(listing.getDescription());
                    epg_disc.setMovementMethod(new ScrollingMovementMethod());
                    channelName.setVisibility(View.GONE);
                    epgTitleLayout.setVisibility(View.VISIBLE);
                } else {
                    channelName.setVisibility(View.VISIBLE);
                    epgTitleLayout.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    @Override
    public void onBindProgramView(View view, GuidePosition position, int lastPosition) {
        // Views are recycled, so each bind starts from the "no information" state. Out-of-range
        // cells return early and keep it.
        view.findViewById(R.id.no_information_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.timeShift).setVisibility(View.GONE);
        view.findViewById(R.id.epgLayout).setVisibility(View.GONE);
        if (guideRows.size() <= position.getRow()) {
            return;
        }
        if (guideRows.get(position.getRow()).size() <= position.getColumn()) {
            return;
        }
        EpgListing listing = guideRows.get(position.getRow()).get(position.getColumn()).getListing();
        // Clearing the listeners keeps a recycled view from playing or describing the listing it
        // showed before.
        view.findViewById(R.id.linear_epg_item).setOnClickListener(null);
        view.findViewById(R.id.linear_epg_item).setOnFocusChangeListener(null);
        if (listing != null) {
            view.findViewById(R.id.epgLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.no_information_tv).setVisibility(View.GONE);
            TextView epg_name = view.findViewById(R.id.epg_name);
            epg_name.setText(listing.getTitle());
            boolean hasArchive = false;
            if (listing.getHas_archive() == 1) {
                hasArchive = true;
                view.findViewById(R.id.timeShift).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.timeShift).setVisibility(View.GONE);
            }

            boolean finalHasArchive = hasArchive;
            view.findViewById(R.id.linear_epg_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click plays only archived listings; the focus listener shows details for
                    // any listing.
                    if (finalHasArchive) {
                        playEpgListing(listing, position);
                    }
                }
            });
            view.findViewById(R.id.linear_epg_item).setOnFocusChangeListener((view1, hasFocus) -> onEpgFocusChanged(position, view1, hasFocus));
        }
    }

    private void onEpgFocusChanged(GuidePosition position, View view, boolean hasFocus) {
        showEpgInfo(position, hasFocus);
    }

    @Override
    public void onBindTimeView(View view, GuidePosition position) {
        // Used for row 0 cells, whose cells all carry a TimeSlot.
        TimeSlot timeSlotCell = guideRows.get(position.getRow()).get(position.getColumn()).getTimeSlot();
        TextView timeTextView = view.findViewById(R.id.time);
        timeTextView.setText(timeSlotCell.getLabel());
        View line = view.findViewById(R.id.time_line);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the buffering spinner so it does not stay up after a failure.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.i("GuideActivity", "error : " + error);
        AppToast.error(this, "Something went wrong while loading this channel\nplease change the channel or try again later.")
                .show();
        player_progress.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering shows the spinner and ready hides it; other states leave it as it is.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                player_progress.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                player_progress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Fires when playback moves to another queue item. Archive sources carry their EpgListing
        // as tag, so the title and currentListing follow the item. Live sources carry no tag and
        // change nothing.
        Object windowsTag = player.getCurrentTag();
        if (windowsTag != null) {
            TextView titleLabel = playerView.findViewById(R.id.title_text);
            EpgListing listing = (EpgListing) windowsTag;
            titleLabel.setText(listing.getTitle());
            currentListing = listing;
        }
    }

    /**
     * Reverses enterFullScreen: playerView goes back into main_media_frame and the controller is
     * turned off.
     */
    private void exitFullScreen() {
        contentLayout.setVisibility(View.VISIBLE);
        full_screen.removeView(playerView);
        full_screen.setVisibility(View.GONE);

        main_media_frame.addView(playerView);
        isFullScreen = false;
        playerView.setUseController(false);
    }

    @Override
    public void onPause() {
        // On API 23 and below the player is released here; above that, onStop releases it.
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also rebuilds the player when none exists, for example after onStop released it.
        if ((Util.SDK_INT <= 23 || player == null)) {
            preparePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    protected void onStart() {
        // The player is built here and released in onStop.
        super.onStart();
        preparePlayer();
        // ACTION_TIME_TICK arrives each minute. The receiver is unregistered in onStop.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    current_time.setText(timeFormat.format(new Date()));
                }
            }
        };
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onStop() {
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        // Above API 23 the view is paused here rather than in onPause.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
        }
        releasePlayer();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full-screen window flags are applied again each time the window regains focus.
        if (hasFocus) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
    }

    /**
     * Drives the queue. A successful result is applied, and an error is applied as an empty Epg,
     * so the head is still dequeued and the next request still goes out. A success with null data
     * applies nothing.
     */
    public void onEpgResource(Resource<Epg> epgResource) {
        switch (epgResource.status) {
            case SUCCESS:
                if (epgResource.data != null) {
                    applyEpg(epgResource.data);
                    startLoadingHideTimer();
                }
                break;
            case ERROR:
                epgLoading.setVisibility(View.VISIBLE);
                AppToast.makeText(this, "Error happened", Toast.LENGTH_LONG, AppToast.TYPE_ERROR).show();
                // The queue head still gets this Epg, so onBindChannelView does not request it
                // again.
                applyEpg(new Epg());
                startLoadingHideTimer();
                break;
            case LOADING:
                epgLoading.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Launches the guide with the extras onCreate reads: category to load and channel to play
     * first.
     */
    public static void start(Context context, String categoryId, Integer channelId) {
        Intent intent = new Intent(context, NewGuideActivity.class);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("channel_id", channelId);
        context.startActivity(intent);
    }

    /**
     * Shown while EPG is loading or after an error. startLoadingHideTimer hides it once the queue
     * is empty.
     */
    @BindView(R.id.epgLoading)
    ProgressBar epgLoading;
}
