/*
 * Drives one device camera through static entry points that all act on the single shared instance
 * and camera handle. start() opens the default camera when none is open, points its preview at an
 * offscreen texture, applies focus and the saved flash mode, then starts the preview. Preview
 * frames and captured pictures go to the two native methods, but only after initReg() has been
 * called. pictrue() and getPictrueSizes() do nothing useful until start() has opened the camera,
 * and stop() releases it so the next start() opens it again.
 */
package fm.fmcamera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmCamera {
    /**
     * Null means no camera is open; every failure path resets it to null so the next start() tries
     * to open again.
     */
    static public Camera _mcamera = null;
    //是否注册了回调
    static public boolean _isbRegCallback = false;
    /**
     * width, height and format are read from the preview parameters in open() and passed with
     * every preview frame; format is also passed with captures.
     */
    public static int width = 0;
    public static int height = 0;
    public static int format = 0;
    /**
     * The camera needs a preview destination before startPreview(); an offscreen texture lets the
     * preview run without any view.
     */
    static public SurfaceTexture surfacetexture = new SurfaceTexture(10);
    // 初始化实例
    public static FmCamera m_instance = new FmCamera();
    /**
     * Held around both native hand-offs so a preview frame and a captured picture are never passed
     * to native code at the same moment.
     */
    private final ReentrantLock m_buffersLock = new ReentrantLock();
    /**
     * Holds "auto", "on" or "off", the same strings as the FLASH_MODE_* constants, so it can be
     * matched directly against the supported list.
     */
    public static String lightStatue = "auto";

    public String getSupportPictrueSizes() {
        // Result is a JSON array such as [{"width":640,"height":480}], or "[]" when no camera is
        // open or reading the parameters fails.
        String pszRet = "[]";
        if (_mcamera == null) {
            return pszRet;
        }
        try {
            Camera.Parameters parameters = _mcamera.getParameters();
            List<Camera.Size> rawSupportedSizes = parameters.getSupportedPictureSizes();

            JSONArray arrSize = new JSONArray();
            int i = 0;
            for (i = 0; i < rawSupportedSizes.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("width", rawSupportedSizes.get(i).width);
                obj.put("height", rawSupportedSizes.get(i).height);
                arrSize.put(obj);
            }
            pszRet = arrSize.toString();
        } catch (Exception ignored) {
        }

        return pszRet;
    }

    //开启预览
    public void startPreview() {
        try {
            if (_mcamera == null) //没有打开摄像头，则打开摄像头
            {
                this.open();
            }
            if (_mcamera == null)    // 打开摄像头失败
            {
                return;
            }
            // 开启预览
            _mcamera.startPreview();
        } catch (Exception ex) {
            // Releasing a half-started camera lets a later start() open it cleanly instead of
            // finding a stale handle.
            if (_mcamera != null) {
                _mcamera.release();
                _mcamera = null;
            }
            System.out.println(" err:" + ex);
        }
    }

    //打开相机
    public void open() {
        try {
            System.out.println("begin open");
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none.
            _mcamera = Camera.open();
            if (_mcamera == null)    // 获取摄像头失败
            {
                return;
            }
            System.out.println(" open suc");
            _mcamera.setPreviewTexture(surfacetexture);

            // 设置摄像机参数
            Camera.Parameters parameters = _mcamera.getParameters();
            //获取数据格式

            format = parameters.getPreviewFormat();

            //获取分辨率
            width = parameters.getPreviewSize().width;
            // Captured once here, so changing the preview size later would not update the values
            // sent with each frame.
            height = parameters.getPreviewSize().height;
            // A mode the device lacks makes setParameters throw, so each is set only where supported.
            if (supported(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            // 设置闪光
            if (!supported(parameters.getSupportedFlashModes(), lightStatue)) {
                // No flash unit, or not this mode: the device's own flash mode stays.
            } else if (lightStatue.equals("auto")) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            } else if (lightStatue.equals("on")) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else if (lightStatue.equals("off")) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            _mcamera.setParameters(parameters);
            _mcamera.setErrorCallback(new ErrCall());
            _mcamera.setPreviewCallback(new Preview());
            _mcamera.setAutoFocusMoveCallback(new AutoMoveFocus());
        } catch (Exception ex) {
            if (_mcamera != null) {
                _mcamera.release();
                _mcamera = null;
            }
            System.out.println(" err:" + ex);
        }
    }

    //停止预览
    public void stopPreview() {
        try {
            if (_mcamera != null) {
                // The callback is cleared before stopping so no frame is delivered while the
                // camera is being released.
                _mcamera.setPreviewCallback(null);
                _mcamera.stopPreview();
                _mcamera.release();
                _mcamera = null;
            }
        } catch (Exception ignored) {
        }

    }

    public void tackPictrue(int w, int h) {
        if (_mcamera == null) {
            return;
        }
        // 设置参数，并拍照
        Camera.Parameters params = _mcamera.getParameters();
        // With either size at zero the current picture size is kept and read back; for example
        // pictrue(0, 0) on a camera set to 1920x1080 builds Picture(1920, 1080), so the native
        // side still gets real dimensions.
        if (w != 0 && h != 0) {
            params.setPictureSize(w, h);
            _mcamera.setParameters(params);
        } else {
            Camera.Size mSize = params.getPictureSize();
            w = mSize.width;
            h = mSize.height;
        }
        // Only the shutter and JPEG callbacks are given, so the data reaching Picture is the
        // compressed image.
        _mcamera.takePicture(new Shutter(), null, null, new Picture(w, h));
    }
    //开启预览
    static public String start(){
        // These wrappers return an empty string whatever the outcome; failures show only as
        // console output.
        m_instance.startPreview();
        return "";
    }
    //停止预览
    static public String stop(){
        m_instance.stopPreview();
        return "";
    }
    //拍照
    static public void pictrue(int width, int height){

        m_instance.tackPictrue(width,height);
    }
    //获取支持的大小
    static public String getPictrueSizes() {
        return m_instance.getSupportPictrueSizes();
    }
    // A device lists null when it has no such setting at all.
    private static boolean supported(List<String> modes, String mode) {
        return modes != null && modes.contains(mode);
    }
    //自动模式
    static public String lightAuto(){
        // Saved so a later open() reapplies it; applied at once only if a camera is open and has it.
        lightStatue = "auto";
        if (_mcamera != null) {
            Camera.Parameters parameters = _mcamera.getParameters();
            if (supported(parameters.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_AUTO)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                _mcamera.setParameters(parameters);
            }
        }
        return "";
    }
    //开启闪光灯
    static public String lightOn(){
        lightStatue = "on";
        if (_mcamera != null) {
            Camera.Parameters parameters = _mcamera.getParameters();
            if (supported(parameters.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_ON)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                _mcamera.setParameters(parameters);
            }
        }
        return "";
    }
    //关闭闪光灯
    static public String lightOff(){
        lightStatue = "off";
        if (_mcamera != null) {
            Camera.Parameters parameters = _mcamera.getParameters();
            if (supported(parameters.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                _mcamera.setParameters(parameters);
            }
        }
        return "";
    }
    /**
     * Must be called before any data reaches native code; calling it again has no further effect.
     */
    static public String initReg(){
        _isbRegCallback = true;
        return "";
    }
    protected class Preview implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // The flag is checked inside the lock, so a frame never starts a native hand-off that
            // overlaps a capture.
            m_buffersLock.lock();

            if (_isbRegCallback) {
                cameraGetData(data, width, height, format);
            }

            m_buffersLock.unlock();
        }
    }

    protected class ErrCall implements Camera.ErrorCallback {
        @Override
        public void onError(int err, Camera cam) {
            System.out.println(" err:" + err);
        }
    }

    protected class Picture implements Camera.PictureCallback {

        private int _width = 0;
        private int _height = 0;

        public Picture(int w, int h) {
            _width = w;
            _height = h;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            m_buffersLock.lock();

            if (_isbRegCallback) {
                // The preview format is passed here, not the format of the captured picture.
                cameraCapData(data, _width, _height, format);
            }

            m_buffersLock.unlock();
            // The preview stops after takePicture, so it is restarted here; the camera is still
            // open, so startPreview() only resumes it.
            m_instance.startPreview();
        }
    }

    protected class Shutter implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
        }
    }

    protected class AutoFocus implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            System.out.println(" 1111111");
        }
    }

    protected class AutoMoveFocus implements Camera.AutoFocusMoveCallback {
        @Override
        public void onAutoFocusMoving(boolean start, Camera camera) {

        }
    }

    /**
     * Both native methods receive the raw bytes with the width, height and format described above;
     * cameraGetData is fed once per preview frame.
     */
    public native static void cameraGetData(byte[] by, int width, int height, int format);

    public native static void cameraCapData(byte[] by, int width, int height, int format);
}
