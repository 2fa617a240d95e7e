/*
 * Callback interface with one method per reply kind: passes and statuses arrive as PassesResponse
 * and salable lists as a JsonListParser, each with its request tag.
 */
package passes;

import app.response.JsonListParser;
import network.NetworkResult;

/** Replies of TicketRequest: the user's passes, their statuses, and the salable lists. */
public interface PassCallback {
    void onPassesResult(NetworkResult result, PassesResponse response, String tag);

    void onStatusResult(NetworkResult result, PassesResponse response, String tag);

    void onListResult(NetworkResult result, JsonListParser response, String tag);
}
