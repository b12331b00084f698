/*
 * Starts the game screen and hands it to FilterMgr with the "initload" call.
 */
package org.cocos2dx.example;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.filter.FilterMgr;

public class GameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FilterMgr.getInstance(this).commonCall("initload","",0);
	}
}
