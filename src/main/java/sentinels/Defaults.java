package sentinels;

import T5.w_2;

import w5.d_2;

/**
 * Shared constants. A zero-length array never changes, so one instance serves all callers.
 */
public abstract class Defaults {
    public static final d_2[] EMPTY_ARRAY = new d_2[0];
    public static final w_2 NULL_INSTANCE = new w_2("NULL", 0);
}
