/*
 * Fetches service alerts, line lists, line shapes, timetables, stop details, nearest stops and
 * line documents, and hands each result to the object in listener. Requests go out through
 * RequestBuilder with this object as their listener, and replies are handled in onResponse, whose
 * case labels match the operation keys given to send. onResponse writes successful bodies to a
 * cache keyed by operation name and, after a socket timeout, reparses that cached copy instead.
 * Which half of onResponse runs is fixed by variant, set by the constructor used. Parsed alert or
 * line data lands in urbanItems and extraUrbanItems, which the find methods search, so a load must
 * come before any lookup.
 */
package alerts;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import app.provider.ProviderBase;

import app.transit.TransitLinesParser;
import app.transit.TransitParseListener;
import app.transit.TransitStopsParser;

import http.FileDownloader;
import util.RequestBuilder;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import network.NetworkResult;
import network.ServiceApi;
import model.UserEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import tasks.DownloadRunnable;

import transit.Coordinates;
import transit.Stop;
import transit.Ticket;
import transit.TransitJsonParser;

import json.JsonUtils;

public final class TransitService extends ProviderBase implements ServiceApi {

    /**
     * The expected type depends on the path: alert callbacks cast it to Fragment and then
     * ResultListener, every other callback to TransitParseListener. A listener of the wrong type
     * throws ClassCastException, and a null listener turns every callback into a no-op.
     */
    public Object listener;

    /**
     * Holds the urban alerts after an alert load, but the line parser's shapes after a lines load;
     * whichever load ran last decides what the find methods search.
     */
    public ArrayList urbanItems;

    /**
     * Companion list: extra-urban alerts after an alert load, or the line parser's stops after a
     * lines load. Every assignment replaces both lists together.
     */
    public ArrayList extraUrbanItems;

    /**
     * 0 when built from a FragmentActivity, 1 from a plain Context. onResponse treats 0 as the
     * alerts path and every other value as the transit-operations path.
     */
    public final int variant;

    /**
     * A reference typed as FragmentActivity picks the other constructor, since overload resolution
     * prefers the more specific parameter type. Here the null checks run only after super has
     * already received both arguments.
     */
    public TransitService(Context context, NetworkResult networkResult) {
        super(context, networkResult);
        this.variant = 1;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(networkResult, "networkProvider");
    }

    /**
     * Selects the alert-handling variant; the labels "context" and "networkProvider" name the
     * argument in the exception thrown when either is null.
     */
    public TransitService(FragmentActivity activity, NetworkResult networkResult) {
        super(activity, networkResult);
        this.variant = 0;
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(networkResult, "networkProvider");
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves unchanged; the
        // method never returns, and its return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * FileDownloader completions, wired up in loadLineDocument, arrive here and are forwarded
     * through onFetchFailed, the same callback that reports a local copy or a missing file; the
     * listener tells them apart by networkResult.error. label and imageView are not passed on.
     */
    @Override
    public void onDownloadComplete(NetworkResult networkResult, String url, String localPath, String fileName, String label, ImageView imageView) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(localPath, "localPath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        TransitParseListener transitParseListener = (TransitParseListener) this.listener;
        if (transitParseListener != null) {
            transitParseListener.onFetchFailed(networkResult, url, localPath, fileName);
        }
    }

    /**
     * Handles both outcomes: networkResult.error chooses between the fresh response and the cache
     * fallback. super.onResponse always runs before that branch.
     */
    @Override
    public final void onResponse(NetworkResult networkResult, String response, String operation, HashMap params) {
        // Android's org.json throws the checked JSONException, which this signature cannot
        // declare; the catch sends it, and any other throwable, through rethrow unchanged.
        try {
            // Variant 0 treats every response as alerts whatever operation is; the default branch
            // dispatches on operation.
            switch (this.variant) {
                case 0:
                    // The null check on response runs even when the request failed, and before the
                    // base class sees the result.
                    Intrinsics.checkNotNullParameter(response, "response");
                    super.onResponse(networkResult, response, operation, params);
                    if (networkResult.error) {
                        // Only a socket timeout tries the cache; any other failure skips to the
                        // report further down with the original result and a null parser.
                        if ((Exception) networkResult.exception instanceof SocketTimeoutException) {
                            // The cache key is the operation name, the same key writeString uses
                            // on success below, so a timed-out alert request finds the last good
                            // alert response.
                            String cachedAlerts = readString(operation);
                            // An empty string means nothing is cached under this key; the host
                            // then gets the original failed result and no parser.
                            if (cachedAlerts.equals("")) {
                                Fragment host = (Fragment) this.listener;
                                if (host != null) {
                                    ((ResultListener) host).onResult(networkResult, null, operation);
                                    return;
                                }
                                return;
                            }
                            // The cached alerts are parsed and reported with a fresh result, not the failed one.
                            AlertParser alertParser = new AlertParser(networkResult = new NetworkResult(), cachedAlerts);
                            // A cached copy the parser rejects is reported with a null parser, and
                            // urbanItems and extraUrbanItems keep what they held.
                            if (networkResult.error) {
                                Fragment host2 = (Fragment) this.listener;
                                if (host2 != null) {
                                    ((ResultListener) host2).onResult(networkResult, null, operation);
                                    return;
                                }
                                return;
                            }
                            // The lists change only after a parse that left error unset, so a
                            // rejected response never clears alerts already loaded.
                            this.urbanItems = alertParser.urbanAlerts;
                            this.extraUrbanItems = alertParser.extraUrbanAlerts;
                            Fragment host3 = (Fragment) this.listener;
                            if (host3 != null) {
                                ((ResultListener) host3).onResult(networkResult, alertParser, operation);
                                return;
                            }
                            return;
                        }
                        Fragment host4 = (Fragment) this.listener;
                        if (host4 != null) {
                            ((ResultListener) host4).onResult(networkResult, null, operation);
                            return;
                        }
                        return;
                    }
                    // The date is stamped and the raw body cached before parsing, so a body the
                    // parser rejects is still cached and dated, and a later timeout would reparse
                    // that same body.
                    this.providerInfo.alertsUpdatedAt = new Date();
                    writeString(response, operation);
                    // Parses with the request's own result, so a parse failure sets error on the
                    // object the host receives.
                    AlertParser alertParser2 = new AlertParser(networkResult, response);
                    if (networkResult.error) {
                        Fragment host5 = (Fragment) this.listener;
                        if (host5 != null) {
                            ((ResultListener) host5).onResult(networkResult, null, operation);
                            return;
                        }
                        return;
                    }
                    this.urbanItems = alertParser2.urbanAlerts;
                    this.extraUrbanItems = alertParser2.extraUrbanAlerts;
                    Fragment host6 = (Fragment) this.listener;
                    if (host6 != null) {
                        ((ResultListener) host6).onResult(networkResult, alertParser2, operation);
                        return;
                    }
                    return;
                default:
                    // From here on each case reports through a TransitParseListener method,
                    // passing a null parser whenever the request, and any cache fallback, failed.
                    Intrinsics.checkNotNullParameter(response, "resp");
                    super.onResponse(networkResult, response, operation, params);
                    // A Java switch on a String compares with equals; a null operation throws
                    // NullPointerException here, after super.onResponse has already run.
                    switch (operation) {
                        case "getLinesAsync":
                            if (!networkResult.error) {
                                // linesUpdatedAt feeds the isStale test in fetchLines, and the key
                                // "getLinesAsync" is the one fetchLines reads when it does not
                                // send a request.
                                this.providerInfo.linesUpdatedAt = new Date();
                                writeString(response, operation);
                                // The third argument is 0 for the line list and 1 for a single
                                // line's shape in getShapeLineaAsync; the cached copies are parsed
                                // with the same values.
                                TransitLinesParser transitLinesParser = new TransitLinesParser(response, networkResult, 0);
                                // shapes go into urbanItems and stops into extraUrbanItems. findAlertById
                                // searches urbanItems first.
                                this.urbanItems = transitLinesParser.shapes;
                                this.extraUrbanItems = transitLinesParser.stops;
                                // Success is also reported through onLinesFailed, so the listener
                                // must read networkResult.error and whether the parser is null,
                                // not the method name, to judge the outcome.
                                TransitParseListener transitParseListener5 = (TransitParseListener) this.listener;
                                if (transitParseListener5 != null) {
                                    transitParseListener5.onLinesFailed(networkResult, transitLinesParser);
                                    return;
                                }
                                return;
                            }
                            // Timeout fallback: the cached list is parsed with a new result object
                            // and reported through it; an empty cache falls through to the failure
                            // report with the original result.
                            if ((Exception) networkResult.exception instanceof SocketTimeoutException) {
                                NetworkResult networkResult2 = new NetworkResult();
                                String cachedLines = readString(operation);
                                if (!cachedLines.equals("")) {
                                    TransitLinesParser transitLinesParser2 = new TransitLinesParser(cachedLines, networkResult2, 0);
                                    this.urbanItems = transitLinesParser2.shapes;
                                    this.extraUrbanItems = transitLinesParser2.stops;
                                    TransitParseListener transitParseListener3 = (TransitParseListener) this.listener;
                                    if (transitParseListener3 != null) {
                                        transitParseListener3.onLinesFailed(networkResult2, transitLinesParser2);
                                        return;
                                    }
                                    return;
                                }
                            }
                            // Reached for any non-timeout error and for a timeout with nothing
                            // cached.
                            TransitParseListener transitParseListener = (TransitParseListener) this.listener;
                            if (transitParseListener != null) {
                                transitParseListener.onLinesFailed(networkResult, null);
                                return;
                            }
                            return;
                        // Timetables are neither cached nor dated, so a timeout here has no
                        // fallback and reports a null parser.
                        case "getTimeTables":
                            if (!networkResult.error) {
                                TransitStopsParser transitStopsParser = new TransitStopsParser(networkResult, response, 0);
                                // The parser works on the same networkResult, so error is checked
                                // again after it runs; success comes from the parser itself.
                                if (!networkResult.error && transitStopsParser.success) {
                                    // The body is parsed again as a JSONObject to read the
                                    // TIMESTABLES array.
                                    JSONObject timeTablesJson = new JSONObject(response);
                                    // A missing or non-array TIMESTABLES marks the result failed,
                                    // yet the parser is still passed on. Callers must check
                                    // networkResult.error rather than test for null.
                                    if (JsonUtils.hasKey(timeTablesJson, "TIMESTABLES") && (timeTablesJson.get("TIMESTABLES") instanceof JSONArray)) {
                                        JSONArray timeTables = timeTablesJson.getJSONArray("TIMESTABLES");
                                        Intrinsics.checkNotNullExpressionValue(timeTables, "jsonTimeTables");
                                        // The parser's stops field carries the list of arrival
                                        // times for this operation.
                                        transitStopsParser.stops = TransitJsonParser.parseArrivalTimes(timeTables);
                                    } else {
                                        networkResult.error = true;
                                        networkResult.errorMessage = "Problema nell'interpretazione dei dati. Orari non disponibili.";
                                    }
                                }
                                // The parser is passed whenever the request itself succeeded, even
                                // if the check above set error.
                                TransitParseListener transitParseListener6 = (TransitParseListener) this.listener;
                                if (transitParseListener6 != null) {
                                    transitParseListener6.onStopsWarning(networkResult, transitStopsParser, operation);
                                    return;
                                }
                                return;
                            }
                            TransitParseListener transitParseListener7 = (TransitParseListener) this.listener;
                            if (transitParseListener7 != null) {
                                transitParseListener7.onStopsWarning(networkResult, null, operation);
                                return;
                            }
                            return;
                        // No parsing and no listener call for this operation; only the base class
                        // handles the response.
                        case "downloadStarterLineeList":
                            return;
                        // Stop details are not cached; a failed request of any kind reports a null
                        // parser.
                        case "getLineStopDetail":
                            if (!networkResult.error) {
                                TransitStopsParser transitStopsParser2 = new TransitStopsParser(networkResult, response, 0);
                                if (!networkResult.error && transitStopsParser2.success) {
                                    JSONObject responseJson = new JSONObject(response);
                                    if (JsonUtils.hasKey(responseJson, "STOPDETAIL") && (responseJson.get("STOPDETAIL") instanceof JSONObject)) {
                                        JSONObject stopDetail = responseJson.getJSONObject("STOPDETAIL");
                                        Intrinsics.checkNotNullExpressionValue(stopDetail, "jsonStopDetail");
                                        // All four keys are required with exact types. org.json
                                        // reads a number without a fraction, such as a stop_lat of
                                        // 46, as an Integer, so that stop fails this test and the
                                        // whole result is marked failed.
                                        if (JsonUtils.hasKey(stopDetail, "stop_id") && (stopDetail.get("stop_id") instanceof String) && JsonUtils.hasKey(stopDetail, "stop_name") && (stopDetail.get("stop_name") instanceof String) && JsonUtils.hasKey(stopDetail, "stop_lon") && (stopDetail.get("stop_lon") instanceof Double) && JsonUtils.hasKey(stopDetail, "stop_lat") && (stopDetail.get("stop_lat") instanceof Double)) {
                                            String stopId = stopDetail.getString("stop_id");
                                            String stopName = stopDetail.getString("stop_name");
                                            double stopLon = stopDetail.getDouble("stop_lon");
                                            double stopLat = stopDetail.getDouble("stop_lat");
                                            // Coordinates takes latitude first. Each double is
                                            // narrowed to float; between 32 and 64 degrees the
                                            // float step is 2^-18, about 3.8e-6 degrees, so finer
                                            // digits are rounded away.
                                            Coordinates coordinates = new Coordinates(new Float(stopLat).floatValue(), new Float(stopLon).floatValue());
                                            Intrinsics.checkNotNullExpressionValue(stopId, "stop_id");
                                            Intrinsics.checkNotNullExpressionValue(stopName, "stop_name");
                                            // For this operation the stops field holds one Stop
                                            // rather than a list.
                                            transitStopsParser2.stops = new Stop(stopId, stopName, coordinates);
                                            // Lines is optional; without it the Stop goes out with
                                            // only the id, name and coordinates set here.
                                            if (JsonUtils.hasKey(stopDetail, "Lines") && (stopDetail.get("Lines") instanceof JSONArray)) {
                                                Stop stop = (Stop) transitStopsParser2.stops;
                                                Intrinsics.checkNotNull(stop);
                                                stop.trips = new ArrayList();
                                                JSONArray lines = stopDetail.getJSONArray("Lines");
                                                int length = lines.length();
                                                // Elements that are not JSON objects, or that lack a
                                                // String route_id or route_short_name, are skipped
                                                // without marking the result failed.
                                                for (int index = 0; index < length; index++) {
                                                    if (lines.get(index) instanceof JSONObject) {
                                                        JSONObject jsonLine = lines.getJSONObject(index);
                                                        Intrinsics.checkNotNullExpressionValue(jsonLine, "jsonLine");
                                                        if (JsonUtils.hasKey(jsonLine, "route_id") && (jsonLine.get("route_id") instanceof String) && JsonUtils.hasKey(jsonLine, "route_short_name") && (jsonLine.get("route_short_name") instanceof String)) {
                                                            String shortName = jsonLine.getString("route_short_name");
                                                            Intrinsics.checkNotNullExpressionValue(shortName, "jsonLine.getString(\"route_short_name\")");
                                                            // Each served line becomes a Ticket named by
                                                            // route_short_name, with route_id as its code;
                                                            // findAlertsForLine compares that code with alert
                                                            // lineIds.
                                                            Ticket ticket = new Ticket(shortName);
                                                            ticket.code = jsonLine.getString("route_id");
                                                            // Status 3 is the starting value, kept when
                                                            // ctpiServiceType is absent or not a String.
                                                            ticket.status = 3;
                                                            ticket.expired = false;
                                                            ticket.used = false;
                                                            ticket.validated = false;
                                                            // route_long_name is stored in networkId and
                                                            // route_color in provider.
                                                            if (JsonUtils.hasKey(jsonLine, "route_long_name") && (jsonLine.get("route_long_name") instanceof String)) {
                                                                ticket.networkId = jsonLine.getString("route_long_name");
                                                            }
                                                            if (JsonUtils.hasKey(jsonLine, "route_color") && (jsonLine.get("route_color") instanceof String)) {
                                                                ticket.provider = jsonLine.getString("route_color");
                                                            }
                                                            if (JsonUtils.hasKey(jsonLine, "route_text_color") && (jsonLine.get("route_text_color") instanceof String)) {
                                                                jsonLine.getString("route_text_color");
                                                            }
                                                            // ctpiServiceType maps "E" to 2, "U" to 1 and any
                                                            // other string to 3, so for example "X" yields 3.
                                                            if (JsonUtils.hasKey(jsonLine, "ctpiServiceType") && (jsonLine.get("ctpiServiceType") instanceof String)) {
                                                                if (Intrinsics.areEqual(jsonLine.getString("ctpiServiceType"), "E")) {
                                                                    ticket.status = 2;
                                                                } else if (Intrinsics.areEqual(jsonLine.getString("ctpiServiceType"), "U")) {
                                                                    ticket.status = 1;
                                                                } else {
                                                                    ticket.status = 3;
                                                                }
                                                            }
                                                            Stop stop2 = (Stop) transitStopsParser2.stops;
                                                            Intrinsics.checkNotNull(stop2);
                                                            ArrayList trips = stop2.trips;
                                                            Intrinsics.checkNotNull(trips);
                                                            // The ticket is added whether or not the line has a
                                                            // TimesTable.
                                                            trips.add(ticket);
                                                            if (JsonUtils.hasKey(jsonLine, "TimesTable") && (jsonLine.get("TimesTable") instanceof JSONArray)) {
                                                                Stop stop3 = (Stop) transitStopsParser2.stops;
                                                                Intrinsics.checkNotNull(stop3);
                                                                // arrivalTimes is created for the first line that
                                                                // has a TimesTable and then shared, so the times of
                                                                // every line are appended in JSON order into one
                                                                // list.
                                                                if (stop3.arrivalTimes == null) {
                                                                    Stop stop4 = (Stop) transitStopsParser2.stops;
                                                                    Intrinsics.checkNotNull(stop4);
                                                                    stop4.arrivalTimes = new ArrayList();
                                                                }
                                                                JSONArray times = jsonLine.getJSONArray("TimesTable");
                                                                Stop stop5 = (Stop) transitStopsParser2.stops;
                                                                Intrinsics.checkNotNull(stop5);
                                                                ArrayList arrivalTimes = stop5.arrivalTimes;
                                                                Intrinsics.checkNotNull(arrivalTimes);
                                                                Intrinsics.checkNotNullExpressionValue(times, "jsonArrayTimes");
                                                                arrivalTimes.addAll(TransitJsonParser.parseArrivalTimes(times));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Missing or mistyped stop fields and a missing
                                            // STOPDETAIL object set the same error message.
                                            networkResult.error = true;
                                            networkResult.errorMessage = "Problema nell'interpretazione dei dati. Dati della fermata non disponibili.";
                                        }
                                    } else {
                                        networkResult.error = true;
                                        networkResult.errorMessage = "Problema nell'interpretazione dei dati. Dati della fermata non disponibili.";
                                    }
                                }
                                // Both a parsed stop and a body that failed the checks above reach
                                // the listener with the parser; only a failed request gives null
                                // below.
                                TransitParseListener transitParseListener8 = (TransitParseListener) this.listener;
                                if (transitParseListener8 != null) {
                                    transitParseListener8.onStopsFailed(networkResult, transitStopsParser2, operation);
                                    return;
                                }
                                return;
                            }
                            TransitParseListener transitParseListener9 = (TransitParseListener) this.listener;
                            if (transitParseListener9 != null) {
                                transitParseListener9.onStopsFailed(networkResult, null, operation);
                                return;
                            }
                            return;
                        // Nearest stops are cached and dated like the line list but have no
                        // timeout fallback: any failed request reports a null parser.
                        case "getNearestStops":
                            if (!networkResult.error) {
                                this.providerInfo.stopsUpdatedAt = new Date();
                                writeString(response, operation);
                                // This parser is built with two arguments, unlike the
                                // three-argument form used for timetables and stop details.
                                TransitStopsParser transitStopsParser3 = new TransitStopsParser(networkResult, response);
                                TransitParseListener transitParseListener10 = (TransitParseListener) this.listener;
                                if (transitParseListener10 != null) {
                                    transitParseListener10.onStopsLoaded(networkResult, transitStopsParser3, operation);
                                    return;
                                }
                                return;
                            }
                            TransitParseListener transitParseListener11 = (TransitParseListener) this.listener;
                            if (transitParseListener11 != null) {
                                transitParseListener11.onStopsLoaded(networkResult, null, operation);
                                return;
                            }
                            return;
                        // Shapes are cached per line: the key is operation, a dash and the "linea"
                        // parameter, e.g. "getShapeLineaAsync-5" for linea "5". A missing linea
                        // appends "null", and a null params map throws NullPointerException.
                        case "getShapeLineaAsync":
                            if (!networkResult.error) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(operation);
                                sb.append("-");
                                sb.append((String) params.get("linea"));
                                writeString(response, sb.toString());
                                TransitLinesParser transitLinesParser3 = new TransitLinesParser(response, networkResult, 1);
                                TransitParseListener transitParseListener12 = (TransitParseListener) this.listener;
                                if (transitParseListener12 != null) {
                                    transitParseListener12.onLinesLoaded(networkResult, transitLinesParser3);
                                    return;
                                }
                                return;
                            }
                            // The fallback rebuilds the same per-line key, so only a shape cached
                            // earlier for that line is found.
                            if ((Exception) networkResult.exception instanceof SocketTimeoutException) {
                                NetworkResult networkResult3 = new NetworkResult();
                                String cachedShape = readString(operation + "-" + params.get("linea"));
                                if (!cachedShape.equals("")) {
                                    TransitLinesParser transitLinesParser4 = new TransitLinesParser(cachedShape, networkResult3, 1);
                                    TransitParseListener transitParseListener4 = (TransitParseListener) this.listener;
                                    if (transitParseListener4 != null) {
                                        transitParseListener4.onLinesLoaded(networkResult3, transitLinesParser4);
                                        return;
                                    }
                                    return;
                                }
                            }
                            TransitParseListener transitParseListener2 = (TransitParseListener) this.listener;
                            if (transitParseListener2 != null) {
                                transitParseListener2.onLinesLoaded(networkResult, null);
                                return;
                            }
                            return;
                        // Operations with no case here are ignored after the base class has seen
                        // them.
                        default:
                            return;
                    }
            }
        } catch (Throwable undeclared) {
            // The throw lets the compiler see this path end; rethrow itself always throws.
            throw rethrow(undeclared);
        }
    }

    /**
     * networkProvider.connected decides the path. When it is set, the document is downloaded on a new
     * thread; otherwise only an existing copy under the files directory is reported.
     */
    public void loadLineDocument(String remoteFileSubPath) {
        // The same base URL plus subpath is the URL handed to the listener in every branch.
        String baseUrl = getBaseUrl();
        Intrinsics.checkNotNullParameter(remoteFileSubPath, "remoteFileSubPath");
        boolean useNetwork = this.networkProvider.connected;
        Context context = this.context;
        if (useNetwork) {
            // Setting this as the downloader's listener routes its completion to
            // onDownloadComplete, which forwards it to onFetchFailed.
            FileDownloader fileDownloader = new FileDownloader(context);
            fileDownloader.listener = this;
            String url = baseUrl.concat(remoteFileSubPath);
            // The download runs on a new thread and this method returns at once, so the listener
            // call comes later, not during loadLineDocument.
            new Thread(new DownloadRunnable(fileDownloader, url, "/LineDocs/", "", null, 1)).start();
            return;
        }
        NetworkResult networkResult = new NetworkResult();
        // guessFileName takes the last path segment, so a subpath of /docs/line5.pdf gives
        // line5.pdf; with no content disposition or MIME type it goes by the URL alone.
        String fileName = URLUtil.guessFileName(remoteFileSubPath, null, null);
        // Only this absolute path is checked on disk; the listener is given the folder and file
        // name separately.
        if (new File(context.getFilesDir().toString() + "/LineDocs/" + fileName).exists()) {
            TransitParseListener transitParseListener = (TransitParseListener) this.listener;
            if (transitParseListener != null) {
                String url = baseUrl.concat(remoteFileSubPath);
                Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
                transitParseListener.onFetchFailed(networkResult, url, "/LineDocs/", fileName);
                return;
            }
            return;
        }
        // A missing local copy is still reported through onFetchFailed, with error set. In
        // both branches the listener receives the relative folder "/LineDocs/", not an absolute
        // path.
        networkResult.error = true;
        networkResult.errorMessage = "File non disponibile.";
        TransitParseListener transitParseListener2 = (TransitParseListener) this.listener;
        if (transitParseListener2 != null) {
            String url = baseUrl.concat(remoteFileSubPath);
            Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
            transitParseListener2.onFetchFailed(networkResult, url, "/LineDocs/", fileName);
        }
    }

    /**
     * Reads the cached alerts only, with no request and no listener call. An empty cache marks the
     * caller's result failed and leaves urbanItems and extraUrbanItems as they were.
     */
    public void loadNotices(NetworkResult networkResult) {
        // Reads the same "getAvvisiAsync" key that fetchNotices sends as the operation, so it sees
        // whatever the last successful alert response cached.
        String cached = readString("getAvvisiAsync");
        if (cached.equals("")) {
            networkResult.error = true;
            networkResult.errorMessage = "Errore imprevisto durante la lettura degli avvisi";
        } else {
            // Unlike onResponse, the lists are assigned without checking error afterwards; the
            // caller reads networkResult to learn whether parsing worked.
            AlertParser alertParser = new AlertParser(networkResult, cached);
            this.urbanItems = alertParser.urbanAlerts;
            this.extraUrbanItems = alertParser.extraUrbanAlerts;
        }
    }

    /** The cached alert (ServiceCacheEntry) with this id, urban or extra-urban; null when none. */
    public ServiceCacheEntry findNoticeById(int id) {
        // Searches urbanItems before extraUrbanItems and returns the first match in list order;
        // elements that are not ServiceCacheEntry are skipped rather than cast.
        ArrayList[] lists = {this.urbanItems, this.extraUrbanItems};
        for (ArrayList list : lists) {
            if (list == null) {
                continue;
            }
            for (Object item : list) {
                if (item instanceof ServiceCacheEntry && ((ServiceCacheEntry) item).code == id) {
                    return (ServiceCacheEntry) item;
                }
            }
        }
        return null;
    }

    /**
     * Requests the current alerts, or reports the cached copy to the host directly when no request
     * is sent; a sent request is answered later in onResponse with operation "getAvvisiAsync".
     */
    public void fetchNotices(UserEntity userEntity) {
        // A request is sent only when networkProvider.connected is set and alertsUpdatedAt is not
        // stale. Otherwise the cached copy is used.
        if (this.networkProvider.connected && !isStale(this.providerInfo.alertsUpdatedAt)) {
            RequestBuilder requestBuilder = new RequestBuilder(3);
            requestBuilder.listener = this;
            HashMap map = new HashMap();
            map.put("op", "getAvvisi");
            // userguid is added only for a known user; a user whose guid is null makes the check
            // below throw.
            if (userEntity != null) {
                String guid = userEntity.guid;
                Intrinsics.checkNotNullExpressionValue(guid, "it.guid");
                map.put("userguid", guid);
            }
            signRequest("748", map);
            // onResponse caches under its operation argument, and the read below uses
            // "getAvvisiAsync". The two keys must match for the cached copy to be found.
            requestBuilder.send(getBaseUrl().concat("/engineCliente/ajax-app.php"), map, "getAvvisiAsync");
            return;
        }
        // No request: the host gets a fresh result, so a cached copy that fails to parse shows
        // only through any error the parser sets on it.
        NetworkResult networkResult = new NetworkResult();
        String cached = readString("getAvvisiAsync");
        if (!cached.equals("")) {
            AlertParser alertParser = new AlertParser(networkResult, cached);
            this.urbanItems = alertParser.urbanAlerts;
            this.extraUrbanItems = alertParser.extraUrbanAlerts;
            Fragment host = (Fragment) this.listener;
            if (host != null) {
                ((ResultListener) host).onResult(networkResult, alertParser, "getAvvisiAsync");
                return;
            }
            return;
        }
        // With nothing cached the host is told no alerts are available, with a null parser.
        networkResult.error = true;
        networkResult.errorMessage = "Nessun avviso disponibile.";
        Fragment host2 = (Fragment) this.listener;
        if (host2 != null) {
            ((ResultListener) host2).onResult(networkResult, null, "getAvvisiAsync");
        }
    }

    /**
     * Requests the line list, or reports the cached list through onLinesFailed, with the same
     * success-or-failure convention as onResponse.
     */
    public void fetchLines() {
        // Same rule as fetchNotices, using linesUpdatedAt. The key "getLinesAsync" must also match
        // the case label in onResponse.
        if (this.networkProvider.connected && !isStale(this.providerInfo.linesUpdatedAt)) {
            RequestBuilder requestBuilder = new RequestBuilder(3);
            requestBuilder.listener = this;
            HashMap map = new HashMap();
            map.put("op", "getLinee");
            signRequest("748", map);
            requestBuilder.send(getBaseUrl().concat("/engineCliente/ajax-app.php"), map, "getLinesAsync");
            return;
        }
        NetworkResult networkResult = new NetworkResult();
        String cached = readString("getLinesAsync");
        if (!cached.equals("")) {
            TransitLinesParser transitLinesParser = new TransitLinesParser(cached, networkResult, 0);
            // Cached lines fill urbanItems with shapes and extraUrbanItems with stops, as after a
            // live response.
            this.urbanItems = transitLinesParser.shapes;
            this.extraUrbanItems = transitLinesParser.stops;
            TransitParseListener transitParseListener = (TransitParseListener) this.listener;
            if (transitParseListener != null) {
                transitParseListener.onLinesFailed(networkResult, transitLinesParser);
                return;
            }
            return;
        }
        // With nothing cached the listener gets a failed result and a null parser.
        networkResult.error = true;
        networkResult.errorMessage = "Nessuna linea disponibile.";
        TransitParseListener transitParseListener2 = (TransitParseListener) this.listener;
        if (transitParseListener2 != null) {
            transitParseListener2.onLinesFailed(networkResult, null);
        }
    }

    /**
     * Searches urbanItems first, and extraUrbanItems only when urbanItems holds no match. Returns null
     * when neither list has the id or both lists are null. findAny may return any of several
     * entries that share a code.
     */
    public ServiceCacheEntry findAlertById(int id) {
        Object fallback;
        Object match;
        ArrayList primary = this.urbanItems;
        ServiceCacheEntry serviceCacheEntry = null;
        // A null urbanItems or no match there falls back to extraUrbanItems. Example: id 7 present
        // only in extraUrbanItems gives null from the first search, and the second returns that
        // entry. StopIdMatcher casts each element it tests to ServiceCacheEntry, so another
        // element type throws ClassCastException.
        if (primary == null || (match = primary.stream().filter(new FunctionPredicate(new StopIdMatcher(id, 0), 0)).findAny().orElse(null)) == null) {
            ArrayList secondary = this.extraUrbanItems;
            if (secondary != null && (fallback = secondary.stream().filter(new FunctionPredicate(new StopIdMatcher(id, 1), 1)).findAny().orElse(null)) != null) {
                serviceCacheEntry = (ServiceCacheEntry) fallback;
            }
        } else {
            serviceCacheEntry = (ServiceCacheEntry) match;
        }
        return serviceCacheEntry;
    }

    /**
     * Merges urbanItems, then extraUrbanItems, and keeps entries whose lineId equals ticket.code. Entries
     * present in both lists appear twice, and the result is empty when both lists are null.
     */
    public ArrayList findAlertsForLine(Ticket ticket) {
        Intrinsics.checkNotNullParameter(ticket, "line");
        // Urban entries are added first, so urban matches come before extra-urban ones in the
        // result.
        ArrayList all = new ArrayList();
        ArrayList stops = this.urbanItems;
        if (stops != null) {
            all.addAll(stops);
        }
        ArrayList lines = this.extraUrbanItems;
        if (lines != null) {
            all.addAll(lines);
        }
        Collection matching = new ArrayList();
        for (Object obj : all) {
            // Every element is cast, and areEqual treats two nulls as equal, so an entry with no
            // lineId matches a ticket whose code is null.
            if (Intrinsics.areEqual(((ServiceCacheEntry) obj).lineId, ticket.code)) {
                matching.add(obj);
            }
        }
        // A new list is returned on each call; changing it does not touch urbanItems or
        // extraUrbanItems.
        return new ArrayList(matching);
    }
}
