/*
 * Opens Custom Tabs sessions against a bound service: it wraps the app's callback, asks the
 * service to register it, and builds a TabsSession only when registration succeeds.
 */
package customtabs;

import provider.TabsSession;

import android.content.ComponentName;
import android.os.RemoteException;

import androidx.browser.customtabs.CustomTabsCallback;

import android.support.customtabs.ICustomTabsService;
import service.SessionServiceProxy;

public abstract class SessionConnector {
  public final ICustomTabsService service;
  public final ComponentName componentName;

  public SessionConnector(ICustomTabsService service, ComponentName componentName) {
    this.service = service;
    this.componentName = componentName;
  }

  // Returns null when the service refuses the session or the remote call fails.
  public final TabsSession newSession(CustomTabsCallback sessionCallback) {
    CallbackSession session = new CallbackSession(sessionCallback);
    ICustomTabsService provider = service;
    boolean registerResult;
    TabsSession userProvider = null;
    registerResult = false;
    try {
      // A RemoteException is swallowed, which leaves registerResult false, so the method returns
      // null instead of throwing.
      registerResult = ((SessionServiceProxy)service).registerSession(session);
    } catch (RemoteException e) {}

    if (registerResult) {
      // The same session object passed to the service is stored in the TabsSession, which ties
      // later calls to this registration.
      userProvider = new TabsSession(provider, session, componentName, 27);
    }
    return userProvider;
  }
}
