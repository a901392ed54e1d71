package fm.fmsysapi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.telnotor.miniErp.PermissionsActivity;

import fm.fileselector.FileSelectorActivity;

import java.util.ArrayList;

public class FmFileTools {

	/**
	 * Opens FileSelectorActivity once READ_EXTERNAL_STORAGE is granted (module.onPermissionSuccess);
	 * filter is a comma-separated list of extensions such as "jpg,png", empty for all files.
	 */
	public static void openFileSelector(String filter) {
		PermissionsActivity.getInstance().requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
				module.REQUEST_PERMISSION_READ_STORAGE, null, filter);
	}

	/**
	 * Sends the chosen paths, joined by ",", to the native side.
	 */
	public static void ActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == module.REQUEST_CODE_CHOOSE_FILE && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra(FileSelectorActivity.RESULT_PATHS);
			if (paths != null) {
				NativeCall.callNativeFileBack(TextUtils.join(",", paths));
			}
		}
	}
}
