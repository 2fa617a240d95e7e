// Part of the map stand-in (see standin.map.MapService): the client side of a map as the app's
// code calls it (obtainParcel() starts a call, transact() sends it with its call code and returns
// the reply); the same proxy as u1.a_2 under the name the app's screens use.
package mapipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteMap extends u1.a_2 {
    public RemoteMap(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor);
    }

    public Parcel obtainParcel() {
        return j();
    }

    public Parcel transact(Parcel data, int code) throws RemoteException {
        return i(data, code);
    }
}
