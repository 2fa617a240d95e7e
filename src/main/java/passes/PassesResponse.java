/*
 * Parses a reply's "QR" array into Pass objects, on top of the envelope the base class reads;
 * errors are written into the shared NetworkResult.
 */
package passes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.provider.ApiResponse;
import model.Pass;
import model.PassStatus;
import network.NetworkResult;
import transit.TransitJsonParser;

/** The user's QR tickets ("QR"), or with the int constructor only the envelope of a status reply. */
public class PassesResponse extends ApiResponse {
    public ArrayList<Pass> items;
    public ArrayList<PassStatus> arrayOfStatus;

    public PassesResponse(NetworkResult result, String json) {
        super(result, json);
        // Nothing is parsed when the request failed or the envelope reports no success; items then
        // stays null.
        if (result.error || !success) {
            return;
        }
        try {
            JSONArray list = new JSONObject(json).optJSONArray("QR");
            // A successful reply without the array counts as a parse error, unlike an empty array,
            // which gives an empty list.
            if (list == null) {
                result.error = true;
                result.errorMessage = "Problema durante l'interpretazione dei dati. Biglietti non disponibili";
                return;
            }
            items = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                Pass pass = TransitJsonParser.parseQrTicket(list.getJSONObject(i));
                // Entries the parser returns null for are skipped, so items can be shorter than
                // the array.
                if (pass != null) {
                    items.add(pass);
                }
            }
        } catch (JSONException e) {
            result.error = true;
            result.errorMessage = "Problema durante l'interpretazione dei dati. Biglietti non disponibili";
            result.exception = e;
        }
    }

    /**
     * Only the envelope is read; items and arrayOfStatus stay null.
     */
    public PassesResponse(NetworkResult result, String json, int envelopeOnly) {
        super(result, json);
    }
}
