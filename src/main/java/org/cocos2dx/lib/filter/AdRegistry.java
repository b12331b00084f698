package org.cocos2dx.lib.filter;

import org.cocos2dx.lib.adapters.StandInBannerAdapter;
import org.cocos2dx.lib.adapters.StandInInstlAdapter;
import org.cocos2dx.lib.adapters.StandInSplashAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad networks this library knows, by the network type that a ration names: each network's
 * banner, interstitial and splash adapter classes.
 */
public class AdRegistry {
	private static final int STAND_IN_NETWORK=1;
	private static AdRegistry instance=null;
	/**
	 * Each array holds the banner, interstitial and splash classes at indexes 0, 1 and 2.
	 */
	private Map<Integer,Class<?>[]> networks=new HashMap<Integer,Class<?>[]>();

	private AdRegistry() {
		networks.put(STAND_IN_NETWORK, new Class<?>[]{StandInBannerAdapter.class, StandInInstlAdapter.class, StandInSplashAdapter.class});
	}
	public static AdRegistry getInstance() {
		if(instance==null) {
			instance = new AdRegistry();
		}
		return(instance);
	}
	public Class<?> getBannerClass(int networkType) {
		// An unknown network type gets null from the map, so these getters throw
		// NullPointerException.
		return(networks.get(networkType)[0]);
	}
	public Class<?> getInstlClass(int networkType) {
		return(networks.get(networkType)[1]);
	}
	public Class<?> getSplashClass(int networkType) {
		return(networks.get(networkType)[2]);
	}
}
