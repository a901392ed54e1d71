/*
 * Entry points for photo picking. Each open method asks PermissionsActivity for camera and storage
 * permission with its own request code and one trailing parameter. module.onPermissionSuccess then
 * opens the picker with that parameter under REQUEST_CODE_CHOOSE_PHOTO. ActivityResult turns the
 * returned selection into one comma-joined path string for native code.
 */
package fm.fmphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.garvalio.photo.activity.BGAPhotoPickerActivity;

import java.util.ArrayList;

import org.telnotor.miniErp.PermissionsActivity;

public class FmEngine {

    /**
     * maxNum travels as params[0] and becomes the picker's selection limit.
     */
    public static void openMulti(int maxNum){
        PermissionsActivity.getInstance().requestPermission(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                module.REQUEST_PERMISSION_OPEN_MULTI, null, maxNum);
    }

    public static void openSingleByAlbum(boolean isCrop){
        PermissionsActivity.getInstance().requestPermission(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                module.REQUEST_PERMISSION_OPEN_SINGLEBYALBUM, null, isCrop);
    }

    public static void openTakeCrop(boolean isCrop){
        PermissionsActivity.getInstance().requestPermission(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                module.REQUEST_PERMISSION_OPEN_TAKE_CROP, null, isCrop);
    }

    /**
     * The list must be non-empty: ["a.jpg","b.jpg"] gives "a.jpg,b.jpg", while an empty list makes
     * deleteCharAt(-1) throw StringIndexOutOfBoundsException.
     */
    private static String ArrToStr(ArrayList<String> data){
        StringBuffer sb = new StringBuffer();
        for(String string : data){
            sb.append(string);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }

    public static void ActivityResult(int requestCode, int resultCode, Intent data) {
        // Other codes and non-OK results are ignored here; module.onActivityResult also hands
        // every result to QCamera.ActivityResult afterwards.
        if (resultCode == Activity.RESULT_OK && requestCode == module.REQUEST_CODE_CHOOSE_PHOTO) {
            ArrayList<String> picPaths = BGAPhotoPickerActivity.getSelectedImages(data);
            NativeCall.callNativeImgBack(ArrToStr(picPaths));
        }
    }
}
