/*
 * Counts app opens in a locally stored record and asks FilterMgr to queue the review prompt on the
 * fifth, fifteenth and twenty-fifth open. checkFeedBack reads the record from AdDataBase. It calls
 * newFeedBack when there is no record or its date cannot be parsed; otherwise it increments the
 * count and saves it. showFeedBack builds the dialog whose positive button opens the market page.
 */
package org.cocos2dx.lib.filter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppFeedBack { //检测反馈 不使用第三方反馈sdk 自己实现反馈通知
	private static AppFeedBack instance=null;
	private AdDataBase db=null;

	private AppFeedBack()
	{

	}
	public static AppFeedBack getInstance() {
		if(instance==null) {
			instance = new AppFeedBack();
			instance.db = AdDataBase.getInstance();
		}
		return(instance);
	}
	public void checkFeedBack()
	{
		FeedBack localFeedBack=db.getLocalFeedBack();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date datetime = new Date();
		if(localFeedBack==null)
		{
			newFeedBack();
		}
		else
		{
			boolean isNew=false;
			String dateTime=localFeedBack.getDateTime();
			try {
				// The stored "yyyy-MM-dd HH:mm:ss" text is parsed by a day-only pattern, so it
				// yields midnight of the stored day, and before(now) holds on every later call,
				// the same day included.
				isNew= sdf.parse(dateTime).before(datetime);
				if(isNew)
				{
					int times= localFeedBack.getOpenTimes();
					times++;
					// Stored 99 gives times 100, which is not saved, so the count stays at 99.
					if(times<100)
					{
						localFeedBack.setOpenTimes(times);
						db.saveLocalFeedBack(localFeedBack);
					}


					if((times==5)||(times==15)||(times==25))
					{//弹出 请求反馈及评论界面
						FilterMgr.getInstance().commonCall("showFeedBack","",0);
					}
				}
			} catch (Exception e) {
				// A bad or missing date resets the record to count 1 instead of failing.
				newFeedBack();
			}
		}
	}
	public void newFeedBack()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		FeedBack localFeedBack=new FeedBack();
		localFeedBack.setDateTime(format.format(new Date()));
		// The creating call counts as open 1, so the fifth call overall increments to 5 and
		// prompts.
		localFeedBack.setOpenTimes(1);
		db.saveLocalFeedBack(localFeedBack);
	}
	public void showFeedBack()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FilterMgr.getInstance().getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("你好，对我们产品有什么建议吗？点击评论一下，记得先给个5星好评哦！^_^");
		builder.setPositiveButton("反馈意见", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("open market");
                FilterMgr.getInstance().openMarket();
			}
		});
		builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
