package app.auth.token;

import k1.MenuClickListener;

public final class AuthException extends Exception {
    /**
     * Creates the exception without a detail message.
     */
    public AuthException() {}

    public AuthException(String message) {
        // The detail message is passed through requireNonEmpty before it reaches the base class.
        super(MenuClickListener.requireNonEmpty(message, "Detail message must not be empty"));
    }
}
