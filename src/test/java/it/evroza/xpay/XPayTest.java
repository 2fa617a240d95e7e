/*
 * Tests what XPay's construction and settings decide: refusal on a rooted build, signing with or
 * without the secret key, and the gateway domain, environment and timeout. It also checks the MAC
 * rules written out through SdkTestSupport.sha1. Request MACs join the signed fields as name=value
 * with no separators, in a fixed order. Response MACs are checked the same way, so changing any
 * signed field must make the check fail.
 */
package it.evroza.xpay;

import static it.evroza.xpay.SdkTestSupport.ALIAS;
import static it.evroza.xpay.SdkTestSupport.KEY;
import static it.evroza.xpay.SdkTestSupport.await;
import static it.evroza.xpay.SdkTestSupport.sha1;
import static it.evroza.xpay.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.evroza.xpay.Models.WebApi.Requests.GestioneContratti.ApiContrattoDaPOSFisicoRequest;
import it.evroza.xpay.Models.WebApi.Requests.HostedPayments.ApiCreaNonceRequest;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import it.evroza.xpay.Models.WebApi.Responses.HostedPayments.ApiCreaNonceResponse;
import it.evroza.xpay.Models.WebViewClients._3DSecureClients.Secure3DWebClientSSLSkip;
import it.evroza.xpay.Utils.EnvironmentUtils.Environment;
import it.evroza.xpay.Utils.Exceptions.DeviceRootedException;
import it.evroza.xpay.WebApi.Utils.ApiRequestUtils;
import it.evroza.xpay.webviews.Activity3DSecure;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import standin.gateway.GatewayStandIn;

/** XPay's construction and settings, and the MAC rules every call rests on. */
@RunWith(RobolectricTestRunner.class)
public class XPayTest {

    private GatewayStandIn gateway;
    private Activity activity;
    private final List<Object> answers = new ArrayList<>();
    /**
     * Typed for nonce responses, but errors land in the same answers list.
     */
    private final ApiResponseCallback<ApiCreaNonceResponse> callback = SdkTestSupport.collecting(answers);

    @Before
    public void setUp() throws Exception {
        gateway = SdkTestSupport.startGateway();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * The order code is "ORD-" plus the amount, which the expected nonce MAC below repeats; for
     * example, 1500 gives codiceTransazione=ORD-1500.
     */
    private static ApiCreaNonceRequest nonceRequest(long amount) {
        return new ApiCreaNonceRequest(ALIAS, new Card("4111111111111111", "203012", "123"), amount, 978, "ORD-" + amount);
    }

    @Test
    public void rootedDeviceIsRefused() {
        // Build tags "test-keys" are enough for the constructor to throw DeviceRootedException.
        ShadowBuild.setTags("test-keys");
        assertThrows(DeviceRootedException.class, () -> new XPay(activity, KEY));
    }

    @Test
    public void withoutSecretKeyARequestNeedsTheCallersMac() throws Exception {
        // With no secret key, the MAC_ERROR is in answers as soon as creaNonce returns, without
        // any looper run or network call.
        new XPay(activity).HostedPayments.creaNonce(nonceRequest(1500), callback);
        assertEquals("MAC_ERROR", ((ApiErrorResponse) answers.get(0)).getError().getCode());
    }

    @Test
    public void environmentAndDomainChooseTheGatewayAndItsCertificateRules() throws Exception {
        XPay xPay = new XPay(activity, KEY);
        // The TEST environment with a custom domain makes the 3-D Secure page use
        // Secure3DWebClientSSLSkip.
        xPay.HostedPayments.setEnvironment(Environment.TEST);
        xPay.HostedPayments.setDomain(gateway.url());
        xPay.HostedPayments.creaNonce(nonceRequest(5000), callback);
        Intent[] page = new Intent[1];
        await(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Activity3DSecure secure = Robolectric.buildActivity(Activity3DSecure.class, page[0]).setup().get();
        assertTrue(shadowOf(webViewOf(secure)).getWebViewClient() instanceof Secure3DWebClientSSLSkip);
        // Outside production a certificate error never loads the page, even on Continue.
        WebView web = webViewOf(secure);
        List<String> chosen = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                chosen.add("proceed");
            }

            @Override
            public void cancel() {
                chosen.add("cancel");
            }
        };
        // An expired-certificate error makes the client show a dialog instead of deciding right
        // away.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, gateway.url()));
        // Clicking the positive button runs its listener on the main looper, which the idle below
        // drains before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only cancel was recorded; proceed was never called, so the page does not load.
        assertEquals(List.of("cancel"), chosen);
    }

    @Test
    public void timeoutEndsAGatewayThatDoesNotAnswer() throws Exception {
        // Port 0 binds a free port. The socket never accepts, so the connection gets no HTTP
        // answer, and the 300 ms timeout must end the request.
        try (ServerSocket silent = new ServerSocket(0)) {
            XPay xPay = new XPay(activity, KEY);
            xPay.HostedPayments.setDomain("http://127.0.0.1:" + silent.getLocalPort());
            xPay.HostedPayments.setTimeout(300);
            xPay.HostedPayments.creaNonce(nonceRequest(1500), callback);
            await(() -> !answers.isEmpty());
        }
        // A timeout reaches onError with the message "Generic error!".
        assertEquals("Generic error!", ((ApiErrorResponse) answers.get(0)).getError().getMessage());
    }

    @Test
    public void requestsAreSignedFromTheirAnnotatedFields() throws Exception {
        new XPay(activity, KEY);
        ApiFrontOfficeQPRequest page = new ApiFrontOfficeQPRequest(ALIAS, "ORD-1", "EUR", 1500);
        // Fields codTrans, divisa and importo are joined in that order, then the key is appended;
        // for example, "codTrans=ORD-1divisa=EURimporto=1500" plus KEY.
        assertEquals(sha1("codTrans=ORD-1divisa=EURimporto=1500"), page.getMac());
        ApiCreaNonceRequest nonce = nonceRequest(1500);
        // The nonce request is signed over apiKey, codiceTransazione, divisa, importo and
        // timeStamp. The timestamp is read back from the request, so the expected MAC matches the
        // one actually sent.
        assertEquals(sha1("apiKey=" + ALIAS + "codiceTransazione=ORD-1500divisa=978importo=1500timeStamp=" + nonce.getTimeStamp()),
                XPay.macConfig.getParametricMAC(nonce));
    }

    @Test
    public void tamperedResponsesAreRefused() throws Exception {
        new XPay(activity, KEY);
        // The nonce response is signed over esito, idOperazione, xpayNonce and timeStamp. Changing
        // the nonce or the operation id below must fail against the same MAC.
        String mac = sha1("esito=OKidOperazione=7xpayNonce=N-1timeStamp=123");
        assertTrue(ApiRequestUtils.isMacValid(new ApiCreaNonceResponse("OK", "7", "123", "N-1", mac)));
        assertFalse(ApiRequestUtils.isMacValid(new ApiCreaNonceResponse("OK", "7", "123", "N-2", mac)));
        assertFalse(ApiRequestUtils.isMacValid(new ApiCreaNonceResponse("OK", "8", "123", "N-1", mac)));

        // The page result is signed over codTrans, esito, importo, divisa, data, orario and
        // codAut, in that order.
        String pageMac = sha1("codTrans=ORD-1esito=OKimporto=1500divisa=EURdata=20250101orario=101010codAut=A1");
        assertTrue(ApiRequestUtils.isMacValidFrontOffice(new ApiFrontOfficeQPResponse(ALIAS, 1500, "ORD-1", "EUR", "VISA", pageMac, "OK", "20250101", "101010", "A1", null)));
        // Only the amount differs (1 instead of 1500), and that alone makes the check fail.
        assertFalse(ApiRequestUtils.isMacValidFrontOffice(new ApiFrontOfficeQPResponse(ALIAS, 1, "ORD-1", "EUR", "VISA", pageMac, "OK", "20250101", "101010", "A1", null)));
    }

    @Test
    public void aRequestWithoutItsContractIsSignedWithEmptyFields() throws Exception {
        new XPay(activity, KEY);
        // With a null contract, each signed field still appears as "name=" with an empty value, in
        // the fixed order shown below.
        ApiContrattoDaPOSFisicoRequest request = new ApiContrattoDaPOSFisicoRequest(ALIAS, null);
        assertEquals(sha1("apiKey=" + ALIAS + "numeroContratto=idPOSFisico=codiceAutorizzazione=stan=importo=descrizione=mail=timeStamp=" + request.getTimeStamp()),
                XPay.macConfig.getParametricMAC(request));
    }
}
