package com.huawei.android.mediawork.broadcast;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.android.mediawork.R;
import com.huawei.mediawork.lib.tools.NetworkUtils;

/**
 * Registered by a playing screen while it is on Wi-Fi. When Wi-Fi goes, the listener pauses
 * playback, and a prompt asks whether to play on (over the mobile network) or to leave.
 */
public class NetWorkStatePromptBroadcast extends BroadcastReceiver {
	private OnBroadcastListener mListener;
	private AlertDialog mDialog;

	public NetWorkStatePromptBroadcast(OnBroadcastListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isWifiConnected(context)) {
			return;
		}

		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		int message = (info != null && info.isConnected()) ? R.string.none_wifi_traffic_occur_tips
				: R.string.network_disconnected;
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.setMessage(context.getString(message));
			return;
		}
		mListener.onPlayerPausePrompt();
		// context is the activity that registered this receiver
		mDialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.continue_play, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onPlayerResumePrompt();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onPlayerfinishPrompt();
					}
				}).show();
	}

	public interface OnBroadcastListener {
		void onPlayerPausePrompt();

		void onPlayerResumePrompt();

		void onPlayerfinishPrompt();
	}
}
