/*
 * Checks under Robolectric that FmCore.getExternalPath gives the external storage directory with
 * "/hhwyCatch/" appended while storage is mounted and an empty string once it is unmounted. It
 * also checks that FmUtils.getResourcesImage returns a zero-length array for a resource name that
 * does not exist, looked up after MainActivity is set up.
 */
package fm.fmcore;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.telnotor.FmUtils;
import org.telnotor.miniErp.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FmCoreTest {

    @Test
    public void externalPathOnlyWhenMountedAndNoImageForAnUnknownName() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/hhwyCatch/", FmCore.getExternalPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("", FmCore.getExternalPath());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, FmUtils.getResourcesImage("no_such_image").length);
    }
}
