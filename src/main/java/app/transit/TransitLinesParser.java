/*
 * Turns a JSON response body into lists held in the public fields stops and shapes, choosing its
 * parse by kind after the superclass constructor has taken the result and text. Parsing only runs
 * when result has no error and the inherited success flag holds; otherwise both fields stay null.
 * A missing or mistyped top-level key is reported by setting error and an Italian message on
 * result, leaving the fields null, while malformed JSON escapes the constructor as an undeclared
 * JSONException. Entries with the wrong JSON type or lacking required keys are skipped without any
 * report.
 */
package app.transit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.provider.ApiResponse;

import network.NetworkResult;

import transit.Coordinates;
import transit.ShapeData;
import transit.Stop;
import transit.Ticket;

import json.JsonUtils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 1 reads one line's LINE-DATA-POINTS into shapes (ShapeData) and stops (Stop). Any other
 * kind reads the LINEE list into Ticket objects. Lines containing "Extra" go into stops
 * and the rest into shapes, so the element type of both lists depends on kind.
 */
public final class TransitLinesParser extends ApiResponse {

    /**
     * Holds Stop objects after a kind-1 parse and, for other kinds, Ticket objects whose
     * description contains "Extra"; null until the matching branch creates it.
     */
    public ArrayList stops;
    /**
     * Holds ShapeData after a kind-1 parse and the remaining Ticket objects otherwise; null until
     * created.
     */
    public ArrayList shapes;

    /**
     * The caller must check result.error after construction, since a missing top-level key is
     * reported only there, not by an exception.
     */
    public TransitLinesParser(final String jsonString, final NetworkResult result, int kind) {

        // kind is not passed on, so the superclass sees only the result and the text.
        super(result, jsonString);

        switch (kind) {
            case 1:
                // Rejects a null jsonString with an exception before any parsing.
                Intrinsics.checkNotNullParameter(jsonString, "jsonString");
                // Both checks come before any parse, so a response already marked failed leaves
                // shapes and stops null without touching result.
                if (!result.error && success) {

                    try {
                        // Parsing the whole text up front means invalid JSON throws before either
                        // list is created.
                        JSONObject jsonObject = new JSONObject(jsonString);

                        if (!JsonUtils.hasKey(jsonObject, "LINE-DATA-POINTS") || !(jsonObject.get("LINE-DATA-POINTS") instanceof JSONObject)) {
                            result.error = true;
                            result.errorMessage = "Errore nella lettura dei dati da web. nessun percorso disponibile.";
                            // Leaves the whole switch, not just the try block, so neither shapes
                            // nor stops is created.
                            break;
                        }

                        JSONObject jsonDataPoints = jsonObject.getJSONObject("LINE-DATA-POINTS");
                        Intrinsics.checkNotNullExpressionValue(jsonDataPoints, "jsonDataPoints");

                        // Declared outside the loops and used only as the STOPS loop counter.
                        int stopIndex;

                        // SHAPES is optional: if absent or not an array, shapes stays null while
                        // STOPS may still fill stops.
                        if (JsonUtils.hasKey(jsonDataPoints, "SHAPES") && jsonDataPoints.get("SHAPES") instanceof JSONArray) {

                            JSONArray jsonShapes = jsonDataPoints.getJSONArray("SHAPES");

                            // Created only once SHAPES is found as an array, so a non-null shapes
                            // tells the caller that key was there.
                            shapes = new ArrayList();
                            final int shapeCount = jsonShapes.length();

                            for (int shapeIndex = 0; shapeIndex < shapeCount; ++shapeIndex) {

                                // Entries that are not arrays are skipped, so shapes can hold
                                // fewer items than SHAPES.
                                if (jsonShapes.get(shapeIndex) instanceof JSONArray) {

                                    JSONArray jsonCoordsArray = jsonShapes.getJSONArray(shapeIndex);

                                    ArrayList points = new ArrayList();
                                    final int coordsCount = jsonCoordsArray.length();

                                    for (int coordsIndex = 0; coordsIndex < coordsCount; ++coordsIndex) {

                                        if (jsonCoordsArray.get(coordsIndex) instanceof JSONObject) {

                                            JSONObject jsonCoords = jsonCoordsArray.getJSONObject(coordsIndex);

                                            // This try covers one point only, so a bad point is
                                            // logged and the loop moves on to the next.
                                            try {
                                                Intrinsics.checkNotNullExpressionValue(jsonCoords, "jsonCoords");
                                                // In org.json a number written without a decimal
                                                // point, such as 45, is read as an Integer rather
                                                // than a Double, so such a point fails this check
                                                // and is dropped.
                                                if (!JsonUtils.hasKey(jsonCoords, "lat") || !(jsonCoords.get("lat") instanceof Double) || !JsonUtils.hasKey(jsonCoords, "lng") || !(jsonCoords.get("lng") instanceof Double)) {
                                                    continue;
                                                }

                                                // Narrowing to float keeps about seven significant
                                                // digits, so 45.4642035 is stored as roughly
                                                // 45.464203.
                                                float lat = (float) jsonCoords.getDouble("lat");
                                                float lng = (float) jsonCoords.getDouble("lng");
                                                Coordinates coords = new Coordinates(lat, lng);

                                                points.add(coords);
                                            } catch (Exception exception) {
                                                // The stack trace is written into a string so it can
                                                // go to Log.e under the tag DEV.
                                                StringWriter writer = new StringWriter();
                                                PrintWriter printer = new PrintWriter(writer);
                                                exception.printStackTrace(printer);
                                                printer.flush();
                                                String stackTrace = writer.toString();
                                                Intrinsics.checkNotNullExpressionValue(stackTrace, "sw.toString()");
                                                Log.e("DEV", stackTrace);
                                            }
                                        }
                                    }

                                    // A shape is added even when every point was skipped, giving a
                                    // ShapeData with an empty point list.
                                    ShapeData shapeData = new ShapeData();

                                    shapeData.points = points;

                                    ArrayList shapeList = this.shapes;

                                    // Cannot fail here, since shapes was assigned before this
                                    // loop.
                                    Intrinsics.checkNotNull(shapeList);
                                    shapeList.add(shapeData);
                                }
                            }
                        }

                        // STOPS is optional in the same way, independent of SHAPES.
                        if (JsonUtils.hasKey(jsonDataPoints, "STOPS") && jsonDataPoints.get("STOPS") instanceof JSONArray) {

                            JSONArray jsonStops = jsonDataPoints.getJSONArray("STOPS");

                            // As with shapes, created only when STOPS is an array.
                            stops = new ArrayList();
                            final int stopCount = jsonStops.length();

                            for (stopIndex = 0; stopIndex < stopCount; ++stopIndex) {

                                if (jsonStops.get(stopIndex) instanceof JSONObject) {

                                    JSONObject jsonStop = jsonStops.getJSONObject(stopIndex);

                                    Intrinsics.checkNotNullExpressionValue(jsonStop, "jsonStop");
                                    // All four keys are required; a stop missing any, or with
                                    // coordinates that are not Double, is dropped.
                                    if (JsonUtils.hasKey(jsonStop, "stop_id") && jsonStop.get("stop_id") instanceof String && JsonUtils.hasKey(jsonStop, "stop_name") && jsonStop.get("stop_name") instanceof String && JsonUtils.hasKey(jsonStop, "stop_lat") && jsonStop.get("stop_lat") instanceof Double && JsonUtils.hasKey(jsonStop, "stop_lon") && jsonStop.get("stop_lon") instanceof Double) {

                                        String stopId = jsonStop.getString("stop_id");
                                        String stopName = jsonStop.getString("stop_name");

                                        float stopLat = (float) jsonStop.getDouble("stop_lat");
                                        float stopLon = (float) jsonStop.getDouble("stop_lon");

                                        Coordinates coords = new Coordinates(stopLat, stopLon);
                                        Intrinsics.checkNotNullExpressionValue(stopId, "stopId");
                                        Intrinsics.checkNotNullExpressionValue(stopName, "stop_name");

                                        Stop stop = new Stop(stopId, stopName, coords);

                                        // Optional; when absent, stop.directions keeps the value
                                        // the Stop constructor gave it.
                                        if (JsonUtils.hasKey(jsonStop, "stop_directions") && jsonStop.get("stop_directions") instanceof String) {
                                            String directions = jsonStop.getString("stop_directions");
                                            Intrinsics.checkNotNullExpressionValue(directions, "jsonStop.getString(\"stop_directions\")");

                                            // Kotlin split with limit 0 keeps every piece: "A|B"
                                            // gives ["A", "B"] and "A||B" gives ["A", "", "B"].
                                            List split = StringsKt.split(directions, new String[]{"|"}, false, 0);

                                            stop.directions = new ArrayList(split);
                                        }

                                        // Split by "|" the same way as directions.
                                        if (JsonUtils.hasKey(jsonStop, "trip_headsigns") && jsonStop.get("trip_headsigns") instanceof String) {
                                            String headsigns = jsonStop.getString("trip_headsigns");
                                            Intrinsics.checkNotNullExpressionValue(headsigns, "jsonStop.getString(\"trip_headsigns\")");

                                            List split = StringsKt.split(headsigns, new String[]{"|"}, false, 0);

                                            stop.headsigns = new ArrayList(split);
                                        }

                                        ArrayList stopList = this.stops;

                                        Intrinsics.checkNotNull(stopList);
                                        stopList.add(stop);
                                    }
                                }
                            }
                        }
                    } catch (JSONException exception) {
                        // Any JSONException not caught per point ends the constructor here,
                        // leaving any items added so far in the lists.
                        throw sneakyThrow(exception);
                    }
                }
                break;
            // Every kind other than 1, including 0 and negative values, parses the LINEE list.
            default:
                Intrinsics.checkNotNullParameter(jsonString, "jsonString");
                if (!result.error && success) {

                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);

                        if (!JsonUtils.hasKey(jsonObject, "LINEE") || !(jsonObject.get("LINEE") instanceof JSONArray)) {
                            result.error = true;
                            result.errorMessage = "Problema nell'interpretazione dei dati. Linee non disponibili.";
                            break;
                        }

                        // Both lists are created before the loop, so a LINEE array with no usable
                        // entry yields two empty lists rather than null.
                        shapes = new ArrayList();
                        stops = new ArrayList();

                        JSONArray jsonLines = jsonObject.getJSONArray("LINEE");
                        final int lineCount = jsonLines.length();

                        for (int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {

                            // Non-object entries in LINEE are skipped.
                            if (jsonLines.get(lineIndex) instanceof JSONObject) {

                                JSONObject jsonLine = jsonLines.getJSONObject(lineIndex);

                                Intrinsics.checkNotNullExpressionValue(jsonLine, "jsonLine");
                                // Only route_id and route_short_name are required; the keys read
                                // below are each optional.
                                if (JsonUtils.hasKey(jsonLine, "route_id") && jsonLine.get("route_id") instanceof String && JsonUtils.hasKey(jsonLine, "route_short_name") && jsonLine.get("route_short_name") instanceof String) {

                                    String routeId = jsonLine.getString("route_id");
                                    String shortName = jsonLine.getString("route_short_name");
                                    Intrinsics.checkNotNullExpressionValue(shortName, "route_short_name");

                                    Ticket ticket = new Ticket(shortName);

                                    // routeId is set separately since the constructor takes only
                                    // the short name.
                                    ticket.routeId = routeId;

                                    // Each optional field is set only when present as a string;
                                    // otherwise the Ticket keeps whatever value it already holds.
                                    if (JsonUtils.hasKey(jsonLine, "route_long_name") && jsonLine.get("route_long_name") instanceof String) {
                                        ticket.longName = jsonLine.getString("route_long_name");
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "route_desc") && jsonLine.get("route_desc") instanceof String) {
                                        ticket.description = jsonLine.getString("route_desc");
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "route_color") && jsonLine.get("route_color") instanceof String) {
                                        ticket.color = jsonLine.getString("route_color");
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "route_text_color") && jsonLine.get("route_text_color") instanceof String) {
                                        String textColor = jsonLine.getString("route_text_color");
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "visibilityOrariScolastici") && jsonLine.get("visibilityOrariScolastici") instanceof String) {

                                        String visibility = jsonLine.getString("visibilityOrariScolastici");

                                        // Only the exact, case-sensitive string "hide" clears the
                                        // flag; any other value leaves it unchanged.
                                        if (Intrinsics.areEqual(visibility, "hide")) {
                                            ticket.schoolTimesVisible = false;
                                        }
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "LinkOrariScolastici") && jsonLine.get("LinkOrariScolastici") instanceof String) {
                                        ticket.schoolTimesLink = jsonLine.getString("LinkOrariScolastici");
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "LabelScolastici") && jsonLine.get("LabelScolastici") instanceof String) {
                                        String labelScholastic = jsonLine.getString("LabelScolastici");
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "LabelValiditaScolastici") && jsonLine.get("LabelValiditaScolastici") instanceof String) {
                                        String validityScholastic = jsonLine.getString("LabelValiditaScolastici");
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "visibilityOrariNS") && jsonLine.get("visibilityOrariNS") instanceof String) {

                                        String visibilityNS = jsonLine.getString("visibilityOrariNS");

                                        // Same exact "hide" rule as for school times.
                                        if (Intrinsics.areEqual(visibilityNS, "hide")) {
                                            ticket.nonSchoolTimesVisible = false;
                                        }
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "LinkOrariNS") && jsonLine.get("LinkOrariNS") instanceof String) {
                                        ticket.nonSchoolTimesLink = jsonLine.getString("LinkOrariNS");
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "LabelNonScolastici") && jsonLine.get("LabelNonScolastici") instanceof String) {
                                        String labelNonScholastic = jsonLine.getString("LabelNonScolastici");
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "LabelValiditaNonScolastici") && jsonLine.get("LabelValiditaNonScolastici") instanceof String) {
                                        String validityNonScholastic = jsonLine.getString("LabelValiditaNonScolastici");
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "visibilityTariffe") && jsonLine.get("visibilityTariffe") instanceof String) {

                                        String visibilityPrices = jsonLine.getString("visibilityTariffe");

                                        if (Intrinsics.areEqual(visibilityPrices, "hide")) {
                                            ticket.faresVisible = false;
                                        }
                                    }

                                    if (JsonUtils.hasKey(jsonLine, "LinkTariffe") && jsonLine.get("LinkTariffe") instanceof String) {
                                        ticket.faresLink = jsonLine.getString("LinkTariffe");
                                    }

                                    // The line's readers know its route id as code, its long
                                    // name as networkId and its colour as provider.
                                    ticket.code = routeId;
                                    // Copied after the optional reads, so networkId and provider
                                    // take whatever longName and color hold once those reads are
                                    // done.
                                    ticket.networkId = ticket.longName;
                                    ticket.provider = ticket.color;

                                    // The match is case-sensitive: "Linea Extra 3" gives category
                                    // 2 and goes into stops, while "linea extra 3" or a null
                                    // description gives category 1 and goes into shapes.
                                    if (ticket.description != null && StringsKt.contains(ticket.description, "Extra", false)) {
                                        ticket.category = 2;
                                        ArrayList extraLines = this.stops;
                                        Intrinsics.checkNotNull(extraLines);
                                        // The list named stops thus holds Ticket objects for this
                                        // kind, not Stop objects.
                                        extraLines.add(ticket);
                                    } else {
                                        ticket.category = 1;
                                        ArrayList regularLines = this.shapes;
                                        Intrinsics.checkNotNull(regularLines);
                                        // Likewise shapes holds Ticket objects here.
                                        regularLines.add(ticket);
                                    }
                                    // Read as status (1 urban, 2 extra-urban) by the buy menu.
                                    ticket.status = ticket.category;
                                }
                            }
                        }
                    } catch (JSONException exception) {
                        // Rethrown the same way as for kind 1.
                        throw sneakyThrow(exception);
                    }
                }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so no throws clause is needed there, and
        // because the cast is erased the original exception object is thrown unchanged; the
        // RuntimeException return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
