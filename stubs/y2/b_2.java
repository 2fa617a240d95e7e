// Stand-in for androidx.core's WindowInsetsControllerCompat.Impl (package-private), the
// per-SDK controller that ui.WindowInsetsHandler picks: p sets whether the status bar uses dark
// icons for a light background, h tells whether it does.
package y2;

public abstract class b_2 {
    public abstract void p(boolean light);

    public abstract boolean h();
}
