/*
 * Builds alert lists from a JSON response. Parsing runs only when the request has no error and the
 * inherited success flag is set. The constructor then needs an URBANI array and then an
 * EXTRAURBANI array, and fills urbanAlerts and extraUrbanAlerts through parseAlerts. Each
 * parseAlerts call also adds home-flagged alerts to the shared homeAlerts list, which is sorted
 * after both lists are read. Format problems set error and errorMessage on the passed
 * NetworkResult, so callers must check it. Exceptions such as malformed JSON are rethrown
 * unchanged.
 */
package alerts;

import app.sorting.ItemComparator;

import kotlin.jvm.internal.Intrinsics;

import app.provider.ApiResponse;

import json.JsonUtils;

import network.NetworkResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class AlertParser extends ApiResponse {
    /**
     * Both parseAlerts calls share this list, so it gathers home alerts from both lists with no
     * repeated codes. It is created eagerly, so it is empty rather than null when nothing is
     * parsed.
     */
    public final ArrayList homeAlerts = new ArrayList();
    /**
     * Null unless an URBANI array is present; even then it may end up empty.
     */
    public ArrayList urbanAlerts;
    /**
     * Null unless both URBANI and EXTRAURBANI arrays are present.
     */
    public ArrayList extraUrbanAlerts;

    public AlertParser(NetworkResult result, String jsonString) {
        super(result, jsonString);
        // This check runs after the superclass constructor has already received jsonString; a null
        // string throws NullPointerException here.
        Intrinsics.checkNotNullParameter(jsonString, "jsonString");
        try {
            if(!result.error && this.success) {
                JSONObject json = new JSONObject(jsonString);
                if(JsonUtils.hasKey(json, "URBANI") && (json.get("URBANI") instanceof JSONArray)) {
                    this.urbanAlerts = new ArrayList();
                    this.parseAlerts(result, "URBANI", this.urbanAlerts, json);
                    if(JsonUtils.hasKey(json, "EXTRAURBANI") && (json.get("EXTRAURBANI") instanceof JSONArray)) {
                        this.extraUrbanAlerts = new ArrayList();
                        this.parseAlerts(result, "EXTRAURBANI", this.extraUrbanAlerts, json);
                        // Sorting waits until both lists are parsed, so their home alerts are
                        // ordered together; a list with fewer than two entries needs no sort.
                        if(this.homeAlerts.size() > 1) {
                            CollectionsKt.sortWith(this.homeAlerts, new ItemComparator(2));
                        }
                    }
                    else {
                        result.error = true;
                        result.errorMessage = "Problema durante l\'interpretazione dei dati. Avvisi Urbani non disponibili";
                    }
                }
                else {
                    result.error = true;
                    result.errorMessage = "Problema durante l\'interpretazione dei dati. Avvisi Urbani non disponibili";
                }
            }
        }
        catch(Throwable throwable) {
            // Checked exceptions from org.json leave the constructor neither wrapped nor declared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Appends one entry for each usable alert in json[key] to list. Home-flagged entries also go
     * to homeAlerts when no entry there has the same code. An alert without an Integer id, or with
     * a missing, non-string or empty Titolo, is skipped without marking an error. Optional fields
     * are copied only when present with the expected type, so absent ones keep the entry's
     * defaults.
     */
    public final void parseAlerts(NetworkResult result, String key, ArrayList list, JSONObject json) {
        try {
            // A missing key makes get throw, and that is rethrown below. A non-array value marks
            // the shared result as failed and leaves list unchanged.
            if(!(json.get(key) instanceof JSONArray)) {
                result.error = true;
                result.errorMessage = "Problema durante l\'interpretazione dei dati. Avvisi non disponibili";
                return;
            }

            JSONArray alerts = json.getJSONArray(key);
            int length = alerts.length();
            for(int index = 0; index < length; ++index) {
                // An element that is not a JSON object makes getJSONObject throw, which ends the
                // whole parse through the catch below.
                if(alerts.getJSONObject(index) != null) {
                    JSONObject jsonAlert = alerts.getJSONObject(index);
                    ServiceCacheEntry entry = new ServiceCacheEntry();
                    Intrinsics.checkNotNullExpressionValue(jsonAlert, "jsonAvviso");
                    // Only an Integer instance passes, so an id given as a string, or parsed to
                    // Long, skips the alert.
                    if(!JsonUtils.hasKey(jsonAlert, "id") || !(jsonAlert.get("id") instanceof Integer)) {
                        continue;
                    }

                    if(!JsonUtils.hasKey(jsonAlert, "Titolo")) {
                        continue;
                    }

                    if(!(jsonAlert.get("Titolo") instanceof String)) {
                        continue;
                    }

                    // Only the exact empty string is rejected; a title made of spaces is kept.
                    if(Intrinsics.areEqual(jsonAlert.getString("Titolo"), "")) {
                        continue;
                    }

                    entry.code = jsonAlert.getInt("id");
                    entry.description = jsonAlert.getString("Titolo");
                    if(JsonUtils.hasKey(jsonAlert, "TestoClean") && (jsonAlert.get("TestoClean") instanceof String)) {
                        jsonAlert.getString("TestoClean");
                    }

                    if(JsonUtils.hasKey(jsonAlert, "Prologo") && (jsonAlert.get("Prologo") instanceof String)) {
                        entry.source = jsonAlert.getString("Prologo");
                    }

                    if(JsonUtils.hasKey(jsonAlert, "Hashtag") && (jsonAlert.get("Hashtag") instanceof String)) {
                        jsonAlert.getString("Hashtag");
                    }

                    if(JsonUtils.hasKey(jsonAlert, "data") && (jsonAlert.get("data") instanceof JSONObject)) {
                        JSONObject jsonData = jsonAlert.getJSONObject("data");
                        Intrinsics.checkNotNullExpressionValue(jsonData, "jsonAvviso.getJSONObject(\"data\")");
                        entry.updatedAt = ApiResponse.parseDate(jsonData);
                    }

                    if(JsonUtils.hasKey(jsonAlert, "Titolo_SEO") && (jsonAlert.get("Titolo_SEO") instanceof String)) {
                        entry.name = jsonAlert.getString("Titolo_SEO");
                    }

                    if(JsonUtils.hasKey(jsonAlert, "lineId") && (jsonAlert.get("lineId") instanceof String)) {
                        entry.lineId = jsonAlert.getString("lineId");
                    }

                    if(JsonUtils.hasKey(jsonAlert, "isUrgent") && (jsonAlert.get("isUrgent") instanceof Boolean)) {
                        entry.urgent = jsonAlert.getBoolean("isUrgent");
                    }

                    if(JsonUtils.hasKey(jsonAlert, "homeApp") && (jsonAlert.get("homeApp") instanceof Boolean)) {
                        // homeApp decides membership in homeAlerts below.
                        entry.showOnHome = jsonAlert.getBoolean("homeApp");
                    }

                    list.add(entry);
                    if(!entry.showOnHome) {
                        continue;
                    }

                    // An alert on both the urban and the extra-urban list is shown once at home.
                    boolean listed = false;
                    for(Object home : this.homeAlerts) {
                        // Example: with codes 4 and 9 already at home, an entry with code 9 sets
                        // listed and is not added again. The loop scans the whole list without
                        // stopping early.
                        listed |= ((ServiceCacheEntry) home).code == entry.code;
                    }
                    if(listed) {
                        continue;
                    }

                    this.homeAlerts.add(entry);
                }
            }
        }
        catch(Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast checks nothing and the original throwable propagates. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
