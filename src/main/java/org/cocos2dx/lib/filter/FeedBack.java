package org.cocos2dx.lib.filter;

/**
 * The feedback open record: when it was started ("yyyy-MM-dd HH:mm:ss") and how many opens it
 * has counted.
 */
public class FeedBack {
	/**
	 * FilterMgrTest checks that a date which can't be parsed restarts the open count at 1.
	 */
	private String dateTime="";
	private int openTimes=0;

	public String getDateTime() {
		return(dateTime);
	}
	public void setDateTime(String dateTime) {
		this.dateTime=dateTime;
	}
	public int getOpenTimes() {
		return(openTimes);
	}
	public void setOpenTimes(int openTimes) {
		this.openTimes=openTimes;
	}
}
