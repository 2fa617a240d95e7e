// Stand-in for the anonymous AbsSavedState subclass behind androidx.customview's
// AbsSavedState.EMPTY_STATE, used by the copy app.savedstate.AbsSavedState: a state with nothing in
// it.
package app.savedstate;

public final class EmptyState extends AbsSavedState {
}
