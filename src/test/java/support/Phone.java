/*
 * Changes the simulated device through the shadows of system services, then settles the App, so
 * each call is one event followed by the app's reaction to it. locationAllowed has to come before
 * fixes that the app should receive. offline and online change both the active network info and
 * the registered network callbacks, which covers polling code and callback code alike. pickDay
 * reaches into CalendarView by reflection to call the app's date listener.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CalendarView;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the phone around the app does: location fixes, losing the network, time passing, Back, the calendar. */
public final class Phone {
    private Phone() {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user has allowed the app to use the location, and the location service is on. */
    public static void locationAllowed() {
        // Only fine location is granted; a check for coarse location alone would still see it as
        // denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        // Only the GPS provider is enabled, and fix reports its locations from that same provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A GPS fix reaches the app's location listeners. */
    public static void fix(App app, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy is in metres. The fix's wall time and elapsed time are both taken now, so a
        // check on the fix's age sees it as fresh.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        app.settle();
    }

    /** The phone loses its connection: no active network, the network callbacks hear the loss. */
    public static void offline(App app) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes getActiveNetworkInfo return null, which is how polling
        // checks see the phone offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            // The same network id is used here and in online(), so the loss and the return name
            // the same Network.
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        app.settle();
    }

    public static void online(App app) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets Wi-Fi with subtype 0, available and connected, so both state checks read as online.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        app.settle();
    }

    /** Lets the given seconds pass on the main looper (delayed work runs), then waits for replies. */
    public static void later(App app, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        app.settle();
    }

    public static void back(App app) {
        // Going through the dispatcher lets the registered OnBackPressedCallbacks act before the
        // default back behaviour.
        app.main.getOnBackPressedDispatcher().onBackPressed();
        app.settle();
    }

    /** The activity the app asked Android to start last (null when none). */
    public static Intent started() {
        // Consumes the entry, so a second call gives the next start or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A fixed wall clock at the given local time of the stand-in's town (ISO, e.g. 2026-12-15T07:40). */
    public static Clock clock(String localTime) {
        ZoneId rome = ZoneId.of("Europe/Rome");
        // Clock.fixed never advances. With the Rome zone, a winter 07:40 is 06:40 UTC and a summer
        // one is 05:40 UTC; a local time inside the spring-forward gap is moved forward by atZone.
        return Clock.fixed(LocalDateTime.parse(localTime).atZone(rome).toInstant(), rome);
    }

    /** The user taps a day in the calendar (month 0-based, as CalendarView reports it). */
    public static void pickDay(App app, CalendarView calendar, int year, int month, int day) {
        try {
            // Reflection reaches the listener the app registered on the calendar, which lives on
            // the calendar's private delegate.
            Field delegateField = CalendarView.class.getDeclaredField("mDelegate");
            delegateField.setAccessible(true);
            Object delegate = delegateField.get(calendar);
            Field listenerField = null;
            // The loop walks up from the delegate's class until one declares the field; reaching
            // the top without finding it ends in NullPointerException from a null class.
            for (Class<?> c = delegate.getClass(); listenerField == null; c = c.getSuperclass()) {
                try {
                    listenerField = c.getDeclaredField("mOnDateChangeListener");
                } catch (NoSuchFieldException e) {
                    // declared by a superclass
                }
            }
            listenerField.setAccessible(true);
            ((CalendarView.OnDateChangeListener) listenerField.get(delegate)).onSelectedDayChange(calendar, year, month, day);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so the test fails with the cause
            // attached.
            throw new AssertionError(e);
        }
        app.settle();
    }
}
