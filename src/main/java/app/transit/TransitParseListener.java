package app.transit;

import network.NetworkResult;

/**
 * Each callback passes the NetworkResult with the parser. Check its error flag first, since on
 * error the parser's lists stay null.
 */
public interface TransitParseListener {

    void onLinesLoaded(NetworkResult networkResult, TransitLinesParser linesParser);

    void onLinesFailed(NetworkResult networkResult, TransitLinesParser linesParser);

    void onStopsLoaded(NetworkResult networkResult, TransitStopsParser stopsParser, String networkId);

    void onFetchFailed(NetworkResult networkResult, String lineCode, String resultType, String stopRef);

    void onStopsFailed(NetworkResult networkResult, TransitStopsParser stopsParser, String stopRef);

    void onStopsWarning(NetworkResult networkResult, TransitStopsParser stopsParser, String stopRef);
}
