/*
 * Runs the hosted payment page from start to finish under Robolectric. Each test starts
 * GatewayStandIn and calls xPay.FrontOffice.paga or pagaChrome. It then opens the activity or tab
 * the SDK started and walks the gateway's pages with follow until the gateway redirects. Finally
 * it gives the redirect, or the tab's closing, back to the SDK. Every callback appends its answer
 * to the shared answers list, and the tests read that list by index. The response, the "cancel"
 * marker and the error each have a distinct type.
 */
package it.evroza.xpay;

import static it.evroza.xpay.SdkTestSupport.ALIAS;
import static it.evroza.xpay.SdkTestSupport.KEY;
import static it.evroza.xpay.SdkTestSupport.await;
import static it.evroza.xpay.SdkTestSupport.follow;
import static it.evroza.xpay.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import it.evroza.xpay.CallBacks.FrontOfficeCallbackChrome;
import it.evroza.xpay.CallBacks.FrontOfficeCallbackQP;
import it.evroza.xpay.CallBacks.FrontOfficeCallbackXP;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeXPRequest;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeBaseResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeXPResponse;
import it.evroza.xpay.Utils.EnvironmentUtils.Environment;
import it.evroza.xpay.webviews.ActivityFrontOfficeQP;
import it.evroza.xpay.webviews.ActivityFrontOfficeXP;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.gateway.GatewayStandIn;

/** The hosted payment page, in the SDK's WebView (QP and XP requests) and in a Chrome Custom Tab. */
@RunWith(RobolectricTestRunner.class)
public class FrontOfficeTest {

    /**
     * Recreated in setUp and stopped in tearDown, so no approval setting or recorded payment
     * carries over from one test to the next.
     */
    private GatewayStandIn gateway;
    private Activity activity;
    private XPay xPay;
    /**
     * Holds answers in arrival order. The tests cast answers.get(0) to the response type they
     * expect, so a ClassCastException there means a different callback fired, for example onError.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * Records a confirm as the response itself and a cancel as the bare string "cancel", dropping
     * its response. An error is recorded as its ApiErrorResponse, so each outcome can be told
     * apart by type.
     */
    private final FrontOfficeCallbackQP qpCallback = new FrontOfficeCallbackQP() {
        @Override
        public void onConfirm(ApiFrontOfficeQPResponse response) {
            answers.add(response);
        }

        @Override
        public void onCancel(ApiFrontOfficeQPResponse response) {
            answers.add("cancel");
        }

        @Override
        public void onError(ApiErrorResponse error) {
            answers.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Started before XPay exists, so the gateway URL is already in the system property when
        // the SDK objects are created.
        gateway = SdkTestSupport.startGateway();
        // A plain host activity; its shadow records each intent the SDK starts, which openPage and
        // the Chrome test read back.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        xPay = new XPay(activity, KEY);
        // PROD is used because startGateway points the production domain, and no other, at the
        // gateway.
        xPay.FrontOffice.setEnvironment(Environment.PROD);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /** Opens the page activity that paga started and returns its WebView. */
    private WebView openPage(Class<? extends Activity> pageActivity) {
        // getNextStartedActivity removes the intent from the shadow's queue and returns null when
        // there is none. The QP and XP tests call this right after paga with no await, so paga
        // must start the page before it returns.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Building the activity from the started intent hands it the SDK's request extras. setup
        // runs onCreate, which loads the gateway page into the WebView that webViewOf takes from
        // the content view.
        return webViewOf(Robolectric.buildActivity(pageActivity, started).setup().get());
    }

    /**
     * With tamper false the gateway's result goes back unchanged. With tamper true the amount in
     * the result is altered after the gateway signed it.
     */
    private void pageQP(boolean tamper) throws Exception {
        gateway.setApprove(true);
        xPay.FrontOffice.paga(new ApiFrontOfficeQPRequest(ALIAS, "ORD-QP", "EUR", 1500), true, qpCallback);
        WebView page = openPage(ActivityFrontOfficeQP.class);
        // The last URL the WebView loaded is the gateway's payment page. follow pays on it and
        // returns the Location of the gateway's final redirect, which is the result URL with its
        // fields and MAC.
        String result = follow(shadowOf(page).getLastLoadedUrl());
        if (tamper) {
            // Turns importo=1500 into importo=15 while keeping the MAC computed over 1500, so the
            // SDK's MAC check on the result must fail.
            result = result.replace("importo=1500", "importo=15");
        }
        // Returning true means the client takes the result URL instead of loading it. The callback
        // fires inside this call, which is why the tests read answers right after without
        // awaiting.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, result));
    }

    @Test
    public void pagaQPAnswersTheApprovedPayment() throws Exception {
        pageQP(false);
        ApiFrontOfficeQPResponse response = (ApiFrontOfficeQPResponse) answers.get(0);
        assertTrue(response.isValid());
        assertEquals(1500, response.getAmount());
        assertEquals("ORD-QP", response.getCodTrans());
    }

    @Test
    public void pagaQPRefusesATamperedResult() throws Exception {
        pageQP(true);
        ApiFrontOfficeQPResponse response = (ApiFrontOfficeQPResponse) answers.get(0);
        assertFalse(response.isValid());
        // A tampered result still reaches onConfirm, not onError, but with isValid false and the
        // error code MAC_ERROR.
        assertEquals("MAC_ERROR", response.getError().getCode());
    }

    @Test
    public void pagaXPAnswersTheApprovedPayment() throws Exception {
        gateway.setApprove(true);
        ApiFrontOfficeXPRequest request = new ApiFrontOfficeXPRequest("TERM-1", "ORD-XP", "PURCHASE", 1500, 978, "ITA",
                "https://shop.example/notify", "1.0", "buyer@example.org", "ANDROID", "Biglietti", "PAY");
        xPay.FrontOffice.paga(request, true, new FrontOfficeCallbackXP() {
            @Override
            public void onConfirm(ApiFrontOfficeXPResponse response) {
                answers.add(response);
            }

            @Override
            public void onCancel(ApiFrontOfficeXPResponse response) {
                answers.add("cancel");
            }

            @Override
            public void onError(ApiErrorResponse error) {
                answers.add(error);
            }
        });
        WebView page = openPage(ActivityFrontOfficeXP.class);
        // Same path as pageQP, but the XP client's return value is not checked here; only the
        // delivered response is.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, follow(shadowOf(page).getLastLoadedUrl()));
        ApiFrontOfficeXPResponse response = (ApiFrontOfficeXPResponse) answers.get(0);
        assertEquals("TRANSACTION_OK", response.getResponse());
        // The amount comes back as the number 1500 through getNumericAmount, the same value that
        // was sent in the request.
        assertEquals(1500, response.getNumericAmount());
    }

    @Test
    public void pagaChromeVerifiesThePaymentWhenTheTabCloses() throws Exception {
        gateway.setApprove(true);
        Browser browser = new Browser();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName main = new ComponentName("org.example.browser", "org.example.browser.Main");
        ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        // Only http URLs resolve to this browser's main activity; the Custom Tabs service is found
        // separately by its own action filter below.
        web.addDataScheme("http");
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, web);
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        // Any bindService to the tabs component gets this Browser's binder, so the SDK's session
        // reaches newSession and is stored in browser.session.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                tabs, browser.onBind(new Intent()));
        xPay.FrontOffice.pagaChrome(new ApiFrontOfficeQPRequest(ALIAS, "ORD-TAB", "EUR", 2500), new FrontOfficeCallbackChrome() {
            @Override
            public void onConfirm(ApiFrontOfficeBaseResponse response) {
                answers.add(response);
            }

            @Override
            public void onError(ApiErrorResponse error) {
                answers.add(error);
            }
        });
        Intent[] tab = new Intent[1];
        // pagaChrome opens the tab only after the service binding completes on the main looper, so
        // the test idles until an intent appears. The one-slot array lets the lambda hand that
        // intent out.
        await(() -> (tab[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("org.example.browser", tab[0].getPackage());
        // Pays on the gateway as the buyer would. The redirect target is ignored, because in this
        // flow the SDK learns the outcome by querying the gateway, not from the tab.
        follow(tab[0].getDataString());
        // Sends TAB_HIDDEN through the SDK's own CustomTabsCallback, as a browser does when the
        // tab closes. This throws a NullPointerException if newSession never ran.
        browser.session.getCallback().onNavigationEvent(CustomTabsCallback.TAB_HIDDEN, null);
        await(() -> !answers.isEmpty());
        // onConfirm is declared with ApiFrontOfficeBaseResponse, but for a QP request the test
        // expects the QP subtype, here valid and for 2500.
        ApiFrontOfficeQPResponse response = (ApiFrontOfficeQPResponse) answers.get(0);
        assertTrue(response.isValid());
        assertEquals(2500, response.getAmount());
    }

    /** A browser's Custom Tabs service. */
    static class Browser extends CustomTabsService {
        /**
         * Set by newSession and read by the test to reach the callback the SDK registered with its
         * session.
         */
        CustomTabsSessionToken session;

        @Override
        protected boolean warmup(long flags) {
            return true;
        }

        @Override
        protected boolean newSession(CustomTabsSessionToken sessionToken) {
            session = sessionToken;
            return true;
        }

        @Override
        protected boolean mayLaunchUrl(CustomTabsSessionToken sessionToken, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
            return true;
        }

        @Override
        protected Bundle extraCommand(String commandName, Bundle args) {
            return null;
        }

        @Override
        protected boolean updateVisuals(CustomTabsSessionToken sessionToken, Bundle bundle) {
            return false;
        }

        @Override
        protected boolean requestPostMessageChannel(CustomTabsSessionToken sessionToken, Uri postMessageOrigin) {
            return false;
        }

        @Override
        protected int postMessage(CustomTabsSessionToken sessionToken, String message, Bundle extras) {
            return 0;
        }

        @Override
        protected boolean validateRelationship(CustomTabsSessionToken sessionToken, int relation, Uri origin, Bundle extras) {
            return false;
        }

        @Override
        protected boolean receiveFile(CustomTabsSessionToken sessionToken, Uri uri, int purpose, Bundle extras) {
            return false;
        }
    }
}
