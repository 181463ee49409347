/*
 * A series from the panel's list, stored by Room under its series id, with the user's favorite
 * flag and chosen episode.
 */
package app.ott.com.data.model.series;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

@Entity
public class SeriesModel {
    @PrimaryKey
    @Json(name = "series_id")
    public int seriesId;
    public String name;
    public String cover;
    @Json(name = "category_id")
    public String categoryId;
    // User state, kept over a re-sync.
    public int favorite;
    /**
     * Null while no episode is chosen; getSavedSeries keeps any row where it is not null.
     */
    public String selectedEpisod;

    public int getSeriesId() { return seriesId; }

    public String getName() { return name; }


    public String getCategoryId() { return categoryId; }

    public int getFavorite() { return favorite; }

    public String getSelectedEpisod() { return selectedEpisod; }
}
