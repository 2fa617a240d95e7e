/*
 * Checked exception whose message, when one is given, must be non-empty or
 * Preconditions.checkNotEmpty throws.
 */
package app.auth.token;

import com.google.android.gms.common.internal.Preconditions;

public final class AuthException extends Exception {
    public AuthException() {}

    public AuthException(String message) {
        super(Preconditions.checkNotEmpty(message, "Detail message must not be empty"));
    }
}
