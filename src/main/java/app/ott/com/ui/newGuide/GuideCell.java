package app.ott.com.ui.newGuide;

import app.ott.com.data.model.guide.ChannelGuide;
import app.ott.com.data.model.guide.EpgListing;

/**
 * One cell of a guide row: the channel cell, a time cell, or a program cell holding a listing
 * (none when nothing airs then). A cell spans one column unless it is given a span.
 */
public class GuideCell {
    private ChannelGuide channel;
    private TimeSlot timeSlot;
    private EpgListing listing;
    private int span = 1;

    public GuideCell() {
    }

    public GuideCell(ChannelGuide channel) {
        this.channel = channel;
    }

    public GuideCell(TimeSlot timeSlot) {
        this.timeSlot = timeSlot;
    }

    public ChannelGuide getChannel() {
        return channel;
    }

    public TimeSlot getTimeSlot() {
        return timeSlot;
    }

    public EpgListing getListing() {
        return listing;
    }

    public void setListing(EpgListing listing) {
        this.listing = listing;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    /**
     * Program cells of the same listing are equal, so a listing's run of cells is found as one;
     * any other cell equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || listing != null && o instanceof GuideCell && listing == ((GuideCell) o).listing;
    }
}
