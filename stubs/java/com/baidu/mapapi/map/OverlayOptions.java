/*
 * Stand-in for the Baidu map SDK's overlay description (no registry serves that SDK): what
 * BaiduMap.addOverlay takes.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
