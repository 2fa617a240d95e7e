package it.drasavo.AppCtpi;

import F5.Intrinsics;

import support.DataProvider;
import support.DialogUtils;
import support.RequestBuilder;

import ui.AlertDetailFragment;
import app.alerts.AlertsFragment;
import app.alerts.DeferredUiTask;
import app.alerts.HomeFragment;
import ui.MainFragment;
import ui.PermissionRequestListener;
import app.alerts.RouteMapFragment;
import ui.SearchFragment;
import app.alerts.ViewClickListener;
import ui.WelcomeDialogFragment;

import data.DownloadCallback;
import data.DownloadManager;
import data.NetworkResult;
import data.UserEntity;

import app.network.LoginResponse;
import app.network.ServerResponseHandler;
import api.VersionCheckResponse;

import transit.Ticket;

import push.KeyBuilder;

import users.UserProvider;

import backend.CacheInfo;

import preferences.PermissionPreferences;

import notifications.NotificationPrefsTask;

import settings.NotificationManagerHolder;

import tickets.BuyFragment;
import tickets.BuyMenuFragment;

import app.transport.backend.CallbackAdapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.T_2;
import androidx.fragment.app.v_2;

import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import it.drasavo.AppCtpi.UIViewNetworkAlert.UIViewNetworkAlert;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Main host activity. Its fragments are created once per instance, and navigation reuses those
 * same objects.
 */
public class ActivityMain extends ActivityBase implements DownloadCallback {
    public UIViewNetworkAlert networkAlert;
    public BottomNavigationView bottomNavigation;
    public final MainFragment mainFragment;
    public final AlertsFragment alertFragment;
    public final HomeFragment homeFragment;
    public SearchFragment searchFragment;
    public RouteMapFragment tripFragment;
    public final BuyMenuFragment buyMenuFragment;
    public final T_2 fragmentManager;
    public ServerResponseHandler loginProvider;
    public Boolean wasAlertShown;
    public Boolean isAlertShown;
    public String pendingLink;
    public RequestBuilder permissionHelper;
    public KeyBuilder pushRegistrar;
    public static final int DEFAULT_FLAG = 0;

    public ActivityMain() {
        T_2 supportFragmentManager = getSupportFragmentManager();
        this.fragmentManager = supportFragmentManager;
        this.mainFragment = new MainFragment();
        this.alertFragment = new AlertsFragment();
        this.homeFragment = new HomeFragment();
        this.searchFragment = new SearchFragment();
        this.tripFragment = new RouteMapFragment();
        this.buyMenuFragment = new BuyMenuFragment();
        Boolean bool = Boolean.FALSE;
        this.isAlertShown = bool;
        this.wasAlertShown = bool;
    }

    /**
     * The installed versionName and the server minimum are both parsed as doubles. For example,
     * local "3.2" with minimum "3.5" opens the update screen. An empty minimum counts as 0.0. Any
     * parse error leaves outdated false.
     */
    public final void handleVersionCheck(NetworkResult result, VersionCheckResponse minVersionResponse) {
        if (!result.failed && minVersionResponse != null && minVersionResponse.success) {
            String minVersionString = minVersionResponse.minVersion;
            if (minVersionString != null) {
                boolean outdated = false;
                try {
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    Intrinsics.d(versionName, "info.versionName");
                    double localVersion = Double.parseDouble(versionName);
                    double minVersion = !minVersionString.equals("") ? Double.parseDouble(minVersionString) : 0.0d;
                    outdated = localVersion < minVersion;
                } catch (Exception e) {
                }
                if (outdated) {
                    startActivity(new Intent(this, ActivityInitialAppUpdate.class));
                    // Returning here skips the data freshness check below.
                    return;
                }
            }
            new DownloadManager(this, this.networkProvider, this.dataProvider);
            // The data download screen opens only when networkProvider.failed is set and the
            // cached update date is missing or earlier than dataUpdateDate.
            if (this.networkProvider.failed) {
                Date lastUpdate = ((CacheInfo) this.dataProvider.cache).lastUpdate;
                if (lastUpdate == null || lastUpdate.before(minVersionResponse.dataUpdateDate)) {
                    startActivity(new Intent(this, ActivityInitialDownload.class));
                }
            }
        }
    }

    @Override
    public final void onDownloadFinished(boolean z) {
        // Posted with runOnUiThread so any UI work runs on the main thread, whatever thread
        // reports the download.
        runOnUiThread(new DeferredUiTask(this, z, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the Google Pay card selection started by the buy fragment
        if (requestCode == 7859) {
            // The lookup tag must match the one the buy fragment was added with. If no fragment is
            // found, the result is dropped.
            v_2 fragment = this.fragmentManager.C("frBuy");
            if (fragment != null) {
                BuyFragment buyFragment = (BuyFragment) fragment;
                if (requestCode == 7859) {
                    // -1 is Activity.RESULT_OK. Result code 1 carries a Status extra under the
                    // AutoResolveHelper key.
                    if (resultCode == -1) {
                        K1.i paymentData = K1.i.a(data);
                        Object obj = buyFragment.userSession.userEntity;
                        if (((UserEntity) obj) == null) {
                            DialogUtils.showAlert(buyFragment.D(), "Utente sconosciuto", "Impossibile continuare: utente sconosciuto");
                        } else {
                            String nextContract = paymentData.n;
                            if (nextContract == null) {
                                DialogUtils.showAlert(buyFragment.D(), "Errore", "Impossibile continuare.\nNon è stato possibile interpretare i dati della carta scelta.");
                            } else {
                                buyFragment.purchaseMode = 3;
                                ArrayList arrayList = new ArrayList();
                                // The contract is added once per selected ticket. A quantity of 3
                                // gives a list holding the same contract three times.
                                int qty = Integer.parseInt(buyFragment.quantitySpinner.getSelectedItem().toString());
                                for (int i = 0; i < qty; i++) {
                                    arrayList.add(buyFragment.contract);
                                }
                                // Payment and ticket buttons stay disabled while the purchase is
                                // in flight.
                                buyFragment.loadingBar.setVisibility(0);
                                buyFragment.payButton.setEnabled(false);
                                buyFragment.newCardButton.setEnabled(false);
                                buyFragment.ticketsButton.setEnabled(false);
                                buyFragment.purchasePresenter.purchase((UserEntity) obj, null, nextContract, arrayList, buyFragment.googlePayHelper.paymentConfig);
                            }
                        }
                    } else if (resultCode == 1) {
                        int statusConstant = K1.a_2.c;
                        Status status = data == null ? null : (Status) data.getParcelableExtra("com.google.android.gms.common.api.AutoResolveHelper.status");
                        DialogUtils.showAlert(buyFragment.D(), "Errore", "Errore nella selezione della carta. " + status.h + " " + status.i);
                    }
                    // Runs for every result code, including cancellation.
                    buyFragment.ticketsButton.setClickable(true);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_main);
        this.networkAlert = (UIViewNetworkAlert) findViewById(R.id.network_status_view);
        this.bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation_bottom);
        this.dataProvider = new DataProvider(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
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
            // After recreation the manager already holds "frMain", and adding it again would stack
            // a second copy.
            if (this.fragmentManager.C("frMain") == null) {
                T_2 fragmentManager = getSupportFragmentManager();
                fragmentManager.getClass();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                transaction.f(R.id.containerFragments, this.mainFragment, "frMain", 1);
                transaction.e(false);
            }
        } catch (Exception e) {
        }
        KeyBuilder keyBuilder = new KeyBuilder(this);
        this.pushRegistrar = keyBuilder;
        keyBuilder.callback = this;
        Object obj = new UserProvider(this, 6).userEntity;
        if (obj != null) {
            String str = ((UserEntity) obj).guid;
            if (str != null) {
                this.pushRegistrar.getClass();
                // Push registration needs a stored user with a guid.
                KeyBuilder.register(str);
            }
        }
        this.pushRegistrar.getClass();
        // A model name containing "sdk" always takes the prompt path. On other devices the prompt
        // path runs only when notification permission is missing.
        boolean z = Build.MODEL.toLowerCase().contains("sdk");
        if (!z) {
            z = !NotificationManagerHolder.getInstance().getNotifications().getPermission();
        }
        if (z) {
            // The notification explanation is shown only once
            RequestBuilder requestBuilder = this.permissionHelper;
            PermissionPreferences mPermissionPreferences = (PermissionPreferences) requestBuilder.prefs;
            boolean shouldShow = mPermissionPreferences.shouldShow;
            // The flag is cleared before the dialog appears, so leaving without answering still
            // counts as shown.
            mPermissionPreferences.shouldShow = false;
            requestBuilder.markShown();
            if (shouldShow) {
                DialogUtils.showAlertWithCallback(this, "Avvisi", "Per aggiornarti su avvisi davvero importanti potremmo mandarti delle notifiche.\nPer questo motivo dopo aver premuto OK ti verrà chiesto il permesso per riceverle.\nTi invitiamo ad acconsentire.", new PermissionRequestListener(0, this));
            }
        }
    }

    public final void showWelcomeDialog(NetworkResult result, LoginResponse loginResponse) {
        // Only a successful response with a non-blank link opens the dialog. The link is kept in
        // pendingLink for the dialog's host.
        if (!result.failed && loginResponse != null && loginResponse.success) {
            String str = (String) loginResponse.link;
            if (str == null || str.trim().equals("")) {
                return;
            }
            this.pendingLink = (String) loginResponse.link;
            WelcomeDialogFragment welcomeDialog = new WelcomeDialogFragment();
            welcomeDialog.host = this;
            String tag = welcomeDialog.F;
            welcomeDialog.y0(this.fragmentManager, tag);
        }
    }

    public final void showBuyMenu(Ticket onRouteTrip) {
        v_2 buyMenu = this.buyMenuFragment;
        // A null trip or a routeId of 0 counts as no trip on route, and null is passed instead of
        // a bundle.
        if (onRouteTrip != null && onRouteTrip.routeId != 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ONROUTE", onRouteTrip);
            buyMenu.p0(bundle);
        } else {
            buyMenu.p0(null);
        }
        T_2 fragmentManager = getSupportFragmentManager();
        fragmentManager.getClass();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.j(R.anim.slide_in_panel, R.anim.slide_out_panel, 0, 0);
        transaction.i(R.id.containerFragments, buyMenu, "frBuyMenu");
        transaction.c(null);
        transaction.e(false);
    }

    /**
     * With a sender and a stored user, notification preferences are sent. A non-empty
     * "myShopAlertId" opens the alert detail. A non-String value throws ClassCastException, and
     * the catch then skips the remaining checks.
     */
    public final void handleNotificationPayload(String senderId, HashMap data) {
        if (senderId != null) {
            Object obj = new UserProvider(this, 6).userEntity;
            if (obj != null) {
                new NotificationPrefsTask(this, this.networkProvider, (UserEntity) obj).execute(null, senderId);
            }
        }
        if (data != null) {
            try {
                if (data.containsKey("myShopAlertId") && data.get("myShopAlertId") != null && !((String) data.get("myShopAlertId")).equals("")) {
                    Log.e("DEV", "Ricevuto myShopAlertId " + ((String) data.get("myShopAlertId")));
                    String alertId = (String) data.get("myShopAlertId");
                    Bundle args = new Bundle();
                    args.putSerializable("AVVISOID-NOTIFICA", alertId);
                    v_2 alertDetailFragment = new AlertDetailFragment();
                    alertDetailFragment.p0(args);
                    T_2 fragmentManager = getSupportFragmentManager();
                    fragmentManager.getClass();
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                    transaction.j(R.anim.slide_in_panel, R.anim.slide_out_panel, 0, 0);
                    transaction.i(R.id.containerFragments, alertDetailFragment, "frAlert");
                    transaction.c(null);
                    transaction.e(false);
                }
                if (data.containsKey("altrodato") && data.get("altrodato") != null && !((String) data.get("altrodato")).equals("")) {
                    Log.e("DEV", "Ricevuto altrodato " + ((String) data.get("altrodato")));
                }
            } catch (Exception e) {
            }
        }
    }
}
