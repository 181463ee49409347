package app.ott.com.ui.newGuide;

/**
 * A half-hour column of the guide: its start in epoch seconds and the label shown for it.
 */
public class TimeSlot {
    private final long timestamp;
    private final String label;

    public TimeSlot(long timestamp, String label) {
        this.timestamp = timestamp;
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLabel() {
        return label;
    }
}
