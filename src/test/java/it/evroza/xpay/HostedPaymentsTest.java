/*
 * Tests HostedPayments against GatewayStandIn: card nonces (with the 3-D Secure page when the
 * gateway asks for it), the result of a hosted payment, and recovery of the 3-D Secure page after
 * the process is killed. Answers go into answers through SdkTestSupport.collecting, and await
 * idles the main looper until they arrive. The same shared request workers are checked by counting
 * Volley threads.
 */
package it.evroza.xpay;

import static it.evroza.xpay.SdkTestSupport.ALIAS;
import static it.evroza.xpay.SdkTestSupport.KEY;
import static it.evroza.xpay.SdkTestSupport.await;
import static it.evroza.xpay.SdkTestSupport.follow;
import static it.evroza.xpay.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.webkit.WebView;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiPaymentResultRequest;
import it.evroza.xpay.Models.WebApi.Requests.HostedPayments.ApiCreaNonceRequest;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiPaymentResultResponse;
import it.evroza.xpay.Models.WebApi.Responses.HostedPayments.ApiCreaNonceResponse;
import it.evroza.xpay.Utils.APIUrls;
import it.evroza.xpay.Utils.EnvironmentUtils.Environment;
import it.evroza.xpay.WebApi.Classes.HostedPayments;
import it.evroza.xpay.webviews.Activity3DSecure;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.gateway.GatewayStandIn;

/** Nonces of a card (with 3-D Secure when the gateway asks for it) and the result of a hosted payment. */
@RunWith(RobolectricTestRunner.class)
public class HostedPaymentsTest {

    private GatewayStandIn gateway;
    private Activity activity;
    private XPay xPay;
    private final List<Object> answers = new ArrayList<>();

    /**
     * One collecting callback typed by each call site, so every request's answer lands in the same
     * list.
     */
    private <R> ApiResponseCallback<R> callback() {
        return SdkTestSupport.collecting(answers);
    }

    @Before
    public void setUp() throws Exception {
        gateway = SdkTestSupport.startGateway();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        xPay = new XPay(activity, KEY);
        // PROD because startGateway points the production domain at the gateway.
        xPay.HostedPayments.setEnvironment(Environment.PROD);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * The amount also names the order, so every call has a distinct code; for example, 1500 sends
     * codiceTransazione "ORD-N1500".
     */
    private void creaNonce(long amount) {
        Card card = new Card("4111111111111111", "203012", "123");
        xPay.HostedPayments.creaNonce(new ApiCreaNonceRequest(ALIAS, card, amount, 978, "ORD-N" + amount), callback());
    }

    @Test
    public void creaNonceAnswersTheDeclinedCard() throws Exception {
        // The gateway is left declining, so the answer comes as ApiErrorResponse with result KO
        // and error code "20", not as a nonce.
        creaNonce(1500);
        await(() -> !answers.isEmpty());
        ApiErrorResponse error = (ApiErrorResponse) answers.get(0);
        assertEquals("KO", error.getResult());
        assertEquals("20", error.getError().getCode());
    }

    @Test
    public void creaNonceGoesThrough3DSecureWhenTheGatewayAsks() throws Exception {
        gateway.setApprove(true);
        creaNonce(5000);
        Intent[] started = new Intent[1];
        // The 3-D Secure page is started from a later looper task, so the test idles until its
        // intent exists. No answer may come before the buyer finishes the page.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertTrue(answers.isEmpty());
        WebView page = webViewOf(Robolectric.buildActivity(Activity3DSecure.class, started[0]).setup().get());
        // Activity3DSecure loads HTML through loadDataWithBaseURL, not a URL, so follow starts
        // from that HTML's first link.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The client takes the gateway's final redirect and completes the nonce right away;
        // answers is read without awaiting.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, follow(html)));
        ApiCreaNonceResponse response = (ApiCreaNonceResponse) answers.get(0);
        assertEquals("OK", response.getResult());
        assertNotNull(response.getNonce());
    }

    @Test
    public void paymentResultTellsTheOutcomeOfTheHostedPage() throws Exception {
        gateway.setApprove(true);
        ApiFrontOfficeQPRequest paid = new ApiFrontOfficeQPRequest(ALIAS, "ORD-R", "EUR", 1990);
        // Pays the hosted page over plain HTTP with the request's own query string, without the
        // SDK, so the gateway has ORD-R recorded before paymentResult asks for it.
        follow(APIUrls.BASE_DOMAIN + "/ecomm/ecomm/DispatcherServlet?" + paid.getPostUrl());
        xPay.HostedPayments.paymentResult(new ApiPaymentResultRequest(ALIAS, "ORD-R"), callback());
        await(() -> !answers.isEmpty());
        ApiPaymentResultResponse result = (ApiPaymentResultResponse) answers.get(0);
        assertEquals("OK", result.getPaymentQP().getResult());
        assertEquals(1990, result.getPaymentQP().getAmount());
    }

    @Test
    public void the3DSecurePageComesBackAfterTheProcessWasKilled() throws Exception {
        gateway.setApprove(true);
        creaNonce(5000);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The page's intent as the system keeps it, read back in a new process.
        Parcel kept = Parcel.obtain();
        started[0].writeToParcel(kept, 0);
        kept.setDataPosition(0);
        // Clearing the static instance leaves the restored activity with nothing from the old
        // process except its intent.
        HostedPayments.hostedPayments = null;
        Activity3DSecure restored = Robolectric.buildActivity(Activity3DSecure.class, Intent.CREATOR.createFromParcel(kept)).setup().get();
        WebView page = webViewOf(restored);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, follow(shadowOf(page).getLastLoadDataWithBaseURL().data)));
        // After taking the redirect, the restored page finishes itself.
        assertTrue(restored.isFinishing());
    }

    @Test
    public void requestsShareTheirWorkers() throws Exception {
        // Counts worker threads before the calls, so threads from earlier tests in the same JVM
        // are not charged to this one.
        long before = volleyWorkers();
        // Three amounts, 1500 to 1502, give three distinct orders. All are declined, since
        // approval is not set.
        for (int amount = 1500; amount < 1503; amount++) {
            creaNonce(amount);
        }
        await(() -> answers.size() == 3);
        // A Volley RequestQueue starts one CacheDispatcher thread. At most one new thread for
        // three requests means they share a queue instead of making one each.
        assertTrue(volleyWorkers() - before <= 1);
    }

    /**
     * Live threads whose class is exactly Volley's CacheDispatcher, one per started RequestQueue.
     */
    private static long volleyWorkers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals("com.android.volley.CacheDispatcher")).count();
    }
}
