/*
 * Routes string commands from game code through a Handler to ad adapters, update and feedback
 * checks, app launching and a quit dialog, and also builds the splash screen. commonCall accepts a
 * fixed set of command names and posts them 50 ms later. handleMsg dispatches them, running "quit"
 * always and everything else only when dateFlag is true; dateFlag is set once from isExpireDate.
 * Banner, interstitial and splash adapters are built by reflection from the class AdRegistry maps
 * to a Ration's network type. Failure callbacks schedule a retry three seconds later with the next
 * ration from AdConfig. getInstance(Activity) must run first, since the no-argument getInstance
 * returns null until then.
 */
package org.cocos2dx.lib.filter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.adapters.AdBannerAdapter;
import org.cocos2dx.lib.adapters.AdInstlAdapter;
import org.cocos2dx.lib.adapters.AdSplashAdapter;

@SuppressLint("NewApi")
public class FilterMgr
{
	private static FilterMgr instance=null;
	private Activity activity=null;
	private RelativeLayout bannerLayout=null;
	private Handler handler=null;

	private AdConfig adConfig=null;
	/**
	 * Gates every command except "quit"; while it is false adConfig is never loaded, and the
	 * handlers that read adConfig are never reached.
	 */
	private Boolean dateFlag=true;

	/**
	 * Kept so that banners rebuilt by delayFailBannerAd reuse the position last requested with
	 * "showb".
	 */
	private String bannerPosKey="";
	/**
	 * Set by showSplash and read by showSplashAd and onRequestPermissionsResult when moving past
	 * the splash screen.
	 */
	private Class<Activity> splashNextClass = null;
	private RelativeLayout splashAdLayout = null;

	private AdBannerAdapter bannerAdapter = null;
	private AdInstlAdapter instlAdapter = null;
	private AdSplashAdapter splashAdapter = null;

	/**
	 * Built once and reused, so the dialog language is fixed by the locale at the first quit
	 * request.
	 */
	private AlertDialog.Builder quitAlertBuilder = null;

	private FilterMgr() {

	}
	/**
	 * The Handler is created with the default constructor, so it binds to the Looper of the
	 * calling thread; the first call must come from a thread with a Looper, and every handleMsg
	 * then runs on that thread.
	 */
	public static FilterMgr getInstance(Activity activity) {
		if (instance == null) {
			instance = new FilterMgr();
			instance.activity = activity;
			instance.handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					instance.handleMsg(msg);
				}
			};
			// The gate and AdConfig are evaluated only when the singleton is created, not on later
			// calls.
			instance.dateFlag = isExpireDate();
			if (instance.dateFlag) {
				instance.adConfig = AdConfig.getInstance();
			}
		}

		if (instance != null) {
			//活动已更换时，重新挂载banner容器
			if (instance.activity != activity) {
				instance.refreshActivity(activity);
			}
		}

		return (instance);
	}
	/**
	 * Returns true once the current time is past a fixed lock date parsed from a constant; a parse
	 * failure also counts as true.
	 */
	public static boolean isExpireDate()
	{
		Date date=new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd",Locale.CHINA);
		Date lockDate=null;
		boolean expire=false;
		try
		{
			lockDate=format.parse("2019/11/15");
		}
		catch (ParseException e)
		{
			expire=true;
			return (expire);
		}
		if(lockDate.before(date))
		{
			expire=true;
		}
		return (expire);
	}
	public static boolean isGameExpireDate()
	{
		return(isExpireDate());
	}
	public void refreshActivity(Activity activity)
	{
		// Detaches the old container from the previous activity's view tree before a new one is
		// attached to the new activity.
		if(bannerLayout!=null)
		{
			((ViewGroup)bannerLayout.getParent()).removeView(bannerLayout);
			bannerLayout = null;
		}

		this.activity=activity;
		bannerLayout = new RelativeLayout(this.activity);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// addContentView wraps the container in FrameLayout.LayoutParams, which is what
		// setBannerPos later casts its layout params to.
		this.activity.addContentView(bannerLayout, fl);
	}
	public static FilterMgr getInstance()
	{
		return(instance);
	}
	public Activity getActivity() {
		return(activity);
	}
	public RelativeLayout getBannerLayout()
	{
		return(bannerLayout);
	}
	public ViewGroup getBannerView()
	{
		return(bannerAdapter.getBannerView());
	}
	/**
	 * Returns true only for the listed names; any other name is logged and dropped. Names such as
	 * "firstloadf" or "failbannerdelay" reach handleMsg only through delaySendMsg. Each name has
	 * no regex metacharacters, so matches() behaves as an exact comparison.
	 */
	public Boolean commonCall(String msgType1,String msgType2,int msgNo)
	{
		Boolean ret = false;
		Bundle infoData = new Bundle();
		infoData.putString("msgtype1",msgType1);
		infoData.putString("msgtype2",msgType2);
		Message msg = new Message();
		msg.setData(infoData);
		logInfo("commonCall  key1  "+msgType1+"    key2     "+msgType2);

		if (msgType1.matches("initload")) {
			// These messages keep what = 0, so removeMessages(key), which cancels by key hash,
			// does not cancel them.
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		else if (msgType1.matches("showb")) {
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		else if(msgType1.matches("hideb"))
		{
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		else if (msgType1.matches("showf")) {
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		else if (msgType1.matches("showSplashAd")) {
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		else if (msgType1.matches("openapp")) {
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		else if  (msgType1.matches("quit")){
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		else if  (msgType1.matches("checkUpdate")){
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		else if  (msgType1.matches("showUpdate")){
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		else if  (msgType1.matches("checkFeedBack")){
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		else if  (msgType1.matches("showFeedBack")){
			handler.sendMessageDelayed(msg,50);
			ret = true;
		}
		return(ret);
	}
	private void handleMsg(Message msg)
	{
		Bundle infoData = msg.getData();
		String msgType1= infoData.getString("msgtype1");
		String msgType2= infoData.getString("msgtype2");
		boolean flag = dateFlag;
		// Checked before the gate so the exit dialog works whether or not ads are enabled.
		if (msgType1.matches("quit"))
		{
			quitAlert();
			return;
		}

		if(!flag)
		{
			return;
		}
		if (msgType1.matches("initload")) {
			initload();
		}
		else if (msgType1.matches("showb")) {//显示banner广告key2 位置

			// The position is stored even when banners are disabled, so a later retry still knows
			// where to place its banner.
			bannerPosKey = msgType2;
			Ration ration = adConfig.getBannerRation();
			// A key2 of exactly "false" disables banners; any other value, including an empty one,
			// enables them.
			if(isAdShow(ration.getKey2()))
			{
				newBannerAdapter(ration);
				setBannerPos(bannerPosKey);
			}
		}
		else if(msgType1.matches("hideb"))
		{
			if (bannerAdapter != null)
			{
				bannerAdapter.setAdVisible(View.INVISIBLE);
				removeBannerAdapter();
			}
			// Cancels a pending banner retry so a hidden banner is not rebuilt three seconds
			// later.
			this.removeMessages("failbannerdelay");
		}
		else if (msgType1.matches("showf")) {//显示插屏广告 key3

			showInstlAdapter();
		}
		else if (msgType1.matches("showSplashAd")) {	//显示启动开屏广告key4

			showSplashAd();
		}
		else if (msgType1.matches("openapp")) {

			openApp(msgType1,msgType2);
		}
		else if(msgType1.matches("firstloadf")) //加载首次插屏广告
		{
			firstloadInstlAdapter();
		}
		else if (msgType1.matches("failbannerdelay")) { //开启输一个广告delay

			delayFailBannerAd();
		}
		else if (msgType1.matches("failinstldelay")) {

			delayFailInstlAd();
		}
		else if (msgType1.matches("checkUpdate")) {

			AppUpdate.getInstance().checkUpdate();
		}
		else if (msgType1.matches("showUpdate")) {

			AppUpdate.getInstance().showUpdate();
		}
		else if (msgType1.matches("checkFeedBack")) {

			AppFeedBack.getInstance().checkFeedBack();
		}
		else if (msgType1.matches("showFeedBack")) {

			AppFeedBack.getInstance().showFeedBack();
		}
	}
	/**
	 * The update and feedback checks go through commonCall, so they run 50 ms after this method
	 * returns, not inline.
	 */
	private void initload() {

		getInstance().commonCall("checkUpdate","",0);
		getInstance().commonCall("checkFeedBack","",0);
		// setBannerPos reads this container's layout params, so "showb" must come after "initload"
		// has run.
		bannerLayout = new RelativeLayout(activity);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		activity.addContentView(bannerLayout, fl);

		// The first interstitial preload is deferred three seconds, for example 3 * 1000 = 3000 ms
		// in delaySendMsg.
		delaySendMsg("firstloadf",3); //delay3秒加载
	}
	/**
	 * Unknown or empty positions keep the bottom-center default; "topleaft" is accepted the same
	 * as "topleft".
	 */
	private void setBannerPos(String pos)
	{
		FrameLayout.LayoutParams bp = (FrameLayout.LayoutParams)bannerLayout.getLayoutParams();
		bp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		bp.height= FrameLayout.LayoutParams.WRAP_CONTENT;
		int gravity = Gravity.BOTTOM|Gravity.CENTER;
		if( pos.matches("top") )
		{
			gravity = Gravity.TOP|Gravity.CENTER;
		}
		else if( pos.matches("topleft") || pos.matches("topleaft") )
		{
			gravity = Gravity.TOP|Gravity.LEFT;
		}
		else if( pos.matches("topright") )
		{
			gravity = Gravity.TOP|Gravity.RIGHT;
		}
		else if( pos.matches("bottom") )
		{
			gravity = Gravity.BOTTOM|Gravity.CENTER;
		}
		else if( pos.matches("bottomleft") )
		{
			gravity = Gravity.BOTTOM|Gravity.LEFT;
		}
		else if( pos.matches("bottomright") )
		{
			gravity = Gravity.BOTTOM|Gravity.RIGHT;
		}
		bp.gravity = gravity;
		bannerLayout.setLayoutParams(bp);
		bannerLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Keeps at most one banner adapter by removing the old one and its view before building the
	 * next. If reflection or rotateBanner throws, the field stays null, and a later failBannerAd
	 * then schedules no retry.
	 */
	private void newBannerAdapter(Ration ration)
	{
		if(ration==null)
		{
			return;
		}
		removeBannerAdapter();
		try
		{
			bannerAdapter = (AdBannerAdapter)AdRegistry.getInstance().getBannerClass(ration.getNetworkType()).getConstructor().newInstance();
			bannerAdapter.rotateBanner(ration);
		}
		catch (Exception e)
		{
			bannerAdapter=null;
		}
	}
	private void removeBannerAdapter()
	{
		if(bannerAdapter==null)
		{
			return;
		}
		ViewGroup view = bannerAdapter.getBannerView();
		if(view!=null)
		{
			((ViewGroup)view.getParent()).removeView(view);
		}
		bannerAdapter = null;
	}

	public void failBannerAd(String storeName) {
		logInfo(storeName);
		// A banner hidden by "hideb" is not retried; hiding also drops the adapter, so a callback
		// that arrives after it finds none.
		if(bannerAdapter==null||bannerAdapter.isAdVisible()==View.INVISIBLE)
		{
			return;
		}
		// delaySendMsg first removes any pending "failbannerdelay", so several failures within
		// three seconds collapse into one retry.
		delaySendMsg("failbannerdelay",3);
	}
	private void delayFailBannerAd()
	{
		// rollBannerNext moves AdConfig to the next banner ration; a ration whose key2 is "false"
		// stops the chain of retries.
		Ration ration= adConfig.rollBannerNext();
		if(!isAdShow(ration.getKey2()))
		{
			return;
		}
		newBannerAdapter(ration);
		setBannerPos(bannerPosKey);
	}
	private void firstloadInstlAdapter()
	{
		Ration ration= adConfig.getInstlRation();
		if(!isAdShow(ration.getKey3()))
		{
			return;
		}
		loadInstlAdapter(ration);
	}
	private void loadInstlAdapter(Ration ration)
	{
		// Only one interstitial adapter exists at a time, so a load in progress or an unshown
		// loaded ad blocks a new load.
		if(instlAdapter!=null)
		{
			return;
		}
		if(ration==null)
		{
			return;
		}

			try
			{

				instlAdapter = (AdInstlAdapter)AdRegistry.getInstance().getInstlClass(ration.getNetworkType()).getConstructor().newInstance();
				instlAdapter.loadAdInstl(ration);
			}
			catch (Exception e)
			{
				instlAdapter=null;
			}
	}
	/**
	 * With no adapter, this call only starts a load, and the ad shows on a later "showf". With a
	 * loaded adapter it shows the ad and preloads the next one. With an adapter still loading it
	 * does nothing.
	 */
	private void showInstlAdapter() {

		if(instlAdapter==null)
		{
			Ration ration = adConfig.getInstlRation();
			if(!isAdShow(ration.getKey3()))
			{
				return;
			}
			loadInstlAdapter(ration);
		}
		else
		{
			if((instlAdapter!=null)&&instlAdapter.isInstlLoaded())
			{
				instlAdapter.showAdInstl();
				// Cleared before the reload so loadInstlAdapter's guard lets a fresh adapter be
				// built.
				instlAdapter = null;

				Ration ration = adConfig.getInstlRation();
				if (!isAdShow(ration.getKey3())) {
					return;
				}
				loadInstlAdapter(ration);
			}
		}
	}
	public void failInstlAd(String storeName) {
		logInfo(storeName);
		// Unlike banners, interstitial failures always schedule a retry, coalesced to one pending
		// retry by delaySendMsg.
		delaySendMsg("failinstldelay",3);
	}
	private void delayFailInstlAd()
	{
		if (instlAdapter != null) {
			// Drops the failed adapter so the loadInstlAdapter guard accepts the next ration.
			instlAdapter = null;
		}

		Ration ration = adConfig.rollInstlNext();
		if (!isAdShow(ration.getKey3())) {
			return;
		}
		loadInstlAdapter(ration);
	}

	/**
	 * Only the exact string "false" disables a slot; every other value counts as enabled.
	 */
	private boolean isAdShow(String key) {

		if (key.matches("false")) {

			return false;
		}
		else {
			return (true);
		}
	}
	/**
	 * Tags the message with the key's hashCode so removeMessages(key) cancels only earlier pending
	 * messages of the same key; delay is in seconds, so 3 becomes 3000 ms.
	 */
	private void delaySendMsg(String key,int delay)
	{
		Bundle infoData = new Bundle();
		infoData.putString("msgtype1",key);
		infoData.putString("msgtype2","");
		Message msg = new Message();
		msg.what = key.hashCode();
		msg.setData(infoData);
		removeMessages(key);
		handler.sendMessageDelayed(msg,delay*1000);
	}
	private void removeMessages(String key)
	{
		handler.removeMessages(key.hashCode());
	}
	public static void logInfo(String info) {

		System.out.println("loginfo    "+info);
	}

	/**
	 * Returns false when there is no active network at all, otherwise whether that network is
	 * available.
	 */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if(info != null) {
			return(info.isAvailable());
		}
		return(false);
	}

	public static boolean isScreenLocked(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();
	}
	public static boolean isDeviceForeign() {
		return(false);
	}
	public void openApp(String msgType1,String packageName) {

		// A request to open this app itself only shows a toast.
		if(packageName.matches(activity.getPackageName()))
		{
            Toast.makeText(activity,"亲，您正在打开该应用呢。",Toast.LENGTH_SHORT).show();
            return;
		}
		boolean isInstalled = false;
		PackageManager pm = null;
		try {
			pm = activity.getPackageManager();
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which leaves isInstalled false and sends the user to the store page.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException ignored) {}

		if (!isInstalled) {
			//进入应用的市场下载页面
			String marketStr = "market://details?id=" + packageName;
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(marketStr));
			activity.startActivity(marketIntent);
		} else {
			//跳转到该应用对应登陆界面
			Intent resolveIntent = pm.getLaunchIntentForPackage(packageName);
			activity.startActivity(resolveIntent);
		}
	}

	public void openMarket()
	{

		//进入应用的市场下载页面
		try
		{

				// Exceptions such as having no app that handles market: URIs are printed, not
				// rethrown; NEW_TASK lets the start work from a non-activity context.
				Uri marketUri = Uri.parse("market://details?id=" + getInstance().getActivity().getPackageName());
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getInstance().getActivity().startActivity(marketIntent);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


	}
	/**
	 * Falls back to 0 when the package lookup throws.
	 */
	public int getVersionCode()
	{
		PackageManager pm = activity.getPackageManager();
		int versionCode = 0;
		try {
		    PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e){
		    e.printStackTrace();
		    versionCode = 0;
		}
		return versionCode;
	}

	/**
	 * Only names ending with the suffix are changed, for example "com.a.b.nearme.gamecenter"
	 * becomes "com.a.b"; other names are returned unchanged.
	 */
	public static String filterMutiple(String packageName)  //检测包名是否携带.nearme.gamecenter后缀，并进行过滤
	{
		String ret="";
		if(packageName.endsWith(".nearme.gamecenter"))
		{
			ret=packageName.replaceAll(".nearme.gamecenter","");
		}
		else
		{
			ret = packageName;
		}
		return ret;
	}


	/**
	 * Each call creates and shows a new dialog from the cached builder; the positive button ends
	 * the process with System.exit(0).
	 */
	public void  quitAlert(){

		if(quitAlertBuilder == null){
			quitAlertBuilder = new AlertDialog.Builder(activity);
			String message = "Are you sure you want to quit?";
			String btTitle1 = "Yes";
			String btTitle2 = "No";
			Locale locale = activity.getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			// The Chinese text is used only when the language code is "zh"; every other locale
			// gets the English strings.
			if (language.equals("zh"))
			{
				message = "你确定要退出吗？";
				btTitle1 = "是";
				btTitle2 = "否";
			}
			quitAlertBuilder.setMessage(message);
			quitAlertBuilder.setPositiveButton(btTitle1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			quitAlertBuilder.setNegativeButton(btTitle2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					dialog.dismiss();
				}
			});
		}
		quitAlertBuilder.create().show();

	}
	/**
	 * Builds the splash screen from a full-screen container with a background, a bottom strip
	 * holding a centered logo, and an area above the strip holding a 70%-scaled image. Resource
	 * IDs double as view IDs, so RelativeLayout.ABOVE can refer to the strip. The image area then
	 * becomes the ad container.
	 */
	public static void showSplash(Activity activity, Class nextActivity,String appId,String placeId,int backgroundID,int splashFullID,int splashCenterID,int splashBottomID)
	{
		// The app and placement ids are stored in AdConstants static fields before any splash
		// adapter is created.
		AdConstants.preAppId=appId;
		AdConstants.preSplashId=placeId;
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout containerLayout = new RelativeLayout(activity);
		containerLayout.setLayoutParams(containerParams);
		containerLayout.setBackgroundResource(backgroundID);
		activity.setContentView(containerLayout);

		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);

		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout imgLayout = new RelativeLayout(activity);
		imgLayout.setId(splashBottomID);
		imgLayout.setLayoutParams(bottomParams);
		imgLayout.setBackgroundResource(splashBottomID);
		containerLayout.addView(imgLayout);

		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView logoImg = new ImageView(activity);
		logoImg.setId(splashCenterID);
		logoImg.setImageResource(splashCenterID);
		logoImg.setLayoutParams(logoParams);
		imgLayout.addView(logoImg);

		RelativeLayout.LayoutParams modelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// This rule needs the strip's id, which is why setId was called on imgLayout before this
		// line.
		modelLayoutParams.addRule(RelativeLayout.ABOVE,imgLayout.getId());

		RelativeLayout modelLayout = new RelativeLayout(activity);
		modelLayout.setLayoutParams(modelLayoutParams);
		containerLayout.addView(modelLayout);

		RelativeLayout.LayoutParams modelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		modelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		modelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView modelImg = new ImageView(activity);
		modelImg.setId(splashFullID);
		modelImg.setScaleX(0.7f);
		modelImg.setScaleY(0.7f);
		modelImg.setImageResource(splashFullID);
		modelImg.setLayoutParams(modelParams);
		modelLayout.addView(modelImg);

		if(!isExpireDate()) {
			// With ads disabled, the singleton is not created here and the next activity opens
			// after three seconds.
			moveToNextDelay(activity, nextActivity, 3);
			return;
		}
		FilterMgr filterMgr =getInstance(activity);
		filterMgr.splashNextClass = nextActivity;
		filterMgr.splashAdLayout=modelLayout;

		// The ad is requested here only if every permission is already granted; otherwise
		// onRequestPermissionsResult continues the flow.
		if(checkAndRequestPermission(activity))
		{
			getInstance(activity).commonCall("showSplashAd","",0);
		}
	}
	/**
	 * Apart from a successfully built adapter, which is handed the next class and container, each
	 * path moves on after two seconds. That covers a missing ration, a key4 of "false", a
	 * reflection failure and an existing adapter, so the splash screen does not wait forever.
	 */
	private void showSplashAd() {
		if(splashAdapter==null) {
			Ration ration = adConfig.getSplashRation();
			if( ration != null) {
				if(isAdShow(ration.getKey4())) {
					try {
						splashAdapter = (AdSplashAdapter) AdRegistry.getInstance().getSplashClass(ration.getNetworkType()).getConstructor().newInstance();
						splashAdapter.showSplash(ration,splashNextClass,splashAdLayout);
					}
					catch (Exception e) {
						moveToNextDelay(getInstance().getActivity(), splashNextClass, 2);
					}
				}
				else {
					moveToNextDelay(getInstance().getActivity(), splashNextClass, 2);
				}
			} else {
				moveToNextDelay(getInstance().getActivity(), splashNextClass, 2);
			}
		}
		else {
			moveToNextDelay(getInstance().getActivity(), splashNextClass, 2);
		}
	}
	public static void moveToNextDelay(final Activity curActivity,final Class<Activity> nextClass, final int delayTime) {

		// Waits on a new thread so the UI thread is not blocked; an interruption cuts the wait
		// short but still moves on.
		final Thread subThread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delayTime * 1000); // 等待delayTime秒后跳转到下一界面
					moveToNext(curActivity,nextClass);
				} catch (InterruptedException e) {
					moveToNext(curActivity,nextClass);
				}
			}
		});subThread.start();
	}
	public static void moveToNext(Activity activity, Class<Activity> c) {
		Intent mainIntent = new Intent(activity, c);
		activity.startActivity(mainIntent);
		// Finishing the current activity means the back button does not return to the splash
		// screen.
		activity.finish();
	}
	/**
	 * Before API 23 this returns true. From API 23 it collects the three permissions still missing
	 * and returns true when none are missing. Otherwise it requests them with code 1024 and
	 * returns false.
	 */
	public static boolean checkAndRequestPermission(Activity activity)
	{
		boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permList = new ArrayList<String>();
			if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permList.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (permList.size() == 0) {
				return (true);
			}

			String[] permissions = new String[permList.size()];
			permList.toArray(permissions);
			activity.requestPermissions(permissions, 1024);
			result = false;
		}

		return (result);
	}
	/**
	 * The host activity must forward its permission callback here. A denial of any permission, or
	 * a different request code, moves on after three seconds and shows a toast.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		System.out.println("onRequestPermissionsResult");
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			getInstance().commonCall("showSplashAd", "", 0);
		} else {
			moveToNextDelay(activity, splashNextClass, 3);
			Toast.makeText(activity, "应用缺少必要的权限，内容存在遗漏缺失！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * An empty result array counts as all granted.
	 */
	public static boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return (false);
			}
		}
		return (true);
	}
}
