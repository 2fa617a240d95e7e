/*
 * Covers replies of kind 3, which are origin and destination lists and polymetric lines, through
 * OdSelectionFragment, and replies of kind 4, purchases, through CheckoutFragment's purchase
 * presenter. Selection tests build ActivitySelectionOD directly and wait for the fragment's item
 * list to load. Purchase tests sign in, open the checkout over the main activity and call
 * performBuy with either a saved card or a payment token. Dialog texts are collected by walking
 * the top dialog's view tree, so an assertion matches any text in the dialog. The default locale
 * is saved when the test instance is created and restored in tearDown, because one test switches
 * it to Italian.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.contract.QrContractType;
import app.provider.ProviderBase;
import app.qr.CheckoutFragment;
import app.qr.OdSelectionFragment;
import app.route.OriginDestination;
import app.route.PolymetricLine;
import contract.Contract;
import it.drasavo.AppCtpi.ActivitySelectionOD;
import model.UserEntity;
import network.NetworkResult;
import selection.SelectionStep;
import support.App;
import transit.Ticket;
import util.RequestBuilder;

/** Replies of kind 3 (origins, destinations, polymetric lines) and kind 4 (purchase). */
@RunWith(RobolectricTestRunner.class)
public class ServerResponseHandlerTest {
    private App app;
    /**
     * Captured when the test instance is created, before any test changes the locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        app.stop();
    }

    /** The urban 90 minutes contract as the server sells it, at the given price. */
    public static Contract urban90(double price) {
        Contract contract = new Contract();
        // The price is the only parameter, so a test can offer the server's 1.50 or a different
        // amount. The expiry is simply the moment of creation.
        contract.price = price;
        contract.suggestedDescription = "Biglietto urbano 90 minuti";
        contract.additionalInfo = "Valido 90 minuti dalla convalida";
        contract.expiryDate = new Date();
        contract.contractId = new Ticket("VBT");
        contract.contractId.code = "URB90";
        contract.contractId.networkId = "1";
        contract.contractId.companyId = "7";
        return contract;
    }

    /** The checkout of the contract over ActivityMain, its saved cards loaded. */
    public static CheckoutFragment checkout(App app, Contract contract) {
        Bundle args = new Bundle();
        args.putSerializable("ctpiContractType", QrContractType.QrUrbano);
        args.putSerializable("ctpiContractEntity", contract);
        CheckoutFragment checkout = new CheckoutFragment();
        checkout.setArguments(args);
        checkout.show(app.main.getSupportFragmentManager(), "frBuy");
        // The checkout is ready once its progress bar exists and is no longer visible, which means
        // its saved cards have loaded.
        app.until(() -> checkout.progressBar != null && checkout.progressBar.getVisibility() != View.VISIBLE);
        return checkout;
    }

    /** The texts of the dialog on top. */
    public static String dialog() {
        List<String> texts = new ArrayList<>();
        // With no dialog open, the result is "[]".
        if (ShadowDialog.getLatestDialog() != null) {
            collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // A depth-first walk. Only TextView instances add text, and each ViewGroup passes the walk
        // on to its children in order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void buy(CheckoutFragment checkout, Contract contract, String googlePayToken, Double amount) {
        ArrayList<Contract> contracts = new ArrayList<>();
        contracts.add(contract);
        checkout.paymentAction = 1;
        // Without a token, the selected saved card pays. With a token, the card is null, so
        // exactly one payment method is passed.
        checkout.purchasePresenter.performBuy((UserEntity) checkout.userProvider.user, googlePayToken == null ? checkout.selectedCard : null,
                googlePayToken, contracts, amount);
        app.settle();
    }

    private OdSelectionFragment originsLoaded(ActivityController<ActivitySelectionOD> selection) {
        OdSelectionFragment fragment = selection.get().odSelectionFragment;
        // allItems stays null until the list download has been parsed, so it serves as the signal
        // that loading has finished.
        app.until(() -> fragment.allItems != null);
        return fragment;
    }

    private static List<String> names(List<?> places) {
        List<String> names = new ArrayList<>();
        for (Object place : places) {
            names.add(((OriginDestination) place).name);
        }
        return names;
    }

    @Test
    public void originsAndTheDestinationsOfAnOriginAreListed() {
        app = App.backend();
        OdSelectionFragment fragment = originsLoaded(Robolectric.buildActivity(ActivitySelectionOD.class).setup());
        assertEquals(List.of("Fontescura Chiesa", "Lagoverde Porto", "Piazza Grande", "Prato Ventoso Bivio", "Roccabrume Municipio", "Stazione Valbrina"),
                names(fragment.allItems));

        // The fragment is moved to the destination step with an origin set and its list cleared.
        // onDownloadFinished(true) then makes it request that origin's destinations, and two of
        // them are returned.
        fragment.currentStep = SelectionStep.requestDestination;
        fragment.currentOrigin = new OriginDestination("Lagoverde Porto", 2004);
        fragment.allItems = null;
        fragment.onDownloadFinished(true);
        app.until(() -> fragment.allItems != null);
        assertEquals(List.of("Prato Ventoso Bivio", "Stazione Valbrina"), names(fragment.allItems));
    }

    @Test
    public void polymetricLineCarriesTheRouteAndItsFareBand() {
        app = App.backend();
        ActivityController<ActivitySelectionOD> selection = Robolectric.buildActivity(ActivitySelectionOD.class).setup();
        OdSelectionFragment fragment = originsLoaded(selection);
        // The origin is set on the activity's odManager and the destination on the fragment. The
        // reply finishes the activity, with the chosen PolymetricLine in the result intent.
        selection.get().odManager = new OriginDestination("Stazione Valbrina", 1001);
        fragment.currentDestination = new OriginDestination("Fontescura Chiesa", 2002);
        polymetric(fragment, "1001", "2002");
        app.until(() -> selection.get().isFinishing());
        PolymetricLine line = (PolymetricLine) shadowOf(selection.get()).getResultIntent().getSerializableExtra("selectedPolymetric");
        assertEquals(31, line.lineId);
        assertEquals("E31 Valbrina - Roccabrume - Fontescura", line.lineName);
        assertEquals("Stazione Valbrina", line.origin.name);
        assertEquals(2002, line.destination.id);
        // The fare band travels in quantity, which must fall between 1 and 4.
        assertTrue(line.quantity >= 1 && line.quantity <= 4);
    }

    @Test
    public void placesNoLineJoinsGetTheServersMessage() {
        app = App.backend();
        OdSelectionFragment fragment = originsLoaded(Robolectric.buildActivity(ActivitySelectionOD.class).setup());
        // No line joins 2002 to 2004, so the server's message must appear in a dialog.
        fragment.currentDestination = new OriginDestination("Lagoverde Porto", 2004);
        polymetric(fragment, "2002", "2004");
        app.until(() -> dialog().contains("Nessuna linea collega le fermate scelte."));
    }

    /** What a tap on the destination sends. */
    private static void polymetric(OdSelectionFragment fragment, String origin, String destination) {
        // Signed and posted like the fragment's own request. The getPolymetricAsync tag is what
        // the handler uses to recognise the reply.
        RequestBuilder sender = new RequestBuilder(3);
        sender.listener = fragment.requestTask;
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "getPolymetric");
        params.put("originID", origin);
        params.put("destinationID", destination);
        fragment.requestTask.signRequest("748", params);
        sender.send(ProviderBase.getBaseUrl() + "/engineCliente/ajax-app-biglietteria.php", params, "getPolymetricAsync");
    }

    @Test
    public void purchaseInAnItalianLocaleSendsThePriceTheServerAsks() throws Exception {
        // Italian formatting writes decimals with a comma. The purchase must still succeed, which
        // shows that the amount sent matches the server's price.
        Locale.setDefault(Locale.ITALY);
        app = App.backend().signedIn().launch();
        app.backend.approvePayments = true;
        CheckoutFragment checkout = checkout(app, urban90(1.5));
        buy(checkout, checkout.contract, null, null);
        app.until(() -> app.shows("Acquisto completato"));
        // The backend already holds three tickets, so the new one is at index 3.
        assertEquals("Biglietto urbano 90 minuti", app.backend.tickets.get(3).getString("desc"));
    }

    @Test
    public void changedPriceComesBackAsTheServersMessage() {
        app = App.backend().signedIn().launch();
        app.backend.approvePayments = true;
        // The offered price of 1.2 differs from the server's 1.50. The purchase is refused with
        // the server's message, and the ticket count stays at 3.
        CheckoutFragment checkout = checkout(app, urban90(1.2));
        buy(checkout, checkout.contract, null, null);
        app.until(() -> dialog().contains("Errore nell'acquisto"));
        assertTrue(dialog(), dialog().contains("Il prezzo di Biglietto urbano 90 minuti e' cambiato: ora costa 1.50 euro."));
        assertEquals(3, app.backend.tickets.size());
    }

    @Test
    public void googlePayWithoutAnAmountIsNotSent() {
        app = App.backend().signedIn().launch();
        CheckoutFragment checkout = checkout(app, urban90(1.5));
        int orders = app.backend.orders.size();
        // A token with an amount of 0.0 is refused with a dialog before anything is sent, so the
        // backend's order count is unchanged.
        buy(checkout, checkout.contract, "{\"token\":\"stand-in\"}", 0.0);
        assertTrue(dialog(), dialog().contains("Impossibile continuare. Importo non valido"));
        assertEquals(orders, app.backend.orders.size());
    }

    @Test
    public void purchaseTimeoutWarnsThatThePaymentMayHaveGoneThrough() {
        app = App.backend().signedIn().launch();
        CheckoutFragment checkout = checkout(app, urban90(1.5));
        NetworkResult timedOut = new NetworkResult();
        timedOut.error = true;
        timedOut.exception = new SocketTimeoutException();
        // A timeout goes straight to the presenter. The warning says the purchase may still have
        // gone through, because the server may have handled the request even though no reply
        // arrived.
        checkout.purchasePresenter.onResponse(timedOut, "", "performBuyAsync", new HashMap<>());
        assertTrue(dialog(), dialog().contains("Il tuo acquisto potrebbe comunque essere andato a buon fine"));
    }
}
