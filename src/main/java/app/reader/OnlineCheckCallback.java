/*
 * Stateless reaction to the licence server's reply: only a parsed result of 0 removes the stored
 * licence file, and every other result leaves it in place.
 */
package app.reader;

import android.content.Context;

/**
 * Receives the server's answer to the online check of isLicenseValid: an answer of 0 says the
 * serial is no longer active, so the licence file is removed. Without an answer ("-1") the licence
 * is kept.
 */
public class OnlineCheckCallback implements LicensingTask.LicenseCallback {
	public OnlineCheckCallback(Context ctx) {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onFinished(LicenseInfo licenseInfo) {
		// The raw answer is logged before it is parsed, so the reply appears in the log whatever
		// it contains.
		DebugLog.log(licenseInfo.serverResponse);
		if (LicensingTask.parseIntOrDefault(licenseInfo.serverResponse) == 0) {
			LicenseFileUtils.deleteFile(LicenseFileUtils.getLicenseFile("config_sys.avr", "data/.tmp_android"));
		}
	}
}
