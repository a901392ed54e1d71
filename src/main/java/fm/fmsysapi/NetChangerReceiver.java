/*
 * Receives connectivity broadcasts and passes one int to the single registered listener. The value
 * is the active network's type when it is connected, and -1 otherwise.
 */
package fm.fmsysapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports each connectivity change as the active network's ConnectivityManager type, -1 when there
 * is none.
 */
public class NetChangerReceiver extends BroadcastReceiver {

	public interface onNetStateChangeListener {
		void onNetChanged(int netState);
	}

	/**
	 * There is one listener; each set replaces it, and with none the state is only printed.
	 */
	private onNetStateChangeListener mListener;

	public void setNetListener(onNetStateChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Example: connected Wi-Fi gives TYPE_WIFI (1), mobile data gives TYPE_MOBILE (0), and a
		// network that is still connecting gives -1.
		int netState = (info == null || !info.isConnected()) ? -1 : info.getType();
		System.out.println("NetChangerReceiver:" + netState);
		if (mListener != null) {
			mListener.onNetChanged(netState);
		}
	}
}
