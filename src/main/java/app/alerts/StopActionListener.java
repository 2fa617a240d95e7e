/*
 * Routes clicks from the stop screen's buttons by the action code given at construction. Code 0
 * opens the buy menu when a user provider exists and its state has no error. Code 1 shows
 * LineAlertsFragment as a dialog, and 2 replaces the main container with TimeTablesFragment on the
 * back stack. Any other code opens driving directions to the stop. Every case reads the owning
 * LineStopFragment at click time, so it sees route and stop values set after the listener was
 * made.
 */
package app.alerts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import transit.Coordinates;
import transit.Stop;
import app.user.UserProvider;
import it.drasavo.AppCtpi.R;

/** Handles taps on the buttons of the stop screen; {@link #action} tells which button this listener serves. */
public final class StopActionListener implements View.OnClickListener {

    /**
     * 0 is the buy menu, 1 the line alerts and 2 the timetables; any other value opens directions
     * to the stop.
     */
    public final int action;
    public final LineStopFragment owner;

    public StopActionListener(LineStopFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                LineStopFragment lineStopFragment = this.owner;
                UserProvider userProvider = lineStopFragment.userHolder;
                // The tap is ignored when there is no user provider or its current state carries
                // an error.
                if (userProvider == null) {
                    return;
                }
                if (userProvider.getState().error) {
                    return;
                }
                lineStopFragment.showBuyMenu();
                return;
            }
            case 1: {
                LineStopFragment lineStopFragment = this.owner;
                FragmentActivity activity = lineStopFragment.getActivity();
                if (activity != null) {
                    Bundle bundle = new Bundle();
                    // FROMROUTE is the key that LineAlertsFragment and TimeTablesFragment read
                    // their route from.
                    bundle.putSerializable("FROMROUTE", lineStopFragment.selectedRoute);
                    LineAlertsFragment alertsFragment = new LineAlertsFragment();
                    alertsFragment.setArguments(bundle);
                    alertsFragment.show(activity.getSupportFragmentManager(), "fragmentLinesOnStop");
                }
                return;
            }
            case 2: {
                LineStopFragment lineStopFragment = this.owner;
                if (lineStopFragment.getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FROMROUTE", lineStopFragment.selectedRoute);
                    // TimeTablesFragment wires its calendar and list only when both FROMROUTE,
                    // with a route code, and FROMSTOP are present.
                    bundle.putSerializable("FROMSTOP", lineStopFragment.stopDetails);
                    Fragment fragment = new TimeTablesFragment();
                    fragment.setArguments(bundle);
                    FragmentActivity activity = lineStopFragment.getActivity();
                    FragmentTransaction transaction = null;
                    if (activity != null) {
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        if (supportFragmentManager != null) {
                            transaction = supportFragmentManager.beginTransaction();
                            // Enter and exit animations are set for the forward move; 0 for both
                            // pop animations means none when going back.
                            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_bottom, 0, 0);
                            transaction.replace(R.id.containerFragments, fragment, "fragmentLineStopTimeTables");
                            // Adding the replace to the back stack lets Back return to the stop
                            // screen.
                            transaction.addToBackStack(null);
                        }
                    }
                    if (transaction != null) {
                        transaction.commit();
                    }
                }
                return;
            }
            default: {
                LineStopFragment lineStopFragment = this.owner;
                Stop stop = lineStopFragment.stopDetails;
                if (stop != null) {
                    Coordinates coordinates = stop.location;
                    // Builds a directions URL with the stop's latitude and longitude as the
                    // destination, so 43.7 and 10.4 become daddr=43.7,10.4, and hands it to
                    // whatever app handles ACTION_VIEW for it.
                    Uri uri = Uri.parse("https://maps.google.com/maps?daddr=" + coordinates.latitude + "," + coordinates.longitude);
                    lineStopFragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                }
                return;
            }
        }
    }
}
