// Stand-in for Material's IndeterminateAnimatorDelegate (package-private), as
// app.ui.progress.IndeterminateProgressDrawable uses it: the animator that moves the segments and
// the segments themselves.
package app.ui.progress;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class IndeterminateAnimatorDelegate {
    public Animator animator;
    public final List<Segment> segments = new ArrayList<>();

    /** Puts every segment back at the start of the turn, ready for a new run. */
    public void resetSegments() {
        for (Segment segment : segments) {
            segment.start = 0f;
            segment.end = 0f;
        }
    }
}
