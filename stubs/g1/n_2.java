// Stand-in for Play services' direct executor of cloud messaging (internal), used by
// metrics.PushHelper: runs each task at once on the calling thread, as J1.r_2 does.
package g1;

public final class n_2 extends J1.r_2 {
    public static final n_2 h = new n_2();
}
