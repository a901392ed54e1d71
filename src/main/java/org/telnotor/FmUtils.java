/*
 * Looks up Android resource IDs by reflection on the app's generated R classes and turns a
 * drawable into PNG bytes. init must run first, because both methods read the stored activity.
 */
package org.telnotor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

public class FmUtils 
{
	private static Activity m_instance = null;
	public static void init(Activity app)
	{
		m_instance = app;
		
	}
	
	/**
	 * name is appended to the package name, so package a.b with ".R$drawable" loads
	 * a.b.R$drawable. Returns 0 if the lookup fails.
	 */
	public static int getSource(String id,String name)
    {
        int id_icon = 0;
        try 
        {
            Class<?> clazz = Class.forName(m_instance.getPackageName() + name);
            Field field = clazz.getField(id);
            field.setAccessible(true);
            id_icon = field.getInt(null);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return id_icon;
    }
	
	public static byte[] getResourcesImage(String icon)
	{
		byte[] result;
		try 
		{
			int resourceId = FmUtils.getSource(icon,".R$drawable");
			Bitmap bm = BitmapFactory.decodeResource(m_instance.getResources(), resourceId);
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			result=baos.toByteArray();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any failure yields an empty array, not null.
			result = new byte[0] ;
		}
		return result;
	}
}
