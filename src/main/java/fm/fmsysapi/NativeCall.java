/*
 * Native hooks that report a selected file list and the outcome of an APK download.
 */
package fm.fmsysapi;

public class NativeCall {
    public static native void callNativeFileBack(String fileList);

    public static native void downApkSuccess();

    public static native void downApkFailed();
}
