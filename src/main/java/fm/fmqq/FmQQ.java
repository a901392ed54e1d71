/*
 * Wraps the QQ SDK behind static calls that return strings. registerApp must run first: it creates
 * the shared Tencent instance that the login and share calls use. module.init must also have
 * stored the Activity, since the instance and every request take their context from it.
 * authorizeRequest starts a login whose JSON goes to native code through onSSOSus, then asks for
 * user info, whose reply reaches onUserInfo. The share methods fill a Bundle with SDK keys and
 * pass it to shareToQQ or shareToQzone with listeners that only log. Results from the QQ screens
 * come back through onActivityResult, which module forwards.
 */
package fm.fmqq;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//qq分享功能
public class FmQQ {
	public static String m_strID;
	public static String m_secretid;
	/**
	 * Built once by registerApp and reused afterwards; each method that calls into it throws a
	 * NullPointerException if registerApp has not run.
	 */
	public static Tencent mTencent;

	
	/**
	 * Stores both ids on every call but only builds the instance the first time, so a later call
	 * with another appid keeps the instance bound to the first one. Answers with the text "true"
	 * or "false".
	 */
	static public String registerApp(String appid,String secretid) {
		System.out.println("registerApp FmQQ:"+appid + " " +mTencent+"  "+module.getContext());
		FmQQ.m_strID = appid;
		FmQQ.m_secretid = secretid;
		if(mTencent == null)
		{
			mTencent = Tencent.createInstance(m_strID, module.getContext());
		}
		System.out.println("registerApp FmQQ2:" + mTencent);
		return mTencent == null ? "false" : "true";
	}
	
	/**
	 * Scans every installed package and answers "true" at the first one named
	 * com.tencent.mobileqq, otherwise "false".
	 */
	static public String canOpenqq(){
		List<PackageInfo> pinfo = module.getContext().getPackageManager().getInstalledPackages(0);
		if (pinfo != null)		{
		    for(int i=0; i<pinfo.size(); i++)
		    {
		    	if(pinfo.get(i).packageName.equals("com.tencent.mobileqq"))
		    	{
		    		return "true";
		    	}
		    }
		}
		return "false";
	}
	
	/**
	 * Returns "true" at once, and the results arrive later on the listeners. The chain runs login,
	 * then onSSOSus, then token setup, then the user info request, then onUserInfo.
	 */
	static public String authorizeRequest(String state) {
		System.out.println("authorizeRequest FmQQ:");
		
		// 用户信息回调
		final IUiListener listenerUser = new IUiListener(){
	         public void onComplete(Object values){
	              System.out.println(" onComplete:"+values);
	              JSONObject response = (JSONObject)values;
	              onUserInfo( response.toString() );
	         }
		 	public void onError(UiError e) {
            	System.out.println(" onError:");
		 	}

	    	public void onCancel() {
	    		System.out.println(" onCancel:");
	    	}
	   };
		
		//验证回调
		IUiListener  listener = new IUiListener(){
	         public void onComplete(Object values){
	              System.out.println(" onComplete:"+values);
	              JSONObject response = (JSONObject)values;
	              // The raw login JSON reaches native code before any field is read, so onSSOSus
	              // gets it even when the lines below fail.
	              onSSOSus( response.toString() );
	              // If openid, access_token or expires_in is missing, getString throws, the empty
	              // catch ends the chain, and no user info request is made.
	              try {
		     		  mTencent.setOpenId(response.getString("openid"));
		     		  mTencent.setAccessToken(response.getString("access_token"), response.getString("expires_in"));
		     		  UserInfo info = new UserInfo(module.m_instance.getApplicationContext(),mTencent.getQQToken());
			     	  info.getUserInfo(listenerUser);
	              } catch (Exception e) {
	              }
	              
	         }
	        public void onCancel(){
	        	 System.out.println(" onCancel:");
	        }
	 	    public void onError(UiError e) {
             	System.out.println(" onError:");
	        }
	   };
	   
	   mTencent.login(module.m_instance, "get_simple_userinfo", listener);
	   return "true";
	}
	
	public static boolean isHaveSDCard(){  
	    return Environment.getExternalStorageState().equals(  
	    		Environment.MEDIA_MOUNTED );  
	} 
	
	/**
	 * Returns false when the source does not exist or any exception is thrown; an existing
	 * destination file is overwritten.
	 */
	public static boolean filecopy(String filesrc,String fileDest) {
		boolean bRet = true;
        try {         
        	File f = new File(filesrc);
        	//源文件不存在则失败
            if (!f.exists())
            	return false;
            FileInputStream fsIn = new FileInputStream(filesrc);
            FileOutputStream fsOut = new FileOutputStream(fileDest);         
            FileChannel in = fsIn.getChannel();
            FileChannel out = fsOut.getChannel();
            in.transferTo(0, in.size(), out);
            //关闭文件流
            fsIn.close();
            fsOut.close();
            in.close();
            out.close();
        } catch (Exception e) {
        	System.out.println(e);
            bRet = false;
        }
        return bRet;
	}
	

    
	/**
	 * Copies the image into an sdtemp folder, under external storage or under the data directory
	 * when none is mounted, and shares that copy by local path. It returns an empty string in
	 * every case.
	 */
	static public String  sendImageContent(String imagePath,String scene) {
		System.out.println("sendImageContent FmQQ:" + imagePath + "  "+ isHaveSDCard());
		String pathSd = "";
		if(isHaveSDCard())
			pathSd = Environment.getExternalStorageDirectory().toString();
		else
			pathSd = Environment.getDataDirectory().toString();
		// 获取文件名
		int nLastIndex = imagePath.lastIndexOf("/");
		// The name is what follows the last slash. "/a/b/pic.png" gives "pic.png", while "/a/b/"
		// or a path with no slash leaves the name empty, so the method returns before touching
		// storage.
		String fileName = "";
		if(nLastIndex != -1 && nLastIndex + 1 < imagePath.length())
			fileName = imagePath.substring(nLastIndex + 1);
		if(fileName.length() < 1)
			return "";
		pathSd = pathSd + "/sdtemp/";
		File f = new File(pathSd);
		if(!f.exists())
		{
			f.mkdirs();
		}
		pathSd = pathSd + fileName;
		File _file = new File(pathSd);
        if (_file.exists())
        {
        	_file.delete();
        }
		// Nothing is shared when the copy fails.
		if (!filecopy(imagePath, pathSd))
			return "";
        final Bundle params  = new Bundle();   
		// 本地图片的地址 
	    params.putString("imageLocalUrl", pathSd);         
	    params.putString("appName", "");
	    params.putInt("req_type", 5);  
	    IUiListener  ls = new IUiListener(){     
	         public void onComplete(Object values){
	              System.out.println(" onComplete:"+values);
	         }
	        public void onCancel(){
	        	 System.out.println(" onCancel:");
	        }
	 	    public void onError(UiError e) {
	         	System.out.println(" onError:");
	        }
	   };
		
		// Only scene "0" leaves out cflag; any other value adds cflag 1. Both branches call
		// shareToQQ.
		if( scene.equals("0") )
		{
			mTencent.shareToQQ(module.m_instance, params, ls); 
		}
		else
		{
			params.putInt("cflag", 1);
			mTencent.shareToQQ(module.m_instance, params, ls);
		}
		return "";
	}
	
	/**
	 * Unlike the image and link methods, scene "0" goes to shareToQQ and any other value goes to
	 * shareToQzone.
	 */
	static public String sendTextContent(String text,String scene) {
		System.out.println("sendTextContent FmQQ:" + scene + "  " + text);
        final Bundle params  = new Bundle();   
	    params.putInt("req_type", 1);
	    params.putString("title", text);         
	    params.putString("targetUrl", "http://www");
	   
	    IUiListener  ls = new IUiListener(){     
	         public void onComplete(Object values){
	              System.out.println(" onComplete:"+values);
	         }
	        public void onCancel(){
	        	 System.out.println(" onCancel:");
	        }
	 	    public void onError(UiError e) {
	         	System.out.println(" onError:" + e);
	        }
	   };
		
		if( scene.equals("0") )
		{
			mTencent.shareToQQ(module.m_instance, params, ls); 
		}
		else
		{
			mTencent.shareToQzone(module.m_instance, params, ls);
		}
		return "";
	}
	
	static public String sendLinkContent(String title, String description, String url, String thumbImagePath,String scene) {
		System.out.println("sendLinkContent FmQQ:");
        final Bundle params  = new Bundle();   
	    params.putInt("req_type", 1);
	    params.putString("title", title);         
	    params.putString("summary", description);
	    params.putString("targetUrl", url);
	    params.putStringArrayList("imageUrl", new ArrayList<String>() );
	    // A Bundle keeps one value per key, so this string replaces the empty list above, and
	    // imageUrl ends up holding thumbImagePath.
	    params.putString("imageUrl", thumbImagePath);
	   
	    IUiListener  ls = new IUiListener(){     
	         public void onComplete(Object values){
	              System.out.println(" onComplete:"+values);
	         }
	        public void onCancel(){
	        	 System.out.println(" onCancel:");
	        }
	 	    public void onError(UiError e) {
	         	System.out.println(" onError:");
	        }
	   };
		
		if( scene.equals("0") )
		{
			mTencent.shareToQQ(module.m_instance, params, ls); 
		}
		else
		{
			params.putInt("cflag", 1);
			mTencent.shareToQQ(module.m_instance, params, ls);
		}
		return "";
	}
	
	/**
	 * Only logs and returns an empty string, so no request reaches the SDK; sendVideoContent and
	 * sendFileContent do the same.
	 */
	static public String sendMusicContent(String title, String description, String url, String musiWebpageUrl, String thumbImagePath,String scene) {
		System.out.println("sendMusicContent FmQQ:");
		return "";
	}
	
	static public String sendVideoContent(String title, String description, String url, String thumbImagePath,String scene) {
		System.out.println("sendVideoContent FmQQ:");
		return "";
	}

	static public String sendFileContent(String title, String description, String filePath, String ext, String thumbImagePath,String scene) {
		System.out.println("sendFileContent FmQQ:");
		return "";
	}
	
	 /**
	  * Each result goes first to the shared Tencent instance. For request code 11101 it also goes
	  * to Tencent.onActivityResultData with a listener that only logs.
	  */
	 public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		 System.out.println("onActivityResult FmQQ:");
		 mTencent.onActivityResult(requestCode, resultCode, data);
		  if (requestCode == 11101) {
	               IUiListener listener =  new IUiListener() {
	            	    public void onComplete(Object values){
	            	    	System.out.println("onActivityResult onComplete:"+values);
	            	    }

	            	    public void onError(UiError e) {
	                       	System.out.println(" onError:");
	            	    }

	            	    public void onCancel() {
	            	    	System.out.println(" onCancel:");
	            	    }
	            	    };
	               Tencent.onActivityResultData(requestCode,resultCode,data,listener);
	  }
	}
	 
	/**
	 * Declared native, so both come from a loaded native library and receive the reply JSON as a
	 * string.
	 */
	public static native void onSSOSus(String json);
	public static native void onUserInfo(String json);
}
