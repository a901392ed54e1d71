/*
 * Declares a JNI hook that passes an integer code to native code.
 */
package fm.fmmapview;

public class  MapCall {

	// JNI回调接口
	public static native void mapCallBack(int code);

}
