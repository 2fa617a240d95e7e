// Stand-in for Play services' direct executor of cloud messaging (internal), used by
// metrics.PushHelper: runs each task at once on the calling thread.
package g1;

import java.util.concurrent.Executor;

public final class n_2 implements Executor {
    public static final n_2 h = new n_2();

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
