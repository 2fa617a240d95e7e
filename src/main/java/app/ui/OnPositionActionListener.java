/*
 * Callback interface that reports a single int position to its implementer.
 */
package app.ui;

public interface OnPositionActionListener {
    void onPositionAction(int position);
}
