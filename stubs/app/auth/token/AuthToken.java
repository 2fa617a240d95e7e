// Stand-in for firebase-installations' AutoValue_InstallationTokenResult (package-private there),
// built by app.auth.token.RegisteredTokenHandler: an auth token with its creation time and lifetime
// in seconds.
package app.auth.token;

import com.google.firebase.installations.InstallationTokenResult;

/**
 * Unlike the AutoValue class, this defines no value-based equals, hashCode or toString.
 */
public final class AuthToken extends InstallationTokenResult {
    private final String token;
    private final long issued;
    private final long lifetime;

    public AuthToken(String token, long issued, long lifetime) {
        this.token = token;
        this.issued = issued;
        this.lifetime = lifetime;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public long getTokenExpirationTimestamp() {
        return lifetime;
    }

    @Override
    public long getTokenCreationTimestamp() {
        return issued;
    }

    @Override
    public InstallationTokenResult.Builder toBuilder() {
        return InstallationTokenResult.builder().setToken(token).setTokenExpirationTimestamp(lifetime)
                .setTokenCreationTimestamp(issued);
    }
}
