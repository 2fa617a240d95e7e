/*
 * Adds nothing to ApiResponse: callers read success, message and warnings from the envelope.
 */
package app.provider;

import network.NetworkResult;

/** Reply to transferQr: the envelope alone. */
public class QrTransferResult extends ApiResponse {
    public QrTransferResult(NetworkResult result, String json) {
        super(result, json);
    }
}
