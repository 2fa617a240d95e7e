/*
 * Bottom-sheet checkout for one contract. It shows the contract's description, price and expiry,
 * loads the user's saved payment cards into a spinner, and buys the chosen number of copies either
 * with a saved card or through a first payment with a new card. onCreateView wires the views,
 * starts the card request answered in onCardsLoaded, and registers the launcher that
 * performPayment needs for its biometric or device-lock confirmation. Confirmation leads to
 * onRegisterRequested, which picks the saved-card or first-payment purchase from apiAction and
 * records that choice in paymentAction for onFirstPaymentResult. The first-payment path hands the
 * order to the XPay SDK and keeps orderCLSID, which finishPayment later sends back to the server;
 * onBuyResult handles that final answer.
 */
package app.qr;

import app.tickets.CardListAdapter;
import app.network.ServerResponseHandler;
import app.auth.ble.BiometricLoginProvider;
import app.transport.backend.CallbackAdapter;
import app.ticket.CardData;
import app.ticket.TicketRequest;
import app.provider.ProviderBase;
import contract.Contract;
import core.DelayedRunnable;
import app.user.UserProvider;
import app.registration.RegisterRequestListener;
import network.NetworkResult;
import model.UserEntity;
import app.response.JsonListParser;
import app.payment.PaymentClientHolder;
import app.payment.PaymentErrorMessages;
import app.payment.PaymentRequestConfig;
import responses.BuyResponse;
import app.alerts.TicketsFragment;
import app.util.DialogUtils;
import util.RequestBuilder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

import it.drasavo.AppCtpi.ActivityBase;
import it.drasavo.AppCtpi.ActivityMain;
import it.drasavo.AppCtpi.R;
import it.evroza.xpay.Models.WebApi.Requests.FrontOffice.ApiFrontOfficeQPRequest;
import it.evroza.xpay.Models.WebApi.Responses.FrontOffice.ApiFrontOfficeQPResponse;
import it.evroza.xpay.Utils.EnvironmentUtils;
import it.evroza.xpay.Utils.XPayLogger;
import it.evroza.xpay.XPay;

import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutFragment extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements RegisterRequestListener {
    public CardListAdapter arrayAdapter;
    public Spinner cardSpinner;
    /**
     * Card the saved-card purchase charges. onRegisterRequested refuses to buy with the "buy"
     * action while this is null and shows the card-choice alert instead.
     */
    public CardData selectedCard;
    public Spinner countSpinner;
    public UserProvider userProvider;
    public TicketRequest ticketRequest;
    public NetworkResult networkResult;
    public Contract contract;
    public TextView labelTotal;
    public TextView labelTitle;
    public TextView labelExpiry;
    public TextView labelExpiryDate;
    public TextView labelAmount;
    public Button buttonNewCard;
    public Button buttonPay;
    public View buttonTickets;
    public TextView labelNoData;
    public ProgressBar progressBar;
    /**
     * Used only on the trip-planner path of showPurchaseResult; when null, that path just
     * dismisses the sheet.
     */
    public TicketsFragment parentFragment;
    /**
     * Backing list handed to the card adapter in onCreateView. onCardsLoaded replaces the
     * reference with the parsed items and refills the adapter by clearing it and adding each item.
     */
    public ArrayList cardList = new ArrayList();
    /**
     * When equal to "TRIP-PLANNER", a successful purchase skips the result dialog and goes back to
     * the parent tickets fragment.
     */
    public String flowType = null;
    public ServerResponseHandler purchasePresenter;
    /**
     * Selects the purchase branch in onRegisterRequested: "buy" charges selectedCard and
     * "buyWithFirstPayment" buys without a card. Any other value makes that method do nothing
     * after clearing the user state.
     */
    public String apiAction = "";
    public PaymentRequestConfig paymentRequest;
    /**
     * Written by onRegisterRequested before each purchase (1 for a saved card, 2 for a first
     * payment) and read by onFirstPaymentResult to decide what a successful answer leads to.
     */
    public int paymentAction;
    public com.google.android.gms.wallet.PaymentsClient paymentsClient;
    /**
     * Order id taken from the first-payment answer in onFirstPaymentResult; finishPayment sends
     * it, so it is only meaningful after that answer has arrived.
     */
    public String orderCLSID;
    public ActivityResultLauncher cardLauncher;
    /**
     * Biometric prompt whose callback is this fragment, so a successful confirmation arrives in
     * onRegisterRequested.
     */
    public BiometricLoginProvider loginController;

    /**
     * Entry point of a purchase. Depending on the user provider's state, it either goes straight
     * to the purchase or first asks for biometric or device-lock confirmation.
     */
    public final void performPayment() {
        // The prompt is only shown when the provider's state reports an error; otherwise the state
        // is cleared and the purchase runs at once with a fresh NetworkResult.
        if (!this.userProvider.getState().error) {
            this.userProvider.clearState();
            onRegisterRequested(new NetworkResult());
            return;
        }
        // cardLauncher is registered in onCreateView, so onCreateView must have run before this. A new provider is built
        // on every tap.
        this.loginController = new BiometricLoginProvider(getActivity(), this.cardLauncher);
        String fullName = this.userProvider.user.firstName + " " + this.userProvider.user.lastName;
        String buildMessage = "Comferma di essere " + fullName + " usando la tua impronta digitale, oppure il tuo viso, oppure il codice di sblocco del telefono.";
        BiometricLoginProvider biometricLoginController = this.loginController;
        biometricLoginController.title = "Acquisto sicuro su BusLine";
        if (fullName != null) {
            biometricLoginController.subtitle = fullName;
        }
        if (buildMessage != null) {
            biometricLoginController.description = buildMessage;
        }
        biometricLoginController.callback = this;
        // The prompt is shown only if the device supports it. Otherwise an alert asks the user to
        // set a screen lock or biometric in the phone's security settings, and no purchase starts.
        biometricLoginController.setAvailabilityVerified(true);
        if (biometricLoginController.isBiometricSupported()) {
            this.loginController.performLogin();
            return;
        }
        String str = "Attivazione blocco del telefono";
        String str2 = "Per procedere in sicurezza \u00e8 necessario attivare un codice di blocco del telefono oppure un riconoscimento biometrico. Impostare un codice di sblocco o un'impronta digitale nella impostazioni del telefono: impostazioni->sicurezza";
        DialogUtils.showAlert(getActivity(), str, str2);
    }

    /**
     * Shows the outcome of a successful purchase. Outside the trip-planner flow, the BuyResponse
     * is passed under the "BUYRESPONSE" key to a new PurchaseResultFragment shown by the host
     * activity.
     */
    public final void showPurchaseResult(BuyResponse buyResponse) {
        try {
            String str = this.flowType;
            if (str == null || !str.equals("TRIP-PLANNER")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUYRESPONSE", buyResponse);
                PurchaseResultFragment purchaseResultFragment = new PurchaseResultFragment();
                purchaseResultFragment.setArguments(bundle);
                purchaseResultFragment.show(getActivity().getSupportFragmentManager(), purchaseResultFragment.getTag());
                dismiss();
                return;
            }
            // dismiss() runs in both branches after the result is handled.
            dismiss();
            TicketsFragment ticketsFragment = this.parentFragment;
            if (ticketsFragment != null) {
                View ticketsButton = ticketsFragment.buttonTickets;
                // Only when the tickets button of the parent is hidden
                if (ticketsButton.getVisibility() == 8) {
                    // 8 is View.GONE. The DelayedRunnable is posted to the main looper 1500 ms
                    // later, after this sheet has been dismissed.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(2, ticketsFragment), 1500L);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles the saved-card list request started in onCreateView. The null-activity check skips
     * any UI work once the fragment is detached.
     */
    public final void onCardsLoaded(NetworkResult networkResult, JsonListParser parser) {
        int i;
        if (getActivity() != null) {
            // 4 is View.INVISIBLE: the spinner keeps its layout space.
            this.progressBar.setVisibility(4);
            // The offline path passes a null parser, so this branch must return before parser is
            // read. It also hides Pay and New Card (8 is View.GONE), which blocks any purchase.
            if (networkResult.error) {
                DialogUtils.showAlert(getActivity(), "Errore", "Impossibile continuare. Errore durante la lettura delle carte di credito.\n" + networkResult.errorMessage());
                this.buttonPay.setVisibility(8);
                this.buttonNewCard.setVisibility(8);
                return;
            }
            String str = parser.message;
            String str2 = "Non ci sono carte di pagamento sul tuo profilo. Fai il tuo primo acquisto premendo su 'PAGA USANDO UNA NUOVA CARTA'.";
            if (!parser.success) {
                DialogUtils.showAlert(getActivity(), "Errore", str);
                // Logout needs the host's pushRegistrar, so the host must be ActivityMain here.
                if (parser.sessionExpired) {
                    this.userProvider.logout(((ActivityMain) getActivity()).pushRegistrar);
                }
            } else if (((ArrayList) parser.items).size() == 0) {
                DialogUtils.showAlert(getActivity(), "Suggerimento", str2);
                this.buttonPay.setVisibility(8);
                this.buttonTickets.setEnabled(true);
                this.labelNoData.setVisibility(8);
                this.cardSpinner.setVisibility(8);
            } else {
                ArrayList items = parser.items;
                this.cardList = items;
                ArrayAdapter adapter = this.arrayAdapter;
                adapter.clear();
                int size = items.size();
                for (int i2 = 0; i2 < size; i2++) {
                    adapter.add(items.get(i2));
                }
                this.arrayAdapter.notifyDataSetChanged();
                // Pay starts disabled with the dark background in onCreateView. It becomes usable only once
                // at least one card has loaded.
                this.buttonPay.setEnabled(true);
                i = R.drawable.button_default;
                this.buttonPay.setBackgroundResource(i);
                this.buttonTickets.setEnabled(true);
            }
        }
    }

    /**
     * Final answer of a purchase, also reached from finishPayment when there is no connection. All
     * three buttons are enabled again before any alert, so the user can retry after a failure.
     */
    public final void onBuyResult(NetworkResult networkResult, BuyResponse buyResponse) {
        if (getActivity() != null) {
            this.progressBar.setVisibility(4);
            this.buttonPay.setEnabled(true);
            this.buttonNewCard.setEnabled(true);
            this.buttonTickets.setEnabled(true);
            String str = "Avviso";
            if (networkResult.error) {
                String str2 = "Linea troppo lenta.";
                String str3 = " a causa della linea troppo lenta. Vai sulla sezione 'I TUOI BIGLIETTI' e premi su aggiorna. ";
                String str4 = " ma non riusciamo a darti i biglietti";
                String str5 = "Abbiamo ricevuto il tuo pagamento";
                // A socket timeout gets its own message that says the payment arrived but the
                // tickets could not be delivered, and it points the user to the tickets section.
                // Other errors show the result's own message.
                if (networkResult.exception instanceof SocketTimeoutException) {
                    DialogUtils.showAlert(getActivity(), str2, str5 + str4 + str3);
                    return;
                }
                DialogUtils.showAlert(getActivity(), str, networkResult.errorMessage());
            } else if (!buyResponse.success) {
                DialogUtils.showAlert(getActivity(), str, buyResponse.message);
            } else {
                showPurchaseResult(buyResponse);
            }
        }
    }

    @Override
    public final void onRegisterRequested(NetworkResult networkResult) {
        String str = "Scelta carta di credito";
        String str2 = "Impossibile continuare: nessuna carta di credito selezionata.1\nPer continuare seleziona una carta di credito con la quale pagare.\nSe non vedi nessuna carta, accedi alla biglietteria sul sito www.busline.example ed effettua un acquisto indicando che vuoi ricordare la carta. ";
        if (getActivity() != null) {
            if (networkResult.error) {
                DialogUtils.showAlert(getActivity(), "Attenzione", networkResult.errorMessage());
                return;
            }
            // The provider state is cleared before branching, so the next performPayment shows the
            // prompt or skips it based on a fresh state.
            this.userProvider.clearState();
            String str4 = "buyWithFirstPayment";
            if (this.apiAction == "buy") {
                if (this.userProvider.user == null) {
                    String str5 = "Impossibile continuare: utente sconosciuto";
                    DialogUtils.showAlert(getActivity(), "Utente sconosciuto", str5);
                    return;
                } else if (this.selectedCard == null) {
                    DialogUtils.showAlert(getActivity(), str, str2);
                    return;
                } else {
                    // The saved-card path needs both a user and a selectedCard; each missing one
                    // stops with its own alert before any request starts.
                    this.paymentAction = 1;
                    ArrayList arrayList = new ArrayList();
                    // The quantity spinner's text must parse as an integer, or parseInt throws.
                    // The same contract reference is added once per unit: a selection of "3" sends
                    // a list with three entries.
                    for (int i2 = 0; i2 < Integer.parseInt(this.countSpinner.getSelectedItem().toString()); i2++) {
                        arrayList.add(this.contract);
                    }
                    this.progressBar.setVisibility(0);
                    // Buttons stay disabled until a result handler enables them again, which
                    // prevents a second purchase while this one runs.
                    this.buttonPay.setEnabled(false);
                    this.buttonNewCard.setEnabled(false);
                    this.buttonTickets.setEnabled(false);

                    this.purchasePresenter.performBuy(this.userProvider.user, this.selectedCard, null, arrayList, null);
                    return;
                }
            } else if (this.apiAction == str4) {
                if (this.userProvider.user == null) {
                    String str6 = "Impossibile continuare: utente sconosciuto";
                    DialogUtils.showAlert(getActivity(), "Utente sconosciuto", str6);
                    return;
                }
                // The first-payment path passes no card and, unlike the saved-card path, leaves
                // the buttons enabled while the request runs.
                this.paymentAction = 2;
                ArrayList arrayList2 = new ArrayList();
                for (int i3 = 0; i3 < Integer.parseInt(this.countSpinner.getSelectedItem().toString()); i3++) {
                    arrayList2.add(this.contract);
                }
                this.progressBar.setVisibility(0);
                this.purchasePresenter.performBuy(this.userProvider.user, null, null, arrayList2, null);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        String str3 = "Acquisto";
        // Checked exceptions, such as the one JSONObject.put can throw, are passed through
        // unchanged by rethrow.
        try {
            View fragmentView = layoutInflater.inflate(R.layout.ticket_checkout_page, viewGroup, false);
            Contract contractEntity = (Contract) getArguments().getSerializable("ctpiContractEntity");
            this.contract = contractEntity;
            if (contractEntity == null) {
                return fragmentView;
            }
            // The host must be an ActivityBase, because it supplies both the action bar and the
            // shared network provider.
            ActivityBase activityBase = (ActivityBase) getActivity();
            activityBase.getSupportActionBar().setTitle(str3);
            this.userProvider = new UserProvider(getActivity(), 6);
            this.networkResult = activityBase.networkProvider;
            this.ticketRequest = new TicketRequest(getActivity(), this.networkResult, this.userProvider.user);
            // Routes card-list results back here; the offline branch below also depends on this to
            // reach onCardsLoaded.
            this.ticketRequest.activityListener = this;
            this.purchasePresenter = new ServerResponseHandler(getActivity(), this.networkResult, 4, false);
            // finishPayment casts this callback to CheckoutFragment to report offline failures, so
            // it must stay this fragment.
            this.purchasePresenter.callback = this;
            TextView textView = (TextView) fragmentView.findViewById(R.id.tadviceText);
            this.labelTitle = textView;
            textView.setTextColor(Color.BLACK);
            this.labelAmount = (TextView) fragmentView.findViewById(R.id.titleText);
            this.labelExpiry = (TextView) fragmentView.findViewById(R.id.expireText);
            this.labelExpiryDate = (TextView) fragmentView.findViewById(R.id.expireDateText);
            ImageButton refreshButton = (ImageButton) fragmentView.findViewById(R.id.refresh);
            refreshButton.setVisibility(8);
            labelTotal = fragmentView.findViewById(R.id.labelPayment);
            this.progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
            this.progressBar.setVisibility(4);
            this.buttonNewCard = (Button) fragmentView.findViewById(R.id.buttonCard);
            this.buttonNewCard.setOnClickListener(new PaymentClickListener(this, 0));
            this.buttonPay = (Button) fragmentView.findViewById(R.id.buttonPay);
            // Pay starts disabled; onCardsLoaded enables it and swaps in the default background
            // once cards are loaded.
            this.buttonPay.setEnabled(false);
            this.buttonPay.setBackgroundResource(R.drawable.button_blu_scuro);
            this.buttonPay.setOnClickListener(new PaymentClickListener(this, 1));
            this.buttonTickets = fragmentView.findViewById(R.id.buttonPayTickets);
            // The tickets button is also enabled only by onCardsLoaded or by a purchase result
            // handler.
            this.buttonTickets.setEnabled(false);
            this.buttonTickets.setOnClickListener(new PaymentClickListener(this, 2));
            this.labelNoData = (TextView) fragmentView.findViewById(R.id.textHelper);
            this.countSpinner = (Spinner) fragmentView.findViewById(R.id.tripPlannerList);
            this.countSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(0, this));
            this.cardSpinner = (Spinner) fragmentView.findViewById(R.id.spinnerChooseCard);
            this.arrayAdapter = new CardListAdapter(getActivity(), this.cardList);
            this.cardSpinner.setAdapter(this.arrayAdapter);
            this.cardSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(1, this));
            this.paymentRequest = new PaymentRequestConfig();
            this.paymentRequest.paymentClient = this;
            // Google Pay client and isReadyToPay check
            FragmentActivity activity = getActivity();
            com.google.android.gms.wallet.Wallet.WalletOptions.Builder walletOptionsBuilder = new com.google.android.gms.wallet.Wallet.WalletOptions.Builder();
            walletOptionsBuilder.setEnvironment(1);
            com.google.android.gms.wallet.Wallet.WalletOptions walletOptions = walletOptionsBuilder.build();
            this.paymentsClient = com.google.android.gms.wallet.Wallet.getPaymentsClient(activity, walletOptions);
            PaymentRequestConfig config = this.paymentRequest;
            JSONObject readyToPayJson = config.baseRequest;
            // put changes the config's baseRequest object itself: it gains an
            // allowedPaymentMethods array holding the card payment method, and that JSON becomes
            // the readiness request.
            readyToPayJson.put("allowedPaymentMethods", new JSONArray().put(config.cardPaymentMethod));
            String readyToPayString = readyToPayJson.toString();
            com.google.android.gms.wallet.IsReadyToPayRequest readyToPayRequest = com.google.android.gms.wallet.IsReadyToPayRequest.fromJson(readyToPayString);
            com.google.android.gms.common.internal.Preconditions.checkNotNull(readyToPayString, "isReadyToPayRequestJson cannot be null!");
            com.google.android.gms.tasks.Task a = this.paymentsClient.isReadyToPay(readyToPayRequest);
            // The readiness result is handled asynchronously by the CallbackAdapter built around
            // the payment config; the card request below does not wait for it.
            a.addOnCompleteListener(new CallbackAdapter(21, config));
            this.progressBar.setVisibility(0);
            TicketRequest ticketRequest = this.ticketRequest;
            // The card request is sent only when connected is set on the network provider. When it
            // is clear, onCardsLoaded gets a no-connection error with a null parser.
            if (ticketRequest.networkProvider.connected) {
                RequestBuilder builder = new RequestBuilder(3);
                builder.listener = ticketRequest;
                HashMap hashMap = new HashMap();
                hashMap.put("op", "getCreditCards");
                // The clsid is the guid of the user held by the ticket request, so that user must
                // be a UserEntity. Expired cards are excluded by "withExpired" = "false".
                hashMap.put("clsid", ((UserEntity) ticketRequest.callback).guid);
                hashMap.put("withExpired", "false");
                // The parameters are signed after they are all put in the map and before the
                // request is sent.
                ticketRequest.signRequest("748", hashMap);
                builder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app-biglietteria.php"), hashMap, "getAvailableCardsAsync");
            } else {
                NetworkResult offline = new NetworkResult();
                offline.error = true;
                offline.errorMessage = "Connessione assente. Impossibile fare acquisti senza connessione internet.";
                CheckoutFragment checkoutFragment = (CheckoutFragment) ticketRequest.activityListener;
                if (checkoutFragment != null) {
                    checkoutFragment.onCardsLoaded(offline, null);
                }
            }
            // registerForActivityResult throws once the fragment has reached STARTED, so this
            // registration must stay in a callback that runs before onStart.
            this.cardLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(25, this));
            this.labelTitle.setText(this.contract.suggestedDescription);
            Contract contract = this.contract;
            // Extra details are appended on a new line only when both fields are present; with
            // just one of them, the title is the suggested description alone.
            if (!(contract.additionalInfo == null || contract.extraDetail == null)) {
                this.labelTitle.setText(this.labelTitle.getText() + "\n" + this.contract.additionalInfo + " " + this.contract.extraDetail);
            }
            // %.2f uses the default locale: a price of 4.6 shows as "4.60", or as "4,60" under an
            // Italian locale.
            this.labelAmount.setText(String.format("%.2f", this.contract.price));
            labelTotal.setText(String.format("%.2f", this.contract.price));
            this.labelExpiry.setText("Scadenza:");
            // Month names also follow the default locale.
            this.labelExpiryDate.setText(new SimpleDateFormat("dd MMM yyyy").format(this.contract.expiryDate));
            return fragmentView;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Closing step of a first payment: it reports orderCLSID to the server. It is reached from
     * onFirstPaymentResult's catch with a null response and a filled error object, so the error
     * check must come before the null-response check.
     */
    public final void finishPayment(ApiFrontOfficeQPResponse responseC, PaymentErrorMessages paymentErrorMessages) {
        String str = "Errore";
        String str2 = "Errore imprevisto dopo il pagamento. Non \u00e8 possibile conoscere l'esito del pagamento.";
        String str3 = "Connessione internet assente. Abbiamo ricevuto il tuo pagamento ma non riusciamo a darti i tuoi biglietti. Prova a consultare la sezione 'I tuoi biglietti' e se non trovi il tuo biglietto contatta il nostro help desk.";
        if (getActivity() == null) {
            return;
        }
        // The SDK error is shown before the response is checked, so a failed launch shows its own
        // message rather than the generic unknown-outcome text.
        if (paymentErrorMessages.error) {
            DialogUtils.showAlert(getActivity(), str, paymentErrorMessages.errorMessage());
            return;
        } else if (responseC == null) {
            DialogUtils.showAlert(getActivity(), str, str2);
            return;
        }
        this.progressBar.setVisibility(0);
        // Buttons are disabled here and are enabled again only by onBuyResult, which handles the
        // answer or the offline failure.
        this.buttonPay.setEnabled(false);
        this.buttonNewCard.setEnabled(false);
        this.buttonTickets.setEnabled(false);
        ServerResponseHandler handler = this.purchasePresenter;
        String orderClsid = this.orderCLSID;
        // When connected is clear on the network provider, the outcome goes through onBuyResult
        // with a message saying the payment arrived but the tickets could not be delivered.
        // handler.callback must be a CheckoutFragment.
        if (!handler.networkProvider.connected) {
            NetworkResult networkResult = new NetworkResult();
            networkResult.error = true;
            networkResult.errorMessage = str3;
            ((CheckoutFragment) handler.callback).onBuyResult(networkResult, null);
            return;
        }
        RequestBuilder builder = new RequestBuilder(3);
        builder.listener = handler;
        // This request gets a 15-unit timeout; onBuyResult gives a timeout the payment-received
        // message.
        builder.timeout = 15;
        HashMap hashMap = new HashMap();
        hashMap.put("op", "afterBuyQrWithPrimoPagamentoMobileWithS2S");
        hashMap.put("orderCLSID", orderClsid);
        handler.signRequest("748", hashMap);
        builder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app-biglietteria.php"), hashMap, "afterBuyWithPrimoPagamentoAsyncWithS2S");
    }

    /**
     * Handles the answer to either purchase request. On success, paymentAction chooses between
     * showing the result and launching the SDK first payment.
     */
    public final void onFirstPaymentResult(NetworkResult networkResult, BuyResponse buyResponse) {
        if (getActivity() != null) {
            this.progressBar.setVisibility(4);
            this.buttonPay.setEnabled(true);
            this.buttonNewCard.setEnabled(true);
            this.buttonTickets.setEnabled(true);
            String str2 = "Errore nell'acquisto";
            if (networkResult.error) {
                // The stored exception is cast to Exception; the timeout case gets a message
                // saying the purchase may still have succeeded.
                Exception e = (Exception) networkResult.exception;
                if (e instanceof SocketTimeoutException) {
                    DialogUtils.showAlert(getActivity(), str2, "Conessione troppo lenta per concludere L'operazione.\nIl tuo acquisto potrebbe comunque essere andato a buon fine, per verificarlo controlla tra 'i tuoi acquisti'.\nSe non trovi il tuo acquisto ti preghiamo di riprovare pi\u00f9 tardi ");
                    return;
                }
                DialogUtils.showAlert(getActivity(), str2, networkResult.errorMessage());
            } else if (!buyResponse.success) {
                String str3 = buyResponse.message;
                DialogUtils.showAlert(getActivity(), str2, str3);
                // A session-expired answer also logs the user out; this needs the host to be
                // ActivityMain.
                if (buyResponse.sessionExpired) {
                    this.userProvider.logout(((ActivityMain) getActivity()).pushRegistrar);
                }
            } else {
                int i = this.paymentAction;
                if (i == 1) {
                    showPurchaseResult(buyResponse);
                } else if (i == 2) {
                    FragmentActivity activity = getActivity();
                    PaymentClientHolder holder = new PaymentClientHolder();
                    EnvironmentUtils.Environment environment = EnvironmentUtils.Environment.PROD;
                    holder.client = this;
                    Double total = buyResponse.total;
                    // The SDK payment starts only with a total and an xpk present and an
                    // openCodTrans that is not "". A null openCodTrans passes that check and is
                    // sent as "" because of the null check below.
                    if (total != null && buyResponse.xpk != null) {
                        String openCodTrans = buyResponse.openCodTrans;
                        String requestJson = "";
                        if (!"".equals(openCodTrans)) {
                            // Rounded to whole cents: a total of 4.60 (459.999... x 100 as a
                            // double) becomes 460.
                            Double amount = total * 100.0;
                            // Kept for finishPayment, which sends it once the SDK payment
                            // finishes.
                            this.orderCLSID = buyResponse.orderClsid;
                            String xpk = buyResponse.xpk;
                            int amountInCents = (int) Math.round(amount);
                            String mail = this.userProvider.user.email;
                            String contractNumber = buyResponse.openCodTrans;
                            PaymentErrorMessages errors = new PaymentErrorMessages();
                            errors.errorCode = "";
                            // The error object carries the activity so it can be passed along to
                            // the SDK callback and to finishPayment.
                            errors.context = activity;
                            if (contractNumber == null) {
                                contractNumber = "";
                            }
                            ApiFrontOfficeQPRequest request;
                            try {
                                // The key is decoded with Base64 flag 0 (DEFAULT) and turned into
                                // a String with the platform charset before the SDK object is
                                // created.
                                byte[] keyBytes = Base64.decode(xpk, 0);
                                String secretKey = new String(keyBytes);
                                XPay xPay = new XPay(activity, secretKey);
                                XPayLogger.DEBUG = false;
                                // The amount is in whole cents and the currency is fixed to EUR.
                                // The contract number is sent both as the transaction code and as
                                // the "num_contratto" extra key.
                                request = new ApiFrontOfficeQPRequest("YOUR_XPAY_ALIAS", contractNumber, "EUR", amountInCents);
                                request.addExtraKey("urlpost",
                                        new StringBuilder().append("https://www.busline.example/engine/xpay/XPayS2S.php")
                                        .append("?par-aggiuntivi=from=checkout|languageMyShop=it-IT").toString());
                                request.addExtraKey("tipo_servizio", "paga_multi");
                                request.addExtraKey("tipo_richiesta", "PP");
                                request.addExtraKey("num_contratto", contractNumber);
                                request.addExtraKey("gruppo", "");
                                // The email extra key is added only when the user has one.
                                if (mail != null) {
                                    request.addExtraKey("mail", mail);
                                }
                                xPay.FrontOffice.setEnvironment(environment);
                                xPay.FrontOffice.paga(request, true, new RequestBuilder(holder, request, errors));
                            } catch (Exception paymentException) {
                                Throwable cause = paymentException;
                                errors.error = true;
                                errors.exception = cause;
                                errors.errorMessage = "Impossibile continuare: C'\u00e8 stato un errore durante il trasferimento sulla nostra banca. "
                                        + cause.getMessage();
                                holder.client.finishPayment(null, errors);
                                request = null;
                            }
                            // After the SDK launch succeeds, a copy of the request is sent to the
                            // server under "saveSilentRequestPagamentoMobile".
                            if (request != null) {
                                byte[] keyBytes = Base64.decode(buyResponse.xpk, 0);
                                new String(keyBytes);
                                ServerResponseHandler handler = this.purchasePresenter;
                                // When connected is clear on the network provider, the request copy
                                // is not saved and nothing is shown.
                                if (!handler.networkProvider.connected) {
                                    return;
                                }
                                RequestBuilder builder = new RequestBuilder(3);
                                builder.listener = handler;
                                builder.timeout = 15;
                                HashMap hashMap = new HashMap();
                                hashMap.put("op", "saveSilentRequestPagamentoMobile");
                                try {
                                    // Alias is sent masked: only the first two and last two characters are kept
                                    String alias = request.getAlias();
                                    String maskedAlias = "";
                                    for (int i3 = 0; i3 < alias.length(); i3++) {
                                        if (i3 != 0 && i3 != 1 && (i3 != alias.length() - 1 && i3 != alias.length() - 2)) {
                                            maskedAlias = maskedAlias + "*";
                                        } else {
                                            maskedAlias = maskedAlias + alias.charAt(i3);
                                        }
                                    }
                                    StringWriter stringWriter = new StringWriter();
                                    JsonWriter jsonWriter = new JsonWriter(stringWriter);
                                    jsonWriter.beginObject();
                                    jsonWriter.name("type").value("SDK-ANDROID-FIRSTPAYMENT");
                                    // The recorded fields are read back from the request, so they
                                    // match what was handed to the SDK, apart from the masked
                                    // alias.
                                    jsonWriter.name("amount").value(request.getAmount());
                                    jsonWriter.name("codTrans").value(request.getCodTrans());
                                    jsonWriter.name("currency").value(request.getCurrency());
                                    jsonWriter.name("alias").value(maskedAlias);
                                    jsonWriter.name("clientType").value(request.getClientType());
                                    jsonWriter.name("mac").value(request.getMac());
                                    jsonWriter.name("timeStamp").value(request.getTimeStamp());
                                    HashMap<String, String> extraKeys = request.getExtraKeys();
                                    // The extraKeys object is written only when the request has at
                                    // least one extra key, as set above.
                                    if (extraKeys != null && extraKeys.size() > 0) {
                                        jsonWriter.name("extraKeys").beginObject();
                                        for (Map.Entry<String, String> entry : extraKeys.entrySet()) {
                                            jsonWriter.name(entry.getKey()).value(entry.getValue());
                                        }
                                        jsonWriter.endObject();
                                    }
                                    try {
                                        JsonWriter versionsWriter = jsonWriter.name("versions");
                                        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
                                        Context context = handler.context;
                                        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                                        // The versions value has the form
                                        // "OS:<SDK_INT>;APP:<versionName>"; the app version is
                                        // read from this package's PackageInfo.
                                        versionsWriter.value("OS:" + sdkVersion + ";APP:" + versionName);
                                    } catch (Exception ignored) {
                                    }
                                    jsonWriter.endObject();
                                    // Any exception while building the JSON is dropped, and the
                                    // save request is still signed and sent with whatever
                                    // requestJson holds.
                                    requestJson = stringWriter.toString();
                                } catch (Exception ignored) {
                                }
                                hashMap.put("apiFrontOfficeQPRequest", requestJson);
                                handler.signRequest("748", hashMap);
                                builder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app-biglietteria.php"), hashMap,
                                        "saveSilentRequestPagamentoMobile");
                            }
                            return;
                        }
                    }
                    // Reached when total or xpk is missing, or openCodTrans equals "". No request
                    // is sent.
                    DialogUtils.showAlert(getActivity(), "Errore",
                            "Impossibile continuare: Errore nella preparazione del pagamento, totale ordine o openCodTrans o xpk mancante. Ti preghiamo di riprovare pi\u00f9 tardi o scrivere al centro assistenza.");
                } else if (i == 3) {
                    showPurchaseResult(buyResponse);
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (((androidx.appcompat.app.AppCompatActivity) getActivity()) != null && ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (((androidx.appcompat.app.AppCompatActivity) getActivity()) != null && ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Throws the given throwable unchanged, checked or not. The cast to T is erased and never
     * checked, so no ClassCastException arises. Its RuntimeException return type lets callers
     * write "throw rethrow(e)", which ends the method for the compiler.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
