package org.cocos2dx.lib.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

/**
 * Stand-in for an ad network's SDK: an interstitial that loads in a second, shown as a plain "AD"
 * dialog, or a failure when there is no connection.
 */
public class StandInInstlAdapter extends AdInstlAdapter {
	@Override
	public void loadAdInstl(Ration ration) {
		if(!FilterMgr.isConnectInternet(FilterMgr.getInstance().getActivity())) {
			FilterMgr.getInstance().failInstlAd("StandInInstl");
			return;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				setInstlLoaded(true);
			}
		}, 1000);
	}
	@Override
	public void showAdInstl() {
		Activity activity = FilterMgr.getInstance().getActivity();
		AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
				.setMessage("AD")
				.setPositiveButton("Close", null)
				.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xFF1565C0));
		dialog.show();
	}
}
