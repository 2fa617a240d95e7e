/*
 * Parses a purchase reply's fields and "QR" array over the envelope the base class reads, writing
 * any parse error into the shared NetworkResult.
 */
package responses;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.provider.ApiResponse;
import model.Pass;
import network.NetworkResult;
import transit.TransitJsonParser;

/** Reply to a purchase: total, XPay key, open transaction code, order and the tickets bought. */
public class BuyResponse extends ApiResponse implements Serializable {
    public Double total;
    public String xpk;
    public String openCodTrans;
    public String orderClsid;
    /**
     * Starts empty, so it is never null, even when the reply has no tickets or parsing stops.
     */
    public ArrayList<Pass> qrTickets = new ArrayList<>();

    public BuyResponse(NetworkResult result, String json) {
        super(result, json);
        // A failed request or unsuccessful envelope leaves every field null and the list empty.
        if (result.error || !success) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(json);
            if (reply.has("TOTAL")) {
                // Read only when present; a value that is not a number throws and marks the result
                // as an error.
                total = reply.getDouble("TOTAL");
            }
            // optString with a null fallback leaves each field null when its key is missing.
            xpk = reply.optString("XPK", null);
            openCodTrans = reply.optString("OPENCODTRANS", null);
            orderClsid = reply.optString("ORDERCLSID", null);
            JSONArray list = reply.optJSONArray("QR");
            // A missing array means no tickets, not an error; tickets the parser returns null for
            // are skipped.
            for (int i = 0; list != null && i < list.length(); i++) {
                Pass pass = TransitJsonParser.parseQrTicket(list.getJSONObject(i));
                if (pass != null) {
                    qrTickets.add(pass);
                }
            }
        } catch (JSONException e) {
            // Fields read before the exception keep their values.
            result.error = true;
            result.errorMessage = "Problema durante l'interpretazione dei dati dell'acquisto.";
            result.exception = e;
        }
    }
}
