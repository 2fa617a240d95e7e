/*
 * Makes an alert icon and its text blink together, without end, once the view is attached to a
 * window.
 */
package it.drasavo.AppCtpi.UIViewAlertIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.drasavo.AppCtpi.R;

public final class UIViewAlertIndicator extends ConstraintLayout {
    public TextView alertText;
    public ImageView alertIcon;

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each cycle fades from 0 to 1 in 50 ms. REVERSE plays it back, and INFINITE keeps it going.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(50L);
        // The 600 ms start offset delays the blinking after attach.
        alphaAnimation.setStartOffset(600L);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        // The children are looked up on each attach, and either may be missing from the layout, so
        // each one starts only when found. Both share one animation object, so they fade in step.
        this.alertIcon = (ImageView) findViewById(R.id.uiviealertindicator_alertIcon);
        this.alertText = (TextView) findViewById(R.id.uiviealertindicator_alertText);
        ImageView imageView = this.alertIcon;
        if (imageView != null) {
            imageView.startAnimation(alphaAnimation);
        }
        TextView textView = this.alertText;
        if (textView != null) {
            textView.startAnimation(alphaAnimation);
        }
    }

    public UIViewAlertIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
