/*
 * Builds the path of an hhwyCatch folder under the external storage root, returning an empty
 * string when storage is not mounted or the lookup throws.
 */
package fm.fmcore;

import android.os.Environment;

public class FmCore {
    public static String getExternalPath() {
      System.out.println("getExternalPath ");
      String strExDCIMDirectory="";
      try{
          if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
              // The trailing slash lets callers append a file name directly.
              strExDCIMDirectory = Environment.getExternalStorageDirectory().getPath()+"/hhwyCatch/";
          }
      }catch(Exception e){System.out.println(e);}
      return strExDCIMDirectory;
     }
}
