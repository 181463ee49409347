package app.ott.com.data.model.recordedChannel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class RecordedChannel {
    @PrimaryKey
    public int id;
    public String name;
    public String url;
}
