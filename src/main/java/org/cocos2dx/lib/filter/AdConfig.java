/*
 * Reads adconfig.json once, on the first getInstance(), into a list of rations and a version code.
 * The banner and the interstitial each keep their own index into that list and advance it on their
 * own. The splash always takes the first entry.
 */
package org.cocos2dx.lib.filter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad settings shipped in adconfig.json: the rations the banner and the interstitial each
 * rotate through, and the latest published version code.
 */
public class AdConfig {
	/**
	 * This is created and loaded on the first getInstance(), and every later call reuses it.
	 */
	private static AdConfig instance=null;
	private List<Ration> rations=new ArrayList<Ration>();
	private int bannerIndex=0;
	private int instlIndex=0;
	private int versionCode=0;

	private AdConfig() {

	}
	public static AdConfig getInstance() {
		if(instance==null) {
			instance = new AdConfig();
			instance.load();
		}
		return(instance);
	}
	private void load() {
		// The resource is looked up beside this class's package. If it is missing, in is null and
		// readAllBytes throws, which the catch turns into an IllegalStateException.
		try (InputStream in = AdConfig.class.getResourceAsStream("adconfig.json")) {
			JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			versionCode = config.getInt("versionCode");
			JSONArray list = config.getJSONArray("rations");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				// Each item must have all four fields; a missing one makes getInt or getString
				// throw, which fails the whole load.
				rations.add(new Ration(item.getInt("networkType"), item.getString("key2"), item.getString("key3"), item.getString("key4")));
			}
		}
		catch (Exception e) {
			throw new IllegalStateException("adconfig.json can't be read", e);
		}
	}
	public Ration getBannerRation() {
		return(rations.get(bannerIndex));
	}
	public Ration rollBannerNext() {
		// Wraps around: with 3 rations, index 2 moves on to 0. An empty list makes the modulo
		// throw ArithmeticException.
		bannerIndex = (bannerIndex+1)%rations.size();
		return(getBannerRation());
	}
	public Ration getInstlRation() {
		return(rations.get(instlIndex));
	}
	public Ration rollInstlNext() {
		instlIndex = (instlIndex+1)%rations.size();
		return(getInstlRation());
	}
	/**
	 * Does not depend on either index, so rolling the banner or the interstitial never changes the
	 * splash's ration.
	 */
	public Ration getSplashRation() {
		return(rations.get(0));
	}
	public int getVersionCode() {
		return(versionCode);
	}
}
