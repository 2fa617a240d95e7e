/*
 * Parses a JSON body's top-level STOPS array into a list of Stop objects, each optionally carrying
 * one route as a Ticket. The two-argument constructor delegates to the three-argument one, which
 * only runs the superclass constructor, and then parses only when result has no error and the
 * inherited success flag holds. A missing STOPS key is reported by setting error and a message on
 * result; malformed JSON leaves the constructor as an undeclared JSONException. Stops missing
 * required keys are skipped silently.
 */
package app.transit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import network.NetworkResult;

import transit.Coordinates;
import transit.Stop;
import transit.Ticket;
import transit.TransitJsonParser;

import json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TransitStopsParser extends TransitJsonParser {

    /**
     * Declared as Serializable but set only to an ArrayList of Stop; stays null when parsing does
     * not run or STOPS is missing.
     */
    public Serializable stops;

    public TransitStopsParser(NetworkResult result, String jsonString) {
        // Runs the three-argument constructor first, so the superclass state is set before the
        // parse below.
        this(result, jsonString, 0);

        Intrinsics.checkNotNullParameter(jsonString, "jsonString");

        if (!result.error && success) {

            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                // STOPS must be an array; otherwise the else branch records an error and stops
                // stays null.
                if (JsonUtils.hasKey(jsonObject, "STOPS") && jsonObject.get("STOPS") instanceof JSONArray) {

                    // Created before the loop, so an empty STOPS array gives an empty list, not
                    // null.
                    stops = new ArrayList();

                    JSONArray jsonStops = jsonObject.getJSONArray("STOPS");
                    final int stopCount = jsonStops.length();

                    for (int stopIndex = 0; stopIndex < stopCount; ++stopIndex) {

                        if (jsonStops.get(stopIndex) instanceof JSONObject) {

                            JSONObject jsonStop = jsonStops.getJSONObject(stopIndex);
                            Intrinsics.checkNotNullExpressionValue(jsonStop, "jsonStop");

                            // All four keys are required and coordinates must be Double; in
                            // org.json a whole number such as 11 is read as an Integer and fails
                            // the check, dropping the stop.
                            if (JsonUtils.hasKey(jsonStop, "stop_id") && jsonStop.get("stop_id") instanceof String && JsonUtils.hasKey(jsonStop, "stop_name") && jsonStop.get("stop_name") instanceof String && JsonUtils.hasKey(jsonStop, "stop_lon") && jsonStop.get("stop_lon") instanceof Double && JsonUtils.hasKey(jsonStop, "stop_lat") && jsonStop.get("stop_lat") instanceof Double) {

                                // Narrowed to float, keeping about seven significant digits.
                                float stopLat = (float) jsonStop.getDouble("stop_lat");
                                float stopLon = (float) jsonStop.getDouble("stop_lon");

                                Coordinates coordinates = new Coordinates(stopLat, stopLon);
                                String stopId = jsonStop.getString("stop_id");

                                Intrinsics.checkNotNullExpressionValue(stopId, "jsonStop.getString(\"stop_id\")");
                                String stopName = jsonStop.getString("stop_name");

                                Intrinsics.checkNotNullExpressionValue(stopName, "jsonStop.getString(\"stop_name\")");
                                Stop stop = new Stop(stopId, stopName, coordinates);

                                if (JsonUtils.hasKey(jsonStop, "stop_directions") && jsonStop.get("stop_directions") instanceof String) {

                                    String stopDirections = jsonStop.getString("stop_directions");
                                    Intrinsics.checkNotNullExpressionValue(stopDirections, "stop_directions");

                                    // An empty string leaves directions unset rather than being
                                    // split.
                                    if (stopDirections.length() != 0) {
                                        // Splits on "|" with no limit: "Centro|Stazione" gives two
                                        // pieces.
                                        List split = StringsKt.split(stopDirections, new String[]{"|"}, false, 0);

                                        stop.directions = new ArrayList(split);
                                    }
                                }

                                if (JsonUtils.hasKey(jsonStop, "trip_headsigns") && jsonStop.get("trip_headsigns") instanceof String) {

                                    String tripHeadsigns = jsonStop.getString("trip_headsigns");
                                    Intrinsics.checkNotNullExpressionValue(tripHeadsigns, "trip_headsigns");

                                    // Same empty-string guard as for directions.
                                    if (tripHeadsigns.length() != 0) {
                                        List split = StringsKt.split(tripHeadsigns, new String[]{"|"}, false, 0);

                                        stop.headsigns = new ArrayList(split);
                                    }
                                }

                                // Both route_short_name and route_id are needed for a route;
                                // without them no Ticket is made and stop.routes is left as the
                                // Stop constructor set it.
                                if (JsonUtils.hasKey(jsonStop, "route_short_name") && jsonStop.get("route_short_name") instanceof String && JsonUtils.hasKey(jsonStop, "route_id") && jsonStop.get("route_id") instanceof String) {

                                    String routeShortName = jsonStop.getString("route_short_name");

                                    Intrinsics.checkNotNullExpressionValue(routeShortName, "jsonStop.getString(\"route_short_name\")");

                                    Ticket trip = new Ticket(routeShortName);
                                    trip.routeId = jsonStop.getString("route_id");
                                    trip.code = trip.routeId;

                                    if (JsonUtils.hasKey(jsonStop, "route_color") && jsonStop.get("route_color") instanceof String) {
                                        trip.color = jsonStop.getString("route_color");
                                    }
                                    // Copied after the optional read, so provider takes whatever
                                    // color holds at this point.
                                    trip.provider = trip.color;

                                    if (JsonUtils.hasKey(jsonStop, "route_desc") && jsonStop.get("route_desc") instanceof String) {
                                        trip.description = jsonStop.getString("route_desc");
                                    }

                                    // A null or empty description gives category 1; a match for
                                    // "Extra" in it gives category 2.
                                    if (trip.description != null && trip.description.length() > 0) {

                                        Intrinsics.checkNotNull(trip.description);

                                        // Case-sensitive: "Extra 12" gives 2, "extra 12" gives 1.
                                        if (StringsKt.contains(trip.description, "Extra", false)) {
                                            trip.category = 2;
                                        } else {
                                            trip.category = 1;
                                        }
                                    } else {
                                        trip.category = 1;
                                    }
                                    // Read as status (1 urban, 2 extra-urban) by the buy menu.
                                    trip.status = trip.category;

                                    // A new one-element list per stop, so each stop carries at
                                    // most one route.
                                    stop.routes = new ArrayList();

                                    ArrayList trips = stop.routes;
                                    trips.add(trip);
                                }

                                // The stop's readers take its line from trips, its directions
                                // from routes and its terminus names from lines.
                                stop.trips = stop.routes;
                                // Must follow the trips assignment: reversing the two would give
                                // trips the directions list and lose the Ticket list.
                                stop.routes = stop.directions;
                                stop.lines = stop.headsigns;

                                // The cast holds because stops was assigned an ArrayList before
                                // the loop.
                                ArrayList stopList = (ArrayList) this.stops;
                                if (stopList != null) {
                                    stopList.add(stop);
                                }
                            }
                        }
                    }
                } else {
                    // Reached when STOPS is missing or not an array; the message is only on
                    // result, and no exception is thrown.
                    result.error = true;
                    result.errorMessage = "Problema nell'interpretazione dei dati. Fermate non disponibili.";
                }
            } catch (JSONException exception) {
                // Invalid JSON or a failed typed read ends the constructor here, with stops
                // keeping any items already added.
                throw sneakyThrow(exception);
            }
        }
    }

    /**
     * Only runs the superclass constructor; on its own it parses nothing, leaving stops null.
     */
    public TransitStopsParser(NetworkResult result, String jsonString, int kind) {
        super(result, jsonString);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so no throws clause is needed, and the
        // erased cast rethrows the original exception unchanged.
        throw (T) thrown;
    }
}
