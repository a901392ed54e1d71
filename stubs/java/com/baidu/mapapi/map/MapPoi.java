/*
 * Stand-in for the Baidu map SDK's point of interest tapped on the map (no registry serves that
 * SDK); the code only passes it on.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
}
