package org.cocos2dx.lib.filter;

/**
 * One entry of the ad settings: the network that serves it and its banner (key2), interstitial
 * (key3) and splash (key4) slots; a slot that reads "false" is off.
 */
public class Ration {
	private int networkType=0;
	private String key2="";
	private String key3="";
	private String key4="";

	/**
	 * Keys are stored as given. Nothing here checks for "false"; callers test the slot.
	 */
	public Ration(int networkType,String key2,String key3,String key4) {
		this.networkType=networkType;
		this.key2=key2;
		this.key3=key3;
		this.key4=key4;
	}
	public int getNetworkType() {
		return(networkType);
	}
	public String getKey2() {
		return(key2);
	}
	public String getKey3() {
		return(key3);
	}
	public String getKey4() {
		return(key4);
	}
}
