/*
 * Two jobs share this Runnable, and mode picks between them when it is built; mode 0 keeps itself
 * going by reposting on presenter.mainHandler.
 */
package app.nearest;

/**
 * The nearest-stops work posted when location updates start (both handlers are emptied when the
 * home screen pauses). 0: asks for the stops near the last position received, then again every
 * 30 s, so the list follows the user (the location callback only stores later positions).
 * 1: while no position has come yet, the waiting text says that the position is being looked for.
 */
public final class NearestStopsTask implements Runnable {
    public final NearestStopsPresenter presenter;
    public final int mode;

    public NearestStopsTask(NearestStopsPresenter presenter, int mode) {
        this.presenter = presenter;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            presenter.requestNearbyStops();
            // Reposting this same instance is what makes the 30000 ms cycle, and it repeats until
            // the callback is removed from mainHandler.
            presenter.mainHandler.postDelayed(this, 30000L);
        } else if (presenter.userLocation == null) {
            // Runs only while no position has arrived; once one has, the waiting text is left as
            // it is.
            presenter.getWaitingText().setText("Ricerca della posizione in corso\u2026");
        }
    }
}
