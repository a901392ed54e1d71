/*
 * Holds the host Activity for the QQ code and relays lifecycle events. init must run before FmQQ
 * is used, because getContext dereferences the stored Activity. onActivityResult hands results on
 * to FmQQ. onResume and onPause set mAppStatue to 0 or 1, and it stays -1 until either runs.
 */
package fm.fmqq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class module{
	public static Activity m_instance;		// 主Activity
    public static boolean bInitCallback = false;  // 是否注册回调
    
    // 程序是否在前台显示: 0:前台，1:后台
    public static int mAppStatue = -1;
    
    // 保存接收的沙盒中的文件
    public static String m_Filepath = "";	
    
    // 返回主Activity
    public static Activity getActivity() {
        return m_instance;
    }
    
    public static Context getContext() {
        return m_instance.getApplicationContext();
    }
    
    // 初始化模块
    public static void init(Activity activity) {
    	System.out.println("fmqq module init");
    	m_instance = activity;
    }
    
    // 销毁模块
    public static void destroy() {
    }
    
    // 回调函数
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    	System.out.println("FmQQ onActivityResult");
    	FmQQ.onActivityResult(requestCode,resultCode,data);
    }
    
    // 程序初始化显示
    public static void onResume()
    {
    	mAppStatue = 0;
    }
    
    // 程序暂停
    public static void onPause()
    {
    	mAppStatue = 1;
    }
    
    // 其他应用启动本应用，启动Activity被设置为SingleTop
    public static void onNewIntent(Intent intent)
    {
    	// dealIntent has an empty body, so the new Intent is dropped here.
    	dealIntent(intent);
    }
    
    // 初始化本地回调函数，使回调函数从本地研发引擎调用
    public static void initCallback() {
		System.out.println("fmweibo 已经注册了");
		bInitCallback = true;
    }
    
    /////////////////////////////////////
    // 从应用外部发送内容到本应用，获取的值为沙盒环境中的文件路径
    public static String getFilepath()
    {
    	// Nothing in this class assigns m_Filepath, so it stays empty unless other code sets the
    	// public field.
    	return m_Filepath;
    }
    
    // 处理启动本应用的Intent请求
    public static void dealIntent(Intent intent) {
    }
    
    // 获取导入文件
    public static native void onReceiveFile(String path);
}
