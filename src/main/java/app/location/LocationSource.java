package app.location;

import android.location.Location;

import com.onesignal.common.events.IEventNotifier;

import kotlin.coroutines.Continuation;

/**
 * Implementers supply the location methods plus the three subscriber methods redeclared from IEventNotifier.
 */
public interface LocationSource extends IEventNotifier {

    Location getLastLocation();

    Object start(final Continuation callback);

    Object stop(final Continuation callback);

    // ── Inherited from IEventNotifier ─────────────────────────────────────────────────────

    @Override
    public abstract boolean getHasSubscribers();

    @Override
    public abstract void subscribe(final Object obj);

    @Override
    public abstract void unsubscribe(final Object obj);
}
