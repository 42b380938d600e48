/*
 * Drives the ad-removal key screen under Robolectric. It grants the phone-state permission and
 * gives the shadow telephony a device id so the screen can show it. It then types keys that must
 * be refused and checks that each one leaves the screen open, stores no key and shows the failure
 * toast.
 */
package pl.solvevan.notificationbarbattery;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.solvevan.notificationbarbattery.ShareOptionHelper.StandardFiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddsRemoverTest {

	@Test
	public void keyScreenRefusesWrongAndEmptyKeys() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		AddsRemover screen = Robolectric.buildActivity(AddsRemover.class).setup().get();
		assertEquals("IMEI: 356938035643809", ((TextView) screen.findViewById(R.id.imeiTextView)).getText().toString());

		// The toast is reset before each key so the assertion reads this key's toast, not one left
		// from the pass before. A wrong key and an empty key must fail in the same way.
		for (String key : new String[] { "000000", "" }) {
			ShadowToast.reset();
			((TextView) screen.findViewById(R.id.password)).setText(key);
			screen.findViewById(R.id.removebutton).performClick();
			assertEquals(app.getString(R.string._removeAddsKeyFail), ShadowToast.getTextOfLatestToast());
			assertNull(Battery.share().getString(StandardFiled.ADDFREEKEY, null));
			assertFalse(screen.isFinishing());
		}
		assertTrue(AddsRemover.checkShowPermission(app));
	}
}
