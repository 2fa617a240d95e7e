// Stand-in for firebase-installations' StateListener (package-private there), implemented by
// app.auth.token.StatusHandler and RegisteredTokenHandler: told of each installation state or error;
// true when the listener is done.
package app.auth.token;

import O2.TokenResponse;

public interface ResultHandler {
    boolean handleResponse(TokenResponse response);

    boolean handleError(Exception error);
}
