/*
 * Wraps the private SharedPreferences file named "session": each setter writes one key with apply,
 * which updates memory at once and saves to disk in the background, and each getter reads with a
 * default. The string getters give null until set, so a fresh install has no username, password or
 * server URL. getPlayerType is static and reads through ZalApp.getSession, and clear wipes the
 * file except for the intro flag.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import app.ott.com.ZalApp;

/**
 * The signed-in user and the player settings, kept in SharedPreferences.
 */
public class UserSession {
    private final SharedPreferences prefs;

    public UserSession(Context context) {
        // MODE_PRIVATE keeps the file to this app's user id.
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getUsername() { return prefs.getString("username", null); }

    public void setUsername(String username) { put("username", username); }

    public String getPassword() { return prefs.getString("password", null); }

    public void setPassword(String password) { put("password", password); }

    // The panel URL without a trailing slash.
    public String getServerUrl() { return prefs.getString("server_url", null); }

    public void setServerUrl(String serverUrl) { put("server_url", serverUrl); }

    // Epoch seconds as text.
    public String getExpiryDate() { return prefs.getString("expiry_date", null); }

    public void setExpiryDate(String expiryDate) { put("expiry_date", expiryDate); }

    public String getTimeZone() { return prefs.getString("time_zone", null); }

    public void setTimeZone(String timeZone) { put("time_zone", timeZone); }

    // Seconds.
    public int getTimeOffset() { return prefs.getInt("time_offset", 0); }

    // 1 LibVLC, 2 ExoPlayer, other Ijk.
    public static int getPlayerType() { return ZalApp.getSession().prefs.getInt("player_type", 1); }

    public void setPlayerType(int playerType) { put("player_type", playerType); }

    public String getViewMode() { return prefs.getString("view_mode", "list"); }

    public void setViewMode(String viewMode) { put("view_mode", viewMode); }

    /**
     * -1 until a channel has been saved.
     */
    public int getLastChannel() { return prefs.getInt("last_channel", -1); }

    public void setLastChannel(int lastChannel) { put("last_channel", lastChannel); }

    public int getRebootMode() { return prefs.getInt("reboot_mode", 0); }

    public void setRebootMode(int rebootMode) { put("reboot_mode", rebootMode); }

    public String getAspectRatio() { return prefs.getString("aspect_ratio", "original"); }

    public void setAspectRatio(String aspectRatio) { put("aspect_ratio", aspectRatio); }

    public float getSubtitleSize() { return prefs.getFloat("subtitle_size", 20f); }

    public boolean isIntroSeen() { return prefs.getBoolean("intro_seen", false); }

    public void setIntroSeen(boolean seen) { prefs.edit().putBoolean("intro_seen", seen).apply(); }

    // Signs out; the intro stays seen.
    public void clear() { prefs.edit().clear().putBoolean("intro_seen", isIntroSeen()).apply(); }
}
