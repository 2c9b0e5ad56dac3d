/*
 * Reports connectivity from the Android ConnectivityManager's active network.
 */
package cz.pelraren.pexeso.core.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cz.pelraren.pexeso.core.App;

public class NetworkingUtils {

	public static boolean isOnline() {
		final ConnectivityManager connManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo mWifiStats = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo m4GStats = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo mEthStats = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

		final NetworkInfo aktNetworkInfo = connManager.getActiveNetworkInfo();

		if (mWifiStats != null) {
			mWifiStats.isConnected();
		}

		if (m4GStats != null) {
			m4GStats.isConnected();
		}

		if (mEthStats != null) {
			mEthStats.isConnected();
		}

		// Online only when an active network exists and reports connected; with no active network
		// (null), the result is false.
		return !((aktNetworkInfo == null) || (!aktNetworkInfo.isConnected()));

	}

	/**
	 * Exact negation of isOnline, so a missing active network counts as offline.
	 */
	public static boolean isOffline() {
		return !isOnline();
	}

}
