/*
 * The two steps of a selection: first the origin, then the destination.
 */
package selection;

/** The step of the origin / destination selection. */
public enum SelectionStep {
    requestOrigin,
    requestDestination
}
