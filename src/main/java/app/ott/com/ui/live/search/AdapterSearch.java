/*
 * Lists channels for the search panel and narrows them as text is typed. The adapter shows
 * whichever list is in results, and the filter builds a new list off the main thread and swaps it
 * in on publish. A tapped row hands its channel to OnSearchListener. channels stays the full
 * source for every query, so a shorter query widens the results again.
 */
package app.ott.com.ui.live.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ott.com.data.model.liveChannels.ChannelModel;

import com.ottactivenew3.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results: all channels at first, then those whose name holds the typed text, in any case.
 * One filter serves every call, so a slower earlier query cannot overwrite a newer one.
 */
public class AdapterSearch extends RecyclerView.Adapter<AdapterSearch.SearchViewHolder> implements Filterable {
    private List<ChannelModel> channels;
    private List<ChannelModel> results;
    private Context context;
    private OnSearchListener listener;
    /**
     * performFiltering runs on the Filter's worker thread and only reads channels. results is
     * written in publishResults on the main thread, so the list the adapter reads changes only
     * there.
     */
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence text) {
            String query = text.toString().toLowerCase();
            List<ChannelModel> found = new ArrayList<>();
            for (ChannelModel channel : channels) {
                // The match is a case-insensitive substring test: query "one" picks "BBC One" and
                // "Phone TV" but not "Uno". An empty query matches every named channel; a channel
                // with a null name never matches, even then.
                if (channel.getName() != null && channel.getName().toLowerCase().contains(query)) found.add(channel);
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = found;
            filterResults.count = found.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence text, FilterResults filterResults) {
            results = (List<ChannelModel>) filterResults.values;
            notifyDataSetChanged();
        }
    };

    public AdapterSearch(List<ChannelModel> channels, Context context, OnSearchListener listener) {
        this.channels = channels;
        // results starts as the same list object as channels, so before any filtering every
        // channel shows.
        this.results = channels;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        ChannelModel channel = results.get(position);
        holder.number.setText(channel.getNum() == null ? "" : String.valueOf(channel.getNum()));
        holder.name.setText(channel.getName());
        // The click reports the channel bound to this row, not a position, so the listener needs
        // no index into results.
        holder.itemView.setOnClickListener(v -> listener.onSearchResultClick(channel));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public interface OnSearchListener {
        void onSearchResultClick(ChannelModel channel);
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView name;

        SearchViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.item_search_num);
            name = view.findViewById(R.id.item_search_name);
        }
    }
}
