/*
 * Binds the live player screen onto a LiveZalPlayer. The constructor finds each view by id under
 * source, checks its type and stores it in the matching field of the target. It then hooks click
 * handlers onto a subset of those fields through bindClick. Handler wiring reads the fields just
 * set, so every lookup must come before it. The binding keeps no state of its own; the target
 * holds every reference.
 */
package app.ott.com.ui.live;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ottactivenew3.app.R;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

/**
 * Wires LiveZalPlayer's views and its twenty click handlers. Every lookup is required, so the phone
 * layout (and the TV alias of it) must hold each id.
 */
public class LiveZalPlayer_ViewBinding implements Unbinder {
    /**
     * Lookups go through findRequiredViewAsType, which throws when an id is absent or the view has
     * another type. A layout missing one id therefore fails here, when the screen is created,
     * rather than later when the view is used. The quoted text in each call only feeds that error
     * message.
     */
    public LiveZalPlayer_ViewBinding(LiveZalPlayer target, View source) {
        // The player surface is an ExoPlayer view; a second player view, the IJK one, is bound
        // further down, so the layout must carry both.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", SimpleExoPlayerView.class);
        target.customizeSettingsView = Utils.findRequiredViewAsType(source, R.id.customize_settings_view, "field 'customizeSettingsView'", ConstraintLayout.class);
        // Where the quoted text names a method too, the same view also gets a click handler below;
        // here tv_help leads to showHelp.
        target.tv_help = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'tv_help' and method 'showHelp'", TextView.class);
        target.tv_App_Version = Utils.findRequiredViewAsType(source, R.id.tv_App_Version, "field 'tv_App_Version'", TextView.class);
        target.tv_userName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'tv_userName'", TextView.class);
        target.tv_password = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tv_password'", TextView.class);
        target.tv_Date = Utils.findRequiredViewAsType(source, R.id.tv_Date, "field 'tv_Date'", TextView.class);
        target.tv_OS_Version = Utils.findRequiredViewAsType(source, R.id.tv_OS_Version, "field 'tv_OS_Version'", TextView.class);
        target.tv_device = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tv_device'", TextView.class);
        target.tv_channel_num = Utils.findRequiredViewAsType(source, R.id.tv_channel_num, "field 'tv_channel_num'", TextView.class);
        target.tv_channel_name = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'tv_channel_name'", TextView.class);
        // These roots are bound as ConstraintLayout, so any other layout class at these ids fails
        // the type check.
        target.bottom_info_root = Utils.findRequiredViewAsType(source, R.id.bottom_info_root, "field 'bottom_info_root'", ConstraintLayout.class);
        target.searchImage = Utils.findRequiredViewAsType(source, R.id.searchImage, "field 'searchImage' and method 'showAppSearch'", ImageView.class);
        target.searchText = Utils.findRequiredViewAsType(source, R.id.searchText, "field 'searchText'", TextView.class);
        target.playerActivity = Utils.findRequiredViewAsType(source, R.id.player_activity, "field 'playerActivity'", CoordinatorLayout.class);
        target.subMenu = Utils.findRequiredViewAsType(source, R.id.subMenu, "field 'subMenu'", ConstraintLayout.class);
        target.ed_search = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'ed_search'", EditText.class);
        target.rv_search = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rv_search'", RecyclerView.class);
        // The field name and the id differ here: settingView comes from newCustomize_SettingsView,
        // so renaming the layout id means changing this line, not the field.
        target.settingView = Utils.findRequiredViewAsType(source, R.id.newCustomize_SettingsView, "field 'settingView'", RelativeLayout.class);
        target.recordStateIcon = Utils.findRequiredViewAsType(source, R.id.recordStateIcon, "field 'recordStateIcon'", ImageView.class);
        target.recordStateText = Utils.findRequiredViewAsType(source, R.id.recordStateText, "field 'recordStateText'", TextView.class);
        // Bound as a Chronometer, so the view at this id must be one, or the cast check throws.
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
        // Two record views get handlers: recordLayout calls openRecord and recordRateRootView
        // calls onRecordClicked, two separate methods.
        target.recordLayout = Utils.findRequiredViewAsType(source, R.id.recordLayout, "field 'recordLayout' and method 'openRecord'", LinearLayout.class);
        target.recordRateRootView = Utils.findRequiredViewAsType(source, R.id.recordRateRootView, "field 'recordRateRootView' and method 'onRecordClicked'", ConstraintLayout.class);
        // checkboxReboot and checkboxEPG get no listener here; their rows, linearReboot and
        // linearShowEPG, carry the clicks.
        target.checkboxReboot = Utils.findRequiredViewAsType(source, R.id.checkboxReboot, "field 'checkboxReboot'", CheckBox.class);
        target.tv_message_setting = Utils.findRequiredViewAsType(source, R.id.tv_message_setting, "field 'tv_message_setting'", TextView.class);
        target.linearRestApp = Utils.findRequiredViewAsType(source, R.id.linearRestApp, "field 'linearRestApp' and method 'SignOut'", LinearLayout.class);
        target.linearReboot = Utils.findRequiredViewAsType(source, R.id.linearReboot, "field 'linearReboot' and method 'reboot'", LinearLayout.class);
        target.linearClearDisk = Utils.findRequiredViewAsType(source, R.id.linearClearDisk, "field 'linearClearDisk' and method 'clearDisk'", LinearLayout.class);
        target.checkboxEPG = Utils.findRequiredViewAsType(source, R.id.checkboxEPG, "field 'checkboxEPG'", CheckBox.class);
        target.linearShowEPG = Utils.findRequiredViewAsType(source, R.id.linearShowEPG, "field 'linearShowEPG' and method 'showEPG'", LinearLayout.class);
        target.linearAspectRatio = Utils.findRequiredViewAsType(source, R.id.linearAspectRatio, "field 'linearAspectRatio' and method 'showAspectRatio'", LinearLayout.class);
        target.current_time = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'current_time'", TextView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", LinearLayout.class);
        target.img_smallDialog_ViewMode = Utils.findRequiredViewAsType(source, R.id.img_smallDialog_ViewMode, "field 'img_smallDialog_ViewMode'", ImageView.class);
        target.img_smallDialog_favorite = Utils.findRequiredViewAsType(source, R.id.img_smallDialog_favorite, "field 'img_smallDialog_favorite'", ImageView.class);
        target.smallDialog = Utils.findRequiredViewAsType(source, R.id.smallDialog, "field 'smallDialog'", FrameLayout.class);
        target.guideIcon = Utils.findRequiredViewAsType(source, R.id.guide_icon, "field 'guideIcon'", ImageView.class);
        target.tv_smallDialog_ChannelName = Utils.findRequiredViewAsType(source, R.id.tv_smallDialog_ChannelName, "field 'tv_smallDialog_ChannelName'", TextView.class);
        target.linear_smallDialog_Info = Utils.findRequiredViewAsType(source, R.id.linear_smallDialog_Info, "field 'linear_smallDialog_Info' and method 'showChannelInfo'", LinearLayout.class);
        target.linear_smallDialog_ViewMode = Utils.findRequiredViewAsType(source, R.id.linear_smallDialog_ViewMode, "field 'linear_smallDialog_ViewMode' and method 'switchViewMode'", LinearLayout.class);
        target.linear_smallDialog_Favorite = Utils.findRequiredViewAsType(source, R.id.linear_smallDialog_Favorite, "field 'linear_smallDialog_Favorite' and method 'updateFavoriteState'", LinearLayout.class);
        target.tv_smallDialog_Channel_Info = Utils.findRequiredViewAsType(source, R.id.tv_smallDialog_Channel_Info, "field 'tv_smallDialog_Channel_Info'", TextView.class);
        target.tv_smallDialog_Channel_ViewMode = Utils.findRequiredViewAsType(source, R.id.tv_smallDialog_Channel_ViewMode, "field 'tv_smallDialog_Channel_ViewMode'", TextView.class);
        target.tv_smallDialog_Channel_AddToFavorites = Utils.findRequiredViewAsType(source, R.id.tv_smallDialog_Channel_AddToFavorites, "field 'tv_smallDialog_Channel_AddToFavorites'", TextView.class);
        target.channel_info_logo = Utils.findRequiredViewAsType(source, R.id.channel_info_logo, "field 'channel_info_logo'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // The id is R.id.IjkVideoView, capitalised like the class, while the field is
        // ijkVideoView.
        target.ijkVideoView = Utils.findRequiredViewAsType(source, R.id.IjkVideoView, "field 'ijkVideoView'", IjkVideoView.class);
        target.ijkVideoViewLayout = Utils.findRequiredViewAsType(source, R.id.ijkVideoViewLayout, "field 'ijkVideoViewLayout'", LinearLayout.class);
        target.epglayout = Utils.findRequiredViewAsType(source, R.id.epglayout, "field 'epglayout'", LinearLayout.class);
        target.epgLoading = Utils.findRequiredViewAsType(source, R.id.epgLoading, "field 'epgLoading'", ProgressBar.class);
        target.now_epg_from = Utils.findRequiredViewAsType(source, R.id.now_epg_from, "field 'now_epg_from'", TextView.class);
        target.now_epg_to = Utils.findRequiredViewAsType(source, R.id.now_epg_to, "field 'now_epg_to'", TextView.class);
        target.next_epg_from = Utils.findRequiredViewAsType(source, R.id.next_epg_from, "field 'next_epg_from'", TextView.class);
        target.next_epg_to = Utils.findRequiredViewAsType(source, R.id.next_epg_to, "field 'next_epg_to'", TextView.class);
        target.info_now_title = Utils.findRequiredViewAsType(source, R.id.info_now_title, "field 'info_now_title'", TextView.class);
        target.info_next_title = Utils.findRequiredViewAsType(source, R.id.info_next_title, "field 'info_next_title'", TextView.class);
        target.epg_duration = Utils.findRequiredViewAsType(source, R.id.epg_duration, "field 'epg_duration'", TextView.class);
        target.layout_search_btn = Utils.findRequiredViewAsType(source, R.id.layout_search_btn, "field 'layout_search_btn'", LinearLayout.class);
        // The media route button is looked up like any other view and gets no click handler here.
        target.mediaRouteButton = Utils.findRequiredViewAsType(source, R.id.mediaRouteButton, "field 'mediaRouteButton'", MediaRouteButton.class);
        target.channel_info_root = Utils.findRequiredViewAsType(source, R.id.channel_info_root, "field 'channel_info_root'", ConstraintLayout.class);
        target.zalPlayerLoadingView = Utils.findRequiredViewAsType(source, R.id.zalPlayerLoadingView, "field 'zalPlayerLoadingView'", FrameLayout.class);
        target.channelNumView = Utils.findRequiredViewAsType(source, R.id.channelNumView, "field 'channelNumView'", FrameLayout.class);
        target.help_View = Utils.findRequiredViewAsType(source, R.id.help_View, "field 'help_View'", ConstraintLayout.class);
        target.tv_channel_number = Utils.findRequiredViewAsType(source, R.id.tv_channel_number, "field 'tv_channel_number'", TextView.class);
        target.epg_time_progress = Utils.findRequiredViewAsType(source, R.id.epg_time_progress, "field 'epg_time_progress'", ProgressBar.class);
        target.exitImage = Utils.findRequiredViewAsType(source, R.id.exitImage, "field 'exitImage' and method 'exitApp'", ImageView.class);
        target.settingImage = Utils.findRequiredViewAsType(source, R.id.settingImage, "field 'settingImage' and method 'showAppSetting'", ImageView.class);
        target.tvImage = Utils.findRequiredViewAsType(source, R.id.tvImage, "field 'tvImage' and method 'showTvGuide'", ImageView.class);
        target.settingText = Utils.findRequiredViewAsType(source, R.id.settingText, "field 'settingText'", TextView.class);
        target.exitText = Utils.findRequiredViewAsType(source, R.id.exitText, "field 'exitText'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
        target.tv_CategoryName = Utils.findRequiredViewAsType(source, R.id.tv_CategoryName, "field 'tv_CategoryName'", TextView.class);
        target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
        // These four rows keep ids that differ from their fields: linearMovies binds homeLayout
        // (openHome), linearSeries binds tvGuideLayout (openTvGuide), and linearAudio and
        // linearSubtitle bind audioLayout and subTitleLayout.
        target.homeLayout = Utils.findRequiredViewAsType(source, R.id.linearMovies, "field 'homeLayout' and method 'openHome'", LinearLayout.class);
        target.tvGuideLayout = Utils.findRequiredViewAsType(source, R.id.linearSeries, "field 'tvGuideLayout' and method 'openTvGuide'", LinearLayout.class);
        target.audioLayout = Utils.findRequiredViewAsType(source, R.id.linearAudio, "field 'audioLayout' and method 'openAudio'", LinearLayout.class);
        target.subTitleLayout = Utils.findRequiredViewAsType(source, R.id.linearSubtitle, "field 'subTitleLayout' and method 'openSubtitle'", LinearLayout.class);
        // Only right has a handler (ShowToolsView); left is bound for its field alone.
        target.left = Utils.findRequiredViewAsType(source, R.id.left, "field 'left'", ImageView.class);
        target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right' and method 'ShowToolsView'", ImageView.class);
        // Both lists are bound as plain RecyclerViews; no adapter or layout manager is set here.
        target.rv_channels = Utils.findRequiredViewAsType(source, R.id.rv_channels, "field 'rv_channels'", RecyclerView.class);
        target.rv_categoryS = Utils.findRequiredViewAsType(source, R.id.rv_categoryS, "field 'rv_categoryS'", RecyclerView.class);
        // The handlers carry no ids in LiveZalPlayer; each goes on the view a user reaches it by.
        bindClick(target.right, target::ShowToolsView);
        // Each method reference is passed as a Runnable, so it must name a no-argument method of
        // LiveZalPlayer; a handler taking a View would not compile here.
        bindClick(target.homeLayout, target::openHome);
        bindClick(target.tvGuideLayout, target::openTvGuide);
        bindClick(target.recordLayout, target::openRecord);
        bindClick(target.audioLayout, target::openAudio);
        bindClick(target.subTitleLayout, target::openSubtitle);
        // The small dialog's favorite and view-mode rows are wired here; its Info row is wired
        // further down with showChannelInfo.
        bindClick(target.linear_smallDialog_Favorite, target::updateFavoriteState);
        bindClick(target.linear_smallDialog_ViewMode, target::switchViewMode);
        bindClick(target.exitImage, target::exitApp);
        // Three settings rows: linearRestApp calls SignOut, linearReboot calls reboot,
        // linearClearDisk calls clearDisk.
        bindClick(target.linearRestApp, target::SignOut);
        bindClick(target.linearReboot, target::reboot);
        bindClick(target.linearClearDisk, target::clearDisk);
        bindClick(target.settingImage, target::showAppSetting);
        bindClick(target.searchImage, target::showAppSearch);
        bindClick(target.linearAspectRatio, target::showAspectRatio);
        bindClick(target.linear_smallDialog_Info, target::showChannelInfo);
        bindClick(target.linearShowEPG, target::showEPG);
        bindClick(target.tv_help, target::showHelp);
        // tvImage and tvGuideLayout lead to different methods, showTvGuide and openTvGuide.
        bindClick(target.tvImage, target::showTvGuide);
        // The order of these calls carries no dependency, since each sets the listener of a
        // distinct view.
        bindClick(target.recordRateRootView, target::onRecordClicked);
    }

    /**
     * A view holds one click listener, so this replaces any earlier one, and a later
     * setOnClickListener on the same view replaces this one.
     */
    private void bindClick(View view, final Runnable handler) {
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances
        // and re-enables it with a post to the main thread. Of two taps landing before that post
        // runs, even on different bound views, only the first reaches its handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view v is dropped; that is enough because each handler here is bound
                // to exactly one view.
                handler.run();
            }
        });
    }

    /**
     * Nothing is released; the fields keep their view references.
     */
    @Override
    public void unbind() {
    }
}
