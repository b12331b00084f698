package org.cocos2dx.lib.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

/**
 * Stand-in for an ad network's SDK: a plain "AD" banner, or a failure when there is no connection.
 */
public class StandInBannerAdapter extends AdBannerAdapter {
	@Override
	protected void loadBanner(Ration ration, ViewGroup view) {
		Activity activity = FilterMgr.getInstance().getActivity();
		if(!FilterMgr.isConnectInternet(activity)) {
			FilterMgr.getInstance().failBannerAd("StandInBanner");
			return;
		}
		TextView banner = new TextView(activity);
		banner.setText("AD");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(0xFF2E7D32);
		view.addView(banner, new ViewGroup.LayoutParams(320, 50));
	}
}
