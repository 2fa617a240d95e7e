package app.transit;

import network.NetworkResult;

/**
 * Each callback passes the NetworkResult with the parser. Check its error flag first, since on
 * error the parser's lists stay null.
 */
public interface TransitParseListener {

    void onLinesLoaded(NetworkResult networkResult, TransitLinesParser linesParser);

    void onLinePathLoaded(NetworkResult networkResult, TransitLinesParser linesParser);

    void onStopsLoaded(NetworkResult networkResult, TransitStopsParser stopsParser, String networkId);

    void onValuesLoaded(NetworkResult networkResult, String lineCode, String resultType, String stopRef);

    void onLineStopsLoaded(NetworkResult networkResult, TransitStopsParser stopsParser, String stopRef);

    void onNearbyStopsLoaded(NetworkResult networkResult, TransitStopsParser stopsParser, String stopRef);
}
