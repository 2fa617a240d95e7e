/*
 * Tests of paying with a new card on the gateway's page inside ActivityFrontOfficeQP, and of
 * paying with Google Pay through PaymentsClient. Gateway tests create a GatewayStandIn and pass
 * its url through the "xpay.gateway.url" system property before launch. tearDown stops that
 * gateway and resets PaymentsClient, so the next test starts with Google Pay not ready.
 * payOnThePage acts as the browser: it follows the gateway's redirects and its pay link over HTTP
 * until the URL leaves the gateway, then gives that URL to the WebView's client as a page
 * navigation would.
 */
package app.qr;

import static app.qr.BuyTicketsTest.ANNA;
import static app.qr.BuyTicketsTest.checkout;
import static app.qr.BuyTicketsTest.press;
import static app.qr.BuyTicketsTest.ticketsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.android.gms.wallet.PaymentsClient;
import it.evroza.xpay.webviews.ActivityFrontOfficeQP;
import standin.gateway.GatewayStandIn;
import support.App;
import support.Started;

/** A new card on the gateway's payment page, and Google Pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class PaymentTest {
    private App app;
    private GatewayStandIn gateway;

    @After
    public void tearDown() {
        app.stop();
        if (gateway != null) {
            gateway.stop();
        }
        PaymentsClient.setStandIn(false, null);
    }

    /** The buyer on the payment page that the checkout opened: pays, and the page hands back the gateway's answer. */
    private void payOnThePage() throws Exception {
        // The WebView is taken as the first child of the activity's content view.
        Started<ActivityFrontOfficeQP> page = Started.by(app.controller, ActivityFrontOfficeQP.class);
        WebView web = (WebView) ((ViewGroup) page.activity.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loop stops at the first URL outside the gateway, which is the return address the app
        // must catch.
        while (url.startsWith(gateway.url())) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are followed by hand so that every hop is checked against the gateway's
            // url.
            connection.setInstanceFollowRedirects(false);
            // A 3xx answer moves to its Location. Any other answer is read as a page whose link
            // with id "pay" is followed; the pattern expects id to come before href in that tag.
            if (connection.getResponseCode() / 100 == 3) {
                url = connection.getHeaderField("Location");
            } else {
                try (InputStream in = connection.getInputStream()) {
                    Matcher pay = Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    assertTrue(pay.find());
                    url = pay.group(1);
                }
            }
        }
        // The app's WebViewClient must claim the return URL (true); that is how the checkout
        // learns the outcome before the page is closed.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        page.close();
        app.settle();
    }

    @Test
    public void newCardIsChargedOnThePaymentPageOnceTheGatewayApproves() throws Exception {
        // The property must be set before launch so the app opens this gateway's page.
        gateway = new GatewayStandIn("VB-STANDIN-MAC-KEY-0001");
        System.setProperty("xpay.gateway.url", gateway.url());
        app = App.backend().signedIn().launch();
        CheckoutFragment checkout = checkout(app, "Biglietto urbano 90 minuti");

        press(app, checkout.buttonNewCard);
        payOnThePage();
        // While the gateway does not approve, the checkout reports the unpaid order and no ticket
        // is added.
        assertTrue(app.texts().toString(), app.shows("Pagamento non ricevuto per l'ordine"));
        assertEquals(2, ticketsOf(app, ANNA).size());

        app.tap("OK");
        gateway.setApprove(true);
        // What the gateway's confirmation of the paid order tells the backend.
        app.backend.approvePayments = true;
        press(app, checkout.buttonNewCard);
        payOnThePage();
        assertTrue(app.shows("Acquisto completato"));
        assertEquals("Biglietto urbano 90 minuti", ticketsOf(app, ANNA).get(2).getString("desc"));
    }

    @Test
    public void thePaymentPageIsAskedForTheTotalToTheCent() throws Exception {
        gateway = new GatewayStandIn("VB-STANDIN-MAC-KEY-0001");
        System.setProperty("xpay.gateway.url", gateway.url());
        app = App.backend().signedIn().launch();
        // Contract index 2 is the one shown as "Giornaliero urbano"; its price is raised to 2.3
        // before the checkout opens.
        app.backend.data.getJSONArray("contracts").getJSONObject(2).put("price", 2.3);
        CheckoutFragment checkout = checkout(app, "Giornaliero urbano");
        checkout.countSpinner.setSelection(1);
        app.settle();
        press(app, checkout.buttonNewCard);
        Started<ActivityFrontOfficeQP> page = Started.by(app.controller, ActivityFrontOfficeQP.class);
        WebView web = (WebView) ((ViewGroup) page.activity.findViewById(android.R.id.content)).getChildAt(0);
        // 2 x 2.30
        assertEquals("460", Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("importo"));
    }

    @Test
    public void googlePayIsOfferedOnceTheWalletIsReadyAndPaysTheTotal() throws Exception {
        app = App.backend().signedIn().launch();
        CheckoutFragment checkout = checkout(app, "Biglietto urbano 90 minuti");
        // The Google Pay button stays hidden until PaymentsClient reports a ready wallet.
        assertFalse(checkout.buttonTickets.isShown());

        // Going back and reopening the contract rebuilds the checkout, so it checks the wallet
        // again now that it is ready.
        app.main.getOnBackPressedDispatcher().onBackPressed();
        app.settle();
        PaymentsClient.setStandIn(true, "4111111111111111");
        app.backend.approvePayments = true;
        app.tap("Biglietto urbano 90 minuti");
        checkout = (CheckoutFragment) app.main.getSupportFragmentManager().findFragmentByTag("frBuy");
        // Index 1 selects two tickets, which with the user's two makes four.
        checkout.countSpinner.setSelection(1);
        app.settle();
        press(app, checkout.buttonTickets);
        assertTrue(app.shows("Acquisto completato"));
        assertEquals(4, ticketsOf(app, ANNA).size());
    }

    @Test
    public void aCardSelectionErrorWithoutItsStatusIsTold() {
        app = App.backend().signedIn().launch();
        checkout(app, "Biglietto urbano 90 minuti");
        // What the Google Pay sheet may hand back: an error with no data.
        app.main.onActivityResult(7859, 1, null);
        app.settle();
        // A null result with no status must still show the card-selection error and not fail.
        assertTrue(app.shows("Errore nella selezione della carta."));
    }

    @Test
    public void googlePayIsAskedForTheTotalToTheCent() throws Exception {
        PaymentsClient.setStandIn(true, "4111111111111111");
        app = App.backend().signedIn().launch();
        app.backend.data.getJSONArray("contracts").getJSONObject(2).put("price", 1.1);
        CheckoutFragment checkout = checkout(app, "Giornaliero urbano");
        checkout.countSpinner.setSelection(2);
        app.settle();
        press(app, checkout.buttonTickets);
        // 3 x 1.10
        assertEquals("3.3", checkout.paymentRequest.baseRequest.getJSONObject("transactionInfo").getString("totalPrice"));
    }
}
