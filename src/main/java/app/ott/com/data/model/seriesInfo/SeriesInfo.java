/*
 * The getSeriesInfo reply: the series itself and its episodes grouped by season, with the season
 * number as a text key such as "1".
 */
package app.ott.com.data.model.seriesInfo;

import app.ott.com.data.model.series.Episodes.EpisodeModel;
import app.ott.com.data.model.series.SeriesModel;

import java.util.List;
import java.util.Map;

public class SeriesInfo {
    public SeriesModel info;
    // Episodes by season number.
    public Map<String, List<EpisodeModel>> episodes;

    public Map<String, List<EpisodeModel>> getEpisodes() { return episodes; }
}
