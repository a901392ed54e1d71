package fm.fmsysapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

public class Util {
	private static final String DOWN_SP = "fmDownApk";

	/**
	 * The saved download as {url, realPath, tempPath}; an empty array when none is saved.
	 */
	public static String[] getFromDownSp() {
		SharedPreferences sp = module.getContext().getSharedPreferences(DOWN_SP, Context.MODE_PRIVATE);
		String url = sp.getString("url", null);
		if (url == null) {
			return new String[0];
		}
		return new String[]{url, sp.getString("path", ""), sp.getString("temp", "")};
	}

	public static void saveToDownSP(String url, String path, String temp) {
		module.getContext().getSharedPreferences(DOWN_SP, Context.MODE_PRIVATE).edit()
				.putString("url", url).putString("path", path).putString("temp", temp).commit();
	}

	/**
	 * isTint draws the status bar in the window's colour: color ("#RRGGBB") when given, else the
	 * theme's. Without isTint the system draws the bar itself.
	 */
	public static void setStatusBarTint(boolean isTint, String color) {
		Window window = module.getActivity().getWindow();
		if (!isTint) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			return;
		}
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (!TextUtils.isEmpty(color)) {
			window.setStatusBarColor(Color.parseColor(color));
		}
	}
}
