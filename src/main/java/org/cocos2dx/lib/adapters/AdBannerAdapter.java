package org.cocos2dx.lib.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

/**
 * Base of one ad network's banner: the view the banner is loaded into, held in FilterMgr's banner
 * layout, and its visibility.
 */
public abstract class AdBannerAdapter {
	private RelativeLayout bannerView=null;
	private int adVisible=View.VISIBLE;

	public void rotateBanner(Ration ration) {
		// Each rotation adds one more view to the banner layout; nothing here removes the previous
		// one.
		bannerView = new RelativeLayout(FilterMgr.getInstance().getActivity());
		FilterMgr.getInstance().getBannerLayout().addView(bannerView);
		loadBanner(ration, bannerView);
	}
	/** Loads the network's banner for the ration into the view. */
	protected abstract void loadBanner(Ration ration, ViewGroup view);

	public ViewGroup getBannerView() {
		return(bannerView);
	}
	public void setAdVisible(int visible) {
		adVisible = visible;
		// Before the first rotateBanner, bannerView is null and this throws NullPointerException.
		bannerView.setVisibility(visible);
	}
	public int isAdVisible() {
		return(adVisible);
	}
}
