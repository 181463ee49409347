/*
 * Shows the side menu's channels with number, name, logo and a favorite mark, and passes clicks
 * and long presses to OnChannelListener with the row's position. selectedItem is shared: the owner
 * sets and reads it, and a row's focus change moves it. Focus is pulled back to that row on bind
 * only while state is "sub_menu_cha". Unlike the category list, focus here is not reported to the
 * listener.
 */
package app.ott.com.ui.live.subMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.data.model.liveChannels.ChannelModel;

import com.bumptech.glide.Glide;
import com.ottactivenew3.app.R;

import java.util.ArrayList;

/**
 * The channel list of the side menu. The selected row is marked; in the "sub_menu_cha" state it
 * also takes the focus, and the row that gains focus becomes the selected one.
 */
public class AdapterChannels extends RecyclerView.Adapter<AdapterChannels.ChannelViewHolder> {
    private Context context;
    private ArrayList<ChannelModel> channels;
    private String state;
    /**
     * Row index of the marked channel, set from the constructor, from setSelectedItem or by focus.
     */
    private int selectedItem;
    private OnChannelListener listener;

    public AdapterChannels(Context context, ArrayList<ChannelModel> channels, String state, int selectedItem, OnChannelListener listener) {
        this.context = context;
        this.channels = channels;
        this.state = state;
        this.selectedItem = selectedItem;
        this.listener = listener;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        ChannelModel channel = channels.get(position);
        // A channel with no number shows empty text rather than "null".
        holder.number.setText(channel.getNum() == null ? "" : String.valueOf(channel.getNum()));
        holder.name.setText(channel.getName());
        // Only the value 1 shows the favorite mark; any other value hides it with GONE, so the
        // mark gives up its space.
        holder.favorite.setVisibility(channel.getFavorite() == 1 ? View.VISIBLE : View.GONE);
        // Glide cancels any earlier load into this recycled ImageView, so a fast scroll does not
        // leave another channel's logo.
        Glide.with(context).load(channel.getStreamIcon()).into(holder.logo);
        holder.itemView.setSelected(position == selectedItem);
        holder.itemView.setOnClickListener(v -> listener.onChannelClick(channel, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            // A long press is the favorite action; returning true keeps a click from following it.
            listener.onChannelFavorite(channel, holder.getAdapterPosition());
            return true;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            // Here the layout position is stored, the row's place as last laid out.
            if (hasFocus) selectedItem = holder.getLayoutPosition();
            v.setSelected(hasFocus);
        });
        if (position == selectedItem && "sub_menu_cha".equals(state)) {
            // Posted so the focus request runs after the row is attached.
            holder.itemView.post(() -> holder.itemView.requestFocus());
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public interface OnChannelListener {
        void onChannelClick(ChannelModel channel, int position);

        void onChannelFavorite(ChannelModel channel, int position);
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView name;
        ImageView logo;
        View favorite;

        ChannelViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.item_channel_num);
            name = view.findViewById(R.id.item_channel_name);
            logo = view.findViewById(R.id.item_channel_logo);
            favorite = view.findViewById(R.id.item_channel_fav);
        }
    }
}
