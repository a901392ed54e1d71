/*
 * Stand-in for the Baidu search SDK's place (a server; no registry serves that SDK), filled from
 * an android.location.Address.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String city;
    public String phoneNum;
    public String postCode;
    public String type;
    public LatLng location;
}
