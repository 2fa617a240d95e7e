// Replacement for kotlin-stdlib's internal EmptyList.INSTANCE, which BuyTicketFragment takes as the
// result of trimming a guid with no non-empty part.
package t5;

import java.util.Collections;
import java.util.List;

public final class q_2 {
    public static final List h = Collections.emptyList();

    private q_2() {
    }
}
