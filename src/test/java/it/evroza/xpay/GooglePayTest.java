/*
 * Tests GooglePayActivity's availability check and its payment flow.
 * PaymentsClient.setStandIn(ready, card) decides whether the wallet reports itself ready and which
 * card it returns. The SDK's callbacks append to answers, and the tests idle the main looper with
 * await until the expected count arrives. The wallet setting is static, so it is reset both before
 * and after each test.
 */
package it.evroza.xpay;

import static it.evroza.xpay.SdkTestSupport.ALIAS;
import static it.evroza.xpay.SdkTestSupport.KEY;
import static it.evroza.xpay.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.wallet.PaymentsClient;

import it.evroza.xpay.CallBacks.GooglePayCallback;
import it.evroza.xpay.GooglePay.GooglePayActivity;
import it.evroza.xpay.GooglePay.GooglePayRequest;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Responses.GooglePay.ApiGooglePayResponse;
import it.evroza.xpay.Utils.EnvironmentUtils.Environment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.gateway.GatewayStandIn;

/** Google Pay through the SDK's GooglePayActivity, on the wallet stand-in and the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    private GatewayStandIn gateway;
    private GooglePayActivity activity;
    /**
     * Arrival-ordered answers: "cancel", an ApiGooglePayResponse, an ApiErrorResponse, or a
     * Boolean from the availability check.
     */
    private final List<Object> answers = new ArrayList<>();

    private final GooglePayCallback callback = new GooglePayCallback() {
        @Override
        public void onCancel() {
            answers.add("cancel");
        }

        @Override
        public void onSuccess(ApiGooglePayResponse response) {
            answers.add(response);
        }

        @Override
        public void onError(ApiErrorResponse error) {
            answers.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        gateway = SdkTestSupport.startGateway();
        // The activity under test is also passed as the host of payWithGoogle.
        activity = Robolectric.buildActivity(GooglePayActivity.class).setup().get();
        // Static wallet state would otherwise leak from an earlier test. Each test starts with a
        // wallet that is not ready and has no card.
        PaymentsClient.setStandIn(false, null);
    }

    @After
    public void tearDown() {
        PaymentsClient.setStandIn(false, null);
        gateway.stop();
    }

    @Test
    public void availabilityFollowsTheWallet() throws Exception {
        // The Boolean result is added straight to answers. This first check sees the not-ready
        // wallet left by setUp.
        activity.checkGooglePayAvailability(Environment.TEST, null, answers::add);
        await(() -> answers.size() == 1);
        // Only the readiness flag changes between the two checks, so answers ends as [false,
        // true].
        PaymentsClient.setStandIn(true, null);
        activity.checkGooglePayAvailability(Environment.TEST, null, answers::add);
        await(() -> answers.size() == 2);
        assertFalse((Boolean) answers.get(0));
        assertTrue((Boolean) answers.get(1));
    }

    @Test
    public void payWithGoogleChargesTheCardTheBuyerPicks() throws Exception {
        // The instance is dropped; the test relies only on what the constructor sets up for the
        // SDK as a whole.
        new XPay(activity, KEY);
        GooglePayRequest request = new GooglePayRequest(ALIAS, KEY, "TERM-1", "ORD-GP", "IT", 1500, "Bus Line", "Biglietto");
        // The request keeps its default environment and sends its calls to the gateway's URL
        // through this domain.
        request.setDomain(gateway.url());
        // A ready wallet with a null card gives the buyer nothing to pick, and the SDK answers
        // with onCancel.
        PaymentsClient.setStandIn(true, null);
        activity.payWithGoogle(activity, request, callback);
        await(() -> answers.size() == 1);
        assertEquals("cancel", answers.get(0));

        // With a card to return and an approving gateway, the same request goes through to result
        // OK with an authorization code.
        PaymentsClient.setStandIn(true, "4111111111111111");
        gateway.setApprove(true);
        activity.payWithGoogle(activity, request, callback);
        await(() -> answers.size() == 2);
        ApiGooglePayResponse response = (ApiGooglePayResponse) answers.get(1);
        assertEquals("OK", response.getResult());
        assertNotNull(response.getAuthorizationCode());
    }

    @Test
    public void productionPaysThroughTheGatewayTheSettingNames() throws Exception {
        // No setDomain here. PROD reaches the gateway only because startGateway pointed the
        // production domain at it.
        new XPay(activity, KEY);
        GooglePayRequest request = new GooglePayRequest(ALIAS, KEY, "TERM-1", "ORD-GP-PROD", "IT", 1500, "Bus Line", "Biglietto");
        request.setEnvironment(Environment.PROD);
        PaymentsClient.setStandIn(true, "4111111111111111");
        gateway.setApprove(true);
        activity.payWithGoogle(activity, request, callback);
        await(() -> answers.size() == 1);
        assertEquals("OK", ((ApiGooglePayResponse) answers.get(0)).getResult());
    }
}
