// Stand-in for the binder proxy of the browser's ICustomTabsService (a private AIDL class), as
// customtabs.SessionConnector calls it: registers a session callback with the service.
package service;

import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

public abstract class SessionServiceProxy implements ICustomTabsService {
    public boolean registerSession(ICustomTabsCallback session) throws RemoteException {
        return newSession(session);
    }
}
