package customtabs;

import provider.UserProvider;

import android.content.ComponentName;
import android.os.RemoteException;

import service.SessionService;
import service.SessionServiceProxy;

public abstract class SessionConnector {
  public final SessionService service;
  public final ComponentName componentName;

  public SessionConnector(SessionService service, ComponentName componentName) {
    this.service = service;
    this.componentName = componentName;
  }

  // Returns null when the service refuses the session or the remote call fails.
  public final UserProvider newSession(SessionCallback sessionCallback) {
    CallbackSession session = new CallbackSession(sessionCallback);
    SessionService provider = service;
    boolean registerResult;
    UserProvider userProvider = null;
    registerResult = false;
    try {
      registerResult = ((SessionServiceProxy)service).registerSession(session);
    } catch (RemoteException e) {}

    if (registerResult) {
      userProvider = new UserProvider(provider, session, componentName, 27);
    }
    return userProvider;
  }
}
