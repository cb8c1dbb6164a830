/*
 * Runs the SDK class d under Robolectric through the Collector subclass, against shadowed Wi-Fi
 * and telephony services. Each test creates collectors once with every permission granted and once
 * with all of them denied, and then checks what the single-letter methods a, b and c return. The
 * @Before method gives the radios known data: one scan result, a GSM cell location, and one
 * registered cell in the cell-info list. Collector replaces d() with a counter, so the tests can
 * check that it ran exactly once. The static PushService.A flag is reset before each test because
 * it outlives a single test.
 */
package cn.jpush.android.a;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.service.PushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The push SDK's location collector gathers Wi-Fi and cell data only when it may. */
@RunWith(RobolectricTestRunner.class)
public class LocationCollectorTest {

	/** The app's context holding every permission the collector asks for, or none. */
	static class Perms extends ContextWrapper {
		final boolean granted;

		Perms(Context base, boolean granted) {
			super(base);
			this.granted = granted;
		}

		@Override
		public Context getApplicationContext() {
			// Returns itself, so code that calls getApplicationContext still goes through the
			// overridden permission check rather than reaching the real application.
			return this;
		}

		@Override
		public int checkCallingOrSelfPermission(String permission) {
			// Every permission check gets the same answer, so one flag gives either the
			// all-granted or the all-denied case.
			return granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		}
	}

	static class Collector extends d {
		int done;

		Collector(boolean granted) {
			// Wraps the Robolectric application, so system services come from the shadows that
			// radios() sets up.
			super(new Perms(RuntimeEnvironment.getApplication(), granted), "t", false, false);
		}

		@Override
		public void d() {
			// Replaces the superclass's d() with a counter and does not call super.
			done++;
		}
	}

	private WifiManager wifi;

	@Before
	public void radios() {
		Application app = RuntimeEnvironment.getApplication();
		// Grants these on the shadowed application itself; a Perms wrapper overrides only
		// checkCallingOrSelfPermission on top of it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// One access point with signal -48 and frequency 2412, so a granted run expects exactly
		// one entry from c().
		shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("ward-3", "00:11:22:33:44:55", "", -48, 2412)));
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		GsmCellLocation cell = new GsmCellLocation();
		// LAC 4100 with cell id 2201 for the cell location, while the cell-info list holds cell
		// 2202 on the same LAC, so the two sources can be told apart.
		cell.setLacAndCid(4100, 2201);
		phone.setCellLocation(cell);
		phone.setAllCellInfo(Collections.<CellInfo>singletonList(CellInfoGsmBuilder.newBuilder().setRegistered(true)
				.setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00").setLac(4100).setCid(2202).build()).build()));
		// Static state outlives a test, and the first test asserts that the flag is still false
		// after g().
		PushService.A = false;
	}

	@Test
	public void gathersWifiAndCellsOnlyWithPermissions() throws Exception {
		Collector c = new Collector(true);
		c.f();
		// The counter shows that d() ran once for f().
		assertEquals(1, c.done);
		// the access point scanned, the serving cell and the one cell heard
		assertEquals(1, c.c().length());
		assertNotEquals("", c.a());
		assertEquals(1, c.b().length());
		c.g();
		assertEquals(false, PushService.A);

		Collector none = new Collector(false);
		none.f();
		assertEquals(1, none.done);
		// With permissions denied, c() and b() give null and a() gives the empty string, not empty
		// collections.
		assertNull(none.c());
		assertNull(none.b());
		assertEquals("", none.a());
		none.g();
	}

	@Test
	public void scanEndsOnResultsOrWithoutWifi() {
		Collector c = new Collector(true);
		// Fields l, p and the receiver n are set by hand so that e() can be driven without f(); p
		// starts at 1 and is expected to be 3 afterwards.
		c.l = new f(c);
		c.p = 1;
		c.j.registerReceiver(c.n, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// the scan's results broadcast ends the collection with the access points
		c.e();
		// Idling the main looper runs posted work and delivers pending broadcasts before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, c.done);
		assertEquals(3, c.p);
		assertEquals(1, c.c().length());

		// Wi-Fi off and not to be switched on: the collection ends at once with no access points
		wifi.setWifiEnabled(false);
		Collector off = new Collector(true);
		off.l = new f(off);
		off.p = 1;
		// Unlike the first case, no scan-results receiver is registered for this collector.
		off.e();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, off.done);
		assertNull(off.c());
	}
}
