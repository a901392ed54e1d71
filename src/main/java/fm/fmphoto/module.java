/*
 * Static hub for the photo package. init stores the Activity that every other class in the package
 * reaches through getActivity. onActivityResult passes each result first to FmEngine and then to
 * QCamera. onPermissionSuccess turns FmEngine's permission request codes into photo-picker
 * launches under REQUEST_CODE_CHOOSE_PHOTO, whose results FmEngine.ActivityResult then handles.
 */
package fm.fmphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.garvalio.photo.activity.BGAPhotoPickerActivity;

import java.io.File;
import java.util.ArrayList;

public class module {


    private static Activity m_instance;
    private static ArrayList<String> mPicsPaths = new ArrayList<>();

    public static Activity getActivity() {
        return m_instance;
    }

    public static Context getContext() {
        return m_instance.getApplicationContext();
    }


    public static void init(Activity instance){
        m_instance =  instance;
    }
    /**
     * QCamera.ActivityResult also treats a cancelled result with this code as a cancel and reports
     * it to native code.
     */
    public static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    public static final int REQUEST_PERMISSION_OPEN_SINGLEBYALBUM = 0x111;
    public static final int REQUEST_PERMISSION_OPEN_MULTI = 0x133;
    public static final int REQUEST_PERMISSION_OPEN_TAKE_CROP = 0x122;
    private static final String SAVE_PIC_PATH = "FmPhotos";
    /**
     * Evaluated once at class load, as a "FmPhotos" directory under the external storage root; it
     * is passed to every picker launch.
     */
    private static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), SAVE_PIC_PATH);

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        FmEngine.ActivityResult(requestCode, resultCode, data);
        QCamera.ActivityResult(requestCode, resultCode, data);
    }

    //request_permission
    public static void onPermissionSuccess(int requestCode, Object... params){
        // params[0] must be the boolean isCrop for the two single-image codes and an Integer count
        // for the multi code, or the cast throws ClassCastException; the two single-image launches
        // differ only in the fifth argument.
        if (requestCode == REQUEST_PERMISSION_OPEN_TAKE_CROP){
            getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(), PHOTO_DIR, 1, null, true, (boolean) params[0]), REQUEST_CODE_CHOOSE_PHOTO);
        } else if (requestCode == REQUEST_PERMISSION_OPEN_SINGLEBYALBUM){
            getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(), PHOTO_DIR, 1, null, false, (boolean) params[0]), REQUEST_CODE_CHOOSE_PHOTO);
        } else if (requestCode == REQUEST_PERMISSION_OPEN_MULTI){
            getActivity().startActivityForResult(BGAPhotoPickerActivity.newIntent(getActivity(), PHOTO_DIR, (int)params[0], null, false, false), REQUEST_CODE_CHOOSE_PHOTO);
        }
    }
}
