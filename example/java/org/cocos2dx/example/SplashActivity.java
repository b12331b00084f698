/*
 * Opens the app by showing the splash through FilterMgr, naming GameActivity as the activity to
 * move on to.
 */
package org.cocos2dx.example;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.filter.FilterMgr;

public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FilterMgr.showSplash(this, GameActivity.class, "example-app", "example-splash", R.drawable.splash_background, R.drawable.splash_full, R.drawable.splash_center, R.drawable.splash_bottom);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the permission answer on to FilterMgr; the tests expect a refusal to toast and
		// still move on.
		FilterMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
