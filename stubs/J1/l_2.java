// Stand-in for Play services' holder of the direct task executor (internal), read by
// app.map.MapUtils while it waits on a task.
package J1;

public final class l_2 {
    public static final r_2 b = new r_2();

    private l_2() {
    }
}
