// Stand-in for Material's DrawingDelegate.ActiveIndicator (package-private): one moving segment of
// the indeterminate indicator, from start to end (fractions of a turn) in its colour.
package app.ui.progress;

public class Segment {
    public float start;
    public float end;
    public int color;
}
