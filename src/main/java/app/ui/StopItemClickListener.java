/*
 * Turns taps on a nearest-stop row into actions. Each mode first reads the holder's adapter
 * position at click time and ignores -1. Modes 0 and 1 pass the position to
 * StopListAdapter.toggleSelection. The other modes look the stop up in the presenter's
 * filteredStops and act through its stopsListener fragment: they choose the stop for purchase,
 * open a LineStopFragment for it, or open map directions to it. The adapter draws rows from its
 * own stops list while these modes index filteredStops, so a position names the shown stop only
 * while both lists hold the same stops in the same order.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

import app.alerts.MainFragment;
import it.drasavo.AppCtpi.R;
import app.alerts.LineStopFragment;
import app.nearest.NearestStopsPresenter;
import kotlin.jvm.internal.Intrinsics;
import transit.Coordinates;
import transit.Stop;

/**
 * One listener class serves five buttons, selected by mode. StopListAdapter.onCreateViewHolder
 * wires them as follows: 0 row, 1 next button, 2 buy, 3 detail, 4 or any other value map.
 */
public final class StopItemClickListener implements View.OnClickListener {
    public final int mode;
    public final StopViewHolder holder;
    public final StopListAdapter adapter;

    /**
     * Both constructors set the same three fields, so either one gives the same behaviour for a
     * given mode.
     */
    public StopItemClickListener(StopViewHolder holder, StopListAdapter adapter, View view, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.adapter = adapter;
    }

    public StopItemClickListener(StopViewHolder holder, StopListAdapter adapter, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // The mode is fixed per instance, so each button keeps one action for the life of its
        // listener.
        switch (this.mode) {
            // A row click toggles selection at getAbsoluteAdapterPosition(), and -1 is ignored.
            case 0:
                StopViewHolder viewHolder = this.holder;
                Intrinsics.checkNotNullParameter(viewHolder, "this$0");
                StopListAdapter adapter = this.adapter;
                Intrinsics.checkNotNullParameter(adapter, "this$1");
                int i = viewHolder.getAbsoluteAdapterPosition();
                if (i != -1) {
                    StopListAdapter.toggleSelection(adapter, i);
                }
                break;
            case 1:
                StopViewHolder viewHolder2 = this.holder;
                Intrinsics.checkNotNullParameter(viewHolder2, "this$0");
                StopListAdapter adapter2 = this.adapter;
                Intrinsics.checkNotNullParameter(adapter2, "this$1");
                if (viewHolder2.getAbsoluteAdapterPosition() != -1) {
                    // This uses getLayoutPosition, read again when it is -1. It still requires
                    // getAbsoluteAdapterPosition() to be other than -1 first.
                    int layoutPosition = viewHolder2.getLayoutPosition();
                    if (layoutPosition == -1) {
                        layoutPosition = viewHolder2.getLayoutPosition();
                    }
                    StopListAdapter.toggleSelection(adapter2, layoutPosition);
                }
                break;
            case 2:
                StopViewHolder viewHolder3 = this.holder;
                Intrinsics.checkNotNullParameter(viewHolder3, "this$0");
                StopListAdapter adapter3 = this.adapter;
                Intrinsics.checkNotNullParameter(adapter3, "this$1");
                // position is -1 while the row is removed or re-laid out, and the tap is then
                // ignored.
                int position = viewHolder3.getAbsoluteAdapterPosition();
                // A missing presenter, filteredStops list or stopsListener fragment makes the tap
                // do nothing; the same chain of checks guards mode 3 and the map mode.
                NearestStopsPresenter listener = adapter3.listener;
                if (listener != null && position != -1) {
                    ArrayList arrayList = listener.filteredStops;
                    if (arrayList != null) {
                        MainFragment mainFragment = listener.stopsListener;
                        if (mainFragment != null) {
                            // A position past the end of filteredStops throws
                            // IndexOutOfBoundsException, and nothing catches it.
                            Object obj = arrayList.get(position);
                            Intrinsics.checkNotNullExpressionValue(obj, "it[i]");
                            mainFragment.selectedStop = (Stop) obj;
                            mainFragment.purchasePresenter.requestResAreaMenu();
                            break;
                        }
                    }
                }
                break;
            case 3:
                StopViewHolder viewHolder4 = this.holder;
                Intrinsics.checkNotNullParameter(viewHolder4, "this$0");
                StopListAdapter adapter4 = this.adapter;
                Intrinsics.checkNotNullParameter(adapter4, "this$1");
                int position2 = viewHolder4.getAbsoluteAdapterPosition();
                NearestStopsPresenter listener2 = adapter4.listener;
                if (listener2 != null && position2 != -1) {
                    ArrayList arrayList2 = listener2.filteredStops;
                    if (arrayList2 != null) {
                        androidx.fragment.app.Fragment fragment = listener2.stopsListener;
                        if (fragment != null) {
                            Object obj2 = arrayList2.get(position2);
                            Intrinsics.checkNotNullExpressionValue(obj2, "it[i]");
                            Stop stop = (Stop) obj2;
                            // The receiving fragment must read these exact key strings; SHOWHONMAP
                            // is always true on this path.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("STOPID", stop.stopId);
                            bundle.putSerializable("NEARESTSTOPSELECTED", stop);
                            bundle.putSerializable("SHOWHONMAP", Boolean.TRUE);
                            ArrayList trips = stop.trips;
                            // SELECTEDROUTE is added only when the stop has at least one trip, and
                            // then holds the first trip. That trip must be Serializable, or the
                            // cast throws.
                            if (trips != null && trips.size() > 0) {
                                bundle.putSerializable("SELECTEDROUTE", (Serializable) stop.trips.get(0));
                            }
                            androidx.fragment.app.Fragment lineStopFragment = new LineStopFragment();
                            lineStopFragment.setArguments(bundle);
                            try {
                                // getActivity() returns null once the fragment is detached. The
                                // resulting exception, like any exception thrown by the
                                // transaction, is caught and the tap is dropped.
                                androidx.fragment.app.FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                                // The two zeros leave the back-stack pop without animation.
                                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, 0, 0);
                                transaction.replace(R.id.containerFragments, lineStopFragment, "fragmentLineStop");
                                // Adding to the back stack lets Back return to the previous
                                // content.
                                transaction.addToBackStack(null);
                                transaction.commit();
                                break;
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                StopViewHolder viewHolder5 = this.holder;
                Intrinsics.checkNotNullParameter(viewHolder5, "this$0");
                StopListAdapter adapter5 = this.adapter;
                Intrinsics.checkNotNullParameter(adapter5, "this$1");
                int position3 = viewHolder5.getAbsoluteAdapterPosition();
                NearestStopsPresenter listener3 = adapter5.listener;
                if (listener3 != null && position3 != -1) {
                    ArrayList arrayList4 = listener3.filteredStops;
                    if (arrayList4 != null) {
                        androidx.fragment.app.Fragment fragment2 = listener3.stopsListener;
                        if (fragment2 != null) {
                            Object obj3 = arrayList4.get(position3);
                            Intrinsics.checkNotNullExpressionValue(obj3, "it[i]");
                            Stop stop2 = (Stop) obj3;
                            // location must be non-null; a stop without one throws
                            // NullPointerException, which is not caught here.
                            Coordinates location = stop2.location;
                            // The coordinates are joined as text: latitude 45.07 and longitude
                            // 7.68 give daddr=45.07,7.68 as the directions destination.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://maps.google.com/maps?daddr=" + location.latitude + "," + location.longitude));
                            // If no installed app handles the VIEW intent, startActivity throws
                            // ActivityNotFoundException; unlike in mode 3, nothing catches it
                            // here.
                            fragment2.startActivity(intent);
                            break;
                        }
                    }
                }
                break;
        }
    }
}
