/*
 * Hosts origin and destination selection in a single fragment. onCreate sets up a toolbar with an
 * Up arrow and reads an optional on-route trip from the ONROUTE extra. On first creation it adds
 * the selection fragment. That fragment starts at the requestOrigin step, gets the trip under
 * "onRoute" when one was passed, and holds a reference back to this activity. The Up arrow
 * finishes the screen. All other menu items fall back to the default handling.
 */
package it.drasavo.AppCtpi;

import app.route.OriginDestination;

import app.qr.OdSelectionFragment;

import selection.SelectionStep;

import transit.Ticket;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySelectionOD extends AppCompatActivity {
    /**
     * Taken when the activity is constructed and used to find an existing selection fragment.
     */
    public final FragmentManager fragmentManager = getSupportFragmentManager();
    public OdSelectionFragment odSelectionFragment;
    public OriginDestination odManager;
    public Ticket onRouteTrip;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_selection_od);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The trip is kept only when the extra exists and is not null.
        if (getIntent().hasExtra("ONROUTE") && getIntent().getSerializableExtra("ONROUTE") != null) {
            this.onRouteTrip = (Ticket) getIntent().getSerializableExtra("ONROUTE");
        }
        // When the activity is recreated, the fragment manager already holds frOdSelection, so no
        // second one is added.
        if (this.fragmentManager.findFragmentByTag("frOdSelection") == null) {
            Bundle args = new Bundle();
            args.putSerializable("currentStep", SelectionStep.requestOrigin);
            Ticket ticket = this.onRouteTrip;
            if (ticket != null) {
                args.putSerializable("onRoute", ticket);
            }
            OdSelectionFragment selectionFragment = new OdSelectionFragment();
            this.odSelectionFragment = selectionFragment;
            selectionFragment.setArguments(args);
            this.odSelectionFragment.activity = this;
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragmentOdSelectionContainer, this.odSelectionFragment, "frOdSelection");
                transaction.commit();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar Up arrow closes the screen. Other items go to the default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
