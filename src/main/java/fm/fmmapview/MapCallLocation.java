package fm.fmmapview;

/**
 * Native JNI callbacks. loctionCallBack also passes a string with the code.
 */
public class MapCallLocation {
	// JNI call back interface
	public static native void mapCallBack(int code);
	public static native void loctionCallBack(int code,String gncinfo);
}
