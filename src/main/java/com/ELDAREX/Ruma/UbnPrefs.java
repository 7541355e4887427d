/*
 * Wraps one SharedPreferences file, named by the static UbnPrefs string, for the app's settings:
 * keyboard and layout toggles, farm identifiers, program id, login details and SOAP sync values.
 * Getters supply a default per key, and every setter writes through the single editor made in the
 * constructor and commits at once. Any instance built from any Context reads and writes the same
 * file.
 */
package com.ELDAREX.Ruma;

import android.content.Context;
import android.content.SharedPreferences;

public class UbnPrefs {
	private SharedPreferences _ubn;
	private SharedPreferences.Editor editor;
	/**
	 * Name of the preferences file; since it is a static field, every instance opens whatever file
	 * it names at construction time.
	 */
	public static String UbnPrefs = "MySharedString";

	public UbnPrefs(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		this._ubn = context.getSharedPreferences(UbnPrefs, 0);
		// One editor per instance is reused by all setters; commit writes synchronously, and its
		// boolean result is ignored.
		this.editor = _ubn.edit();
	}

	public boolean enableNumericHok() {
		// Defaults differ per key: the numeric keyboard is on until set, while dekdracht and insem
		// are off.
		return this._ubn.getBoolean("hoktoetsenbord", true);
	}

	public void setNumericHok(boolean numHok) {
		this.editor.putBoolean("hoktoetsenbord", numHok);
		this.editor.commit();
	}

	public boolean enableDekDracht() {
		return this._ubn.getBoolean("dekdracht", false);
	}

	public void setDekDracht(boolean dekdracht) {
		this.editor.putBoolean("dekdracht", dekdracht);
		this.editor.commit();
	}

	/**
	 * The farm identifiers and program id have no setters here; they read as "" or 0 until written
	 * elsewhere.
	 */
	public String getUbnId() {
		return this._ubn.getString("ubnID", "");
	}

	public String getBedrijfsnummer() {
		return this._ubn.getString("bedrijfsnummer", "");
	}

	public String getBedrijfsnaam() {
		return this._ubn.getString("bedrijfsnaam", "");
	}

	public int getProgramId() {
		return this._ubn.getInt("programId", 0);
	}
	
	/**
	 * Maps the program id to a display name, for example 3 gives "BelExpert", 5 gives "Egam", and
	 * 0 or any other value gives "Ruma".
	 */
	public String getProgramName() {
		String name = "Ruma";
		switch (getProgramId()) {
		case 3:
			name = "BelExpert";
			break;
		case 5:
			name = "Egam";
			break;
		}
		return name;
	}

	public boolean isInsem() {
		return this._ubn.getBoolean("insem", false);
	}
	public boolean getAutoSearch() {
		return this._ubn.getBoolean("autoSearch", false);
	}
	public void setAutoSearch(boolean auto) {
		this.editor.putBoolean("autoSearch", auto);
		this.editor.commit();
	}
	public String getSearchDelay() {
		// Stored as an int with default 500 but returned as text, so an unset delay reads as
		// "500".
		return this._ubn.getInt("searchdelay", 500) + "";
	}
	public void setSearchDelay(int delay) {
		this.editor.putInt("searchdelay", delay);
		this.editor.commit();
	}
	public void setInsem(boolean isIns) {
		this.editor.putBoolean("insem", isIns);
		this.editor.commit();
	}

	public boolean enableHokNr() {
		return this._ubn.getBoolean("hokNr", false);
	}

	/**
	 * Shares its name with the getter above and is told apart only by the boolean argument.
	 */
	public void enableHokNr(boolean hokNr) {
		this.editor.putBoolean("hokNr", hokNr);
		this.editor.commit();
	}
	public boolean expandTreatment() {
		// The four expand settings all default to true until set to false.
		return this._ubn.getBoolean("expandTreatment", true);
	}

	public void setExpandTreatment(boolean exp) {
		this.editor.putBoolean("expandTreatment", exp);
		this.editor.commit();
	}
	public boolean expandParents() {
		return this._ubn.getBoolean("expandParents", true);
	}

	public void setExpandParents(boolean exp) {
		this.editor.putBoolean("expandParents", exp);
		this.editor.commit();
	}
	public boolean expandEvents() {
		return this._ubn.getBoolean("expandEvents", true);
	}

	public void setExpandEvents(boolean exp) {
		this.editor.putBoolean("expandEvents", exp);
		this.editor.commit();
	}
	public boolean expandMilk() {
		return this._ubn.getBoolean("expandMilk", true);
	}

	public void setExpandMilk(boolean exp) {
		this.editor.putBoolean("expandMilk", exp);
		this.editor.commit();
	}
	
	/*
	 * Hieronder gegevens over de ingelogde gebruiker
	 */
	public void setUserName(String username) {
		this.editor.putString("UserName", username);
		this.editor.commit();
	}
	public void setPassword(String password) {
		this.editor.putString("Password", password);
		this.editor.commit();
	}
	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
	 */
	public void setLoggedIn(Boolean loggedin) {
		this.editor.putBoolean("LoggedIn", loggedin);
		this.editor.commit();
	}
	
	public String getUserName(){
		// The login and SOAP getters default to null, unlike the "" defaults above, so callers
		// must handle null before use.
		return this._ubn.getString("UserName", null);
	}
	
	public String getPassword(){
	return this._ubn.getString("Password", null);
	}
	
	public boolean isLoggedIn(){
		return this._ubn.getBoolean("LoggedIn", false);
	}
	/*
	 * Een paar SOAP instellingen
	 */
	public void setUserUbnSoap(String ubn) {
		this.editor.putString("UbnSoap", ubn);
		this.editor.commit();
	}
	public String getUserUbnSoap(){
		return this._ubn.getString("UbnSoap", null);
	}
	public void setUserIdSoap(String userId) {
		this.editor.putString("UserId", userId);
		this.editor.commit();
	}
	public String getUserIdSoap(){
		return this._ubn.getString("UserId", null);
	}
	/**
	 * The date strings are stored as given, without any format check.
	 */
	public void setLastSyncSoap(String datum){
		this.editor.putString("LastSyncSoap", datum);
		this.editor.commit();
	}
	public String getlastSyncSoap(){
		return this._ubn.getString("LastSyncSoap", null);
	}
	public void setLastUploadData(String datum){
		this.editor.putString("LastUploadData", datum);
		this.editor.commit();
	}
	public String getlastUploadData(){
		return this._ubn.getString("LastUploadData", null);
	}
	
}
