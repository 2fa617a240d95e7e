/*
 * Carries the error state of one request or parse, and doubles as a connectivity monitor when
 * built with a Context. start registers a default-network callback whose events go through update,
 * which changes connected and calls notifyListener only on a real change. The listener is always
 * called on the main thread. stop must follow start, since it unregisters the callback start
 * saved. The timed-out flag is static, so every instance reads and writes the same value.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import data.DownloadCallback;

/**
 * Outcome of one request or parse: error flag, text and cause. Built with a Context it is also the
 * connectivity monitor the providers share: it follows ConnectivityManager, keeps connected and
 * tells its listener on each change.
 */
public class NetworkResult {
    public boolean error;
    public String errorMessage;
    public Throwable exception;
    public DownloadCallback listener;
    public boolean connected = true;
    // One line for the whole app: the banner's monitor reads what the providers' replies set.
    private static boolean timedOut;
    private final Context context;
    private ConnectivityManager.NetworkCallback callback;

    /**
     * A plain result: with no Context, start, stop and the connectivity check can't be used on it,
     * and connected stays true.
     */
    public NetworkResult() {
        this.context = null;
    }

    public NetworkResult(Context context) {
        // The application context is kept so the monitor does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.connected = isOnline();
    }

    public String errorMessage() {
        return errorMessage;
    }

    /** Starts following the connectivity; the listener hears the current state, then each change. */
    public void start() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerDefaultNetworkCallback(callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                update(true);
            }

            @Override
            public void onLost(Network network) {
                // Losing one network does not mean offline, since another may already be active,
                // so the state is read again rather than set to false.
                update(isOnline());
            }
        });
        // Read again after registering, so a change made before the callback was in place is still
        // picked up; the listener always hears this first state.
        connected = isOnline();
        notifyListener();
    }

    /** Stops following the connectivity that start() follows. */
    public void stop() {
        ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(callback);
    }

    private void update(boolean online) {
        if (online != connected) {
            connected = online;
            notifyListener();
        }
    }

    private void notifyListener() {
        // Copied before posting, so the listener gets the value at the time of the change even if
        // another change follows before the post runs.
        final boolean online = connected;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onDownloadFinished(online);
            }
        });
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Set on each reply: true when the request ran into a timeout (a slow line). */
    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    /** The timed-out ("slow line") flag of the last reply. */
    public boolean isTimedOut() {
        return timedOut;
    }
}
