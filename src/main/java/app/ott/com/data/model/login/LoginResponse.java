/*
 * The reply to login and loginByMac: a status and message, the account's credentials, the server
 * URL from server_url, and the expiry date from exp_date, kept as text.
 */
package app.ott.com.data.model.login;

import com.squareup.moshi.Json;

public class LoginResponse {
    public String status;
    public String message;
    public String username;
    public String password;
    @Json(name = "server_url")
    public String serverUrl;
    @Json(name = "exp_date")
    public String expDate;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public String getUsername() { return username; }

    public String getPassword() { return password; }

    public String getServerUrl() { return serverUrl; }

    public String getExpDate() { return expDate; }
}
