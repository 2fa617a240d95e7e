// Stand-in for the enum-unboxing helper that R8 adds to an app (R8 synthetic, no library), used by
// app.tickets.TicketListAdapter: an unboxed enum value is its ordinal plus one, 0 standing for
// null; b gives the ordinal and fails on null like the boxed enum would.
package u;

public final class e_2 {
    private e_2() {
    }

    public static int b(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
