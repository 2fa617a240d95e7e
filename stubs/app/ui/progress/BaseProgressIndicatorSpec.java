// Stand-in for Material's BaseProgressIndicatorSpec as app.ui.progress.IndeterminateProgressDrawable
// reads it: the indicator colours, the track colour and the gap between indicator and track (px).
package app.ui.progress;

public class BaseProgressIndicatorSpec {
    public int[] colors = new int[0];
    public int colorIndex;
    public int gap;
}
