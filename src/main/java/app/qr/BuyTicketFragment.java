/*
 * Shows the ticket-purchase menu as a list and turns taps on its entries into purchase flows.
 * onCreateView builds the list, creates a TicketRequest and a MenuRequest that both report back to
 * this fragment, shows the progress bar and asks for the buy menu; onMenuResponse fills the list
 * and can replay a pending position. A tapped entry whose code matches code100 loads salable urban
 * QR contracts from the network or from a stored string, code101 opens ActivitySelectionOD, and
 * code102 opens a web purchase page. onListResult then opens CheckoutFragment for a single
 * contract or pushes ContractsListFragment for any other count. The fields hold the state these
 * callbacks share, such as lastResponse, selectedRoute and contractsResponse.
 */
package app.qr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contract.QrContractType;
import network.NetworkResult;
import model.UserEntity;
import app.menu.MenuCallback;
import app.menu.MenuEntry;
import app.menu.MenuRequest;
import contract.Contract;
import passes.PassCallback;
import passes.PassesResponse;
import app.provider.ProviderBase;
import app.response.JsonListParser;
import app.route.OriginDestination;
import app.route.PolymetricLine;
import app.tasks.PendingPositionRunnable;
import app.ticket.TicketRequest;
import app.transport.backend.CallbackAdapter;
import app.ui.ItemAdapter;
import app.ui.OnPositionActionListener;
import app.user.UserProvider;
import app.util.DialogUtils;
import util.RequestBuilder;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import transit.Ticket;
import kotlin.jvm.internal.Intrinsics;

import it.drasavo.AppCtpi.ActivityBase;
import it.drasavo.AppCtpi.ActivitySelectionOD;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BuyTicketFragment extends Fragment implements MenuCallback, OnPositionActionListener, PassCallback {
    /**
     * Ticket from the "ONROUTE" argument; it is forwarded to ActivitySelectionOD, and its status
     * seeds pendingPosition.
     */
    public Ticket onRouteInfo;
    public MenuRequest menuRequest;
    /**
     * Last successful menu response, used by onPositionAction to map a tapped position to its
     * MenuEntry; while it is null, taps do nothing.
     */
    public JsonListParser lastResponse;
    public NetworkResult session;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public TicketRequest qrPresenter;
    /**
     * Menu position replayed once the menu arrives; 0 means nothing to replay.
     */
    public int pendingPosition;
    /**
     * Registered in onCreateView; launches the origin/destination selection and hands its result
     * to a CallbackAdapter.
     */
    public androidx.activity.result.ActivityResultLauncher selectionLauncher;
    /**
     * Route copied into OD contracts by onListResult; if it is null when an OD result arrives, the
     * flow stops with an error message.
     */
    public PolymetricLine selectedRoute;
    /**
     * Last successful contracts response; its items are what ContractsListFragment receives.
     */
    public JsonListParser contractsResponse;

    public BuyTicketFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // The ticket's status becomes the pending position, so a non-zero status makes
        // onMenuResponse replay that entry once the menu is loaded.
        if (arguments != null && arguments.containsKey("ONROUTE")) {
            Ticket ticket = (Ticket) androidx.core.os.BundleCompat.getSerializable(arguments, "ONROUTE", Ticket.class);
            this.onRouteInfo = ticket;
            // Throws if the key is present but the stored value comes back null.
            Intrinsics.checkNotNull(ticket);
            this.pendingPosition = ticket.status;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(2131492939, container, false);
        // All setup below runs only while a host activity is attached; otherwise the bare inflated
        // view is returned and no request is made.
        ActivityBase base = (ActivityBase) getActivity();
        if (base != null) {
            ActionBar actionBar = base.getSupportActionBar();
            Intrinsics.checkNotNull(actionBar);
            actionBar.setTitle("Acquisto titoli di viaggio");
            View recyclerViewById = fragmentView.findViewById(2131296814);
            (this.recyclerView = (RecyclerView) recyclerViewById).setVisibility(4);
            ArrayList items = new ArrayList<>();
            // The adapter starts on an empty list and sends taps to onPositionAction through this
            // fragment as listener.
            ItemAdapter itemAdapter = new ItemAdapter(2);
            itemAdapter.items = items;
            this.adapter = itemAdapter;
            itemAdapter.listener = this;
            RecyclerView list = this.recyclerView;
            // Orientation 1 is vertical, not reversed.
            list.setLayoutManager(new LinearLayoutManager(base, 1, false));
            RecyclerView adapterTarget = this.recyclerView;
            adapterTarget.setAdapter(this.adapter);
            NetworkResult networkProvider = base.networkProvider;
            this.session = networkProvider;
            // Both request objects share the activity's network provider; checkNotNull throws if
            // the activity has none.
            Intrinsics.checkNotNull(networkProvider);
            (this.qrPresenter = new TicketRequest(base, networkProvider)).callback = this;
            NetworkResult currentSession = this.session;
            Intrinsics.checkNotNull(currentSession);
            (this.menuRequest = new MenuRequest(base, currentSession)).listener = this;
            View progressBarById = fragmentView.findViewById(2131296803);
            (this.progressBar = (ProgressBar) progressBarById).setVisibility(0);
            MenuRequest menuRequest = this.menuRequest;
            if (menuRequest != null) {
                menuRequest.requestBuyMenu();
            }

            // The launcher is registered each time the view is created, before any tap can call
            // launch on it.
            this.selectionLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(23, this));
        }

        return fragmentView;
    }

    @Override
    public final void onListResult(NetworkResult result, JsonListParser response, String tag) {
        FragmentActivity activity = getActivity();
        ProgressBar loading = this.progressBar;
        // The bar is hidden for every tag, including tags the method then ignores.
        loading.setVisibility(4);
        // Only the two salable-contract tags are handled; any other tag just hides the progress
        // bar.
        if (tag.equals("getSalableQrUrbanAsync") || tag.equals("getSalableQrODAsync")) {
            if (result.error) {
                DialogUtils.showMessage(activity, result.errorMessage());
                return;
            }

            Intrinsics.checkNotNull(response);
            if (!response.success) {
                DialogUtils.showMessage(activity, response.message);
                return;
            }

            // OD contracts carry no route of their own, so without a selected route there is
            // nothing to fill them with.
            if (tag.equals("getSalableQrODAsync") && this.selectedRoute == null) {
                DialogUtils.showMessage(activity, "Impossibile continuare. Errore nella selezione del percorso.");
                return;
            }

            this.contractsResponse = response;
            ArrayList items = response.items;
            if (items != null) {
                int size = items.size();
                QrContractType urbanType = QrContractType.QrUrbano;
                // Exactly one contract skips the list: an urban contract goes straight to
                // checkout, while an OD contract first gets origin, destination and line from
                // selectedRoute and is then shown as QrExtraUrbano.
                if (size == 1) {
                    if (tag.equals("getSalableQrUrbanAsync")) {
                        this.showPurchaseDialog(urbanType, (Contract) items.get(0));
                    } else {
                        Contract contract = (Contract) items.get(0);
                        PolymetricLine route = this.selectedRoute;
                        contract.originId = route.origin.id;
                        contract.originDescription = route.origin.name;
                        OriginDestination destination = route.destination;
                        contract.destinationId = destination.id;
                        contract.destinationDescription = destination.name;
                        contract.lineId = route.lineId;
                        contract.lineName = route.lineName;
                        this.showPurchaseDialog(QrContractType.QrExtraUrbano, contract);
                    }
                } else {
                    // Several OD contracts take their route from selectedRoute as well.
                    if (tag.equals("getSalableQrODAsync")) {
                        for (Object item : items) {
                            Contract odContract = (Contract) item;
                            odContract.originId = this.selectedRoute.origin.id;
                            odContract.originDescription = this.selectedRoute.origin.name;
                            odContract.destinationId = this.selectedRoute.destination.id;
                            odContract.destinationDescription = this.selectedRoute.destination.name;
                            odContract.lineId = this.selectedRoute.lineId;
                            odContract.lineName = this.selectedRoute.lineName;
                        }
                    }
                    // Zero contracts also reach this branch, so an empty ContractsListFragment is
                    // pushed in that case.
                    FragmentActivity host = getActivity();
                    if (host != null) {
                        Bundle arguments = new Bundle();
                        JsonListParser contracts = this.contractsResponse;
                        Intrinsics.checkNotNull(contracts);
                        arguments.putSerializable("CONTRACTS", contracts.items);
                        // The type follows the tag: OD results become QrExtraUrbano, urban results
                        // QrUrbano.
                        arguments.putSerializable("CONTRACT-TYPE", tag.equals("getSalableQrODAsync") ? QrContractType.QrExtraUrbano : urbanType);
                        Fragment contractsList = new ContractsListFragment();
                        contractsList.setArguments(arguments);
                        FragmentManager fragmentManager = host.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Enter and exit animations are set; the pop animations are 0, so going
                        // back has none.
                        transaction.setCustomAnimations(2130772024, 2130771998, 0, 0);
                        // Replacing the container and adding to the back stack lets the back
                        // button return to this menu.
                        transaction.replace(2131296665, contractsList, "frContractsList");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        }
    }

    @Override
    public final void onPause() {
        // The up arrow is turned off on pause and back on in onStart, so it follows this
        // fragment's started lifetime.
        super.onPause();
        AppCompatActivity host = (AppCompatActivity) getActivity();
        if (host != null) {
            ActionBar actionBar = host.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppCompatActivity host = (AppCompatActivity) getActivity();
        if (host != null) {
            ActionBar actionBar = host.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public final void onMenuResponse(NetworkResult result, JsonListParser response, String tag) {
        FragmentActivity activity = getActivity();
        // Nothing is done while detached, so the progress bar stays visible in that case.
        if (activity != null) {
            ProgressBar loading = this.progressBar;
            loading.setVisibility(4);
            RecyclerView list = this.recyclerView;
            // The list is made visible before the error checks, so it shows even when the menu
            // fails to load.
            list.setVisibility(0);
            if (result.error) {
                DialogUtils.showAlert(activity, "Errore", result.errorMessage());
                return;
            }

            Intrinsics.checkNotNull(response);
            if (!response.success) {
                DialogUtils.showAlert(activity, response.message, null);
                return;
            }

            ArrayList items = response.items;
            // Null items leave the adapter and lastResponse as they were.
            if (items != null) {
                this.lastResponse = response;
                ItemAdapter itemAdapter = this.adapter;
                if (itemAdapter != null) {
                    // The adapter takes the response's own list, so the adapter and
                    // lastResponse.items refer to the same entries that onPositionAction indexes.
                    itemAdapter.items = items;
                }
                if (itemAdapter != null) {
                    itemAdapter.notifyDataSetChanged();
                }

                int position = this.pendingPosition;
                if (position != 0) {
                    // A non-zero pending position is handed, with the response, to a
                    // PendingPositionRunnable posted on the main looper 500 ms later.
                    new Handler(Looper.getMainLooper()).postDelayed(new PendingPositionRunnable(position, this, response), 500L);
                }
            }
        }
    }

    /**
     * Pass results need no handling here.
     */
    @Override
    public final void onPassesResult(NetworkResult result, PassesResponse response, String tag) {
    }

    /**
     * Opens CheckoutFragment as a dialog with the contract type and entity in its arguments;
     * nothing happens while detached, and an exception while showing is caught so the tap just
     * ends.
     */
    public final void showPurchaseDialog(QrContractType contractType, Contract contract) {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Bundle arguments = new Bundle();
                arguments.putSerializable("ctpiContractType", contractType);
                arguments.putSerializable("ctpiContractEntity", contract);
                CheckoutFragment purchaseDialog = new CheckoutFragment();
                purchaseDialog.setArguments(arguments);
                purchaseDialog.show(activity.getSupportFragmentManager(), "frBuy");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Status results need no handling here.
     */
    @Override
    public final void onStatusResult(NetworkResult result, PassesResponse response, String tag) {
    }

    @Override
    public final void onPositionAction(int position) {
        // The base URL serves both the urban contract request and the web purchase page.
        String baseUrl = ProviderBase.getBaseUrl();
        JsonListParser response = this.lastResponse;
        if (response != null) {
            ArrayList items = response.items;
            if (items != null) {
                // The position must index lastResponse.items; get throws if it is out of range.
                MenuEntry item = (MenuEntry) items.get(position);
                MenuRequest menuRequest = this.menuRequest;
                String urbanCode = menuRequest != null ? menuRequest.code100 : null;
                // The entry's code must be non-null, since equals is called on it.
                String code = item.code;
                // With no menuRequest the compared code is null, so equals is false and this
                // branch is skipped.
                if (code.equals(urbanCode)) {
                    ProgressBar loading = this.progressBar;
                    // Each of the three paths below reports through request.callback, which is
                    // this fragment, so onListResult hides the bar again.
                    loading.setVisibility(0);
                    TicketRequest request = this.qrPresenter;
                    if (request != null) {
                        if (request.networkProvider.connected) {
                            // When isStale returns false a new network request is sent; otherwise
                            // the string stored under the same tag is replayed.
                            if (!request.isStale(request.providerInfo.lastSalableQrUrban)) {
                                RequestBuilder builder = new RequestBuilder(3);
                                builder.listener = request;
                                HashMap params = new HashMap<>();
                                params.put("op", "getQrUrbani");
                                // The parameters are signed by the request object before sending.
                                request.signRequest("748", params);
                                // The tag given here is the one onListResult recognises as an
                                // urban result.
                                builder.send(baseUrl.concat("/engineCliente/ajax-app-biglietteria.php"), params,
                                        "getSalableQrUrbanAsync");
                            } else {
                                NetworkResult cachedResult = new NetworkResult();
                                String cached = request.readString("getSalableQrUrbanAsync");
                                // An empty stored string is turned into a "no lines" error result
                                // instead of being parsed.
                                if (!cached.equals("")) {
                                    // The stored string is parsed at once and delivered directly,
                                    // so onListResult runs inside this tap handler.
                                    JsonListParser cachedResponse = new JsonListParser(cached, cachedResult, 5);
                                    Object callback = request.callback;
                                    if (callback != null) {
                                        ((PassCallback) callback).onListResult(cachedResult, cachedResponse, "getSalableQrUrbanAsync");
                                    }
                                } else {
                                    cachedResult.error = true;
                                    cachedResult.errorMessage = "Nessuna linea disponibile.";
                                    Object callback = request.callback;
                                    if (callback != null) {
                                        ((PassCallback) callback).onListResult(cachedResult, null, "getSalableQrUrbanAsync");
                                    }
                                }
                            }
                        } else {
                            // Offline, no request is sent; an error result is built and delivered
                            // under the same tag.
                            NetworkResult offlineResult = new NetworkResult();
                            offlineResult.error = true;
                            offlineResult.errorMessage = "Connessione assente. Impossibile fare acquisti senza connessione internet.";
                            Object callback = request.callback;
                            if (callback != null) {
                                ((PassCallback) callback).onListResult(offlineResult, null, "getSalableQrUrbanAsync");
                            }
                        }
                    }
                } else {
                    MenuRequest odRequest = this.menuRequest;
                    if (code.equals(odRequest != null ? odRequest.code101 : null)) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            // The route ticket is forwarded when present; the activity's result
                            // returns through the launcher registered in onCreateView.
                            Intent intent = new Intent(activity, ActivitySelectionOD.class);
                            Ticket ticket = this.onRouteInfo;
                            if (ticket != null) {
                                intent.putExtra("ONROUTE", ticket);
                            }

                            androidx.activity.result.ActivityResultLauncher launcher = this.selectionLauncher;
                            if (launcher != null) {
                                launcher.launch(intent);
                            }
                        }
                    } else {
                        MenuRequest webRequest = this.menuRequest;
                        if (code.equals(webRequest != null ? webRequest.code102 : null)) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                // Without a user the URL carries only the f parameter; with one, a
                                // checksum and the encoded guid are added.
                                UserProvider userProvider = new UserProvider(activity, 6);
                                byte[] sourceBytes = "YOUR_APP_ID".getBytes(kotlin.text.Charsets.UTF_8);
                                // Flag 2 is Base64.NO_WRAP, so the encoded text has no line
                                // breaks.
                                String encodedSource = Base64.encodeToString(sourceBytes, 2);
                                Intrinsics.checkNotNull(this.menuRequest);
                                String url = baseUrl + "/it/AcquistoQr.html?f=" + encodedSource;

                                UserEntity user = userProvider.user;
                                if (user != null) {
                                    CharSequence guid = user.guid;
                                    // The guid is split on "-" by hand: with no hyphen it stays
                                    // one element; otherwise each piece between hyphens, including
                                    // the last, is kept, so "aa--b" gives ["aa", "", "b"].
                                    Pattern separator = Pattern.compile("-");
                                    N5.f_2.P(0);
                                    Matcher matcher = separator.matcher(guid);
                                    List parts;
                                    if (!matcher.find()) {
                                        parts = kotlin.collections.CollectionsKt.listOf(guid.toString());
                                    } else {
                                        ArrayList found = new ArrayList<>(10);
                                        int start = 0;
                                        do {
                                            found.add(guid.subSequence(start, matcher.start()).toString());
                                            start = matcher.end();
                                        } while (matcher.find());
                                        found.add(guid.subSequence(start, guid.length()).toString());
                                        parts = found;
                                    }

                                    // Drop trailing empty segments of the split guid
                                    Collection segmentList;
                                    trim:
                                    {
                                        // The list is scanned from the end for the last non-empty
                                        // segment and cut just after it; for ["aa", "bb", ""]
                                        // nextIndex is 1 after previous, so take keeps ["aa",
                                        // "bb"].
                                        if (!parts.isEmpty()) {
                                            ListIterator iterator = parts.listIterator(parts.size());
                                            while (iterator.hasPrevious()) {
                                                if (((String) iterator.previous()).length() != 0) {
                                                    segmentList = kotlin.collections.CollectionsKt.take(parts, iterator.nextIndex() + 1);
                                                    break trim;
                                                }
                                            }
                                        }
                                        segmentList = t5.q_2.h;
                                    }

                                    String[] segments = (String[]) segmentList.toArray(new String[0]);
                                    // The hash input needs at least four segments: for guid
                                    // "a-b-c-d-e" it is "a" + "a-b-c-d-e" + "d".
                                    String hashInput = segments[0] + user.guid + segments[3];
                                    Charset charset;
                                    String checksum;
                                    try {
                                        MessageDigest digest = MessageDigest.getInstance("SHA-1");
                                        charset = kotlin.text.Charsets.UTF_8;
                                        byte[] inputBytes = hashInput.getBytes(charset);
                                        byte[] hash = digest.digest(inputBytes);
                                        // BigInteger with sign 1 gives a positive number whose hex
                                        // form drops leading zeros, so a hash starting with byte
                                        // 0x0a yields a checksum starting with "a" and shorter
                                        // than 40 characters.
                                        checksum = new BigInteger(1, hash).toString(16);
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                        // If SHA-1 is unavailable, no page is opened.
                                        return;
                                    }

                                    String userGuid = user.guid;
                                    // charset is set inside the try and the catch returns, so it
                                    // is definitely assigned here.
                                    byte[] guidBytes = userGuid.getBytes(charset);
                                    String encodedGuid = Base64.encodeToString(guidBytes, 2);
                                    Intrinsics.checkNotNull(this.menuRequest);
                                    // The full URL carries ck, f and u and ends with the "#cs"
                                    // fragment.
                                    url = baseUrl + "/it/AcquistoQr.html?ck=" + checksum + "&f=" + encodedSource + "&u=" + encodedGuid + "#cs";
                                }

                                // A VIEW intent hands the URL to whatever app handles it;
                                // startActivity throws ActivityNotFoundException if none does.
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            }
                        }
                    }
                }
            }
        }
    }
}
