/*
 * RecyclerView adapter that shows LocalChannelModel entries by name and passes taps to an
 * OnChannelClickListener. It keeps the list reference it was given, so the owner can change that
 * list and call notifyDataSetChanged instead of handing over a new one. As focus moves, each row's
 * background switches between a focus drawable and a normal drawable, which shows the selected row
 * during remote-control navigation.
 */
package app.ott.com.ui.skipLogin.localChannels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.ZalApp;
import app.ott.com.data.model.localChannels.LocalChannelModel;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ottactivenew3.app.R;

import java.util.ArrayList;

public class AdapterLocalChannels extends RecyclerView.Adapter<AdapterLocalChannels.CategoryViewHolder> {

    private Context context;
    private ArrayList<LocalChannelModel> channels;
    private OnChannelClickListener listener;

    public AdapterLocalChannels(Context context, ArrayList<LocalChannelModel> channels, OnChannelClickListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every device type case and the fallback inflate the same TV row layout, so the result
        // does not depend on device type.
        View channelView;
        switch (ZalApp.getDeviceType(context)) {
            case 0:
                channelView = LayoutInflater.from(context).inflate(R.layout.local_channel_item_view_tv, parent, false);
                return new AdapterLocalChannels.CategoryViewHolder(channelView);
            case 1:
            case 2:
                channelView = LayoutInflater.from(context).inflate(R.layout.local_channel_item_view_tv, parent, false);
                return new AdapterLocalChannels.CategoryViewHolder(channelView);
        }
        channelView = LayoutInflater.from(context).inflate(R.layout.local_channel_item_view_tv, parent, false);
        return new AdapterLocalChannels.CategoryViewHolder(channelView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // channel is read fresh on each bind and captured by the click listener, so a recycled row
        // reports the item it currently shows.
        LocalChannelModel channel = channels.get(position);
        holder.channelName.setText(channel.getChannelName());
        holder.channelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChannelClick(channel);
            }
        });
        // Both listeners are replaced on every bind, so a recycled holder never keeps the previous
        // item's handlers.
        holder.channelItem.setOnFocusChangeListener((v, hasFocus) -> {
            onItemFocusChange(holder,v,hasFocus);
        });
    }
    private void onItemFocusChange(CategoryViewHolder holder,View v, boolean hasFocus) {
        int resId;
        if (hasFocus) {
            resId = R.drawable.item_record_focus;
        } else {
            resId = R.drawable.item_record_normal;
        }
        // The background is set both on gaining and on losing focus, so a row that loses focus
        // goes back to the normal drawable.
        holder.channelItem.setBackground(ContextCompat.getDrawable(context, resId));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The size is read from the shared list on each call, so it follows the changes the owner
        // makes to that list.
        return channels.size();
    }

    /**
     * Implemented by the screen that owns the list. It receives the model of the tapped row.
     */
    public interface OnChannelClickListener {
        void onChannelClick(LocalChannelModel channel);
    }

    /**
     * Holds one row's views, which ButterKnife binds in the constructor.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.local_channel_txt)
        TextView channelName;

        @BindView(R.id.local_channels_item)
        ConstraintLayout channelItem;

        CategoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
