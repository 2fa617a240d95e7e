// Stand-in for kotlinx.coroutines.NodeList (internal in kotlinx-coroutines-core): the list of
// completion nodes (O5.JobNode) that an active job holds as its state.
package O5;

import T5.k_2;

public class j0_2 extends k_2 implements W_2 {
    @Override
    public boolean a() {
        return true;
    }

    @Override
    public j0_2 d() {
        return this;
    }
}
