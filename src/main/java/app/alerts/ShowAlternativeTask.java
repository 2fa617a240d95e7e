/*
 * A Runnable that shows the fragment's selected route alternative: kind 0 does it at once, and any
 * other kind posts a fresh kind-0 task to the main looper so the same work runs a second later.
 */
package app.alerts;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the selected route alternative on the planner, either right away
 * or after a one second delay.
 */
public final class ShowAlternativeTask implements Runnable {
    /**
     * 0 shows the selected alternative, any other value schedules that after a delay.
     */
    public final int kind;

    public final RouteMapFragment owner;

    public ShowAlternativeTask(RouteMapFragment fragment, int kind) {
        this.kind = kind;
        owner = fragment;
    }

    @Override
    public void run(){
        switch (kind){
            default:
                RouteMapFragment fragment = this.owner;
                // Fails fast when owner is null, before anything is posted.
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // Posted on the main looper, so showAlternative runs on the UI thread 1000 ms
                // later.
                new Handler(Looper.getMainLooper()).postDelayed(new ShowAlternativeTask(fragment,0), 1000L);
                // Returning here keeps the delayed branch from falling through into case 0, which
                // would also show the alternative right away.
                return;
            case 0:
                RouteMapFragment fragment1 = this.owner;
                Intrinsics.checkNotNullParameter(fragment1, "this$0");

                // The index is read when this runs, so a tap made during the delay takes effect.
                Integer num = fragment1.alternativesSelectedIndex;
                // Null means no alternative is selected, so nothing is shown and nothing is
                // retried.
                if (num != null) {
                        // Change the current route (in case it has changed) to this alternative.
                        fragment1.showAlternative(num);
                }

        }


    }
}
