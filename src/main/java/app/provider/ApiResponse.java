/*
 * The base that every reply parser extends: the constructor reads the envelope into public fields
 * and, on failure, writes the error into the caller's NetworkResult, which subclasses then check
 * before parsing their own keys.
 */
package app.provider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.NetworkResult;

/**
 * The envelope every server reply carries: "success", "message", "sessionExpired" and
 * "warnings". A reply that is not a JSON object marks the request's result as failed.
 */
public class ApiResponse {
    public boolean success;
    public String message;
    public boolean sessionExpired;
    /** Null when the reply has no "warnings". */
    public ArrayList<String> warnings;

    public ApiResponse(NetworkResult result, String json) {
        // A request that already failed leaves every field at its default: success false, message
        // and warnings null.
        if (result.error) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(json);
            // Missing keys default to false and an empty message rather than failing the parse.
            this.success = reply.optBoolean("success", false);
            this.message = reply.optString("message", "");
            this.sessionExpired = reply.optBoolean("sessionExpired", false);
            JSONArray list = reply.optJSONArray("warnings");
            if (list != null) {
                this.warnings = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    this.warnings.add(list.getString(i));
                }
            }
        } catch (JSONException | NullPointerException e) {
            result.error = true;
            result.errorMessage = "Problema durante l'interpretazione dei dati.";
            result.exception = e;
        }
    }

    /** A PHP DateTime as JSON: {"date": "yyyy-MM-dd HH:mm:ss.SSSSSS", ...}; null when unreadable. */
    public static Date parseDate(JSONObject json) {
        try {
            String text = json.getString("date");
            // The pattern stops at the seconds and DateFormat.parse(String) ignores trailing text,
            // so the microsecond part is dropped; any failure gives null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY).parse(text);
        } catch (JSONException | ParseException | NullPointerException e) {
            return null;
        }
    }
}
