/*
 * Checks, records and clears a per-device license. isLicenseValid hashes a reflectively looked-up
 * value plus the serial with encodeSerial, compares it to each line of a license file and may
 * start a request to a licensing server; writeLicenseFile and containsLicense derive two salted
 * hashes the same way. The task itself builds a GET URL from its LicenseInfo and request type,
 * reads the first reply line off the main thread, stores it (or "-1" on failure) in
 * licenseInfo.serverResponse and hands that same object to the callback. Each task instance can be
 * executed only once, as with any AsyncTask.
 */
package app.reader;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import o.Ṫ;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LicensingTask extends AsyncTask<Void, Void, String> {

	/**
	 * When the license file's first line contains this value, isLicenseValid skips the online
	 * check; writeLicenseFile writes it as line one whenever it creates a file in append mode.
	 */
	public static final String SKIP_TOKEN = "-51837";
	
	/**
	 * Each salt is appended to the looked-up value before encodeSerial, giving the two hashes that
	 * writeLicenseFile accepts and containsLicense matches; changing either changes the matching
	 * hash.
	 */
	public static final String SALT_ONE = "7187104";
	public static final String SALT_TWO = "1807617";
	
	private static final String TAG = "LicensingTask";
	/**
	 * Every request goes to this base address with a query string appended.
	 */
	private static String SERVER_URL = "http://www.licensing.example/licensing/AppSerial.php";

	private LicenseInfo licenseInfo;
	public static enum RequestType {REGISTER, DELETE_FROM_SERVER, IS_SERIAL_ACTIVE};
	/**
	 * Stays null when the boolean constructor gets false; fetchServerResponse then keeps the
	 * default registration-style URL.
	 */
	private RequestType requestType = null;
	private LicenseCallback callback;
	
	public interface LicenseCallback {
		void onStarted();
		void onFinished(LicenseInfo licenseInfo);
	}

	/**
	 * Neither constructor keeps the context argument.
	 */
	public LicensingTask(Context context, LicenseInfo licenseInfo,
			RequestType reqType) {
		super();
		this.requestType = reqType;
		this.licenseInfo = licenseInfo;
	}
	
	public LicensingTask(Context context, LicenseInfo licenseInfo,
			boolean deleteFromserver) {
		super();
		if (deleteFromserver) {
			this.requestType = RequestType.DELETE_FROM_SERVER;
		}
		this.licenseInfo = licenseInfo;
	}

	public void setCallback(LicenseCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStarted();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		// Runs on a worker thread, which Android requires for network calls.
		return (fetchServerResponse(params));
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	

	protected String fetchServerResponse(Void... params) {
		try {
			// This default carries user serial, device serial and computer name; REGISTER and a
			// null type both use it, and the other two types replace it with a single-parameter
			// query.
			String tmpURL = SERVER_URL + "?UserSerial=" + licenseInfo.userSerial + "&HDSerial="
					+ licenseInfo.hdSerial + "&ComputerName=" + licenseInfo.computerName;
			if (requestType == RequestType.REGISTER) {
				tmpURL = SERVER_URL + "?UserSerial=" + licenseInfo.userSerial + "&HDSerial="
				+ licenseInfo.hdSerial + "&ComputerName=" + licenseInfo.computerName;
			} else if (requestType == RequestType.DELETE_FROM_SERVER) {
				tmpURL = SERVER_URL + "?deleteHDSerial=" + licenseInfo.hdSerial;
			}  else if (requestType == RequestType.IS_SERIAL_ACTIVE) {
				tmpURL = SERVER_URL + "?serialActiveCheck=" + licenseInfo.userSerial;
			}
			
			final String url = tmpURL;
			DebugLog.log(url);
			// Throws for a malformed address
			new URL(url);

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			// Any failure from here on, including a bad URI or a network error, lands in the catch
			// below and yields null.
			HttpResponse response = client.execute(request);

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));

			String line = "";
			StringBuffer responseText = new StringBuffer("");
			// Only the first line of the response is read
			if ((line = rd.readLine()) != null) {
				responseText.append(line);
			}
			rd.close();
			return responseText.toString();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	protected void handleResult(String result) {
		// Runs on the main thread after doInBackground; the callback always receives the
		// LicenseInfo passed to the constructor, now carrying the response.
		super.onPostExecute(result);

		if (result != null) {
			licenseInfo.serverResponse = result;
		} else {
			licenseInfo.serverResponse = "-1";
		}
		if (this.callback != null) {
			callback.onFinished(licenseInfo);
		}
	}

	/**
	 * Returns 1 if any line of the license file equals encodeSerial(value + serial), else 0; a
	 * null or missing file also gives 0. Any online check started here runs asynchronously and
	 * never changes the returned value. Failures inside the reflective calls are rethrown as their
	 * underlying cause.
	 */
	public static int isLicenseValid(Context ctx, String serial) throws Throwable {
		// Device id, looked up reflectively
		Object deviceId;
		try {
			Object[] args = {ctx};
			deviceId = Ṫ.ClassLookup.load("o.\u1e6a").getMethod("\u02cb", Context.class).invoke(null, args);
		} catch (Throwable e) {
			// Method.invoke wraps the target's exception in InvocationTargetException, so getCause
			// unwraps it to the target's own exception.
			throw e.getCause();
		}
		// String.valueOf turns a null result into "null", so a hash is still computed.
		String id = String.valueOf(deviceId);
		
		String userSerial = encodeSerial(id + serial);

		File file = LicenseFileUtils.getLicenseFile("config_sys.avr", "data/.tmp_android");

		if (file == null) {
			return 0;
		}
		
		if (!file.exists()) {
			return 0;
		}
		
		List<String> list = LicenseFileUtils.readLines(file);

		// Unless line one holds SKIP_TOKEN, a second reflective boolean decides whether to send an
		// IS_SERIAL_ACTIVE request using line one as the user serial, with OnlineCheckCallback
		// receiving the outcome.
		if (!list.get(0).contains(SKIP_TOKEN)) {
			boolean isSubscriptionValid;
			try {
				Object[] args = {ctx};
				isSubscriptionValid = (Boolean) Ṫ.ClassLookup.load("o.\u0e44").getMethod("\u02ca", Context.class).invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			if (isSubscriptionValid) {
				LicenseInfo li = new LicenseInfo();

				if (list.size() > 0) {
					li.userSerial = list.get(0);
				}

				DebugLog.log(li.userSerial);
				LicensingTask licensingTask = new LicensingTask(ctx, li, RequestType.IS_SERIAL_ACTIVE);
				licensingTask.setCallback(new OnlineCheckCallback(ctx));
				// execute returns at once; the server result arrives later through the callback.
				licensingTask.execute();
			} else {
				DebugLog.log("Not connected");
			}
		} else {
			DebugLog.log("Skipped online check");
		}

		// Check for the license
		Iterator<String> it = list.iterator();
		while (it.hasNext()) {
			String serialString = it.next();
			DebugLog.log(serialString);
			DebugLog.log(userSerial);

			// Every line, including line one, is compared exactly; e.g. a file holding SKIP_TOKEN
			// then a hash line passes when that hash line matches.
			if (serialString.equals(userSerial)) {
				return 1;
			}
		}

		return 0;
	}
	
	/**
	 * Deletes the local license file, then asks the server to delete the entry keyed by the
	 * looked-up value placed in hdSerial; the given callback receives the result. Any throwable is
	 * rethrown unchecked through sneakyThrow.
	 */
	public static void resetLicense(Context ctx, LicenseCallback callback) {
		try {
			File file = LicenseFileUtils.getLicenseFile("config_sys.avr", "data/.tmp_android");
			if (file.exists()) {
				LicenseFileUtils.deleteFile(file);
			}

			LicenseInfo li = new LicenseInfo();
			// Device id, looked up reflectively
			String id;
			try {
				Object[] args = {ctx};
				id = (String) Ṫ.ClassLookup.load("o.\u1e6a").getMethod("\u02cb", Context.class).invoke(null, args);
			} catch (Throwable e) {
				throw e.getCause();
			}
			li.hdSerial = id;
			LicensingTask licensingTask = new LicensingTask(ctx, li, LicensingTask.RequestType.DELETE_FROM_SERVER);
			licensingTask.setCallback(callback);
			licensingTask.execute();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Maps an int to one of A–Z or 0–9 modulo 36: 0–25 become 'A'–'Z' and 26–35 become '0'–'9'.
	 * Example: 27 % 36 = 27, 27 - 26 = 1, 1 + 0x30 = '1'. encodeSerial passes a char, so its
	 * argument is never negative.
	 */
	public static char toLicenseChar(int inInt) {

		inInt = inInt % (10 + 26);

		if (inInt < 26) {
			inInt = inInt + 0x41;
		} else {
			inInt = inInt - 26;
			inInt = inInt + 0x30;
		}

		return (char) inInt;
	}

	/**
	 * Emits one character per adjacent pair, so output is one shorter than input and empty for
	 * input of length 0 or 1. Example "AB": 'A' - 0x21 = 32, 'B' * 2 + 1 = 133, 32 ^ 133 = 165,
	 * 165 % 36 = 21, 21 + 0x41 = 'V'.
	 */
	public static String encodeSerial(String input) {
		int inputLen = input.length();
		String output = "";
		char[] inputChars = new char[inputLen];
		
		input.getChars(0, input.length(), inputChars, 0);
		for (int i = 0; i < (inputLen - 1); i++) {
			char convertResult = toLicenseChar( (char) ((inputChars[i] - 0x21) ^ (inputChars[i+1] * 2 + 1)) );

			output += convertResult;
		}
		return output;
	}

	public static String getWifiMacAddress(Activity activity) {
		WifiManager wifiman = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifiman.getConnectionInfo();

		return info.getMacAddress();
	}
	
	public static boolean isValidToken(String token) {
		// Whole-string match on a single letter or an optionally negative integer: "a" and "-12"
		// pass, "ab" fails.
		return token.matches("\\p{L}") || token.matches("-?\\d+");
	}
	
	/**
	 * Tests each character alone, so only letters and digits survive, then lowercases: "Ab-1!"
	 * gives "ab1".
	 */
	public static String filterAlphanumeric(String in) {
		String out = "";
		for (char ch: in.toCharArray()){
			 String s2 = Character.toString(ch);
			 if (isAlphaNumeric(s2)) {
				 out += s2;
			 }
		 }
		
		return out.toLowerCase();
	}

	private static boolean isAlphaNumeric(String token) {
		// A single letter or an optionally negative number
		return token.matches("\\p{L}") || token.matches("-?\\d+");
	}


	/**
	 * XORs each byte with code in place, so the caller's array is changed, then joins the decimal
	 * values, drops minus signs and cuts to in.length characters. Example {5, -3} with code 1: 4
	 * and -4 give "4-4", then "44", then "44". Each byte yields at least one digit, so the cut
	 * never runs past the end.
	 */
	public static String xorToString(byte[] in, byte code) {
		String output = "";
		int inLen = in.length;
		for (int i = 0; i < inLen; i++) {
			in[i] = (byte) (in[i] ^ code);
			output += String.valueOf(in[i]);
		}
		return output.replace("-", "").substring(0, inLen);
	}

	@Deprecated
	public static String getHardwareAddress(Context ctx) throws Throwable {
		try {
			Object[] args = {ctx};
			Ṫ.ClassLookup.load("o.\u0e44").getMethod("\u02ce", Context.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		String id;
		try {
			Object[] args = {ctx};
			id = (String) Ṫ.ClassLookup.load("o.\u0e44").getMethod("\u02cf", Context.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}

		if (id != null) {

			id = id.replace(":", "");
		} else {
			Log.e(TAG, "MAC address is NULL");
		}

		return id;
	}
	
	/**
	 * Falls back to 1, not 0, for any non-integer; Integer.parseInt also throws
	 * NumberFormatException on null, so null gives 1 too.
	 */
	static int parseIntOrDefault(String val) {
		int parsedValue = 1;
		try {
			parsedValue = Integer.parseInt(val);
		} catch (NumberFormatException numEx) {
			// Ignore and use default value.
		}

		return parsedValue;
	}
	
	/**
	 * Appends the text plus CRLF to Debug.txt in the public Pictures directory, creating it when
	 * absent; IO errors are printed, never thrown.
	 */
	public static void writeDebugLog(String text) {
		Time now = new Time();
		now.setToNow();

		FileWriter fw;
		try {
			final File file = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"Debug.txt");

			if (file.exists()) {
				fw = new FileWriter(file, true);
			} else {
				fw = new FileWriter(file);
				file.createNewFile();
			}

			fw.write(text + "\r\n");
			fw.flush();
			fw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Two modes. With toFile, the file is replaced by the user serial followed by each
	 * comma-separated piece of serverResponse, one per line. Otherwise the user serial is appended
	 * only if it equals one of the two salted hashes, and a new file gets SKIP_TOKEN as line one,
	 * so isLicenseValid skips the online check for it.
	 */
	public static void writeLicenseFile(Context ctx, String storageDirectory, String filename, LicenseInfo licenseInfo, boolean toFile) throws Throwable {
		List<String> list = new ArrayList<String>();
		// Device id, looked up reflectively
		Object deviceId;
		try {
			Object[] args = {ctx};
			deviceId = Ṫ.ClassLookup.load("o.\u1e6a").getMethod("\u02cb", Context.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		String id = String.valueOf(deviceId);
		list.add(encodeSerial(id + SALT_ONE));
		Object deviceIdAgain;
		try {
			Object[] args = {ctx};
			deviceIdAgain = Ṫ.ClassLookup.load("o.\u1e6a").getMethod("\u02cb", Context.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		String idAgain = String.valueOf(deviceIdAgain);
		list.add(encodeSerial(idAgain + SALT_TWO));

		// storageDirectory is used as a public-directory type, so the file resolves under external
		// storage; missing parent directories are created next.
		final File path = Environment.getExternalStoragePublicDirectory(storageDirectory);
		FileWriter fw;

		try {
			final File file = new File(path, filename);
			final String fileDir = file.getParent();
			File directory = new File(fileDir);

			if (!directory.exists()) {
				directory.mkdirs();
			}

			if (toFile == true) {
				if (file.exists()) {
					file.delete();
				}
				
				fw = new FileWriter(file);
				file.createNewFile();
				
				fw.write(String.valueOf(licenseInfo.userSerial) +  "\r\n");
				// serverResponse must be non-null here; after a failed request handleResult sets
				// it to "-1", which writes a single "-1" line.
				String[] members = licenseInfo.serverResponse.split(",");
				for (String s : members) {
					fw.write(String.valueOf(s) +  "\r\n");
				}	
			} else {
				if (file.exists()) {
					fw = new FileWriter(file, true);
				} else {
					fw = new FileWriter(file);
					file.createNewFile();

					fw.write(SKIP_TOKEN + "\r\n");
				}

				for (String s : list) {
					if(licenseInfo.userSerial.equals(s)) {
						fw.write(String.valueOf(s) +  "\r\n");
						break;
					}
				}
			}
			
			// Both modes reach this, so whichever writer was opened is flushed and closed; an
			// IOException jumps past it and is only printed.
			fw.flush();
			fw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 if licenseHash matches either salted hash, else 0. With toFile, licenseHash is
	 * split on commas and any piece may match, e.g. "x,HASH2" matches through its second piece;
	 * otherwise the whole string must match.
	 */
	public static int containsLicense(Context ctx, String licenseHash, boolean toFile) throws Throwable {
		List<String> list = new ArrayList<String>();
		// Device id, looked up reflectively
		Object deviceId;
		try {
			Object[] args = {ctx};
			deviceId = Ṫ.ClassLookup.load("o.\u1e6a").getMethod("\u02cb", Context.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		String id = String.valueOf(deviceId);
		list.add(encodeSerial(id + SALT_ONE));
		Object deviceIdAgain;
		try {
			Object[] args = {ctx};
			deviceIdAgain = Ṫ.ClassLookup.load("o.\u1e6a").getMethod("\u02cb", Context.class).invoke(null, args);
		} catch (Throwable e) {
			throw e.getCause();
		}
		String idAgain = String.valueOf(deviceIdAgain);
		list.add(encodeSerial(idAgain + SALT_TWO));

		if (toFile == true) {
			for (String s : licenseHash.split(",")) {
				Iterator<String> it = list.iterator();
				while (it.hasNext()) {
					if (s.equals(it.next())) {
						return 1;
					}
				}
			}
		} else {
			Iterator<String> it = list.iterator();
			while (it.hasNext()) {
				if (licenseHash.equals(it.next())) {
					return 1;
				}
			}
		}

		return 0;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
