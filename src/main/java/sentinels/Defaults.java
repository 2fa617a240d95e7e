/*
 * Holds two shared constants: a zero-length Continuation array and one w_2 built from "NULL" and
 * 0.
 */
package sentinels;

import T5.w_2;

import kotlin.coroutines.Continuation;

public abstract class Defaults {
    public static final Continuation[] EMPTY_ARRAY = new Continuation[0];
    public static final w_2 NULL_INSTANCE = new w_2("NULL", 0);
}
