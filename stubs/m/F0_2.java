/*
 * Replacement for the part of AppCompat's ListPopupWindow that the copied item-selected listener
 * (SpinnerSelectionListener's default action) reaches: its drop-down list, which the library keeps
 * package-private.
 */
package m;

public class F0_2 {
    /** The popup's drop-down list; null until the popup shows. */
    public t0_2 j;
}
