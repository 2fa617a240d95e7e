package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOrientation {

    public final int type;
    public CarouselLayoutManager layoutManager;
    public int mode;

    public CarouselOrientation(final int type) {
        this.type = type;
    }

    // Mode 1 gives type 0, any other mode gives type 1.
    public CarouselOrientation(final CarouselLayoutManager layoutManager, final int type) {
        this(type == 1 ? 0 : 1);
        this.mode = type;
        this.layoutManager = layoutManager;
    }

    /**
     * The one-argument constructor leaves mode 0 and layoutManager null, so getOffset returns 0
     * without touching the layout manager.
     */
    public final int getOffset() {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                final CarouselLayoutManager carouselLayoutManager = this.layoutManager;
                return carouselLayoutManager.D0() ? carouselLayoutManager.n : 0;
        }
    }
}
