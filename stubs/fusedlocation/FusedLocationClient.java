// Stand-in for Play services' fused location client (FusedLocationProviderClient), which cannot run
// here: every request is handed on to Android's LocationManager (the GPS provider for high accuracy,
// the network provider otherwise); under Robolectric the LocationManager shadow supplies the fixes.
// Only the calls the app makes are here.
package fusedlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Looper;

import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static String provider(int priority) {
        return priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    /** Location updates at the request's interval, delivered to the callback on the main looper. */
    @SuppressWarnings("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback) {
        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        listeners.put(callback, listener);
        try {
            // Only the request's priority, interval and minimum distance are read here; the fused
            // client also honours the request's other settings, such as the update count, the
            // duration and the maximum update delay.
            locationManager.requestLocationUpdates(provider(request.getPriority()), request.getIntervalMillis(),
                    request.getMinUpdateDistanceMeters(), listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            listeners.remove(callback);
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    /** One fix from the provider for the request's priority (null when none comes); a cancelled token cancels it. */
    @SuppressWarnings("MissingPermission")
    public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) {
        TaskCompletionSource<Location> result = token == null ? new TaskCompletionSource<>() : new TaskCompletionSource<>(token);
        CancellationSignal signal = new CancellationSignal();
        if (token != null) {
            token.onCanceledRequested(signal::cancel);
        }
        try {
            // Only the request's priority is read here; the fused client also applies the
            // request's maximum update age and duration.
            locationManager.getCurrentLocation(provider(request.getPriority()), signal, TaskExecutors.MAIN_THREAD, result::trySetResult);
        } catch (SecurityException | IllegalArgumentException e) {
            result.trySetException(e);
        }
        return result.getTask();
    }
}
