// Stand-in for the Leadbolt ad SDK, which is not rebuilt here: it takes the calls the app makes
// and shows no ads.
package com.Leadbolt;

import android.content.Context;

public class AdController {

	public AdController(Context context, String sectionId) {
	}

	public void loadNotification() {
	}
}
