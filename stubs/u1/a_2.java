// Stand-in for the binder proxy base of Play services' maps (com.google.android.gms.internal.maps
// zza, internal), used through app.map.MarkerClickStub and MapCallbackStub: j() starts a call with
// the interface token, i(data, code) makes it and returns the reply; obtainParcel() and transact()
// are the same two under the names the app's screens call on mapipc.RemoteMap and
// remote.RemoteMarker.
package u1;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public a_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public Parcel j() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    public Parcel i(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public Parcel obtainParcel() {
        return j();
    }

    public Parcel transact(Parcel data, int code) throws RemoteException {
        return i(data, code);
    }
}
