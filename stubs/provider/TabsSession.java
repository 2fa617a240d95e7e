// Stand-in for androidx.browser's CustomTabsSession (its constructor is package-private), built by
// customtabs.SessionConnector.newSession: the service, the session callback and the browser
// component of one Custom Tabs session.
package provider;

import android.content.ComponentName;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

public final class TabsSession {
    public final ICustomTabsService service;
    public final ICustomTabsCallback callback;
    public final ComponentName componentName;

    /**
     * kind is dropped, while the library's session keeps every constructor argument.
     */
    public TabsSession(ICustomTabsService service, ICustomTabsCallback callback, ComponentName componentName, int kind) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }
}
