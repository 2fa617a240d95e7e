/*
 * Tests the native card form. The test types into its PAN, expiry and CVV fields by id, then calls
 * createNonce or createNoncePP, which check the card before contacting the gateway started for
 * each test. Failed checks throw at once. Gateway answers arrive later through a callback that
 * collects them into answers, which await polls.
 */
package it.evroza.xpay;

import static it.evroza.xpay.SdkTestSupport.ALIAS;
import static it.evroza.xpay.SdkTestSupport.KEY;
import static it.evroza.xpay.SdkTestSupport.await;
import static it.evroza.xpay.SdkTestSupport.follow;
import static it.evroza.xpay.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Errors.ApiErrorResponse;
import it.evroza.xpay.Utils.EnvironmentUtils.Environment;
import it.evroza.xpay.Utils.Exceptions.card.InvalidCvvException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidExpiryDateException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidPanException;
import it.evroza.xpay.nativeForm.CardFormViewInline;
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

/** The native card form: typing, card checks, and the nonce of the card it holds. */
@RunWith(RobolectricTestRunner.class)
public class CardFormTest {

    private GatewayStandIn gateway;
    private Activity activity;
    private CardFormViewInline form;
    /**
     * Filled by the callbacks callback() returns; each test gets a fresh list, since JUnit makes a
     * new instance per test.
     */
    private final List<Object> answers = new ArrayList<>();

    private <R> ApiResponseCallback<R> callback() {
        return SdkTestSupport.collecting(answers);
    }

    @Before
    public void setUp() throws Exception {
        gateway = SdkTestSupport.startGateway();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        form = new CardFormViewInline(activity);
        activity.setContentView(form);
        // what inflating the form from a layout does
        form.onFinishInflate();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * Returns the text as the field shows it after the form's formatting: 4111111111111112 becomes
     * 4111 1111 1111 1112, and 1240 becomes 12/40.
     */
    private String type(int field, String text) {
        EditText editText = form.findViewById(field);
        editText.setText(text);
        return editText.getText().toString();
    }

    @Test
    public void typedCardIsFormattedAndChecked() throws Exception {
        assertEquals("4111 1111 1111 1112", type(XPayResources.id.pan, "4111111111111112"));
        assertEquals("12/40", type(XPayResources.id.expiry, "1240"));
        type(XPayResources.id.cvv, "123");
        // This PAN differs only in its last digit from the one accepted next, and is rejected.
        assertThrows(InvalidPanException.class, () -> form.createNonce(activity, ALIAS, "ORD-C", 1500, 978, KEY, Environment.PROD, callback()));
        type(XPayResources.id.pan, "4111111111111111");
        // 0120 reads as 01/20 and is refused, while 12/40 passes.
        type(XPayResources.id.expiry, "0120");
        assertThrows(InvalidExpiryDateException.class, () -> form.createNonce(activity, ALIAS, "ORD-C", 1500, 978, KEY, Environment.PROD, callback()));
        type(XPayResources.id.expiry, "1240");
        // CVV 123 passes with the 16-digit numbers elsewhere but fails with this 15-digit one, so
        // the CVV check depends on the PAN.
        type(XPayResources.id.pan, "378282246310005");
        assertThrows(InvalidCvvException.class, () -> form.createNonce(activity, ALIAS, "ORD-C", 1500, 978, KEY, Environment.PROD, callback()));
    }

    @Test
    public void createNonceSendsTheCardToTheGateway() throws Exception {
        type(XPayResources.id.pan, "5555555555554444");
        type(XPayResources.id.expiry, "1240");
        type(XPayResources.id.cvv, "123");
        form.createNonce(activity, ALIAS, "ORD-C", 1500, 978, KEY, Environment.PROD, callback());
        await(() -> !answers.isEmpty());
        // The card passed the form's checks and reached the gateway, which answers with an
        // ApiErrorResponse carrying code 20.
        assertEquals("20", ((ApiErrorResponse) answers.get(0)).getError().getCode());
    }

    @Test
    public void createNoncePPGoesThrough3DSecure() throws Exception {
        // The gateway approves, so the flow goes on to the 3-D Secure page.
        gateway.setApprove(true);
        type(XPayResources.id.pan, "4111111111111111");
        type(XPayResources.id.expiry, "1240");
        type(XPayResources.id.cvv, "123");
        form.createNoncePP(activity, ALIAS, "ORD-PP", 5000, 978, KEY, Environment.PROD, callback());
        // A one-element array lets the lambda store the started intent, since a captured local
        // must be effectively final.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        WebView page = webViewOf(Robolectric.buildActivity(Activity3DSecure.class, started[0]).setup().get());
        // Hands the page's client the URL that follow derives from the loaded HTML, as if the page
        // navigated there; the callback must then receive a response holding a nonce.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, follow(shadowOf(page).getLastLoadDataWithBaseURL().data));
        assertNotNull(((it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNoncePrimoPagamento3DSResponse) answers.get(0)).getNonce());
    }
}
