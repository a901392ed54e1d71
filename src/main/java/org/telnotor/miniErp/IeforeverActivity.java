/*
 * Host activity that loads the classes named in assets/config.json and forwards its lifecycle
 * calls to them by reflection. onCreate reads the "javaInitClass" of each "dependencies" entry,
 * loads it, calls static beforeInit(Activity) on each before super.onCreate and init(Activity)
 * after. Later lifecycle, key, result, intent and permission calls go to the same list in order. A
 * class without a given hook is skipped, since getMethod throws and the exception is caught.
 */
package org.telnotor.miniErp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class IeforeverActivity extends PermissionsActivity {
	
	/**
	 * Loaded classes in load order; filled once in onCreate and read by every forwarding method.
	 */
	ArrayList<Class<?>> cs =new ArrayList<Class<?>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {  
		try{
			
			// The asset is read in one read sized by available() and decoded with the default
			// charset, e.g. {"dependencies":{"td":{"javaInitClass":"fm.fmtalkingdata.module"}}}.
			InputStream is = getAssets().open("config.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String text = new String(buffer);
			JSONObject json = new JSONObject(text);
			JSONObject config = json.getJSONObject("dependencies");
			Iterator it =config.keys();
			while(it.hasNext()){
				String strKey= it.next().toString();
				String className =config.getJSONObject(strKey).getString("javaInitClass");
				// An empty name skips the entry; a class that fails to load is logged and the rest
				// still load, while a config read or parse error keeps whatever loaded before it.
				if (!className.equals("")){
					try{
						Class<?> c =Class.forName(className);
						if(c!=null){
							cs.add(c);
						}
					}catch(Exception e){
						System.out.println("Exception:::"+e);
					}
				}
			}		
		}catch(Exception e){
			System.out.println("Exception:::"+e);
		}
		
	
		
	
		
		for(int i=0;i<cs.size();i++){
			try{
				Method method = cs.get(i).getMethod("beforeInit",
						new Class[] { Activity.class });
				if(method!=null){
					// The Class object is passed as receiver, which invoke ignores for static
					// methods, so hooks have to be static.
					method.invoke(cs.get(i),new Object[] {this });
				}
			}catch(Exception e){
				System.out.println("beforeInitException:::"+e);
			}
		}
		
		
        super.onCreate(savedInstanceState);  
        

		for(int i=0;i<cs.size();i++){
			try{
				Method method = cs.get(i).getMethod("init",
						new Class[] { Activity.class });
				if(method!=null){
					method.invoke(cs.get(i),new Object[] {this });
				}
			}catch(Exception e){
				System.out.println("initException:::"+e);
			}
		}
	   
        

    }

	@Override
	public void permissionSuccess(int requestCode,Object... otherParam) {
		invokeChangeParams("onPermissionSuccess",requestCode,otherParam);
	}

	@Override
	public void permissionFail(int requestCode,Object... otherParam) {
		invokeChangeParams("onPermissionFailed",requestCode,otherParam);
	}
	/**
	 * Unlike other hooks, this builds a new instance of each class with newInstance and calls
	 * methodName(int, Object[]); permissionSuccess(3, "a") calls onPermissionSuccess(3, ["a"]).
	 * Any failure, such as a missing no-argument constructor, is ignored.
	 */
	public void invokeChangeParams(String methodName,int requestCode,Object... otherParam){
		for(int i=0;i<cs.size();i++){
			Class<?> clzz = cs.get(i);
			try{
				Method method = clzz.getMethod(methodName,new Class[]{int.class,Object[].class});
				Object objs = Array.newInstance(Object.class, otherParam.length);
				 for(int t=0;t<otherParam.length;t++){
					 Array.set(objs, t, otherParam[t]);
				 }
				 method.invoke(clzz.newInstance(),requestCode,objs);
				 
			}catch(Exception e){
			}
		}
	}

    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // destroy runs after super.onDestroy.
        onMethod("destroy");
    }


    @Override
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		
		for(int i=0;i<cs.size();i++){
			try{
				Method method = cs.get(i).getMethod("onActivityResult",
						new Class[] { int.class, int.class, Intent.class });
				if(method!=null){
					method.invoke(cs.get(i),new Object[] { requestCode, resultCode, data });
				}
			}catch(Exception e){
			}
		}
    }

    @Override  
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
		
		for(int i=0;i<cs.size();i++){
			try{
				Method method = cs.get(i).getMethod("onNewIntent",
						new Class[] { Intent.class });
				if(method!=null){
					method.invoke(cs.get(i),new Object[] { intent });
				}
			}catch(Exception e){
				System.out.println(e);
			}
		}
    }
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		for(int i=0;i<cs.size();i++){
			try{
				Method method = cs.get(i).getMethod("onKeyDown",
						new Class[] { int.class ,KeyEvent.class});
				if(method!=null){
					// The first class returning true consumes the key, so later classes and super
					// are not called; a null result fails unboxing, is caught, and the loop goes
					// on.
					Boolean isback= (Boolean)method.invoke(cs.get(i), new Object[] { keyCode,event });
					if (isback)
					return true;
				}
			}catch(Exception e){
				System.out.println(e);
			}
		}
        return super.onKeyDown(keyCode, event);
        
    }
   
    @Override  
    public void onResume() {  
        super.onResume();  
        onMethod("onResume");
    }  
      
    @Override  
    public void onPause() {  
        super.onPause();  
        onMethod("onPause");
    } 
    
	/**
	 * Calls a public no-argument method named m on each class; classes without it are skipped
	 * silently.
	 */
	public void onMethod(String m) {
		for(int i=0;i<cs.size();i++){
			try{
				Method method = cs.get(i).getMethod(m);
				if(method!=null){
					method.invoke(cs.get(i));
				}
			}catch(Exception e){
		
			}
		}
	}
}
