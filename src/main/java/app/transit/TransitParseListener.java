/*
 * Declares six callbacks, each taking the NetworkResult: two pass a TransitLinesParser, three pass
 * a TransitStopsParser with an operation string, and onFetchFailed passes a URL, local path and
 * file name.
 */
package app.transit;

import network.NetworkResult;

public interface TransitParseListener {

    void onLinesLoaded(NetworkResult networkResult, TransitLinesParser linesParser);

    void onLinesFailed(NetworkResult networkResult, TransitLinesParser linesParser);

    void onStopsLoaded(NetworkResult networkResult, TransitStopsParser stopsParser, String operation);

    void onFetchFailed(NetworkResult networkResult, String url, String localPath, String fileName);

    void onStopsFailed(NetworkResult networkResult, TransitStopsParser stopsParser, String operation);

    void onStopsWarning(NetworkResult networkResult, TransitStopsParser stopsParser, String operation);
}
