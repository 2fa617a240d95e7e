package app.alerts;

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
import login.AppDirectives;
import app.network.ServerResponseHandler;
import model.NetworkResult;
import model.UserEntity;
import profile.ProfileProvider;
import app.provider.ProviderBase;
import app.qr.ReceiverStatusTask;
import userdata.UserDataProvider;
import util.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runnable that runs UI work later. Variant 0 handles the main screen's startup requests and
 * refresh, and the other variant shows the QR receive outcome. The meaning of failed depends on
 * the variant.
 */
public final class DeferredUiTask implements Runnable {
    // Selects which of the grouped tasks this instance runs.
    public final int variant;
    public final AppCompatActivity target;
    public final boolean failed;

    public DeferredUiTask(AppCompatActivity activity, boolean z, int variant) {
        this.variant = variant;
        this.target = activity;
        this.failed = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean failed = this.failed;
        AppCompatActivity target = this.target;
        switch (this.variant) {
            case 0: {
                String baseUrl = ProviderBase.getBaseUrl();
                ActivityMain main = (ActivityMain) target;
                // Each request flag is set after the attempt, even when offline or with no
                // listener. So directives and the maintenance notice are asked for at most once
                // per activity instance.
                if (failed && !main.appDirectivesRequested) {
                    ServerResponseHandler provider = main.loginProvider;
                    if (provider.networkState.connected) {
                        RequestBuilder requestBuilder = new RequestBuilder(3);
                        requestBuilder.provider = provider;
                        HashMap hashMap = new HashMap();
                        hashMap.put("op", "getAppDirectives");
                        hashMap.put("os", "ANDROID");
                        // The SDK level is sent as text, for example "34".
                        hashMap.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                        // Every parameter is put before signRequest, so any new parameter belongs
                        // above this call.
                        provider.signRequest("748", hashMap);
                        requestBuilder.send(baseUrl.concat("/engineCliente/ajax-app.php"), hashMap, "getAppDirectivesAsync");
                    } else {
                        // Offline: fall back to the last stored response
                        NetworkResult networkResult = new NetworkResult();
                        String cached = provider.getCachedResponse("getAppDirectivesAsync");
                        // An empty cached string means nothing was stored. The listener then gets
                        // a failed result and null directives.
                        if (!cached.equals("")) {
                            AppDirectives directives = new AppDirectives(networkResult, cached);
                            ActivityMain listener = (ActivityMain) provider.listener;
                            if (listener != null) {
                                listener.onAppDirectives(networkResult, directives);
                            }
                        } else {
                            networkResult.failed = true;
                            networkResult.message = "Connessione mancante.";
                            ActivityMain listener = (ActivityMain) provider.listener;
                            if (listener != null) {
                                listener.onAppDirectives(networkResult, null);
                            }
                        }
                    }
                    main.appDirectivesRequested = true;
                }
                if (failed && !main.maintenanceNoticeRequested) {
                    // The maintenance notice has no offline fallback: when disconnected nothing is
                    // sent, yet the flag is still set.
                    ProviderBase provider = main.loginProvider;
                    if (provider.networkState.connected) {
                        RequestBuilder requestBuilder = new RequestBuilder(3);
                        requestBuilder.provider = provider;
                        HashMap hashMap = new HashMap();
                        hashMap.put("op", "getMaintenanceNotice");
                        provider.signRequest("748", hashMap);
                        requestBuilder.send(baseUrl.concat("/engineCliente/ajax-app.php"), hashMap, "getMaintenanceNotice");
                    }
                    main.maintenanceNoticeRequested = true;
                }
                // The refresh runs only while the fragment tagged "frMain" is present.
                if (main.fragmentManager.C("frMain") != null) {
                    MainFragment mainFragment = main.mainFragment;
                    UserEntity user = (UserEntity) mainFragment.userProvider.value;
                    if (user != null) {
                        ProfileProvider profileProvider = mainFragment.profileProvider;
                        // disabled is true only for the duration of the fetchProfile call.
                        profileProvider.disabled = true;
                        profileProvider.fetchProfile(user);
                        mainFragment.profileProvider.disabled = false;
                    } else {
                        // 8 is View.GONE, so with no user the panel takes no space.
                        mainFragment.userPanel.setVisibility(8);
                    }
                    ArrayList notices = mainFragment.notices;
                    // Notices are fetched only when none are loaded. The user passed in may be
                    // null.
                    if (notices == null || notices.isEmpty()) {
                        mainFragment.noticesProgress.setVisibility(0);
                        mainFragment.noticesProvider.fetchNotices((UserEntity) mainFragment.userProvider.value);
                    }
                    if (mainFragment.userProvider.value != null) {
                        UserDataProvider userDataProvider = new UserDataProvider(mainFragment.D(), mainFragment.networkProvider, (UserEntity) mainFragment.userProvider.value);
                        mainFragment.userDataProvider = userDataProvider;
                        userDataProvider.listener = mainFragment;
                        userDataProvider.fetch();
                    }
                    mainFragment.refresher.refresh();
                }
                return;
            }
            default: {
                int defaultValue = ActivityQrReceiver.DEFAULT_VALUE;
                ActivityQrReceiver receiver = (ActivityQrReceiver) target;
                Intrinsics.checkNotNullParameter(receiver, "this$0");
                View progressBar = receiver.progressBar;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                // 4 is View.INVISIBLE, so the bar keeps its space in the layout.
                progressBar.setVisibility(4);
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
                    // RESULT_OK is set only on success; the failure path leaves the result unset.
                    receiver.setResult(-1, new Intent());
                    // The follow-up task runs 1500 ms later on the main looper, after the text is
                    // shown.
                    new Handler(Looper.getMainLooper()).postDelayed(new ReceiverStatusTask(receiver, 1), 1500L);
                }
                return;
            }
        }
    }
}
