/*
 * Callback through which MapCallbackStub delivers the wrapped map once it is ready.
 */
package app.map;

public interface OnMapReadyListener {
    void onMapReady(mapview.MapWrapper map);
}
