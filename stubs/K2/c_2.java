// Stand-in for firebase-common's DefaultHeartBeatController as metrics.PushHelper reads it (its
// storage provider is private there): the heart-beat info of the app, backed by a K2.g_2 store.
package K2;

import android.content.Context;

import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.inject.Provider;

public class c_2 implements HeartBeatInfo {
    public final Provider<g_2> a;

    public c_2(Context context, String persistenceKey) {
        g_2 storage = new g_2(context, persistenceKey);
        a = () -> storage;
    }

    @Override
    public synchronized HeartBeat getHeartBeatCode(String heartBeatTag) {
        long now = System.currentTimeMillis();
        g_2 storage = a.get();
        if (storage.g(now)) {
            storage.f(storage.d(now));
            return HeartBeat.GLOBAL;
        }
        return HeartBeat.NONE;
    }
}
