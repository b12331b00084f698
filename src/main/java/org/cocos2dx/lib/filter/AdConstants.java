package org.cocos2dx.lib.filter;

/**
 * The app and splash place ids that the caller hands to FilterMgr.showSplash, read by the splash
 * adapter.
 */
public class AdConstants {
	/**
	 * Public and writable; the splash adapter reads whatever was last assigned.
	 */
	public static String preAppId="";
	public static String preSplashId="";
}
