/*
 * Holds a username and password for a login; once built it cannot be changed, since it has getters
 * only.
 */
package app.ott.com.data.model.login;

public class LoginBody {
    private String username;
    private String password;
    private String mac;

    public LoginBody(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() { return username; }

    public String getPassword() { return password; }

    public String getMac() { return mac; }
}
