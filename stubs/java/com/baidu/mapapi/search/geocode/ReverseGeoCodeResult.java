/*
 * Stand-in for the Baidu search SDK's reverse geocoding answer (a server; no registry serves that
 * SDK): the address, a description of the place and the places found.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;
    private final String sematicDescription;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(ERRORNO error, String address, String sematicDescription, List<PoiInfo> poiList) {
        super(error);
        this.address = address;
        this.sematicDescription = sematicDescription;
        this.poiList = poiList;
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
