/*
 * Drops the entry for a registered remote callback from the service's i_2 when that callback's
 * process dies, so the service stops tracking it.
 */
package room.invalidation;

import android.os.IInterface;
import android.os.RemoteCallbackList;

public final class InvalidationCallbackList extends RemoteCallbackList {
    public final MultiInstanceInvalidationService service;

    public InvalidationCallbackList(MultiInstanceInvalidationService multiInstanceInvalidationService) {
        this.service = multiInstanceInvalidationService;
    }

    @Override // android.os.RemoteCallbackList
    public void onCallbackDied(IInterface callback, Object cookie) {
        // The cookie must be the Integer given when the callback was registered, otherwise this
        // cast throws.
        this.service.i_2.remove((Integer) cookie);
    }
}
