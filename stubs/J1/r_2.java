// Stand-in for Play services' direct executor of task listeners (internal): runs each listener at
// once on the calling thread. Its one instance is J1.l_2.b; g1.n_2 and app.executors.TaskExecutor
// are the same executor under other names.
package J1;

import java.util.concurrent.Executor;

public class r_2 implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
