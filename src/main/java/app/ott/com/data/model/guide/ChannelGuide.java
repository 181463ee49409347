/*
 * One channel's row in the programme guide, parsed from the list that getChannelGuide returns and
 * carrying its Epg listings; setEpg lets those listings be replaced after parsing.
 */
package app.ott.com.data.model.guide;

import com.squareup.moshi.Json;

public class ChannelGuide {
    public String name;
    public String img;
    @Json(name = "category_id")
    public String categoryId;
    public Epg epg;
    @Json(name = "stream_id")
    public int streamId;
    @Json(name = "tv_archive")
    public int tvArchive;

    public ChannelGuide(String name, String img, String categoryId, Epg epg, int streamId, int tvArchive) {
        this.name = name;
        this.img = img;
        this.categoryId = categoryId;
        this.epg = epg;
        this.streamId = streamId;
        this.tvArchive = tvArchive;
    }

    public String getName() { return name; }

    public String getImg() { return img; }

    public int getTvArchive() { return tvArchive; }

    /**
     * The Java field is streamId, but this getter keeps the JSON key's spelling.
     */
    public int getStream_id() { return streamId; }

    public Epg getEpg() { return epg; }

    public void setEpg(Epg epg) { this.epg = epg; }
}
