/*
 * Decides from the issue time and lifetime, both in seconds, whether a token response is empty or
 * near expiry.
 */
package app.auth.token;

import android.text.TextUtils;

import com.google.firebase.installations.time.Clock;
import O2.TokenResponse;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class TokenValidator {
    /**
     * The token will be considered expired if less than an hour (3600 seconds)
     * is left before it expires.
     */
    public static final long EXPIRY_SECONDS = TimeUnit.HOURS.toSeconds(1);

    public static final Pattern TOKEN_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");

    public static TokenValidator instance;

    public final Clock store;

    public TokenValidator(Clock tokenStore) {
        store = tokenStore;
    }

    public boolean isTokenValid(TokenResponse response) {
        if (TextUtils.isEmpty(response.token)) {
            return true;
        }
        long expiryTime = response.issued + response.lifetime;
        long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // True when the token is empty or expires within the hour: issued 1000 plus lifetime 3600
        // gives 4600, and at now 1500 that is below 1500 + 3600 = 5100, so the result is true.
        return expiryTime < currentTime + EXPIRY_SECONDS;
    }
}
