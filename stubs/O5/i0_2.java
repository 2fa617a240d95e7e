// Stand-in for kotlinx.coroutines.JobSupport (internal in kotlinx-coroutines-core) as O5.JobNode uses
// it: a job whose state (O5.y_2.j_2, a single O5.JobNode node or an O5.j0_2 list) is swapped with
// compare-and-set through the updater h.
package O5;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class i0_2 {
    /**
     * Always starts empty and active; JobSupport(false) starts new instead.
     */
    public volatile Object _state = y_2.j_2;

    public static final AtomicReferenceFieldUpdater<i0_2, Object> h =
            AtomicReferenceFieldUpdater.newUpdater(i0_2.class, Object.class, "_state");

    /** The current state. */
    public final Object x() {
        return _state;
    }
}
