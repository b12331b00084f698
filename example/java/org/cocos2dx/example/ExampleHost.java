/*
 * Drives the example app inside a JUnit run started from main, so Robolectric sets up its Android
 * environment before any activity is built. main hands the deny choice to the test through a
 * system property. run() keeps the activity being driven in current and the newest started intent
 * in lastStarted, and both are shared with show(). Before printing, every step idles the main
 * looper so that work the app posted runs first. show() also drains the queue of started
 * activities, so lastStarted holds the latest start seen so far.
 */
package org.cocos2dx.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.filter.FilterMgr;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the example app in Robolectric, its host here. It launches SplashActivity, answers the
 * permission request as the system dialog would (granting it, or refusing it when started with the
 * argument "deny"), starts the activity that the splash moves on to, then reads lines from standard
 * input: "KEY ARG" calls commonCall(KEY, ARG, 0) and "tap TEXT" presses that button on the showing
 * dialog. After the start and after each line it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	/**
	 * The activity being driven: the splash at first, then the one built from the intent the
	 * splash started.
	 */
	private Activity current;
	/**
	 * Most recent intent taken from the started-activity queue by takeStarted(); it stays null
	 * until something is started.
	 */
	private Intent lastStarted;

	/**
	 * Exits with 0 when the test passed and with 1 otherwise, after printing the trace of each
	 * failure.
	 */
	public static void main(String[] args) {
		// Boolean.getBoolean in run() reads this property as true only when its text is "true",
		// ignoring case; for example, "java ExampleHost deny" stores "true".
		System.setProperty("example.deny", String.valueOf(Arrays.asList(args).contains("deny")));
		Result result = new JUnitCore().run(ExampleHost.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// setup() runs create, start and resume, so the splash has already asked for its
		// permissions when the next line looks.
		current = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// This is null when the splash asked for no permission; then no answer is sent.
		ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
		if (request != null) {
			boolean deny = Boolean.getBoolean("example.deny");
			// Gives one result per requested permission, all granted or all denied together.
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
			if (!deny) {
				// Grants the permissions in the shadow application, so later permission checks see
				// them granted; the results array alone does not change that state.
				shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
			}
			// Robolectric shows no system dialog, so the answer is delivered to the callback
			// directly.
			current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
		show();
		// The splash moves on from a thread of its own after a few seconds of real time.
		for (int i = 0; i < 100 && lastStarted.getComponent() == null; i++) {
			// Sleeps real time, since the splash's thread uses the wall clock, then idles the
			// looper so work it posted runs. The loop gives up after 100 rounds of 100 ms, which
			// is about 10 s.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			takeStarted();
		}
		// Only an intent with a component gets here, and its class is loaded by name; asSubclass
		// throws if that class is not an Activity.
		Class<? extends Activity> next = Class.forName(lastStarted.getComponent().getClassName()).asSubclass(Activity.class);
		// The activity is built with the started intent, so its action, data and extras reach it.
		current = Robolectric.buildActivity(next, lastStarted).setup().get();
		show();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			// Splits at the first space only. "showb topright" gives key "showb" and argument
			// "topright", "tap Not now" keeps "Not now" whole, and "quit" gets the argument "".
			String[] words = line.trim().split(" ", 2);
			String arg = words.length > 1 ? words[1] : "";
			System.out.println("> " + line.trim());
			if (words[0].equals("tap")) {
				tap(arg);
			} else {
				System.out.println("commonCall: " + FilterMgr.getInstance().commonCall(words[0], arg, 0));
			}
			show();
		}
	}

	/**
	 * Empties the queue of started activities and keeps only the last one; any earlier intents in
	 * the same batch are dropped.
	 */
	private void takeStarted() {
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			lastStarted = intent;
		}
	}

	/**
	 * Walks the shown dialogs from the newest, skipping dismissed dialogs and any that are not an
	 * AlertDialog; it returns null when none is showing.
	 */
	private AlertDialog showingDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog) {
				return (AlertDialog) shown.get(i);
			}
		}
		return null;
	}

	private void tap(String text) {
		AlertDialog dialog = showingDialog();
		// The ids -3, -2 and -1 are BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE. The first
		// button whose text matches exactly is clicked.
		for (int which = -3; dialog != null && which <= -1; which++) {
			Button button = dialog.getButton(which);
			if (button != null && button.getText().toString().equals(text)) {
				button.performClick();
				return;
			}
		}
		System.out.println("no button \"" + text + "\" on a showing dialog");
	}

	private void show() {
		// Advances the simulated clock by 5 s, so delayed posts run before the screen is read,
		// such as an interstitial that becomes loaded after one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		takeStarted();
		System.out.println("activity: " + current.getClass().getSimpleName());
		print(current.findViewById(android.R.id.content), "  ");
		AlertDialog dialog = showingDialog();
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
			// Prints positive, negative, then neutral; an AlertDialog keeps all three buttons, so
			// unset ones are skipped by their visibility.
			for (int which = -1; which >= -3; which--) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) {
					System.out.println("  button: " + button.getText());
				}
			}
		}
		// This is null when no toast has been shown, and then it prints as "toast: null".
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		if (lastStarted != null) {
			System.out.println("started: " + lastStarted.getAction() + " " + lastStarted.getData() + " " + lastStarted.getComponent());
		}
	}

	private void print(View view, String indent) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				// Ids that have no resource entry make this throw Resources.NotFoundException, a
				// RuntimeException, so the number is printed instead.
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = " #" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by 4 gives the index 0, 1 or 2.
		String[] visibility = {"visible", "invisible", "gone"};
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + visibility[view.getVisibility() / 4]
				+ " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight());
		// Recurses depth-first, indenting each level by two more spaces.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
