/*
 * Receives an alert result, its parser or null, and the operation name.
 */
package alerts;

import network.NetworkResult;

public interface ResultListener {

    void onResult(NetworkResult networkResult, AlertParser alertParser, String name);
}
