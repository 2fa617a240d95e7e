/*
 * Receives the result of a permission request for LineMapFragment. On a grant it sets
 * myLocationEnabled and, if the map already exists, turns on its my-location layer; on a denial it
 * changes nothing.
 */
package app.alerts;

import androidx.activity.result.ActivityResultCallback;

import mapview.MapWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultHandler implements ActivityResultCallback {
    public final LineMapFragment fragment;

    public PermissionResultHandler(LineMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object obj) {
        // The result object is cast to Boolean; any other type throws ClassCastException here.
        Boolean isGranted = (Boolean) obj;
        LineMapFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(isGranted, "isGranted");
        if (isGranted) {
            // The flag is set even when map is still null.
            fragment.myLocationEnabled = true;
            MapWrapper map = fragment.map;
            if (map != null) {
                map.setMyLocationEnabled(true);
            }
        }
    }
}
