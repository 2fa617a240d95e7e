/*
 * Parses the directives reply: ApiResponse reads the envelope first, then the same text is parsed
 * again for the three fields, which stay null or 0 on any failure.
 */
package app.network;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.provider.ApiResponse;
import network.NetworkResult;

/** The app directives: minimum app version, date of the data set, refresh interval. */
public class AppDirectives extends ApiResponse {
    public String minVersion;
    public Date dataUpdateDate;
    public int refreshSeconds;

    public AppDirectives(NetworkResult result, String json) {
        super(result, json);
        // Checked after super, which may have set result.error; a false success also leaves the
        // fields unset.
        if (result.error || !success) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(json);
            minVersion = reply.optString("MINVERSION", null);
            JSONObject date = reply.optJSONObject("DATAUPDATE");
            if (date != null) {
                dataUpdateDate = ApiResponse.parseDate(date);
            }
            // A missing REFRESHSECONDS gives 0 rather than an error.
            refreshSeconds = reply.optInt("REFRESHSECONDS", 0);
        } catch (JSONException e) {
            result.error = true;
            result.exception = e;
        }
    }
}
