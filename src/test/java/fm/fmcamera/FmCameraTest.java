/*
 * Runs FmCamera against Robolectric's shadow camera, and reads what reached native methods through
 * NativeSide.last, which gives the arguments of the latest call to a named method. The first test
 * covers the full cycle: a flash mode set before start is applied when preview starts, preview
 * frames reach cameraGetData after initReg, and pictures reach cameraCapData with their size. It
 * ends with stop releasing the camera. The second test checks that flash modes the device lacks
 * are left unset.
 */
package fm.fmcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import nativeside.NativeSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FmCameraTest {

    /**
     * FmCamera keeps static state, so each test stops the camera and puts the light back to auto
     * for the next one.
     */
    @After
    public void tearDown() {
        FmCamera.stop();
        FmCamera.lightAuto();
    }

    /**
     * Calls pictrue, stops the preview as a device does while shooting, then gets the JPEG
     * callback that pictrue left on the camera and feeds it the bytes.
     */
    private static Object[] takePicture(Camera camera, int w, int h, byte[] jpeg) {
        FmCamera.pictrue(w, h);
        camera.stopPreview();
        Camera.PictureCallback callback = ReflectionHelpers.getField(camera, "mJpegCallback");
        callback.onPictureTaken(jpeg, camera);
        return NativeSide.last("fm.fmcamera.FmCamera.cameraCapData");
    }

    @Test
    public void previewFramesAndPicturesReachTheNativeSide() throws Exception {
        NativeSide.reset();
        // With no camera open, the size list is an empty JSON array.
        assertEquals("[]", FmCamera.getPictrueSizes());
        // The flash is set before start, and start applies it, as the next assert shows.
        FmCamera.lightOff();
        FmCamera.start();
        Camera camera = FmCamera._mcamera;
        ShadowCamera device = shadowOf(camera);
        assertTrue(device.isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        FmCamera.lightOn();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());

        FmCamera.initReg();
        // Each frame arrives with the preview width, height and format, and the bytes are passed
        // on unchanged.
        device.invokePreviewCallback(new byte[] { 1, 2 });
        Camera.Size preview = camera.getParameters().getPreviewSize();
        assertArrayEquals(new Object[] { new byte[] { 1, 2 }, preview.width, preview.height, camera.getParameters().getPreviewFormat() },
                NativeSide.last("fm.fmcamera.FmCamera.cameraGetData"));

        // The second supported size is asked for, and the picture reports that same size.
        JSONObject size = new JSONArray(FmCamera.getPictrueSizes()).getJSONObject(1);
        Object[] picture = takePicture(camera, size.getInt("width"), size.getInt("height"), new byte[] { 3 });
        assertArrayEquals(new byte[] { 3 }, (byte[]) picture[0]);
        assertEquals(size.getInt("width"), picture[1]);
        assertEquals(size.getInt("height"), picture[2]);
        // Preview is running again after the picture, although takePicture stopped it.
        assertTrue(device.isPreviewing());
        Camera.Size kept = camera.getParameters().getPictureSize();
        // A 0 by 0 request keeps the picture size already set.
        picture = takePicture(camera, 0, 0, new byte[] { 4 });
        assertEquals(kept.width, picture[1]);
        assertEquals(kept.height, picture[2]);

        FmCamera.stop();
        assertTrue(device.isReleased());
        assertNull(FmCamera._mcamera);
    }

    @Test
    public void modesTheDeviceLacksAreNotSet() {
        Camera.Parameters p = Camera.open().getParameters();
        // Leaves these parameters with no supported flash modes, so lightOn must skip setting the
        // flash while focus still becomes auto.
        shadowOf(p).setSupportedFlashModes();
        FmCamera.lightOff();
        FmCamera.start();
        FmCamera.lightOn();
        assertNull(p.getFlashMode());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, p.getFocusMode());
        // Restores the flash modes so that later tests see them.
        shadowOf(p).setSupportedFlashModes("auto", "on", "off");
    }
}
