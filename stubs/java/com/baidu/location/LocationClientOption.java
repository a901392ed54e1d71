/*
 * Stand-in for the Baidu location SDK's options (a device; no registry serves that SDK). The fix
 * is handed on as Android gives it: no cache, no address and no coordinate conversion are done.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps = false;
    int scanSpan = 0;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Every scanSpan ms while started; below 1000 a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disable) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setCoorType(String coorType) {
    }
}
