/*
 * Wraps the epg_listings array of a guide reply; the list stays null when the key is missing.
 */
package app.ott.com.data.model.guide;

import com.squareup.moshi.Json;

import java.util.List;

public class Epg {
    @Json(name = "epg_listings")
    public List<EpgListing> epgListings;

    public List<EpgListing> getEpgListings() { return epgListings; }

    public void setEpgListings(List<EpgListing> epgListings) { this.epgListings = epgListings; }
}
