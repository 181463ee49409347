/*
 * A live channel as parsed from the panel's stream list and stored by Room under its stream id,
 * with a favorite flag kept alongside the server's fields.
 */
package app.ott.com.data.model.liveChannels;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

@Entity
public class ChannelModel {
    @PrimaryKey
    @Json(name = "stream_id")
    public int streamId;
    /**
     * num is boxed, so a missing number stays null; SQLite sorts nulls first in the ORDER BY num
     * queries.
     */
    public Integer num;
    public String name;
    @Json(name = "stream_icon")
    public String streamIcon;
    @Json(name = "category_id")
    public String categoryId;
    @Json(name = "tv_archive")
    public int tvArchive;
    public int favorite;

    public int getStreamId() { return streamId; }

    public Integer getNum() { return num; }

    public String getName() { return name; }

    public String getStreamIcon() { return streamIcon; }

    public String getCategoryId() { return categoryId; }

    public int getTvArchive() { return tvArchive; }

    public int getFavorite() { return favorite; }

    public void setFavorite(int favorite) { this.favorite = favorite; }

    public String getChannelStreamUrl(String server, String user, String pass) {
        return server + "/live/" + user + "/" + pass + "/" + streamId + ".ts";
    }

    // Rows of separate queries are found in each other's lists by id.
    @Override
    public boolean equals(Object o) {
        return o instanceof ChannelModel && streamId == ((ChannelModel) o).streamId;
    }

    @Override
    public int hashCode() { return streamId; }
}
