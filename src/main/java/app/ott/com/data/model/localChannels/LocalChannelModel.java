/*
 * A channel entered by hand as a name and a stream URL. Its id is left at 0, so Room assigns one
 * when the channel is inserted.
 */
package app.ott.com.data.model.localChannels;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class LocalChannelModel {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String channelName;
    public String channelUrl;

    public LocalChannelModel(String channelName, String channelUrl) {
        this.channelName = channelName;
        this.channelUrl = channelUrl;
    }

    public String getChannelName() { return channelName; }

    public String getChannelUrl() { return channelUrl; }
}
