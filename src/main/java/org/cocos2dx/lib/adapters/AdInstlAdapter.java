package org.cocos2dx.lib.adapters;

import org.cocos2dx.lib.filter.Ration;

/**
 * Base of one ad network's interstitial: whether its load has finished.
 */
public abstract class AdInstlAdapter {
	private boolean instlLoaded=false;

	public abstract void loadAdInstl(Ration ration);

	public abstract void showAdInstl();

	/**
	 * False until a subclass calls setInstlLoaded(true).
	 */
	public boolean isInstlLoaded() {
		return(instlLoaded);
	}
	protected void setInstlLoaded(boolean loaded) {
		instlLoaded = loaded;
	}
}
