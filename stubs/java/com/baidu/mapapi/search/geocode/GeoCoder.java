/*
 * Stand-in for the Baidu search SDK's geocoder (a server; no registry serves that SDK). It hands
 * on to android.location.Geocoder.getFromLocation on a worker thread and answers on the main
 * thread: addresses give the first one's address line, a description ("<place>附近") and one
 * PoiInfo each; none gives RESULT_NOT_FOUND, an IOException NETWORK_ERROR and a point off the
 * globe SEARCH_OPTION_ERROR.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shared Geocoder sits in static fields and is rebuilt when a different context is passed.
 * reverseGeoCode asks it for up to MAX_RESULTS addresses, answer turns each into a PoiInfo, and
 * the listener field is read only when the posted answer runs.
 */
public class GeoCoder {
    private static final int MAX_RESULTS = 10;
    private static Geocoder geocoder;
    private static Context geocoderContext;
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /** The device's geocoder that the lookups hand on to, one for the application. */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null || geocoderContext != context) {
            geocoder = new Geocoder(context, Locale.CHINA);
            geocoderContext = context;
        }
        return geocoder;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng at = option.location;
        final Geocoder device = geocoder(SDKInitializer.getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult result;
                try {
                    result = answer(device.getFromLocation(at.latitude, at.longitude, MAX_RESULTS), at);
                } catch (IOException e) {
                    result = new ReverseGeoCodeResult(ERRORNO.NETWORK_ERROR, null, null, null);
                } catch (IllegalArgumentException e) {
                    result = new ReverseGeoCodeResult(ERRORNO.SEARCH_OPTION_ERROR, null, null, null);
                }
                final ReverseGeoCodeResult answer = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onGetReverseGeoCodeResult(answer);
                    }
                });
            }
        }).start();
        // Always true once the thread starts, before any lookup; failures reach the caller only
        // through the listener.
        return true;
    }

    private static ReverseGeoCodeResult answer(List<Address> addresses, LatLng at) {
        if (addresses == null || addresses.isEmpty())
            return new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, null, null);
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Address address : addresses) {
            PoiInfo poi = new PoiInfo();
            poi.address = line(address);
            poi.name = address.getFeatureName() != null ? address.getFeatureName() : poi.address;
            poi.city = address.getLocality();
            poi.phoneNum = address.getPhone();
            poi.postCode = address.getPostalCode();
            poi.type = "POINT";
            poi.location = address.hasLatitude() && address.hasLongitude() ? new LatLng(address.getLatitude(), address.getLongitude()) : at;
            poi.uid = poi.location.latitude + "," + poi.location.longitude;
            pois.add(poi);
        }
        return new ReverseGeoCodeResult(ERRORNO.NO_ERROR, pois.get(0).address, pois.get(0).name + "附近", pois);
    }

    private static String line(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
    }
}
