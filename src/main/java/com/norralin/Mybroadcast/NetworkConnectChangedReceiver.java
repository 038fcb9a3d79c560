/*
 * Listens for Wi-Fi and connectivity broadcasts and keeps the shared Common.network flag in step
 * with whether an active network is connected. Only connectivity broadcasts change anything. On a
 * switch from offline to connected while Common.main is set, it shows a notice, reloads the saved
 * user from config and verifies that user on a background thread. That thread posts the result to
 * handler, which saves the user on success or shows the server message on failure.
 */
package com.norralin.Mybroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.widget.Toast;

import com.bianco.streetinspector.R;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.User;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		/**
		 * WIFI开关状态改变通知广播
		 * 
		 */
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_DISABLING)) {
			case WifiManager.WIFI_STATE_DISABLING:
			case WifiManager.WIFI_STATE_ENABLED:
				break;
			}
		}
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Parcelable p = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (p != null) {
				NetworkInfo info = (NetworkInfo) p;
				NetworkInfo.State state = info.getState();
				if (state == NetworkInfo.State.CONNECTED) {
				}
			}
		}
		if (ConnectivityManager.CONNECTIVITY_ACTION
				.equals(intent.getAction())) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network counts as offline, the same as a network that exists but is
			// not connected.
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					// Checking the old flag first makes verification run once per reconnect
					// instead of on every connected broadcast.
					if (Common.main!= null && !Common.network) {
						Common.network = true;
						Toast.makeText(
								Common.main,
								Common.main.getResources().getText(
										R.string.right_mess_net),
								Toast.LENGTH_SHORT).show();
						final User user = Common.ReadUserInfoFromConfig(Common.main);
						new Thread(
								new Runnable() {
									@Override
									public void run() {
										ResultModel VerifyResult = new ResultModel(-1, "用户信息验证失败，请稍后重试");
										// The network call runs off the main thread, so its result
										// reaches the UI only through handler.
										VerifyResult = HttpUtils.VerifyUser(user);
										if(VerifyResult.getRCode() == 0){
											// SetUser runs before the message is sent, so the
											// Common.getUser call in handler sees the verified
											// user.
											Common.SetUser(user);										
										}
										
										Message msg = new Message();
										msg.what = 4;
										msg.obj = VerifyResult;
										handler.sendMessage(msg);
									}
								}).start();
					}
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) { }
				} else {
					Common.network = false;
					if(Common.main!= null)
						Toast.makeText(Common.main,Common.main.getResources().getText(R.string.error_mess_net),Toast.LENGTH_SHORT).show();
				}
			} else {
				Common.network = false;
				if(Common.main!= null)
					Toast.makeText(Common.main,Common.main.getResources().getText(R.string.error_mess_net),Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Created without a looper argument, this Handler uses the looper of the thread that
	 * constructs the receiver. A what value of 4 marks a verification result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 4){
				ResultModel VerifyResult = (ResultModel) msg.obj;
				if(VerifyResult.getRCode() == 0){
					Common.WriteUserInfoToConfig(Common.getUser(), Common.main);
				}
				else{
					// A failure message is not shown if the network dropped again during
					// verification.
					if(Common.network)
						Toast.makeText(Common.main, VerifyResult.getRMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
