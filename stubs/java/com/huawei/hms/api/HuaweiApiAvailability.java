/*
 * Stand-in for Huawei HMS's HuaweiApiAvailability: only the members that fm.fmgetui calls. Here no
 * connection fails and there is no HMS Core app that the user could install or update, so no error
 * is resolvable and there is nothing to show.
 */
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
        System.out.println("hms -- resolveError:" + errorCode);
    }
}
