/*
 * The start example: does the hosts' part and no more. Android's part is Robolectric launching
 * MainActivity; the native part, once QML is up, hides the splash. It prints the modules that
 * config.json loaded and the calls that reached the native side. Run it with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package org.telnotor.miniErp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import nativeside.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fm.fmsysapi.SplashScreen.screen(false);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("started: " + activity.getComponentName().getClassName());
        for (Class<?> module : activity.cs)
            System.out.println("module loaded: " + module.getName());
        System.out.println("calls that reached the native side: " + NativeSide.calls().size());
        for (NativeSide.Call call : NativeSide.calls())
            System.out.println("  " + call);
    }
}
