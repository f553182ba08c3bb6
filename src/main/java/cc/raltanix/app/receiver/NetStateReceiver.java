/*
 * Recomputes connectivity on each broadcast from the mobile and Wi-Fi NetworkInfo. It stores the
 * result in GlobalVariable as 0 for none, 1 for mobile or 2 for Wi-Fi, logs it, and posts a
 * ConnectEvent on the default EventBus.
 */
package cc.raltanix.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.core.log.MBLog;

import de.greenrobot.event.EventBus;

import im.event.ConnectEvent;

/**
 * 网络状态发生变化的时候，会收到该广播 0为无网络，1为gprs，2为wifi
 */
public class NetStateReceiver extends BroadcastReceiver {

	private EventBus eventBus;

	public NetStateReceiver() {
		super();
		eventBus = EventBus.getDefault();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isGprsConnected = false;
			boolean isWifiNetConnected = false;
			// getNetworkInfo can return null for a type the device lacks, and that type is then
			// treated as not connected.
			if (netInfo != null) {
				isGprsConnected = netInfo.isConnected();
			}
			if (wifiNetInfo != null) {
				isWifiNetConnected = wifiNetInfo.isConnected();
			}
			if (!isGprsConnected && !isWifiNetConnected) {
				GlobalVariable.getInstance().setNetworkStatus(0);
			} else {
				// When both are connected, mobile wins: mobile and Wi-Fi both up gives status 1.
				if (isGprsConnected){
					GlobalVariable.getInstance().setNetworkStatus(1);
				}else{
					GlobalVariable.getInstance().setNetworkStatus(2);
				}
			}
			MBLog.log("网络状态改变 - [0，null]  [1，Gprs] [2，Wifi]  currentStatus："+GlobalVariable.getInstance().getNetworkStatus());
			ConnectEvent connectEvent=new ConnectEvent();
			// The event's status is 0 whatever network status was stored above.
			connectEvent.setStatus(0);
			eventBus.post(connectEvent);
		}
	}
}
