// Stand-in for the ICustomTabsCallback binder that androidx.browser's CustomTabsClient builds
// around a CustomTabsCallback (an anonymous class there), used by customtabs.SessionConnector:
// hands each call from the browser on to the callback on the main thread.
package customtabs;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.customtabs.ICustomTabsCallback;

import androidx.browser.customtabs.CustomTabsCallback;

public class CallbackSession extends ICustomTabsCallback.Stub {
    public final CustomTabsCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CallbackSession(CustomTabsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
        // Unlike the CustomTabsClient wrapper, which drops each call when its callback is null,
        // none of these methods check callback for null.
        handler.post(() -> callback.onNavigationEvent(navigationEvent, extras));
    }

    @Override
    public void extraCallback(String callbackName, Bundle args) {
        handler.post(new CallbackTask(this, callbackName, args, 0));
    }

    @Override
    public Bundle extraCallbackWithResult(String callbackName, Bundle args) {
        return callback.extraCallbackWithResult(callbackName, args);
    }

    @Override
    public void onMessageChannelReady(Bundle extras) {
        handler.post(() -> callback.onMessageChannelReady(extras));
    }

    @Override
    public void onPostMessage(String message, Bundle extras) {
        handler.post(new CallbackTask(this, message, extras, 1));
    }

    @Override
    public void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result, Bundle extras) {
        handler.post(new RelationshipValidationTask(this, relation, requestedOrigin, result, extras));
    }

    @Override
    public void onActivityResized(int height, int width, Bundle extras) {
        handler.post(() -> callback.onActivityResized(height, width, extras));
    }

    @Override
    public void onWarmupCompleted(Bundle extras) {
        handler.post(() -> callback.onWarmupCompleted(extras));
    }

    @Override
    public void onActivityLayout(int left, int top, int right, int bottom, int state, Bundle extras) {
        handler.post(() -> callback.onActivityLayout(left, top, right, bottom, state, extras));
    }

    @Override
    public void onMinimized(Bundle extras) {
        handler.post(() -> callback.onMinimized(extras));
    }

    @Override
    public void onUnminimized(Bundle extras) {
        handler.post(() -> callback.onUnminimized(extras));
    }

    @Override
    public int getInterfaceVersion() {
        return ICustomTabsCallback.VERSION;
    }
}
