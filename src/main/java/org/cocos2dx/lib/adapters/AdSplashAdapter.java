package org.cocos2dx.lib.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.filter.Ration;

/**
 * Base of one ad network's splash ad.
 */
public abstract class AdSplashAdapter {
	/** Shows the network's splash ad in the layout and moves on to next when it ends. */
	public abstract void showSplash(Ration ration, Class<Activity> next, RelativeLayout layout);
}
