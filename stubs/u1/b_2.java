// Stand-in for the Binder base of Play services' map callbacks (com.google.android.gms.internal.maps
// zzb, internal), extended by app.map.MapCallbackStub and MarkerClickStub: a local binder that
// checks the interface token of each call and hands the call to h.
package u1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class b_2 extends Binder implements IInterface {
    protected b_2(String descriptor, int kind) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > 0xFFFFFF) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return h(code, data, reply);
    }

    /** Handles call code with its data; false for an unknown code. */
    public abstract boolean h(int code, Parcel data, Parcel reply);
}
