/*
 * Bundles the five values that getEpisodes takes, in the same order: the URL, user name, password,
 * category id and series id. All are set once in the constructor, and the class has no setters.
 */
package app.ott.com.data.model.series.Episodes;

public class EpisodesBody {
    private String url;
    private String userName;
    private String password;
    private String catId;
    private String serId;

    public EpisodesBody(String url, String userName, String password, String catId, String serId) {
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.catId = catId;
        this.serId = serId;
    }

    public String getUrl() { return url; }

    public String getUserName() { return userName; }

    public String getPassword() { return password; }

    public String getCatId() { return catId; }

    public String getSerId() { return serId; }
}
