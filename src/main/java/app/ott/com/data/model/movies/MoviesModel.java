/*
 * A film from the panel's VOD list, stored by Room under its stream id, with the container
 * extension of its file plus the user's play position and favorite flag.
 */
package app.ott.com.data.model.movies;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

@Entity
public class MoviesModel {
    @PrimaryKey
    @Json(name = "stream_id")
    public int streamId;
    /**
     * num is boxed and may be null, and ORDER BY num puts such rows first.
     */
    public Integer num;
    public String name;
    @Json(name = "stream_icon")
    public String streamIcon;
    @Json(name = "category_id")
    public String categoryId;
    @Json(name = "container_extension")
    public String containerExtension;
    // User state, kept over a re-sync.
    public long playerTime;
    /**
     * getFavoriteMovies reads 1 as a favorite; getSavedMovies also picks rows whose playerTime is
     * above 0.
     */
    public int favorite;

    public int getStreamId() { return streamId; }

    public Integer getNum() { return num; }

    public String getName() { return name; }

    public String getStreamIcon() { return streamIcon; }

    public String getCategoryId() { return categoryId; }

    public String getContainerExtension() { return containerExtension; }

    public long getPlayerTime() { return playerTime; }

    public int getFavorite() { return favorite; }
}
