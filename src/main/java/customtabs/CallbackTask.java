/*
 * A Runnable that replays one Custom Tabs event, either an extra callback or a posted message,
 * onto the session's CustomTabsCallback, so the call can be posted to another thread.
 */
package customtabs;

import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

public final class CallbackTask implements Runnable {
  public final int kind;
  public final CallbackSession callback;
  public final String action;
  public final Bundle extras;

  public CallbackTask(CallbackSession callback, String action,
      Bundle extras, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.action = action;
    this.extras = extras;
  }

  @Override
  public void run() {switch(this.kind) {
      case 0: {
        CustomTabsCallback bridge = this.callback.callback;
        bridge.extraCallback(this.action, this.extras);
        break;
      }
      default: {
        CustomTabsCallback bridge = this.callback.callback;
        bridge.onPostMessage(this.action, this.extras);
      }
    } }
}
