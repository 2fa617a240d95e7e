/*
 * Snapshots a CarouselLayoutManager together with a mode taken from its orientation, so callers
 * can switch on mode; each call to of builds a fresh object from the manager's current
 * orientation.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOrientation {

    public final int type;
    public CarouselLayoutManager layoutManager;
    public int mode;

    /**
     * Leaves layoutManager null and mode 0, so getOffset returns 0 without touching the manager.
     */
    public CarouselOrientation(final int type) {
        this.type = type;
    }

    // Mode 1 gives type 0, any other mode gives type 1.
    public CarouselOrientation(final CarouselLayoutManager layoutManager, final int type) {
        this(type == 1 ? 0 : 1);
        this.mode = type;
        this.layoutManager = layoutManager;
    }

    // The layout manager keeps its own helper private; mode 1 stands for the horizontal orientation.
    public static CarouselOrientation of(final CarouselLayoutManager layoutManager) {
        return new CarouselOrientation(layoutManager, layoutManager.getOrientation() == CarouselLayoutManager.HORIZONTAL ? 1 : 0);
    }

    /**
     * In mode 1 the offset is the full width for a right-to-left layout, else 0; for example a
     * 1080-pixel-wide RTL carousel gives 1080.
     */
    public final int getOffset() {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                final CarouselLayoutManager carouselLayoutManager = this.layoutManager;
                return carouselLayoutManager.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL ? carouselLayoutManager.getWidth() : 0;
        }
    }
}
