/*
 * A plain mutable holder, filled in on both sides of the request; nothing here checks the values.
 */
package app.reader;

/**
 * What a licensing request sends to the licence server and what it answers.
 */
public class LicenseInfo {
	public String userSerial;
	public String hdSerial;
	public String computerName;
	/**
	 * The first line of the server's answer, "-1" when there was none.
	 */
	public String serverResponse;
}
