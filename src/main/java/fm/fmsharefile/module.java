/*
 * Takes content that other apps send to this one and keeps it in static fields: shared text in
 * m_linkUrl and a file path in m_Filepath. init passes the launching Intent to dealIntent, and
 * onNewIntent passes later ones. A value is pushed through onReceiveLink or onReceiveFile only
 * once initCallback has run. Until then it waits for getReceiveLinkUrl or getFilepath, and the
 * reset methods clear it. Paths inside the app's own data directory are rejected, leaving
 * m_Filepath empty.
 */
package fm.fmsharefile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

public class module{
	private static Activity m_instance;		// 主Activity
    public static boolean bInitCallback = false;  // 是否注册回调
    
    // 程序是否在前台显示: 0:前台，1:后台
    public static int mAppStatue = -1;
    
    // 保存接收的沙盒中的文件
    public static String m_Filepath = "";
    
    public static String m_linkUrl=  "";
    
    // 返回主Activity
    public static Activity getActivity() {
        return m_instance;
    }
    
    public static Context getContext() {
        return m_instance.getApplicationContext();
    }
    
    // 初始化模块
    public static void init(Activity activity) {
    	m_instance = activity;
		Intent intent = m_instance.getIntent();
		if ( intent != null ) {
			dealIntent(intent);
		}
    }
    
    // 销毁模块
    public static void destroy() {
    }
    
    // 回调函数
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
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
    	dealIntent(intent);
    }
    
    // 初始化本地回调函数，使回调函数从本地研发引擎调用
    public static void initCallback() {
		System.out.println("FmShareFile 已经注册了");
		bInitCallback = true;
    }
    
    /////////////////////////////////////
    // 从应用外部发送内容到本应用，获取的值为沙盒环境中的文件路径
    public static String getFilepath()
    {
    	return m_Filepath;
    }
    
    //置空
    public static void resetReceiveFiles()
    {
    	m_Filepath ="";
    }
    
    //获得应用外部发送过来的链接地址
    public static String getReceiveLinkUrl()
    {
    	return m_linkUrl;
    }
    
  //置空
    public static void resetReceiveLinkUrl()
    {
    	m_linkUrl ="";
    }
    
    // 判断路径是否位于本应用的私有数据目录中
    private static boolean isAppPrivatePath(String path) {
    	if (path == null) {
    		return false;
    	}
    	int idx = path.indexOf("file://");
    	if (idx != -1) {
    		path = path.substring(idx + "file://".length());
    	}
    	try {
    		String file = new File(path).getCanonicalPath();
    		String base = new File(getContext().getApplicationInfo().dataDir).getCanonicalPath();
    		return file.equals(base) || file.startsWith(base + File.separator);
    	} catch (IOException e) {
    		return true;
    	}
    }
    
    // 处理URL启动本应用的Intent请求
    public static void dealIntent(Intent intent) {
    	// A shared text returns early only when the callback is registered; otherwise control
    	// falls through and the same Intent may also yield a file.
    	if ( intent == null ) {
			return;
		}
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		String type = intent.getType();
		intent.getScheme();
		String data = Uri.decode(intent.getDataString());
		// ACTION_SEND
		if (Intent.ACTION_SEND.equals(action) && bundle != null && bundle.containsKey(Intent.EXTRA_TEXT)) {
				try {
					m_linkUrl = bundle.getString(Intent.EXTRA_TEXT);
					if (bInitCallback) {
						// 回调引擎
						onReceiveLink(m_linkUrl);
						return;
					}
				}catch(Exception e) {
					e.printStackTrace();
				}				
		}

		// An attached stream replaces the Intent's data string as the source.
		if ( bundle != null && bundle.containsKey(Intent.EXTRA_STREAM) ) {
			Uri temp = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			data = Uri.decode(temp.toString());
	    }
		if(data != null ) {
			m_Filepath = data;
			if(m_Filepath.indexOf("file://") == -1) {
				// 是否是图片
				Uri uriPath = Uri.parse(data);
				// 转为标准的Uri
				if (data.indexOf("content://media") == -1) {
					uriPath = Uri.parse("content://media" + data);
					m_Filepath = uriPath.getPath();
					if (isAppPrivatePath(m_Filepath)) {
						m_Filepath = "";
						return;
					}
				}
				// Only image types get the _data lookup; other types keep m_Filepath set but fire
				// no callback.
				if ( type != null && type.matches("image/.*") ) {
					// Android方法
						if ( m_Filepath.indexOf("file://") == -1) {
							String[] proj      = { "_data" };
			    			ContentResolver resolver = getActivity().getContentResolver();
							Cursor cursor = null;
							// A null or empty cursor makes a call below throw, which lands in the
							// catch and clears m_Filepath.
							try {
								cursor             = resolver.query(uriPath, proj, null, null, null);
								cursor.moveToFirst();
								int column_index   = cursor.getColumnIndex("_data");
								m_Filepath   = cursor.getString(column_index);
								if (isAppPrivatePath(m_Filepath)) {
									m_Filepath = "";
									return;
								}
								if (bInitCallback) {
									// 回调引擎
									onReceiveFile(m_Filepath);
								}
							} catch (Exception e) {
								m_Filepath = "";
								e.printStackTrace();
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}
				}
			} else {
				if (isAppPrivatePath(m_Filepath)) {
					m_Filepath = "";
					return;
				}
				// 文件路径直接回调引擎
				if (bInitCallback) {
					onReceiveFile(m_Filepath);
				}
			}
		}
    }
    
    // 获取导入文件
    public static native void onReceiveFile(String path);
    public static native void onReceiveLink(String path);
}
