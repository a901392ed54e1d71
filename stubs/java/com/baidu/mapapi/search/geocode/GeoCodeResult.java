/*
 * Stand-in for the Baidu search SDK's forward geocoding answer (a server; no registry serves that
 * SDK): the code only names the type in its listener; no forward lookup is made.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    GeoCodeResult(ERRORNO error) {
        super(error);
    }
}
