// Stand-in for the same internal priority check of Play services location under the name
// app.nearest.NearestStopsPresenter uses; it hands on to locationapi.LocationPriority.
package C1;

import locationapi.LocationPriority;

public final class i {
    private i() {
    }

    public static int a(int priority) {
        return LocationPriority.validate(priority);
    }
}
