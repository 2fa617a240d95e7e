// Stand-in for androidx.room's MultiInstanceInvalidationService as room.invalidation's callback
// list uses it (the service keeps its client names privately): the names of the registered
// clients by client id.
package room.invalidation;

import java.util.HashMap;
import java.util.Map;

public class MultiInstanceInvalidationService {
    public final Map<Integer, String> i_2 = new HashMap<>();
}
