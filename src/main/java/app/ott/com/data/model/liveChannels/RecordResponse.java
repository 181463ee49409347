package app.ott.com.data.model.liveChannels;

public class RecordResponse {
    public String status;
    // Null while the recording runs; where the file is served once it stops.
    public String url;
    public Long filesize;

    public String getStatus() { return status; }

    public String getUrl() { return url; }

    public Long getFilesize() { return filesize; }
}
