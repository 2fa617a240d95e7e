/*
 * Parses the subscriptions reply after the ApiResponse envelope: when SUBSCRIPTIONS is an array,
 * data becomes a LineSubscriptions holding each entry as text, and otherwise data stays null.
 */
package app.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.keys.LineSubscriptions;
import app.provider.ApiResponse;
import network.NetworkResult;

/** A reply with a notice text, or with the lines the user gets notifications for (data). */
public class LoginResponse extends ApiResponse {
    public String notice;
    public Object data;

    public LoginResponse(NetworkResult result, String json, int kind) {
        super(result, json);
        if (result.error || !success) {
            return;
        }
        try {
            JSONArray list = new JSONObject(json).optJSONArray("SUBSCRIPTIONS");
            if (list != null) {
                LineSubscriptions subscriptions = new LineSubscriptions();
                for (int i = 0; i < list.length(); i++) {
                    // toString gives each element's text form, so a number 12 is stored as "12".
                    subscriptions.routeIds.add(list.get(i).toString());
                }
                // Assigned only after the loop, so a failure midway leaves data null rather than
                // half filled.
                data = subscriptions;
            }
        } catch (JSONException e) {
            result.error = true;
            result.exception = e;
        }
    }
}
