/*
 * A recorded channel from the getRecordedChannels list, stored under its stream id, with its name
 * and image.
 */
package app.ott.com.data.model.recordedChannel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

@Entity
public class RecordedChannel {
    @PrimaryKey
    @Json(name = "stream_id")
    public int streamId;
    public String name;
    public String img;
}
