/*
 * Declares the native callbacks through which resume, client id, tapped and received push messages
 * reach native code.
 */
package fm.fmgetui;

public class NativeCall {
    public static native void onResumed(final String pkgName);

    public static native void onClientid(final String cid);

    /**
     * 透传消息被点击
     */
    public static native void onClickNotice(final String msg);

    /**
     * 接收到消息
     */
    public static native void onUMessage(final String msg);


}
