/*
 * Hosts the main screen. It swaps fragments in containerFragments through the bottom navigation,
 * shows network status, and builds a server response handler and push registration with itself as
 * callback. onCreate may also explain and request notification permission. Other methods handle
 * the app directives (version gate and data download), the login notice dialog, opening the buy
 * menu, push notification payloads, and the Google Pay result passed on to the checkout fragment.
 * The fragments are created once in the constructor and reused for as long as the activity lives.
 */
package it.drasavo.AppCtpi;

import kotlin.jvm.internal.Intrinsics;

import support.DataProvider;
import app.util.DialogUtils;
import support.RequestBuilder;

import app.alerts.NoticeDetailFragment;
import app.alerts.AlertsFragment;
import app.alerts.DeferredUiTask;
import app.qr.HomeFragment;
import app.alerts.MainFragment;
import app.alerts.DialogClickListener;
import app.alerts.RouteMapFragment;
import app.alerts.ItinerariesFragment;
import app.alerts.ViewClickListener;
import app.alerts.NoticeFragment;

import data.DownloadCallback;
import data.DownloadManager;
import network.NetworkResult;
import model.UserEntity;

import app.network.LoginResponse;
import app.network.ServerResponseHandler;
import app.network.AppDirectives;

import transit.Ticket;

import push.KeyBuilder;

import app.user.UserProvider;

import app.provider.CacheState;

import prefs.PermissionPreferences;

import notifications.NotificationPrefsTask;

import com.onesignal.OneSignal;

import app.qr.CheckoutFragment;
import app.qr.BuyTicketFragment;

import app.transport.backend.CallbackAdapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import it.drasavo.AppCtpi.UIViewNetworkAlert.UIViewNetworkAlert;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ActivityMain extends ActivityBase implements DownloadCallback {
    public UIViewNetworkAlert networkAlert;
    public BottomNavigationView bottomNavigation;
    public final MainFragment mainFragment;
    public final AlertsFragment alertFragment;
    public final HomeFragment homeFragment;
    public ItinerariesFragment searchFragment;
    public RouteMapFragment tripFragment;
    public final BuyTicketFragment buyMenuFragment;
    /**
     * Taken in the constructor and used in the rest of the class to look up fragments by tag.
     */
    public final FragmentManager fragmentManager;
    public ServerResponseHandler loginProvider;
    /**
     * Both flags start as Boolean.FALSE in the constructor.
     */
    public Boolean wasAlertShown;
    public Boolean isAlertShown;
    /**
     * Holds the non-blank notice text from the last successful login reply.
     */
    public String pendingLink;
    public RequestBuilder permissionHelper;
    public KeyBuilder pushRegistrar;
    public boolean appDirectivesRequested;
    public boolean maintenanceNoticeRequested;

    /**
     * Each tab fragment is built once, so switching tabs reuses the same instances and their
     * state.
     */
    public ActivityMain() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.fragmentManager = supportFragmentManager;
        this.mainFragment = new MainFragment();
        this.alertFragment = new AlertsFragment();
        this.homeFragment = new HomeFragment();
        this.searchFragment = new ItinerariesFragment();
        this.tripFragment = new RouteMapFragment();
        this.buyMenuFragment = new BuyTicketFragment();
        Boolean bool = Boolean.FALSE;
        this.isAlertShown = bool;
        this.wasAlertShown = bool;
    }

    /**
     * Runs only on a successful reply. An outdated app opens the update screen and skips the data
     * check. Otherwise the data download screen may open.
     */
    public final void handleVersionCheck(NetworkResult result, AppDirectives appDirectives) {
        if (!result.error && appDirectives != null && appDirectives.success) {
            String minVersionString = appDirectives.minVersion;
            if (minVersionString != null) {
                boolean outdated = false;
                try {
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    Intrinsics.checkNotNullExpressionValue(versionName, "info.versionName");
                    // Both versions are compared as decimals. Example: local "2.1" and minimum
                    // "2.3" give 2.1 < 2.3, so the app is outdated. An empty minimum becomes 0.0,
                    // which is never above the local version. A value such as "2.1.0" fails to
                    // parse, the exception is swallowed, and outdated stays false.
                    double localVersion = Double.parseDouble(versionName);
                    double minVersion = !minVersionString.equals("") ? Double.parseDouble(minVersionString) : 0.0d;
                    outdated = localVersion < minVersion;
                } catch (Exception e) {
                }
                if (outdated) {
                    startActivity(new Intent(this, ActivityInitialAppUpdate.class));
                    return;
                }
            }
            new DownloadManager(this, this.networkProvider, this.dataProvider);
            // The data download screen opens only when networkProvider.connected is set and the
            // cached update date is missing or earlier than dataUpdateDate.
            if (this.networkProvider.connected) {
                Date lastUpdate = ((CacheState) this.dataProvider.cacheState).lastUpdate;
                if (lastUpdate == null || lastUpdate.before(appDirectives.dataUpdateDate)) {
                    startActivity(new Intent(this, ActivityInitialDownload.class));
                }
            }
        }
    }

    @Override
    public final void onDownloadFinished(boolean online) {
        runOnUiThread(new DeferredUiTask(this, online, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the Google Pay card selection started by the buy fragment
        if (requestCode == 7859) {
            // The reply is dropped if no fragment is tagged frBuy.
            Fragment fragment = this.fragmentManager.findFragmentByTag("frBuy");
            if (fragment != null) {
                CheckoutFragment buyFragment = (CheckoutFragment) fragment;
                if (requestCode == 7859) {
                    // RESULT_ERROR carries a Status extra under the AutoResolveHelper key.
                    if (resultCode == RESULT_OK) {
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        Object user = buyFragment.userProvider.user;
                        if (((UserEntity) user) == null) {
                            DialogUtils.showAlert(buyFragment.getActivity(), "Utente sconosciuto", "Impossibile continuare: utente sconosciuto");
                        } else {
                            String paymentJson = paymentData.toJson();
                            if (paymentJson == null) {
                                DialogUtils.showAlert(buyFragment.getActivity(), "Errore", "Impossibile continuare.\nNon è stato possibile interpretare i dati della carta scelta.");
                            } else {
                                // A successful card choice marks the payment as action 3 and
                                // starts the purchase with the Google Pay JSON in place of a saved
                                // card.
                                buyFragment.paymentAction = 3;
                                ArrayList arrayList = new ArrayList();
                                // The list repeats the same contract once per selected ticket. For
                                // example, "3" in the spinner gives three entries.
                                int qty = Integer.parseInt(buyFragment.countSpinner.getSelectedItem().toString());
                                for (int i = 0; i < qty; i++) {
                                    arrayList.add(buyFragment.contract);
                                }
                                // The spinner is shown and the three buttons are disabled so that
                                // no second purchase starts while this one runs.
                                buyFragment.progressBar.setVisibility(View.VISIBLE);
                                buyFragment.buttonPay.setEnabled(false);
                                buyFragment.buttonNewCard.setEnabled(false);
                                buyFragment.buttonTickets.setEnabled(false);
                                buyFragment.purchasePresenter.performBuy((UserEntity) user, null, paymentJson, arrayList, buyFragment.paymentRequest.totalPrice);
                            }
                        }
                    } else if (resultCode == AutoResolveHelper.RESULT_ERROR) {
                        // The Status extra may be missing. Then only the generic message is shown.
                        Status status = data == null ? null : (Status) data.getParcelableExtra("com.google.android.gms.common.api.AutoResolveHelper.status");
                        DialogUtils.showAlert(buyFragment.getActivity(), "Errore", "Errore nella selezione della carta. " + (status == null ? "" : status.getStatusCode() + " " + status.getStatusMessage()));
                    }
                    // Runs for every result code, including a cancelled selection.
                    buyFragment.buttonTickets.setClickable(true);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.networkAlert = (UIViewNetworkAlert) findViewById(R.id.network_status_view);
        this.bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation_bottom);
        this.dataProvider = new DataProvider(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The stop and line titles that the day timetable shows in the toolbar (hidden until then).
        getSupportActionBar().setCustomView(R.layout.actionbar_stop);
        toolbar.setNavigationOnClickListener(new ViewClickListener(0, this));
        NetworkResult networkResult = new NetworkResult(this);
        this.networkProvider = networkResult;
        networkResult.listener = this;
        ServerResponseHandler serverResponseHandler = new ServerResponseHandler(this, networkResult, 0);
        this.loginProvider = serverResponseHandler;
        serverResponseHandler.callback = this;
        this.permissionHelper = new RequestBuilder(this);
        this.networkAlert.startMonitoring();
        this.networkProvider.start();
        this.bottomNavigation.setOnNavigationItemSelectedListener(new CallbackAdapter(4, this));
        try {
            // After the activity is recreated, the fragment manager already holds frMain, so it is
            // not added twice. Exceptions from the transaction are swallowed.
            if (this.fragmentManager.findFragmentByTag("frMain") == null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.containerFragments, this.mainFragment, "frMain");
                transaction.commit();
            }
        } catch (Exception e) {
        }
        KeyBuilder keyBuilder = new KeyBuilder(this);
        this.pushRegistrar = keyBuilder;
        keyBuilder.callback = this;
        // Push registration uses the stored user's guid. It is skipped when there is no user or no
        // guid.
        Object user = new UserProvider(this, 6).user;
        if (user != null) {
            String guid = ((UserEntity) user).guid;
            if (guid != null) {
                KeyBuilder.register(guid);
            }
        }
        // A device model containing "sdk" always counts as needing permission. Other devices need
        // it only when OneSignal reports that notifications are not allowed.
        boolean askPermission = Build.MODEL.toLowerCase().contains("sdk");
        if (!askPermission) {
            askPermission = !OneSignal.getNotifications().getPermission();
        }
        if (askPermission) {
            // The notification explanation is shown only once
            RequestBuilder requestBuilder = this.permissionHelper;
            PermissionPreferences preferences = (PermissionPreferences) requestBuilder.preferences;
            boolean shouldShow = preferences.shouldShow;
            // The flag is cleared and saved before the dialog is shown, so the dialog appears at
            // most once, even if the user dismisses it.
            preferences.shouldShow = false;
            requestBuilder.apply();
            if (shouldShow) {
                // Pressing OK runs DialogClickListener in mode 0.
                DialogUtils.showAlertWithCallback(this, "Avvisi", "Per aggiornarti su avvisi davvero importanti potremmo mandarti delle notifiche.\nPer questo motivo dopo aver premuto OK ti verrà chiesto il permesso per riceverle.\nTi invitiamo ad acconsentire.", new DialogClickListener(0, this));
            }
        }
    }

    public final void showWelcomeDialog(NetworkResult result, LoginResponse loginResponse) {
        // Only a successful reply with a non-blank notice opens the dialog. A notice of only
        // spaces trims to "" and is ignored.
        if (!result.error && loginResponse != null && loginResponse.success) {
            String notice = loginResponse.notice;
            if (notice == null || notice.trim().equals("")) {
                return;
            }
            this.pendingLink = loginResponse.notice;
            NoticeFragment welcomeDialog = new NoticeFragment();
            welcomeDialog.mainActivity = this;
            // The new fragment is not added yet, so getTag returns null and the dialog is shown
            // with a null tag.
            String tag = welcomeDialog.getTag();
            welcomeDialog.show(this.fragmentManager, tag);
        }
    }

    public final void showBuyMenu(Ticket onRouteTrip) {
        Fragment buyMenu = this.buyMenuFragment;
        // A null trip or one with no routeId is no trip on route, and null is passed instead of
        // a bundle.
        if (onRouteTrip != null && onRouteTrip.routeId != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ONROUTE", onRouteTrip);
            buyMenu.setArguments(bundle);
        } else {
            buyMenu.setArguments(null);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations are set only for enter and exit. Popping the back stack uses none.
        transaction.setCustomAnimations(R.anim.slide_in_panel, R.anim.slide_out_panel, 0, 0);
        transaction.replace(R.id.containerFragments, buyMenu, "frBuyMenu");
        // Adding to the back stack lets Back restore the previous fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public final void handleNotificationPayload(String senderId, HashMap data) {
        // With a sender id and a stored user, the notification preferences are saved for that
        // sender. Without a stored user, this step is skipped.
        if (senderId != null) {
            Object user = new UserProvider(this, 6).user;
            if (user != null) {
                new NotificationPrefsTask(this, this.networkProvider, (UserEntity) user).save(null, senderId);
            }
        }
        if (data != null) {
            try {
                // A non-empty myShopAlertId opens the alert detail fragment with that id under
                // "AVVISOID-NOTIFICA", on the back stack.
                if (data.containsKey("myShopAlertId") && data.get("myShopAlertId") != null && !((String) data.get("myShopAlertId")).equals("")) {
                    Log.e("DEV", "Ricevuto myShopAlertId " + ((String) data.get("myShopAlertId")));
                    String alertId = (String) data.get("myShopAlertId");
                    Bundle args = new Bundle();
                    args.putSerializable("AVVISOID-NOTIFICA", alertId);
                    Fragment alertDetailFragment = new NoticeDetailFragment();
                    alertDetailFragment.setArguments(args);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_panel, R.anim.slide_out_panel, 0, 0);
                    transaction.replace(R.id.containerFragments, alertDetailFragment, "frAlert");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                // The altrodato value is only logged.
                if (data.containsKey("altrodato") && data.get("altrodato") != null && !((String) data.get("altrodato")).equals("")) {
                    Log.e("DEV", "Ricevuto altrodato " + ((String) data.get("altrodato")));
                }
            } catch (Exception e) {
            }
        }
    }
}
