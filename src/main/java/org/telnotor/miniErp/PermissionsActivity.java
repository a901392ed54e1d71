/*
 * Keeps a static handle to the live activity for code without a context. Pending requests are held
 * in a SparseArray keyed by requestCode until Android answers, and each entry holds the callback
 * and params. requestPermission asks only for the permissions not yet held.
 * onRequestPermissionsResult looks up the entry and removes it, and both paths end in onResult.
 */
package org.telnotor.miniErp;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import org.qtproject.qt5.android.bindings.QtActivity;

import java.util.ArrayList;

/**
 * Asks runtime permissions for the modules. Permissions already granted succeed at once; otherwise
 * the result succeeds only when every one was granted. Success or failure goes to the callback when
 * one is given, else to permissionSuccess/permissionFail, always with the params.
 */
public class PermissionsActivity extends QtActivity {

	/**
	 * Assigned before super.onCreate so code run during the Qt start-up can already reach it;
	 * onDestroy clears it only if no newer instance has taken over.
	 */
	private static PermissionsActivity m_instance = null;
	private SparseArray<Object[]> requests = new SparseArray<Object[]>();

	public interface onRequestCallback {
		void onPermissionSuccess(int requestCode, Object... params);
		void onPermissionFailed(int requestCode, Object... params);
	}

	public static PermissionsActivity getInstance() {
		return m_instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		m_instance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_instance == this)
			m_instance = null;
	}

	public void requestPermission(String[] permissions, int requestCode, onRequestCallback callback, Object... params) {
		ArrayList<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				denied.add(permission);
		}
		if (denied.isEmpty()) {
			onResult(true, requestCode, callback, params);
			return;
		}
		// A second request with the same code, made before the first is answered, replaces the
		// first one's callback and params.
		requests.put(requestCode, new Object[] { callback, params });
		requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Object[] request = requests.get(requestCode);
		// Results for codes that requestPermission never stored are ignored.
		if (request == null)
			return;
		requests.remove(requestCode);
		// An empty result array, as when the request was interrupted, counts as a failure.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED)
				granted = false;
		}
		onResult(granted, requestCode, (onRequestCallback) request[0], (Object[]) request[1]);
	}

	private void onResult(boolean granted, int requestCode, onRequestCallback callback, Object... params) {
		if (callback != null) {
			if (granted)
				callback.onPermissionSuccess(requestCode, params);
			else
				callback.onPermissionFailed(requestCode, params);
		} else if (granted) {
			permissionSuccess(requestCode, params);
		} else {
			permissionFail(requestCode, params);
		}
	}

	/**
	 * These do nothing here; they take effect only when a subclass overrides them.
	 */
	public void permissionSuccess(int requestCode, Object... otherParam) {
	}

	public void permissionFail(int requestCode, Object... otherParam) {
	}

	public void showCameraAuthorizeTip() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("相机无法使用，请在权限管理中打开摄像头的权限")
				.setPositiveButton("确定", null).create().show();
	}
}
