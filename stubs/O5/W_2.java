// Stand-in for kotlinx.coroutines.Incomplete (internal in kotlinx-coroutines-core), implemented by
// O5.JobNode: a job state that is not final; a() tells whether it is active, d() gives its node list.
package O5;

public interface W_2 {
    boolean a();

    j0_2 d();
}
