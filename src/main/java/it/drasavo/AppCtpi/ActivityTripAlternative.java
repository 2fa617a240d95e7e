/*
 * Lists alternative trips and returns the tapped one. onCreate reads the directions list and the
 * currently selected index from the intent extras, and hands both to a DirectionsAdapter with this
 * activity as its listener. A tap returns the position under "selectedAlternative" with RESULT_OK
 * and closes the screen.
 */
package it.drasavo.AppCtpi;

import app.alerts.ScrollLockLayoutManager;

import app.ui.DirectionsAdapter;
import app.ui.OnPositionClickListener;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ActivityTripAlternative extends AppCompatActivity implements OnPositionClickListener {
    public RecyclerView alternativesList;
    public ArrayList directions;
    public DirectionsAdapter adapter;

    @Override
    public final void onPositionClick(int position) {
        Intent data = new Intent();
        data.putExtra("selectedAlternative", position);
        // The "selectedAlternative" extra holds the tapped position.
        setResult(RESULT_OK, data);
        // Closing right after setResult delivers the chosen position to the caller.
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trip_alternative);
        this.alternativesList = (RecyclerView) findViewById(R.id.alternative_trips_recycler);
        this.directions = (ArrayList) getIntent().getSerializableExtra("arrayOfDirection");
        // A missing selectedAlternative extra makes this unboxing throw NullPointerException.
        int selected = (Integer) getIntent().getSerializableExtra("selectedAlternative");
        // The adapter gets the current index along with the list.
        DirectionsAdapter directionsAdapter = new DirectionsAdapter(this, this.directions, selected);
        this.adapter = directionsAdapter;
        directionsAdapter.listener = this;
        this.alternativesList.setLayoutManager(new ScrollLockLayoutManager(1, 0));
        this.alternativesList.setAdapter(this.adapter);
    }
}
