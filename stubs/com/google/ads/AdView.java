// Stand-in for the AdMob SDK's banner, which is not rebuilt here: an empty view that the app adds
// to its layout; loadAd fetches and shows nothing, and destroy has nothing to release.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
