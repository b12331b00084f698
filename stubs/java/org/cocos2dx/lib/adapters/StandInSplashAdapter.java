package org.cocos2dx.lib.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cocos2dx.lib.filter.AdConstants;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

/**
 * Stand-in for an ad network's SDK: a plain splash ad naming the app and splash ids for 3 seconds;
 * with no connection it moves on at once.
 */
public class StandInSplashAdapter extends AdSplashAdapter {
	@Override
	public void showSplash(Ration ration, Class<Activity> next, RelativeLayout layout) {
		Activity activity = FilterMgr.getInstance().getActivity();
		if(!FilterMgr.isConnectInternet(activity)) {
			FilterMgr.moveToNextDelay(activity, next, 0);
			return;
		}
		TextView ad = new TextView(activity);
		ad.setText("AD " + AdConstants.preAppId + " / " + AdConstants.preSplashId);
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(0xFFFFC107);
		layout.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FilterMgr.moveToNextDelay(activity, next, 3);
	}
}
