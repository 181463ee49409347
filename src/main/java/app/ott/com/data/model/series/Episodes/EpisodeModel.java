/*
 * One episode of a series, parsed from JSON and stored by Room under its text id, which must be
 * non-null; season and episode_num place it within the series.
 */
package app.ott.com.data.model.series.Episodes;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.squareup.moshi.Json;

@Entity
public class EpisodeModel {
    @PrimaryKey
    @NonNull
    public String id;
    public String title;
    @Json(name = "container_extension")
    public String containerExtension;
    public int season;
    @Json(name = "episode_num")
    public int episodeNum;

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getContainerExtension() { return containerExtension; }

    public int getSeason() { return season; }

    public int getEpisodeNum() { return episodeNum; }
}
