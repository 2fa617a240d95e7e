// Stand-in for the R8-merged Runnable that Material's CarouselLayoutManager posts after a size
// change (mode 6, from app.carousel.CarouselLayoutListener): drops the keyline state and lays the
// carousel out again (the manager's own refreshKeylineState is private; setting the alignment
// again runs it).
package tasks;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselRefreshRunnable implements Runnable {
    public final Object target;

    public CarouselRefreshRunnable(int mode, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        CarouselLayoutManager layoutManager = (CarouselLayoutManager) target;
        layoutManager.setCarouselAlignment(layoutManager.getCarouselAlignment());
    }
}
