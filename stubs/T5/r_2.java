// Stand-in for kotlinx.coroutines.internal.Removed (internal in kotlinx-coroutines-core): the mark
// a removed T5.k_2 node keeps in its next link, wrapping its old successor.
package T5;

public final class r_2 {
    public final k_2 ref;

    public r_2(k_2 ref) {
        this.ref = ref;
    }

    @Override
    public String toString() {
        return "Removed[" + ref + "]";
    }
}
