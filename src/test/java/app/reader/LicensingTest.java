package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LicensingTest {
	private Context ctx;
	private File file;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		file = LicenseFileUtils.getLicenseFile("config_sys.avr", "data/.tmp_android");
		// Requests go to a closed port of this machine, never to the licence server.
		Field url = LicensingTask.class.getDeclaredField("SERVER_URL");
		url.setAccessible(true);
		url.set(null, "http://127.0.0.1:1/licensing/AppSerial.php");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private LicenseInfo otherDeviceLicense() throws Throwable {
		LicenseInfo li = new LicenseInfo();
		li.userSerial = "USER1";
		li.serverResponse = LicensingTask.encodeSerial("other-device" + LicensingTask.SALT_ONE) + ","
				+ LicensingTask.encodeSerial("other-device" + LicensingTask.SALT_TWO);
		LicensingTask.writeLicenseFile(ctx, "data/.tmp_android", "config_sys.avr", li, true);
		return li;
	}

	@Test
	public void encodeSerial_pairsNeighbouringChars() {
		// ('A'-33) ^ ('B'*2+1) = 165 -> 165 % 36 = 21 -> 'V'; ('B'-33) ^ ('0'*2+1) = 64 -> 28 -> '2'
		assertEquals("V2", LicensingTask.encodeSerial("AB0"));
	}

	@Test
	public void isLicenseValid_refusesWithoutFileAndWithAnotherDevicesSerial() throws Throwable {
		file.delete();
		assertEquals(0, LicensingTask.isLicenseValid(ctx, LicensingTask.SALT_ONE));

		otherDeviceLicense();
		assertTrue(file.exists());
		assertEquals(0, LicensingTask.isLicenseValid(ctx, LicensingTask.SALT_ONE));
		// The online check found no server: the licence file is kept as it was.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, LicenseFileUtils.readLines(file).size());
		assertEquals("USER1", LicenseFileUtils.readLines(file).get(0));
	}

	@Test
	public void containsLicense_refusesAnotherDevicesHash() throws Throwable {
		String other = LicensingTask.encodeSerial("other-device" + LicensingTask.SALT_ONE);
		assertEquals(0, LicensingTask.containsLicense(ctx, other, false));
		assertEquals(0, LicensingTask.containsLicense(ctx, "X," + other, true));
	}

	@Test
	public void resetLicense_deletesFileAndReportsRefusal() throws Throwable {
		otherDeviceLicense();
		final LicenseInfo[] finished = new LicenseInfo[1];
		LicensingTask.resetLicense(ctx, new LicensingTask.LicenseCallback() {
			public void onStarted() {
			}

			public void onFinished(LicenseInfo licenseInfo) {
				finished[0] = licenseInfo;
			}
		});
		assertFalse(file.exists());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-1", finished[0].serverResponse);
	}
}
