/*
 * Tests MenuRequest against the backend. It fetches the buy menu and the reserved-area menu and
 * reports both through one listener, which receives the network result, the parsed list and the
 * request tag. Offline, the listener is answered at once with an error, without reaching the
 * server. A reserved-area timeout is answered from the last good reply.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.response.JsonListParser;
import network.NetworkResult;
import standin.Backend;
import support.Replies;

@RunWith(RobolectricTestRunner.class)
public class MenuRequestTest {
    private Backend backend;
    private MenuRequest menus;
    private NetworkResult monitor;
    private NetworkResult result;
    private JsonListParser menu;
    private String tag;

    @Before
    public void setUp() {
        backend = Backend.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        monitor = new NetworkResult(activity);
        menus = new MenuRequest(activity, monitor);
        // Stores the three callback values. The tests wait for result to become non-null, so it
        // must be reset before a second request is awaited.
        menus.listener = (r, parser, t) -> {
            result = r;
            menu = parser;
            tag = t;
        };
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void buyMenuListsTheServersEntries() {
        menus.requestBuyMenu();
        Replies.await(() -> result != null);
        assertEquals("buyMenu", tag);
        assertFalse(result.error);
        // Entries keep the server's order and are not sorted by code. findIndexByCode returns the
        // position in that order, here 2 for "101".
        assertEquals("[102, 100, 101]", codes(menu.items));
        assertEquals(Integer.valueOf(2), MenuRequest.findIndexByCode("101", menu.items));
    }

    @Test
    public void offlineBuyMenuFailsWithoutAsking() {
        monitor.connected = false;
        menus.requestBuyMenu();
        // No wait is needed, because offline the listener has already been called with an error
        // and a null parser.
        assertTrue(result.error);
        assertNull(menu);
        assertEquals("buyMenu", tag);
    }

    @Test
    public void reservedAreaMenuTimeoutFallsBackToTheCachedReply() {
        menus.requestResAreaMenu();
        Replies.await(() -> result != null);
        assertEquals("[10, 20, 50, 40, 45, 25, 30, 99]", codes(menu.items));
        result = null;
        menu = null;

        // A timeout is fed straight to onResponse with an empty body. The menu must still hold the
        // same eight codes as the earlier reply.
        NetworkResult timedOut = new NetworkResult();
        timedOut.error = true;
        timedOut.exception = new SocketTimeoutException();
        menus.onResponse(timedOut, "", "resAreaMenu", new HashMap());
        assertFalse(result.error);
        assertEquals("[10, 20, 50, 40, 45, 25, 30, 99]", codes(menu.items));
    }

    /**
     * Casts every raw item to MenuEntry, so the list must hold only MenuEntry objects.
     */
    private static String codes(ArrayList items) {
        ArrayList<String> codes = new ArrayList<>();
        for (Object item : items) {
            codes.add(((MenuEntry) item).code);
        }
        return codes.toString();
    }
}
