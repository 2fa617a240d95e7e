// Stand-in for firebase-installations' PersistedInstallationEntry as app.auth.token reads it: the
// registration status code, auth token, its creation time and lifetime (seconds) and the
// installation id.
package O2;

public class TokenResponse {
    public int code;
    public String token;
    public long issued;
    public long lifetime;
    public String value;
}
