/*
 * Callback interface that reports a single int position to its implementer.
 */
package app.ui;

public interface OnPositionChangedListener {
    void onPositionChanged(int position);
}
