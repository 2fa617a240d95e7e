/*
 * Groups several unrelated helpers that share six untyped Object fields, each method casting them
 * to the type it needs. build and putAutoMetadata treat the fields as parts of an event record.
 * fillRequestBundle and sendMessage treat them as a Firebase app, package metadata, an RPC client,
 * two providers and the installations API. startBluetoothScan treats them as an activity, a BLE
 * sender, a listener, an adapter and a scan callback. getTintColorList reads drawable-id arrays
 * from three of them. An instance therefore works only with the methods whose casts match what was
 * stored; a mismatch throws ClassCastException.
 */
package metrics;

import J1.t_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.tasks.RpcRetryContinuation;

import T2.r_2;

import T0.i;
import com.google.android.datatransport.runtime.EncodedPayload;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.platforminfo.UserAgentPublisher;

import it.drasavo.AppCtpi.R;
import it.drasavo.AppCtpi.UITicketOffice.ActivityQrSender;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import m.M0_2;
import m.R0_2;
import m.u_2;

import kotlin.jvm.internal.Intrinsics;

import app.common.Checks;

import app.codes.LogTypeCodes;

import app.executors.TaskExecutor;

import app.transport.backend.CallbackAdapter;

import app.ble.BleTicketSender;

import ble.callbacks.BleScanCallback;

public final class PushHelper {
    /**
     * Holds a String in build, a FirebaseApp in fillRequestBundle, and in startBluetoothScan the
     * ActivityQrSender whose permissions are checked.
     */
    public Object transportName;
    /**
     * Holds an optional Integer in build, an array of drawable ids in getTintColorList, an r_2 in
     * fillRequestBundle and a BleTicketSender in startBluetoothScan.
     */
    public Object code;
    /**
     * Holds an EncodedPayload in build, the listener told of scan outcomes in startBluetoothScan,
     * and a g1.a_2 in sendMessage.
     */
    public Object encodedPayload;
    /**
     * Holds a Long in build, a Provider of UserAgentPublisher in fillRequestBundle and a
     * BluetoothAdapter in startBluetoothScan.
     */
    public Object eventMillis;
    /**
     * Holds a Long in build, an id array in getTintColorList, a Provider of HeartBeatInfo in
     * fillRequestBundle and the BleScanCallback in startBluetoothScan.
     */
    public Object uptimeMillis;
    /**
     * Holds a HashMap in build and putAutoMetadata, an id array in getTintColorList and a
     * FirebaseInstallationsApi in fillRequestBundle.
     */
    public Object autoMetadata;

    /**
     * Linear scan: an empty array gives false, and a null array throws NullPointerException.
     */
    public static boolean contains(int[] values, int value) {
        for(int index = 0; index < values.length; ++index) {
            if(values[index] == value) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds four state and color pairs. The theme's button-normal color goes with the first state
     * set, the highlight composited over baseColor with the next two, and baseColor itself with
     * the last. ColorStateList uses the first state set that matches, so the order of entries
     * matters.
     */
    public static ColorStateList createColorStateList(Context context, int baseColor) {
        int[] colors = new int[4];
        int highlightColor = R0_2.c(context, R.attr.colorControlHighlight);
        colors[0] = R0_2.b(context, R.attr.colorButtonNormal);
        int[][] states = new int[4][];
        states[0] = R0_2.b;
        states[1] = R0_2.d;
        int blendedColor = ColorUtils.compositeColors(highlightColor, baseColor);
        states[2] = R0_2.c;
        int blendedColor2 = ColorUtils.compositeColors(highlightColor, baseColor);
        states[3] = R0_2.f;
        colors[1] = blendedColor;
        colors[2] = blendedColor2;
        colors[3] = baseColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Loads the full and half star images and turns each into a square bitmap of size pixels. A
     * BitmapDrawable already that size is reused; anything else is drawn into a new ARGB_8888
     * bitmap. The full star supplies both the background and the progress layer.
     */
    public static LayerDrawable createProgressDrawable(M0_2 resourceManager, Context context, int dimenId) {
        int size = context.getResources().getDimensionPixelSize(dimenId);
        Drawable firstDrawable = resourceManager.c(context, R.drawable.abc_star_black_48dp);
        Drawable secondDrawable = resourceManager.c(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable background;
        BitmapDrawable progress;
        if((firstDrawable instanceof BitmapDrawable) && firstDrawable.getIntrinsicWidth() == size
                && firstDrawable.getIntrinsicHeight() == size) {
            background = (BitmapDrawable)firstDrawable;
            // progress is a separate BitmapDrawable over the same bitmap, so the horizontal repeat
            // set below does not affect the background layer.
            progress = new BitmapDrawable(background.getBitmap());
        }
        else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            firstDrawable.setBounds(0, 0, size, size);
            firstDrawable.draw(canvas);
            background = new BitmapDrawable(bitmap);
            progress = new BitmapDrawable(bitmap);
        }

        // Repeating horizontally lets a progress layer wider than one star show several stars side
        // by side.
        progress.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryProgress;
        if((secondDrawable instanceof BitmapDrawable) && secondDrawable.getIntrinsicWidth() == size
                && secondDrawable.getIntrinsicHeight() == size) {
            secondaryProgress = (BitmapDrawable)secondDrawable;
        }
        else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            secondDrawable.setBounds(0, 0, size, size);
            secondDrawable.draw(canvas);
            secondaryProgress = new BitmapDrawable(bitmap);
        }

        // The layer order and ids are the ones ProgressBar looks up: background, secondaryProgress
        // and progress.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, secondaryProgress, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * mutate() comes first so the color filter does not spread to other drawables that share the
     * same constant state.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        PorterDuff.Mode mode = u_2.b;
        drawable.mutate().setColorFilter(u_2.c(color, mode));
    }

    /**
     * autoMetadata must already hold a HashMap; a repeated key replaces the earlier value.
     */
    public void putAutoMetadata(String key, String value) {
        HashMap metadata = (HashMap)this.autoMetadata;
        if(metadata == null) {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        }

        metadata.put(key, value);
    }

    /**
     * Collects the name of every missing required field, so one exception lists them all; code is
     * optional and may be passed as null. Example: with only transportName and encodedPayload
     * unset, missing becomes " transportName encodedPayload". The message is then "Missing
     * required properties: transportName encodedPayload".
     */
    public i build() {
        String missing;
        if((String)this.transportName == null) {
            missing = " transportName";
        }
        else {
            missing = "";
        }

        if((EncodedPayload)this.encodedPayload == null) {
            missing = missing.concat(" encodedPayload");
        }

        if((Long)this.eventMillis == null) {
            missing = Checks.concat(missing, " eventMillis");
        }

        if((Long)this.uptimeMillis == null) {
            missing = Checks.concat(missing, " uptimeMillis");
        }

        if((HashMap)this.autoMetadata == null) {
            missing = Checks.concat(missing, " autoMetadata");
        }

        if(!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }

        return new i((String)this.transportName, (Integer)this.code, (EncodedPayload)this.encodedPayload, (Long)this.eventMillis,
                (Long)this.uptimeMillis, (HashMap)this.autoMetadata);
    }

    /**
     * Returns a new task that runs CallbackAdapter, built with 11 and this helper, on a
     * TaskExecutor once the given task finishes. continueWith runs it after success and failure
     * alike.
     */
    public Task attachTaskListener(Task task) {
        CallbackAdapter callbackAdapter = new CallbackAdapter(11, this);
        task = task.continueWith(new TaskExecutor(0), callbackAdapter);
        return task;
    }

    /**
     * Maps a drawable resource id to its tint list. Specific ids are tested first, then membership
     * in the id arrays held in code, uptimeMillis and autoMetadata, in that order. Any id not
     * matched gives null, and an id found in two arrays gets the tint of the first.
     */
    public ColorStateList getTintColorList(Context context, int resId) {
        if(resId == R.drawable.abc_edit_text_material) {
            return ContextCompat.getColorStateList(context, R.color.abc_tint_edittext);
        }

        if(resId != R.drawable.abc_switch_track_mtrl_alpha) {
            if(resId == R.drawable.abc_switch_thumb_material) {
                int[][] states = new int[3][];
                int[] colors = new int[3];
                // When the theme's thumb color is a stateful list, its color for the first state
                // set and its default color are reused. Otherwise single theme colors fill all
                // three entries.
                ColorStateList themeColors = R0_2.d(context, R.attr.colorSwitchThumbNormal);
                if(themeColors == null || !themeColors.isStateful()) {
                    colors[0] = R0_2.b(context, R.attr.colorSwitchThumbNormal);
                    states[0] = R0_2.b;
                    colors[1] = R0_2.c(context, R.attr.colorControlActivated);
                    states[1] = R0_2.e;
                    colors[2] = R0_2.c(context, R.attr.colorSwitchThumbNormal);
                    states[2] = R0_2.f;
                    return new ColorStateList(states, colors);
                }

                states[0] = R0_2.b;
                colors[0] = themeColors.getColorForState(states[0], 0);
                colors[1] = R0_2.c(context, R.attr.colorControlActivated);
                states[1] = R0_2.e;
                colors[2] = themeColors.getDefaultColor();
                states[2] = R0_2.f;
                return new ColorStateList(states, colors);
            }

            if(resId == R.drawable.abc_btn_default_mtrl_shape) {
                return PushHelper.createColorStateList(context, R0_2.c(context, R.attr.colorButtonNormal));
            }

            if(resId == R.drawable.abc_btn_borderless_material) {
                // A base color of 0 is fully transparent, so compositing leaves the highlight
                // color unchanged in both blended entries.
                return PushHelper.createColorStateList(context, 0);
            }

            if(resId == R.drawable.abc_btn_colored_material) {
                return PushHelper.createColorStateList(context, R0_2.c(context, R.attr.colorAccent));
            }

            if(resId != R.drawable.abc_spinner_mtrl_am_alpha && resId != R.drawable.abc_spinner_textfield_background_material) {
                // These arrays must be set on this instance; a null one throws inside contains.
                if(PushHelper.contains(((int[])this.code), resId)) {
                    return R0_2.d(context, R.attr.colorControlNormal);
                }

                if(PushHelper.contains(((int[])this.uptimeMillis), resId)) {
                    return ContextCompat.getColorStateList(context, R.color.abc_tint_default);
                }

                if(PushHelper.contains(((int[])this.autoMetadata), resId)) {
                    return ContextCompat.getColorStateList(context, R.color.abc_tint_btn_checkable);
                }

                return resId == R.drawable.abc_seekbar_thumb_material ? ContextCompat.getColorStateList(context, R.color.abc_tint_seek_thumb) : null;
            }

            return ContextCompat.getColorStateList(context, R.color.abc_tint_spinner);
        }

        return ContextCompat.getColorStateList(context, R.color.abc_tint_switch_track);
    }

    /**
     * Fills the request bundle with scope, sender (also used as subtype), app id, platform and app
     * versions, an app-name hash, the installation token and id, and client heartbeat headers when
     * one is due. It blocks on Tasks.await, so it must not run on the main thread.
     */
    public void fillRequestBundle(String sender, String scope, Bundle bundle) throws ExecutionException, InterruptedException {
        bundle.putString("scope", scope);
        bundle.putString("sender", sender);
        bundle.putString("subtype", sender);
        bundle.putString("gmp_app_id", ((FirebaseApp)this.transportName).getOptions().getApplicationId());
        r_2 metadata = (r_2)this.code;
        int versionCode;
        // The version code is looked up once and cached in metadata.a under its lock, where 0
        // means not yet known. If the package is not found, it stays 0, "0" is sent, and the
        // lookup is retried on the next call.
        synchronized(metadata) {
            if(metadata.a == 0) {
                PackageInfo packageInfo = metadata.c("com.google.android.gms");
                if(packageInfo != null) {
                    metadata.a = packageInfo.versionCode;
                }
            }

            versionCode = metadata.a;
        }

        bundle.putString("gmsv", Integer.toString(versionCode));
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
        bundle.putString("app_ver", ((r_2)this.code).a());
        r_2 versionMetadata = (r_2)this.code;
        String versionName;
        // f() runs only while e is still null, and e is read inside the same lock that guards that
        // check.
        synchronized(versionMetadata) {
            if((String)versionMetadata.e == null) {
                versionMetadata.f();
            }

            versionName = (String)versionMetadata.e;
        }

        bundle.putString("app_ver_name", versionName);
        String appName = ((FirebaseApp)this.transportName).getName();
        // This placeholder is sent only when SHA-1 is not available.
        String appNameHash = "[HASH-ERROR]";
        try {
            // getBytes() uses the platform default charset, so the hash depends on it for names
            // outside ASCII.
            appNameHash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(appName.getBytes()), 11);
        }
        catch(NoSuchAlgorithmException unused_ex) {
        }

        bundle.putString("firebase-app-name-hash", appNameHash);
        try {
            // getToken(false) does not force a refresh. A failure or an empty token is only
            // logged, and the bundle is sent without the auth entry.
            String token = ((InstallationTokenResult)Tasks.await(((FirebaseInstallationsApi)this.autoMetadata).getToken(false))).getToken();
            if(!TextUtils.isEmpty(token)) {
                bundle.putString("Goog-Firebase-Installations-Auth", token);
            }
            else {
                Log.w("FirebaseMessaging", "FIS auth token is empty");
            }
        }
        catch(ExecutionException | InterruptedException exception) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", exception);
        }

        // Unlike the token, a failure to get the installation id is not caught. It leaves this
        // method, and sendMessage turns it into a failed task.
        bundle.putString("appid", (String)Tasks.await(((FirebaseInstallationsApi)this.autoMetadata).getId()));
        bundle.putString("cliv", "fcm-23.4.0");
        HeartBeatInfo heartBeatInfo = (HeartBeatInfo)((Provider)this.uptimeMillis).get();
        UserAgentPublisher userAgentPublisher = (UserAgentPublisher)((Provider)this.eventMillis).get();
        // If either provider yields null, no heartbeat entries are added.
        if(heartBeatInfo != null && userAgentPublisher != null) {
            K2.c_2 heartBeatController = (K2.c_2)heartBeatInfo;
            int logType;
            // Holding the controller lock across the g check and the stored-date update keeps two
            // concurrent calls from both acting on the same result of g.
            synchronized(heartBeatController) {
                long now = System.currentTimeMillis();
                K2.g_2 storage = (K2.g_2)heartBeatController.a.get();
                boolean shouldSend;
                synchronized(storage) {
                    shouldSend = storage.g(now);
                }

                if(shouldSend) {
                    synchronized(storage) {
                        String lastUsedDate = storage.d(System.currentTimeMillis());
                        storage.a.edit().putString("last-used-date", lastUsedDate).commit();
                        storage.f(lastUsedDate);
                    }

                    logType = 3;
                }
                else {
                    logType = 1;
                }
            }

            // Only the due case, where logType is 3, adds the two entries. The value sent is
            // LogTypeCodes.toCode(3), not 3 itself.
            if(logType != 1) {
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(LogTypeCodes.toCode(logType)));
                bundle.putString("Firebase-Client", userAgentPublisher.getUserAgent());
            }
        }
    }

    /**
     * Reports to the listener in encodedPayload, if any, in one of three ways. It sends (true,
     * null, null) when there is no adapter or it is off, and (false, missing permissions, null)
     * when permissions are lacking. It sends (false, null, null) after the scan starts.
     */
    public void startBluetoothScan() {
        if(((BluetoothAdapter)this.eventMillis) == null || !((BluetoothAdapter)this.eventMillis).isEnabled()) {
            ActivityQrSender disabledListener = (ActivityQrSender)this.encodedPayload;
            if(disabledListener != null) {
                disabledListener.onBleScanResult(true, null, null);
            }

            return;
        }

        String[] permissions = {};
        ActivityQrSender activityQrSender = (ActivityQrSender)this.transportName;
        // The array grows one name at a time; with all three missing
        // on API 31, it ends with three entries.
        if(activityQrSender.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            String[] extended = Arrays.copyOf(permissions, permissions.length + 1);
            extended[permissions.length] = "android.permission.ACCESS_COARSE_LOCATION";
            permissions = extended;
        }

        // Fine location is requested only from API 29, and BLUETOOTH_SCAN only from API 31.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activityQrSender.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            String[] extended = Arrays.copyOf(permissions, permissions.length + 1);
            extended[permissions.length] = "android.permission.ACCESS_FINE_LOCATION";
            permissions = extended;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && activityQrSender.checkSelfPermission("android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED) {
            String[] extended = Arrays.copyOf(permissions, permissions.length + 1);
            extended[permissions.length] = "android.permission.BLUETOOTH_SCAN";
            permissions = extended;
        }

        // No scan starts while any permission is missing; the listener gets the missing names in
        // the order they were checked.
        if(permissions.length > 0) {
            ActivityQrSender permissionListener = (ActivityQrSender)this.encodedPayload;
            if(permissionListener != null) {
                permissionListener.onBleScanResult(false, permissions, null);
            }

            return;
        }

        ArrayList<ScanFilter> filters = new ArrayList<>();
        BleTicketSender bleTicketSender = (BleTicketSender)this.code;
        // Only advertisements carrying the sender's service UUID match this filter.
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(bleTicketSender.serviceUuid)).build());
        // Low-latency mode with aggressive matching after one advertisement, reporting every
        // match, gives fast results at the cost of more power.
        ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE).setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT).build();
        BluetoothLeScanner bluetoothLeScanner = ((BluetoothAdapter)this.eventMillis).getBluetoothLeScanner();
        Intrinsics.checkNotNullExpressionValue(bluetoothLeScanner, "bluetoothAdapter!!.bluetoothLeScanner");
        // The scan keeps delivering results to this callback until it is stopped with the same
        // callback object.
        bluetoothLeScanner.startScan(filters, scanSettings, ((BleScanCallback)this.uptimeMillis));
        ActivityQrSender scanListener = (ActivityQrSender)this.encodedPayload;
        if(scanListener != null) {
            scanListener.onBleScanResult(false, null, null);
        }
    }

    /**
     * Failures while filling the bundle come back as an already failed task rather than a thrown
     * exception. Otherwise the route depends on the version from rpc.c. Below 0xB71B00 the bundle
     * goes through rpc.a with RpcRetryContinuation, unless b() is 0, which fails with
     * MISSING_INSTANCEID_SERVICE. From 0xB71B00 up, a request with a fresh id goes through the l_2
     * client.
     */
    public Task sendMessage(String sender, String scope, Bundle bundle) {
        try {
            this.fillRequestBundle(sender, scope, bundle);
        }
        catch(InterruptedException | ExecutionException exception) {
            t_2 failedTask = new t_2();
            failedTask.m(exception);
            return failedTask;
        }

        g1.a_2 rpc = (g1.a_2)this.encodedPayload;
        g1.m_2 rpcMetadata = rpc.c;
        int gmsVersion = rpcMetadata.a();
        g1.n_2 executor = g1.n_2.h;
        Task task;
        if(gmsVersion < 0xB71B00) {
            if(rpcMetadata.b() != 0) {
                task = rpc.a(bundle).continueWithTask(executor, new RpcRetryContinuation(rpc, 7, bundle));
            }
            else {
                IOException exception = new IOException("MISSING_INSTANCEID_SERVICE");
                task = new t_2();
                ((t_2) task).m(exception);
            }
        }
        else {
            g1.l_2 client = g1.l_2.a(rpc.b);
            int requestId;
            synchronized(client) {
                // The id is read and incremented under the client's lock, so concurrent calls get
                // distinct ids.
                requestId = client.a++;
            }

            task = client.b(new g1.k_2(requestId, 1, bundle, 1)).continueWith(executor, g1.b_2.h);
        }

        return task;
    }
}
