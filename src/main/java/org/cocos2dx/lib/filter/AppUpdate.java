package org.cocos2dx.lib.filter;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Compares the app's version code with the latest published one in the ad settings and offers the
 * market page when a newer version is out.
 */
public class AppUpdate {
	private static AppUpdate instance=null;

	private AppUpdate() {

	}
	public static AppUpdate getInstance() {
		if(instance==null) {
			instance = new AppUpdate();
		}
		return(instance);
	}
	public void checkUpdate() {
		// Only a strictly higher settings version prompts; equal versions do not.
		if(AdConfig.getInstance().getVersionCode()>FilterMgr.getInstance().getVersionCode()) {
			FilterMgr.getInstance().commonCall("showUpdate","",0);
		}
	}
	public void showUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FilterMgr.getInstance().getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("发现新版本，快去更新体验吧！");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				FilterMgr.getInstance().openMarket();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		// Touches outside do not dismiss the prompt. The back key still can, since it is still
		// cancelable.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
