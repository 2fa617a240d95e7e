// Replacement for kotlin-stdlib's internal StringsKt.requireNonNegativeLimit (Kotlin `internal`, not
// callable from here), which BuyTicketFragment calls before it splits the user's guid.
package N5;

public final class f_2 {
    private f_2() {
    }

    /** Rejects a negative split limit, as the standard library does. */
    public static void P(int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
        }
    }
}
