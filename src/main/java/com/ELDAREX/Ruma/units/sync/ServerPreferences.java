/*
 * Reads and writes the FTP server settings for the wireless sync in the private SharedPreferences
 * file "server". Each getter supplies a default when its key is missing, and each setter commits
 * the value straight away.
 */
package com.ELDAREX.Ruma.units.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Instellingen van de FTP-server voor de draadloze synchronisatie.
 */
public class ServerPreferences {
	private final SharedPreferences prefs;

	public ServerPreferences(Context ctx) {
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = ctx.getSharedPreferences("server", 0);
	}

	public String getDomain() { return prefs.getString("domain", ""); }
	public String getUserName() { return prefs.getString("username", ""); }
	public String getPassword() { return prefs.getString("password", ""); }
	/**
	 * Defaults are port 21, an interval of 15 minutes (SyncReceiver multiplies it into
	 * milliseconds), vibrate off, and empty strings for host, user name and password.
	 */
	public int getPort() { return prefs.getInt("port", 21); }
	public int getInterval() { return prefs.getInt("interval", 15); }
	public boolean getVibrate() { return prefs.getBoolean("vibrate", false); }

	/**
	 * commit writes synchronously, so the value is stored before the setter returns.
	 */
	public void setDomain(String domain) { prefs.edit().putString("domain", domain).commit(); }
	public void setUserName(String userName) { prefs.edit().putString("username", userName).commit(); }
	public void setPassword(String password) { prefs.edit().putString("password", password).commit(); }
	public void setPort(int port) { prefs.edit().putInt("port", port).commit(); }
	public void setInterval(int interval) { prefs.edit().putInt("interval", interval).commit(); }
	public void setVibrate(boolean vibrate) { prefs.edit().putBoolean("vibrate", vibrate).commit(); }
}
