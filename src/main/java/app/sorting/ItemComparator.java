/*
 * One comparator class for three lists, with the sort chosen by mode; any mode other than 1 or 2
 * compares Stop distances.
 */
package app.sorting;

import java.util.Comparator;
import java.util.Date;

import alerts.ServiceCacheEntry;
import transit.Stop;
import transit.Ticket;

/** Sorts the lists of the app: 1 hashtags by name, 2 home alerts newest first, 6 stops by distance. */
public class ItemComparator implements Comparator<Object> {
    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (mode) {
            case 1:
                // Compares ids as text ignoring case, so "a1" and "A1" tie and "10" sorts before
                // "9".
                return String.valueOf(((Ticket) a).id).compareToIgnoreCase(String.valueOf(((Ticket) b).id));
            case 2: {
                Date first = ((ServiceCacheEntry) a).updatedAt;
                Date second = ((ServiceCacheEntry) b).updatedAt;
                if (first == null || second == null) {
                    // Null dates go last: a null first gives 1, a null second gives -1, and two
                    // nulls tie.
                    return first == null ? (second == null ? 0 : 1) : -1;
                }
                return second.compareTo(first);
            }
            default: {
                Double first = ((Stop) a).distance;
                Double second = ((Stop) b).distance;
                // A null distance counts as Double.MAX_VALUE, so stops without one sort to the
                // end.
                return Double.compare(first == null ? Double.MAX_VALUE : first, second == null ? Double.MAX_VALUE : second);
            }
        }
    }
}
