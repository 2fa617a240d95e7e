/*
 * Runs deferred work on one of two screens, with the variant choosing the screen and target cast
 * to it, and a boolean flag set by whoever posts it. Variant 0, on ActivityMain, sends the
 * app-directives and maintenance-notice requests at most once each while the flag is true. Then,
 * if the frMain fragment is attached, it refreshes the QR ticket, notices, notification
 * preferences and nearby stops. Any other variant updates ActivityQrReceiver: it hides the
 * progress bar and shows a failure text, or shows a received text, sets RESULT_OK and schedules
 * ReceiverStatusTask 1.5 seconds later.
 */
package app.alerts;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import it.drasavo.AppCtpi.ActivityMain;
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrReceiver;
import kotlin.jvm.internal.Intrinsics;
import app.network.AppDirectives;
import app.network.ServerResponseHandler;
import network.NetworkResult;
import model.UserEntity;
import app.ticket.TicketRequest;
import app.provider.ProviderBase;
import app.qr.ReceiverStatusTask;
import notifications.NotificationPrefsTask;
import util.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public final class DeferredUiTask implements Runnable {
    // Selects which of the grouped tasks this instance runs.
    public final int variant;
    public final AppCompatActivity target;
    /**
     * Its meaning depends on the variant. In variant 0 it gates the two one-time requests, and in
     * the default branch true leads to the failure text.
     */
    public final boolean failed;

    public DeferredUiTask(AppCompatActivity activity, boolean failed, int variant) {
        this.variant = variant;
        this.target = activity;
        this.failed = failed;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean failed = this.failed;
        AppCompatActivity target = this.target;
        switch (this.variant) {
            case 0: {
                String baseUrl = ProviderBase.getBaseUrl();
                ActivityMain main = (ActivityMain) target;
                // appDirectivesRequested is set after both the online and the offline path, so an
                // offline fallback also counts as done and no later run asks again.
                if (failed && !main.appDirectivesRequested) {
                    ServerResponseHandler provider = main.loginProvider;
                    if (provider.networkProvider.connected) {
                        // The provider is set as listener, and the request is sent under the tag
                        // getAppDirectivesAsync, the same string used as the key for the offline
                        // copy below.
                        RequestBuilder requestBuilder = new RequestBuilder(3);
                        requestBuilder.listener = provider;
                        HashMap hashMap = new HashMap();
                        hashMap.put("op", "getAppDirectives");
                        hashMap.put("os", "ANDROID");
                        hashMap.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                        provider.signRequest("748", hashMap);
                        requestBuilder.send(baseUrl.concat("/engineCliente/ajax-app.php"), hashMap, "getAppDirectivesAsync");
                    } else {
                        // Offline: fall back to the last stored response
                        NetworkResult networkResult = new NetworkResult();
                        String cached = provider.readString("getAppDirectivesAsync");
                        // When readString returns an empty string, the listener gets a
                        // NetworkResult with error set and null directives.
                        if (!cached.equals("")) {
                            AppDirectives directives = new AppDirectives(networkResult, cached);
                            ActivityMain listener = (ActivityMain) provider.callback;
                            // The callback may be null, and then the result is dropped without
                            // notice.
                            if (listener != null) {
                                listener.handleVersionCheck(networkResult, directives);
                            }
                        } else {
                            networkResult.error = true;
                            networkResult.errorMessage = "Connessione mancante.";
                            ActivityMain listener = (ActivityMain) provider.callback;
                            if (listener != null) {
                                listener.handleVersionCheck(networkResult, null);
                            }
                        }
                    }
                    main.appDirectivesRequested = true;
                }
                // There is no offline fallback here: when disconnected nothing is sent, yet the
                // flag is still set, so the notice is not retried on a later run.
                if (failed && !main.maintenanceNoticeRequested) {
                    ProviderBase provider = main.loginProvider;
                    if (provider.networkProvider.connected) {
                        RequestBuilder requestBuilder = new RequestBuilder(3);
                        requestBuilder.listener = provider;
                        HashMap hashMap = new HashMap();
                        hashMap.put("op", "getMaintenanceNotice");
                        provider.signRequest("748", hashMap);
                        requestBuilder.send(baseUrl.concat("/engineCliente/ajax-app.php"), hashMap, "getMaintenanceNotice");
                    }
                    main.maintenanceNoticeRequested = true;
                }
                // This part runs on every call, whatever the flag, but only while a fragment
                // tagged frMain is attached.
                if (main.fragmentManager.findFragmentByTag("frMain") != null) {
                    MainFragment mainFragment = main.mainFragment;
                    UserEntity user = (UserEntity) mainFragment.userHolder.user;
                    if (user != null) {
                        TicketRequest qrRequest = mainFragment.qrPresenter;
                        // disabled is true only for the duration of the requestMyQr call.
                        qrRequest.disabled = true;
                        qrRequest.requestMyQr(user);
                        mainFragment.qrPresenter.disabled = false;
                    } else {
                        // GONE, so with no user the panel takes no space.
                        mainFragment.ticketBanner.setVisibility(View.GONE);
                    }
                    ArrayList notices = mainFragment.notices;
                    // Notices are fetched only when none are loaded, so a list already shown is
                    // kept.
                    if (notices == null || notices.isEmpty()) {
                        mainFragment.noticesProgress.setVisibility(View.VISIBLE);
                        mainFragment.servicePresenter.fetchNotices((UserEntity) mainFragment.userHolder.user);
                    }
                    if (mainFragment.userHolder.user != null) {
                        // A new task replaces the fragment's earlier one on each run and reports
                        // back to the fragment.
                        NotificationPrefsTask notificationsTask = new NotificationPrefsTask(mainFragment.getActivity(), mainFragment.networkProvider, (UserEntity) mainFragment.userHolder.user);
                        mainFragment.notificationsTask = notificationsTask;
                        notificationsTask.callback = mainFragment;
                        notificationsTask.load();
                    }
                    mainFragment.nearestStopsPresenter.requestNearbyStops();
                }
                return;
            }
            default: {
                ActivityQrReceiver receiver = (ActivityQrReceiver) target;
                Intrinsics.checkNotNullParameter(receiver, "this$0");
                View progressBar = receiver.progressBar;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                // INVISIBLE, so the bar keeps its space in the layout.
                progressBar.setVisibility(View.INVISIBLE);
                // In the failure branch no result is set and nothing is scheduled, so only the
                // text changes.
                if (failed) {
                    TextView textView = receiver.textViewBleStatic;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textViewBleStatic");
                        throw null;
                    }
                    textView.setText("Biglietto non ricevuto.\nIl mittente ha avuto un problema nell'invio.");
                } else {
                    TextView textView = receiver.textViewBleStatic;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textViewBleStatic");
                        throw null;
                    }
                    textView.setText("biglietto ricevuto");
                    receiver.setResult(Activity.RESULT_OK, new Intent());
                    // ReceiverStatusTask with variant 1 runs on the main looper 1500 ms after the
                    // result is set.
                    new Handler(Looper.getMainLooper()).postDelayed(new ReceiverStatusTask(receiver, 1), 1500L);
                }
                return;
            }
        }
    }
}
