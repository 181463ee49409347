/*
 * A last-updates entry, read from JSON by Moshi and stored by Room. id is the key, so inserting an
 * entry with an existing id replaces that row.
 */
package app.ott.com.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

@Entity
public class LastUpdateModel {
    @PrimaryKey
    public int id;
    public String name;
    public String category;
    public String img;
    public String type;
    @Json(name = "stream_id")
    public int streamId;
    public int favorite;

    public String getName() { return name; }

    public String getCategory() { return category; }

    public String getImg() { return img; }

    public int getFavorite() { return favorite; }
}
