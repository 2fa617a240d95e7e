package app.tickets;

/** Maps a pass state ordinal to the row style picked in TicketListAdapter. */
public abstract class StatusOrdinalMap {
    public static final int[] stateIndex;

    static {
        // Unassigned slots stay 0, which applyTicketState renders with its default invalid style.
        int[] indices = new int[6];
        try {
            indices[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            indices[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        stateIndex = indices;
    }
}
