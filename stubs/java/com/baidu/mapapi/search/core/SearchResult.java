/*
 * Stand-in for the Baidu search SDK's result base (a server; no registry serves that SDK): the
 * error of an answer, with the codes that the callers name.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS, NOT_SUPPORT_BUS_2CITY,
        ST_EN_TOO_NEAR, KEY_ERROR, NETWORK_ERROR, NETWORK_TIME_OUT, PERMISSION_UNFINISHED, POIINDOOR_BID_ERROR,
        INDOOR_ROUTE_NO_IN_BUILDING, INDOOR_ROUTE_NO_IN_SAME_BUILDING, MASS_TRANSIT_NO_POI_ERROR,
        MASS_TRANSIT_OPTION_ERROR, MASS_TRANSIT_SERVER_ERROR, REQUEST_ERROR, SEARCH_OPTION_ERROR,
        SEARCH_SERVER_INTERNAL_ERROR
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
