/*
 * Tests FilterMgr end to end through SplashActivity, GameActivity and plain activities under
 * Robolectric, advancing the main looper's simulated clock so posted and delayed work runs. Each
 * test ends by nulling the static instance of every singleton, so the next test rebuilds config,
 * registry, update, feedback and database handles from scratch.
 */
package org.cocos2dx.lib.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.cocos2dx.example.GameActivity;
import org.cocos2dx.example.SplashActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilterMgrTest {
	/**
	 * The update prompt, expected whenever the settings' version code is higher than the app's.
	 */
	private static final String UPDATE = "发现新版本，快去更新体验吧！";

	@After
	public void resetSingletons() throws Exception {
		reset(FilterMgr.class, AdConfig.class, AdRegistry.class, AppUpdate.class, AppFeedBack.class, AdDataBase.class);
	}

	/**
	 * Each class listed must declare a static field named "instance"; otherwise getDeclaredField
	 * throws and the teardown fails.
	 */
	private static void reset(Class<?>... singletons) throws Exception {
		for (Class<?> singleton : singletons) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/**
	 * Moves only the simulated clock, running posts that fall due; no real time passes.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Asserts that commonCall accepted the key, then idles 200 ms so the work it posted runs.
	 */
	private static void call(String key, String arg) {
		assertTrue(FilterMgr.getInstance().commonCall(key, arg, 0));
		idle(200);
	}

	private static void tap(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle(200);
	}

	private static GameActivity startGame() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		idle(200);
		return game;
	}

	/**
	 * A null active network makes the connection check report offline.
	 */
	private static void setOnline(boolean online) {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(online ? connectivity.getActiveNetworkInfo() : null);
	}

	/**
	 * String.valueOf turns a missing message into "null", so an assertion on it fails without a
	 * NullPointerException.
	 */
	private static String latestMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The next activity started with a component, as the splash's own thread starts it after a few seconds. */
	private static Intent awaitStarted() throws InterruptedException {
		// Polls in real time, up to 100 tries of 100 ms. Intents without a component are taken
		// from the queue and skipped.
		for (int i = 0; i < 100; i++) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				return intent;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no activity started");
	}

	/**
	 * grant is 0 for PERMISSION_GRANTED or -1 for PERMISSION_DENIED; only the second of the three
	 * results carries it, and the shadow grants the permissions only for 0.
	 */
	private static SplashActivity splashAnswering(int grant) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		assertEquals(3, request.requestedPermissions.length);
		if (grant == 0) {
			shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
		}
		splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, grant, 0});
		idle(200);
		return splash;
	}

	@Test
	public void splashWithPermissionsShowsTheAdWithTheGivenIdsThenTheGame() throws Exception {
		SplashActivity splash = splashAnswering(0);
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches text that contains the string, so the splash's "AD
		// example-app / example-splash" is found.
		splash.getWindow().getDecorView().findViewsWithText(found, "example-app / example-splash", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		assertEquals(GameActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void splashWithPermissionsRefusedToastsAndStillMovesOn() throws Exception {
		splashAnswering(-1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
		assertEquals(GameActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void initloadAddsTheBannerContainerChecksUpdateAndFeedbackThenLoadsTheFirstInterstitial() {
		GameActivity game = startGame();
		// initload places the banner layout in the game's content view.
		assertSame(game.findViewById(android.R.id.content), FilterMgr.getInstance().getBannerLayout().getParent());
		assertEquals(UPDATE, latestMessage());
		// The first start counts as one open.
		assertEquals(1, AdDataBase.getInstance().getLocalFeedBack().getOpenTimes());
		idle(4000);
		call("showf", "");
		assertEquals("AD", latestMessage());
	}

	@Test
	public void bannerShowsAtTheAskedPositionAndHideRemovesItAndCancelsARetry() {
		startGame();
		ViewGroup layout = FilterMgr.getInstance().getBannerLayout();
		call("showb", "topright");
		// "topright" maps to TOP|RIGHT, and an empty argument to BOTTOM|CENTER.
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		assertEquals("AD", ((TextView) FilterMgr.getInstance().getBannerView().getChildAt(0)).getText().toString());
		call("showb", "");
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		// A second showb replaces the banner rather than adding another, so the layout holds one
		// child.
		assertEquals(1, layout.getChildCount());
		call("hideb", "");
		assertEquals(0, layout.getChildCount());

		setOnline(false);
		call("showb", "top");
		call("hideb", "");
		// Simulates a failure report arriving after hideb; after 4 s the layout must still be
		// empty.
		FilterMgr.getInstance().failBannerAd("late");
		idle(4000);
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void interstitialShowsOnlyOnceLoadedAndTheNextIsLoaded() {
		startGame();
		// Timeline: 200 ms from startGame plus 3000 ms puts the show at 3.2 s, too early; at 4.4 s
		// the interstitial is loaded.
		idle(3000);
		call("showf", "");
		assertEquals(UPDATE, latestMessage());
		idle(1000);
		call("showf", "");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("AD", latestMessage());
		idle(1000);
		call("showf", "");
		// A different dialog means the next interstitial was loaded after the first one was shown.
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("AD", latestMessage());
	}

	@Test
	public void withNoConnectionAdsRollToTheNextRationWhoseOffSlotLoadsNothing() {
		// Offline from the start, so every ad load fails and rolls to the next ration.
		setOnline(false);
		startGame();
		AdConfig config = AdConfig.getInstance();
		Ration first = config.getBannerRation();
		call("showb", "top");
		idle(3000);
		assertNotSame(first, config.getBannerRation());
		idle(3000);
		// The interstitial has rolled onto a ration whose slot key3 reads "false", which is off.
		assertEquals("false", config.getInstlRation().getKey3());

		setOnline(true);
		call("showf", "");
		idle(2000);
		call("showf", "");
		// Even back online the off slot loads nothing, so showf shows no ad and the update prompt
		// stays the latest dialog.
		assertEquals(UPDATE, latestMessage());
	}

	@Test
	public void openappToastsForItselfOpensTheMarketForAMissingAppAndLaunchesAnInstalledOne() {
		GameActivity game = startGame();
		// Opening its own package only toasts; a missing package opens its market page.
		call("openapp", game.getPackageName());
		assertEquals("亲，您正在打开该应用呢。", ShadowToast.getTextOfLatestToast());
		call("openapp", "com.example.missing");
		assertEquals("market://details?id=com.example.missing", shadowOf(game).getNextStartedActivity().getDataString());

		ShadowPackageManager packages = shadowOf(game.getPackageManager());
		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		// An activity with a MAIN/LAUNCHER filter gives the package a launch intent, so openapp
		// starts that activity.
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		call("openapp", "com.example.other");
		assertEquals(main, shadowOf(game).getNextStartedActivity().getComponent());
	}

	@Test
	public void quitAsksInEnglishAndItsNegativeButtonClosesIt() {
		startGame();
		call("quit", "");
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to quit?", latestMessage());
		assertEquals("No", quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		tap(quit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(quit.isShowing());
	}

	@Test
	@Config(qualifiers = "zh")
	public void quitAsksInChineseUnderAZhLocale() {
		startGame();
		call("quit", "");
		assertEquals("你确定要退出吗？", latestMessage());
	}

	@Test
	public void updateOpensTheMarketPageOnlyWhileTheSettingsVersionIsHigher() {
		GameActivity game = startGame();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(UPDATE, latestMessage());
		tap(update, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=org.cocos2dx.example", shadowOf(game).getNextStartedActivity().getDataString());

		// With the installed version code raised to 2, the settings' version is no longer higher,
		// so checkUpdate shows nothing new and the latest dialog is still the first prompt.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionCode = 2;
		call("checkUpdate", "");
		assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void feedbackPromptsOnTheFifthCountedOpenKeepsTheCountAndRestartsOnABadDate() throws Exception {
		GameActivity game = startGame();
		FeedBack record = AdDataBase.getInstance().getLocalFeedBack();
		// Storing 4 makes the next counted open the fifth, the one that prompts.
		record.setOpenTimes(4);
		AdDataBase.getInstance().saveLocalFeedBack(record);
		call("checkFeedBack", "");
		assertTrue(latestMessage().startsWith("你好，对我们产品有什么建议吗？"));
		tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=org.cocos2dx.example", shadowOf(game).getNextStartedActivity().getDataString());
		// A fresh handle rereads the file and shows that the count of 5 was saved.
		reset(AdDataBase.class);
		assertEquals(5, AdDataBase.getInstance().getLocalFeedBack().getOpenTimes());

		// A date that cannot be parsed makes the next check restart the record at one open.
		record.setDateTime("not a date");
		AdDataBase.getInstance().saveLocalFeedBack(record);
		call("checkFeedBack", "");
		assertEquals(1, AdDataBase.getInstance().getLocalFeedBack().getOpenTimes());
	}

	@Test
	public void commonCallRefusesAKeyItDoesNotKnow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity is enough here: an unknown key returns false and posts nothing, so the
		// looper stays idle.
		assertFalse(FilterMgr.getInstance(activity).commonCall("showx", "", 0));
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void anotherActivityGetsTheBannerContainer() {
		GameActivity game = startGame();
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// getInstance(activity) rebinds FilterMgr to the new activity and moves the banner layout
		// there, leaving the game's content view empty.
		FilterMgr mgr = FilterMgr.getInstance(other);
		assertSame(other, mgr.getActivity());
		assertSame(other.findViewById(android.R.id.content), mgr.getBannerLayout().getParent());
		assertEquals(0, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
	}
}
