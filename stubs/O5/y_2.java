// Stand-in for two kotlinx-coroutines-core internals used by O5.JobNode: the empty active job state
// (JobSupport's EMPTY_ACTIVE) and DebugStrings' hexAddress.
package O5;

public final class y_2 {
    public static final W_2 j_2 = new W_2() {
        @Override
        public boolean a() {
            return true;
        }

        @Override
        public j0_2 d() {
            return null;
        }

        @Override
        public String toString() {
            return "Empty{Active}";
        }
    };

    /** The object's identity hash code in hex. */
    public static String g(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
