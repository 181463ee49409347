/*
 * One programme in a channel's guide, with its title, description, start and stop time, and an
 * archive flag.
 */
package app.ott.com.data.model.guide;

import com.squareup.moshi.Json;

public class EpgListing {
    public String title;
    public String description;
    // Epoch seconds as text.
    @Json(name = "start_timestamp")
    public String startTimestamp;
    @Json(name = "stop_timestamp")
    public String stopTimestamp;
    /**
     * has_archive arrives as an int, and its getter keeps the JSON spelling.
     */
    @Json(name = "has_archive")
    public int hasArchive;

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getStartTimestamp() { return startTimestamp; }

    public String getStopTimestamp() { return stopTimestamp; }

    public int getHas_archive() { return hasArchive; }
}
