// Part of the map stand-in (see standin.map.MapService): the client side of a map as the app's
// code calls it (obtainParcel() starts a call, transact() sends it with its call code and returns
// the reply, both from u1.a_2); made as E1.d_2 by app.map.MapCallbackStub.
package mapipc;

import android.os.IBinder;

public class RemoteMap extends u1.a_2 {
    public RemoteMap(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor);
    }
}
