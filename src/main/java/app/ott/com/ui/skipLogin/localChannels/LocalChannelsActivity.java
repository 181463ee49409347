/*
 * Lists locally saved channels and plays one when it is tapped. onCreate binds the views,
 * subscribes to the view model's local channel LiveData and builds the adapter over channelList.
 * Each emission refills that same list and then shows either the RecyclerView or the empty-data
 * label. A tap hands the channel's URL to PlayerExo.
 */
package app.ott.com.ui.skipLogin.localChannels;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.ZalApp;
import app.ott.com.data.model.localChannels.LocalChannelModel;
import app.ott.com.ui.LiveTvViewModel;
import app.ott.com.ui.exo.PlayerExo;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ottactivenew3.app.R;

import java.util.ArrayList;
import java.util.List;

public class LocalChannelsActivity extends AppCompatActivity implements AdapterLocalChannels.OnChannelClickListener {

    @BindView(R.id.local_channels_rv)
    RecyclerView channelsRv;

    @BindView(R.id.empty_data)
    TextView emptyData;

    private LiveTvViewModel viewModel;
    /**
     * The adapter holds this same object, and setupAdapter casts it to ArrayList, so it has to
     * stay an ArrayList.
     */
    private List<LocalChannelModel> channelList = new ArrayList<>();
    private AdapterLocalChannels adapter;

    @Override
    public void onChannelClick(LocalChannelModel channel) {
        PlayerExo.startPlayer(this, channel.getChannelUrl(), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_list_tv);


        // Every device type uses the same layout. Type 0 also lets the orientation follow the
        // device.
        switch (ZalApp.getDeviceType(this)) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                setContentView(R.layout.activity_videos_list_tv);
                break;
            case 1:
            case 2:
                setContentView(R.layout.activity_videos_list_tv);
                break;
        }

        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(LiveTvViewModel.class);
        viewModel.getLocalChannels().observe(this, this::updateChannels);
        // Creating the adapter after observe works because LiveData delivers values only once the
        // activity is started, which is after onCreate returns.
        setupAdapter();


    }

    private void updateChannels(List<LocalChannelModel> channelModels) {
        // The list is refilled in place so that the adapter, which shares it, sees the new items.
        // For example, 3 stored channels show the list, and 0 show the empty label without
        // notifying the adapter.
        channelList.clear();
        channelList.addAll(channelModels);
        if (channelList.size() > 0) {
            channelsRv.setVisibility(View.VISIBLE);
            emptyData.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            channelsRv.setVisibility(View.GONE);
            emptyData.setVisibility(View.VISIBLE);
        }
    }

    private void setupAdapter() {
        adapter = new AdapterLocalChannels(this, (ArrayList<LocalChannelModel>) channelList, this);
        channelsRv.setAdapter(adapter);
    }
}
