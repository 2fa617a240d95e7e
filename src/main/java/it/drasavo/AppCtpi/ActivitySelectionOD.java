package it.drasavo.AppCtpi;

import places.OriginDestination;

import app.qr.OdSelectionFragment;

import selection.SelectionStep;

import transit.Ticket;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.T_2;

import h.l_2;

/**
 * Origin and destination selection. A trip already on route can be handed over in the optional
 * "ONROUTE" extra.
 */
public class ActivitySelectionOD extends l_2 {
    public final T_2 fragmentManager = getSupportFragmentManager();
    public OdSelectionFragment odSelectionFragment;
    public OriginDestination odManager;
    public Ticket onRouteTrip;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_selection_od);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().q(true);
        // The trip is kept only when the extra exists and is non-null. Otherwise onRouteTrip stays
        // null and "onRoute" is not passed on.
        if (getIntent().hasExtra("ONROUTE") && getIntent().getSerializableExtra("ONROUTE") != null) {
            this.onRouteTrip = (Ticket) getIntent().getSerializableExtra("ONROUTE");
        }
        // After recreation the fragment is restored under "frOdSelection" and none is created.
        // odSelectionFragment then stays null in this instance.
        if (this.fragmentManager.C("frOdSelection") == null) {
            Bundle args = new Bundle();
            // Selection always starts at the origin step.
            args.putSerializable("currentStep", SelectionStep.requestOrigin);
            Ticket ticket = this.onRouteTrip;
            if (ticket != null) {
                args.putSerializable("onRoute", ticket);
            }
            OdSelectionFragment selectionFragment = new OdSelectionFragment();
            this.odSelectionFragment = selectionFragment;
            selectionFragment.p0(args);
            this.odSelectionFragment.activity = this;
            try {
                T_2 fragmentManager = getSupportFragmentManager();
                fragmentManager.getClass();
                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                transaction.f(R.id.fragmentOdSelectionContainer, this.odSelectionFragment, "frOdSelection", 1);
                transaction.e(false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // 16908332 is android.R.id.home, the toolbar Up arrow. It closes the screen. Other items
        // go to the default handling.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
