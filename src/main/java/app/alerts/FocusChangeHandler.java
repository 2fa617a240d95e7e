/*
 * Focus listener for the planner fragment whose two kinds behave the same: each only checks that
 * owner and the view are non-null and then returns, so a focus change has no visible effect.
 */
package app.alerts;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int kind;
    public final RouteMapFragment owner;

    public FocusChangeHandler(RouteMapFragment owner,int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A null owner or v makes the Intrinsics checks throw; otherwise every kind returns at
        // once.
        switch (kind){
            default:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullExpressionValue(v, "v");
                return;
            case 1: {
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullExpressionValue(v, "v");
                return;
            }
        }

    }
}
