/*
 * A BroadcastReceiver that caches whether the active network is connected. The value is set when
 * the handler is built, again on onResume, and on every connectivity broadcast in between. It only
 * listens between the owning activity's onResume and onPause, so these two calls have to be made
 * in pairs.
 */
package com.valrenix.fbchat.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tracks whether the device has a network connection while its activity is in front.
 */
public class NetworkStateHandler extends BroadcastReceiver {

	private static final String LOGTAG = NetworkStateHandler.class.getSimpleName();

	private Activity m_activity;
	private boolean m_networkUp;

	public NetworkStateHandler(Activity activity) {
		m_activity = activity;
		m_networkUp = queryNetwork();
	}

	public boolean isNetworkUp() {
		return m_networkUp;
	}

	public void onResume() {
		// Broadcasts are missed while paused, so the state is queried again before listening
		// resumes.
		m_networkUp = queryNetwork();
		m_activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void onPause() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
		// this must follow a matching onResume.
		m_activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		m_networkUp = queryNetwork();
		Logger.i(LOGTAG, "network up: " + m_networkUp);
	}

	private boolean queryNetwork() {
		ConnectivityManager cm = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as down.
		return info != null && info.isConnected();
	}
}
