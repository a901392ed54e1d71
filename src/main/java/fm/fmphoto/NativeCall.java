/*
 * Native callbacks through which Java delivers picked image paths, video and thumbnail paths, and
 * cancellations.
 */
package fm.fmphoto;

public class NativeCall {
    public static native void callNativeImgBack(String strImgPath);
    public static native void callNativeNvBack(String strVideoPath, String strThumPath);
    public static native void fromJavaCancelBack(int nRequestCode, int nResultCode);
}
