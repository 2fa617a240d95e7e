package ui;

import androidx.core.view.WindowInsetsCompat;
import Q.E0_2;
import Q.F0_2;
import Q.H0_2;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.view.SoftwareKeyboardControllerCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.drawable.DrawableUtils;
import com.google.android.material.shape.MaterialShapeDrawable;


/** Window insets handler for bottom sheets. */
public final class WindowInsetsHandler extends BottomSheetCallback {

    /**
     * Set from the sheet colour; when null, the lightStatusBar value read from the window is used
     * instead.
     */
    public final Boolean lightOverride;
    public Window window;
    /**
     * Read from the window in setWindow and restored once the sheet's top drops back to or below
     * insets.getSystemWindowInsetTop().
     */
    public boolean lightStatusBar;
    public final WindowInsetsCompat insets;

    public WindowInsetsHandler(FrameLayout sheet, WindowInsetsCompat insets) {
        this.insets = insets;

        // Initialize light color override
        ColorStateList sheetColor;
        // Colour sources are tried in order: the behavior drawable, the sheet's background tint
        // (ViewCompat), then the background through DrawableUtils.
        MaterialShapeDrawable drawable = sheet.getBackground() instanceof MaterialShapeDrawable ? (MaterialShapeDrawable) sheet.getBackground() : null;
        if (drawable != null) {
            sheetColor = drawable.getFillColor();
        } else {
            sheetColor = ViewCompat.getBackgroundTintList(sheet);
        }
        Integer sheetColorInt = null;
        if (sheetColor != null) {
            // Prioritize the behavior drawable's color
            lightOverride = MaterialColors.isColorLight(sheetColor.getDefaultColor());
        } else if ((sheetColor = DrawableUtils.getColorStateListOrNull(sheet.getBackground())) != null
                && (sheetColorInt = sheetColor.getDefaultColor()) != null) {
            // Secondly, try FrameLayout's background
            lightOverride = MaterialColors.isColorLight(sheetColorInt);
        } else {
            // Use default behavior
            lightOverride = null;
        }
    }

    /**
     * All three callbacks re-run applyInsets, so appearance and padding follow the sheet on every
     * change.
     */
    public final void onLayout(View view) {
        applyInsets(view);
    }

    @Override
    public final void onSlide(View view, float slideOffset) {
        applyInsets(view);
    }

    @Override
    public final void onStateChanged(View view, int state) {
        applyInsets(view);
    }

    /**
     * While the sheet's top is above insets.getSystemWindowInsetTop(), applies the sheet's status bar
     * appearance and pads the top by the difference; otherwise, unless the top is 0,
     * restores the window's own appearance and clears the top padding.
     */
    public final void applyInsets(View view) {
        // Top padding equals the overlap. For example, an inset top of 80 and a top of 30 give a top
        // padding of 50.
        if (view.getTop() < insets.getSystemWindowInsetTop()) {
            Window window = this.window;
            if (window != null) {
                boolean lightStatusBar = this.lightOverride != null
                        ? this.lightOverride.booleanValue() : this.lightStatusBar;
                View decor = window.getDecorView();
                SoftwareKeyboardControllerCompat keyboardController = new SoftwareKeyboardControllerCompat(decor);
                int sdk = Build.VERSION.SDK_INT;
                y2.b_2 controller;
                // The controller class depends on the SDK level: 30 and up, 26 to 29, or below 26.
                if (sdk >= 30) {
                    H0_2 controller30 = new H0_2(window.getInsetsController(), keyboardController);
                    controller = controller30;
                    controller30.b = window;
                } else {
                    controller = sdk >= 26
                            ? new F0_2(window, keyboardController)
                            : new E0_2(window, keyboardController);
                }
                controller.p(lightStatusBar);
            }
            view.setPadding(view.getPaddingLeft(), insets.getSystemWindowInsetTop() - view.getTop(),
                view.getPaddingRight(), view.getPaddingBottom());
        } else if (view.getTop() != 0) {
            Window window = this.window;
            if (window != null) {
                // This always uses the window's remembered value and ignores lightOverride.
                boolean lightStatusBar = this.lightStatusBar;
                View decor = window.getDecorView();
                SoftwareKeyboardControllerCompat keyboardController = new SoftwareKeyboardControllerCompat(decor);
                int sdk = Build.VERSION.SDK_INT;
                y2.b_2 controller;
                if (sdk >= 30) {
                    H0_2 controller30 = new H0_2(window.getInsetsController(), keyboardController);
                    controller = controller30;
                    controller30.b = window;
                } else {
                    controller = sdk >= 26
                            ? new F0_2(window, keyboardController)
                            : new E0_2(window, keyboardController);
                }
                controller.p(lightStatusBar);
            }
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public final void setWindow(Window window) {
        // Passing the same window again does nothing, so lightStatusBar is not re-read. A null
        // window keeps the last value.
        if (this.window == window) return;
        this.window = window;
        if (window != null) {
            View decor = window.getDecorView();
            lightStatusBar = new WindowInsetsControllerCompat(window, decor).isAppearanceLightStatusBars();
        }
    }
}
