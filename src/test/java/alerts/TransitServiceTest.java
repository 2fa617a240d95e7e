/*
 * Drives TransitService against a local Backend and checks how its lines and line-shape replies
 * reach a TransitParseListener. Each test starts a fresh backend and a fresh service whose
 * listener is Heard, which records only the last result and parser it was given. Replies arrive
 * asynchronously, so tests wait with Replies.await before asserting. Shape requests go out through
 * a RequestBuilder whose listener is the service, and timeouts are simulated by calling onResponse
 * directly with a made-up SocketTimeoutException result.
 */
package alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.provider.ProviderBase;
import app.transit.TransitLinesParser;
import app.transit.TransitParseListener;
import app.transit.TransitStopsParser;
import network.NetworkResult;
import standin.Backend;
import support.Replies;
import transit.Ticket;
import util.RequestBuilder;

@RunWith(RobolectricTestRunner.class)
public class TransitServiceTest {
    private Backend backend;
    private TransitService service;
    private final Heard heard = new Heard();

    @Before
    public void setUp() {
        backend = Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        service = new TransitService(context, new NetworkResult(context));
        service.listener = heard;
    }

    @After
    public void tearDown() {
        // Stops the backend started in setUp, so that each test runs against its own.
        backend.stop();
    }

    @Test
    public void linesAreSplitIntoUrbanAndExtraUrban() {
        service.fetchLines();
        // fetchLines returns before the reply arrives; the lines field becomes non-null only once
        // the listener is called.
        Replies.await(() -> heard.lines != null);
        assertFalse(heard.linesResult.error);
        assertEquals("[1, 2]", ids(heard.lines.shapes).toString());
        assertEquals("[E31, E32]", ids(heard.lines.stops).toString());
        // The extra-urban lines carry category 2.
        assertEquals(2, ((Ticket) heard.lines.stops.get(0)).category);
    }

    @Test
    public void unknownLineShapeComesBackAsTheServersMessage() {
        requestShape("99");
        Replies.await(() -> heard.shapeResult != null);
        // The request itself succeeded; the refusal is in the parsed reply, whose success is
        // false, whose message comes from the server and which has no shapes.
        assertFalse(heard.shapeResult.error);
        assertFalse(heard.shape.success);
        assertEquals("Linea sconosciuta.", heard.shape.message);
        assertNull(heard.shape.shapes);
    }

    @Test
    public void timeoutsFallBackToTheCachedReplies() {
        // Real replies are fetched first so the service has something stored to fall back on.
        service.fetchLines();
        requestShape("31");
        Replies.await(() -> heard.lines != null && heard.shape != null);
        // Cleared so the assertions below can pass only on what the timeouts deliver.
        heard.lines = null;
        heard.shape = null;

        HashMap<String, String> params = new HashMap<>();
        // The tag selects which stored reply is used; the lines request needs no parameters.
        service.onResponse(timedOut(), "", "getLinesAsync", params);
        assertFalse(heard.linesResult.error);
        assertEquals("[1, 2]", ids(heard.lines.shapes).toString());

        params.put("linea", "31");
        service.onResponse(timedOut(), "", "getShapeLineaAsync", params);
        assertFalse(heard.shapeResult.error);
        assertEquals(1, heard.shape.shapes.size());
        assertTrue(heard.shape.stops.size() > 2);

        params.put("linea", "2");
        service.onResponse(timedOut(), "", "getShapeLineaAsync", params);
        assertTrue(heard.shapeResult.error);
        assertNull(heard.shape);
    }

    private void requestShape(String line) {
        // Sends the shape request the way the app would, so the reply goes through the service's
        // onResponse under the same tag the timeout test feeds in by hand.
        RequestBuilder builder = new RequestBuilder(3);
        builder.listener = service;
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "getShapeLinea");
        params.put("linea", line);
        service.signRequest("748", params);
        builder.send(ProviderBase.getBaseUrl() + "/engineCliente/ajax-app.php", params, "getShapeLineaAsync");
    }

    private static NetworkResult timedOut() {
        NetworkResult result = new NetworkResult();
        // No errorMessage is set; the type of the exception alone marks the timeout.
        result.error = true;
        result.exception = new SocketTimeoutException();
        return result;
    }

    private static ArrayList<String> ids(ArrayList lines) {
        ArrayList<String> ids = new ArrayList<>();
        // Every item is cast to Ticket, so a list holding anything else fails with a
        // ClassCastException.
        for (Object line : lines) {
            ids.add(((Ticket) line).id);
        }
        return ids;
    }

    /**
     * Keeps only the latest result and parser of each kind; the stop and fetch callbacks are
     * ignored.
     */
    static class Heard implements TransitParseListener {
        NetworkResult linesResult;
        TransitLinesParser lines;
        NetworkResult shapeResult;
        TransitLinesParser shape;

        /**
         * What arrives through onLinesLoaded is kept as the shape reply and what arrives through
         * onLinesFailed as the lines reply; the assertions above depend on this pairing.
         */
        @Override
        public void onLinesLoaded(NetworkResult result, TransitLinesParser parser) {
            shapeResult = result;
            shape = parser;
        }

        @Override
        public void onLinesFailed(NetworkResult result, TransitLinesParser parser) {
            linesResult = result;
            lines = parser;
        }

        @Override
        public void onStopsLoaded(NetworkResult result, TransitStopsParser parser, String tag) {
        }

        @Override
        public void onFetchFailed(NetworkResult result, String url, String localPath, String fileName) {
        }

        @Override
        public void onStopsFailed(NetworkResult result, TransitStopsParser parser, String tag) {
        }

        @Override
        public void onStopsWarning(NetworkResult result, TransitStopsParser parser, String tag) {
        }
    }
}
