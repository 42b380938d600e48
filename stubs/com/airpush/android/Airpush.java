// Stand-in for the Airpush ad SDK, which is not rebuilt here: it takes the call the app makes and
// shows no ads.
package com.airpush.android;

import android.content.Context;

public class Airpush {

	public Airpush(Context context, String appId, String apiKey, boolean test,
			boolean enablePushNotification, boolean enableIconAd) {
	}
}
