/*
 * Hides the login activity's footer while the soft keyboard is likely open and shows it again
 * otherwise. It does this on every global layout pass by comparing the height of the window's root
 * view with the height of the watched view.
 */
package app.account;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import it.drasavo.AppCtpi.UILoginAndRegistration.ActivityLogin;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final ActivityLogin activity;
   public final View rootView;
   public KeyboardVisibilityListener(ActivityLogin activity, View rootView) {
      this.activity = activity;
      this.rootView = rootView;
   }

   @Override
   public final void onGlobalLayout() {
      View view = this.rootView;
      // The difference is the space the window root has beyond the watched view. For example, at
      // density 2.0 the threshold is 400 px, so a 500 px difference hides the footer.
      int heightDiff = view.getRootView().getHeight() - view.getHeight();
      ActivityLogin login = this.activity;
      // If getBaseContext returns null, density stays 0, the threshold rounds to 0 and any
      // positive difference hides the footer.
      float density = 0.0F;
      Context baseContext = login.getBaseContext();
      if (baseContext != null) {
         density = (float)baseContext.getResources().getDisplayMetrics().density;
      }

      // a height difference above 200dp means the soft keyboard is shown
      if (heightDiff > Math.round(200 * density)) {
         // Visibility 4 is INVISIBLE, so the footer keeps its layout space, and 0 makes it visible
         // again.
         this.activity.footerView.setVisibility(4);
      } else {
         this.activity.footerView.setVisibility(0);
      }
   }
}
