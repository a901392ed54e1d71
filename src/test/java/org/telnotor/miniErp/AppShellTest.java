/*
 * Drives MainActivity under Robolectric to check the app shell. It covers which classes the start
 * loads into cs, how pause, a share intent and the network receiver reach the modules, and that a
 * splash hidden right after it is shown closes. It also checks how requestPermission answers
 * through PermissionsActivity.onRequestCallback. Each callback call adds two entries to results: a
 * label with the request code, then the params array.
 */
package org.telnotor.miniErp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;


import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private final List<Object> results = new ArrayList<Object>();
    private final PermissionsActivity.onRequestCallback callback = new PermissionsActivity.onRequestCallback() {
        @Override
        public void onPermissionSuccess(int requestCode, Object... params) {
            results.add("success " + requestCode);
            results.add(params);
        }

        @Override
        public void onPermissionFailed(int requestCode, Object... params) {
            results.add("failed " + requestCode);
            results.add(params);
        }
    };

    @Before
    public void setUp() {
        // Clears the recorded native calls so none carry over from an earlier test.
        NativeSide.reset();
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work that the start posted to the main looper, so whatever it sets up after
        // onCreate is in place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void startLoadsEveryBuiltModuleOfConfigAndCallsInit() throws Exception {
        MainActivity activity = start().get();
        assertEquals(activity, PermissionsActivity.getInstance());
        List<String> loaded = new ArrayList<String>();
        for (Object c : activity.cs)
            loaded.add(((Class<?>) c).getName());
        // loaded.toString() is the failure message, so a missing class shows the whole list that
        // was loaded.
        assertTrue(loaded.toString(), loaded.contains("fm.fmnetwork.module"));
        assertTrue(loaded.contains("fm.fmsharefile.module"));
        assertTrue(loaded.contains("org.telnotor.FmUtils"));
        assertEquals(activity, fm.fmnetwork.module.getActivity());
        assertTrue(org.telnotor.FmUtils.getResourcesImage("icon").length > 0);
    }

    @Test
    public void lifecycleHooksReachTheModules() {
        ActivityController<MainActivity> controller = start();
        // mAppStatue is expected to be 0 while the app is resumed and 1 after a pause.
        assertEquals(0, fm.fmsharefile.module.mAppStatue);
        controller.pause();
        assertEquals(1, fm.fmsharefile.module.mAppStatue);
        // The EXTRA_TEXT of an ACTION_SEND intent is expected to come back as the module's
        // received link URL.
        controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "http://a/b"));
        assertEquals("http://a/b", fm.fmsharefile.module.getReceiveLinkUrl());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(hasNetChecker(shadowOf(app)));
        // The NetChecker receiver must be registered while the activity lives, and stop followed
        // by destroy must unregister it.
        controller.stop().destroy();
        assertFalse(hasNetChecker(shadowOf(app)));
    }

    /**
     * Gives true if any receiver registered on the application is a NetChecker.
     */
    private static boolean hasNetChecker(ShadowApplication app) {
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof fm.fmnetwork.NetChecker)
                return true;
        }
        return false;
    }

    @Test
    public void splashHidesWhenHiddenRightAfterShown() throws Exception {
        org.telnotor.SplashScreen.showsCreenView(start().get());
        org.telnotor.SplashScreen.hideScreenView();
        Dialog splash = ShadowDialog.getLatestDialog();
        // Polls at most 300 times at 10 ms, about 3 s, and never idles the main looper. The
        // assertion after the loop fails if the dialog is still showing.
        for (int i = 0; i < 300 && splash.isShowing(); i++)
            Thread.sleep(10);
        assertFalse(splash.isShowing());
    }

    @Test
    public void grantedPermissionSucceedsAtOnceWithTheParams() {
        MainActivity activity = start().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission already granted, success is expected at once, with no result
        // callback, carrying code 7 and the trailing arguments as params.
        activity.requestPermission(new String[] { Manifest.permission.CAMERA }, 7, callback, "a", 2);
        assertEquals("success 7", results.get(0));
        assertArrayEquals(new Object[] { "a", 2 }, (Object[]) results.get(1));
    }

    @Test
    public void deniedPermissionFailsWithTheParams() {
        MainActivity activity = start().get();
        activity.requestPermission(new String[] { Manifest.permission.CAMERA }, 8, callback, "b");
        // Without a grant, nothing is reported yet. The code and permissions of the recorded
        // request are read back so they can be fed to onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(8, request.requestCode);
        assertTrue(results.isEmpty());
        // A denial is expected to give failed with code 8 and the params kept from the original
        // request.
        activity.onRequestPermissionsResult(8, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("failed 8", results.get(0));
        assertArrayEquals(new Object[] { "b" }, (Object[]) results.get(1));
    }
}
