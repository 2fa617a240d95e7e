// Stand-in for Play services location's internal priority check (no public counterpart), called by
// app.alerts.RouteMapFragment before it builds a location request: the value must be one of the
// Priority constants.
package locationapi;

import com.google.android.gms.location.Priority;

public final class LocationPriority {
    private LocationPriority() {
    }

    public static int validate(int priority) {
        switch (priority) {
            case Priority.PRIORITY_HIGH_ACCURACY:
            case Priority.PRIORITY_BALANCED_POWER_ACCURACY:
            case Priority.PRIORITY_LOW_POWER:
            case Priority.PRIORITY_PASSIVE:
                return priority;
            default:
                throw new IllegalArgumentException("priority " + priority + " must be a Priority.PRIORITY_* constant");
        }
    }
}
