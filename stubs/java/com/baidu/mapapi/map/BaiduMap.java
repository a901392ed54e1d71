/*
 * Stand-in for the Baidu map SDK's map controller (a renderer; no registry serves that SDK): it
 * keeps what the code hands it (status, overlays, markers, info window, location layer,
 * listeners) where a run reads it; a run taps a marker or the map through the listeners.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private MapStatus status = new MapStatus.Builder().build();
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private final List<Marker> markers = new ArrayList<Marker>();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback mapLoadedCallback;

    void loaded() {
        if (mapLoadedCallback != null)
            mapLoadedCallback.onMapLoaded();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    /** No animation is drawn: the map takes the new status at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        if (options instanceof MarkerOptions)
            markers.add(new Marker((MarkerOptions) options));
    }

    /** Removes every overlay and marker and hides the info window. */
    public void clear() {
        overlays.clear();
        markers.clear();
        infoWindow = null;
    }

    public List<OverlayOptions> getOverlays() {
        return new ArrayList<OverlayOptions>(overlays);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /** The info window shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getMyLocationConfiguration() {
        return myLocationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getMyLocationData() {
        return myLocationData;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return mapClickListener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }
}
