/*
 * Lets the user edit the phone, fax, mobile, e-mail and bank account of the Third row whose
 * ThrFarmNumber matches Veehouder.BedNr. onCreate binds the edit fields and reads programId. vulIn
 * then loads the row into those fields and caches the address, name, id and preference values that
 * save needs later. On the save button, save writes an XML file with a Third element and a
 * PdaDevices element under a Ruma root, and only if that write succeeds does it update the five
 * contact columns of the row, matched by its id.
 */
package com.ELDAREX.Ruma;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import xml.PdaDevices;
import xml.Third;

public class VeehouderEditTel extends CustomTab {
	String tag = VeehouderEditTel.class.getSimpleName();
	/**
	 * Id of the loaded Third row. It keeps Java's default 0 when no row matched, and save then
	 * updates with ThrId = 0.
	 */
	int thirdId;
	String thirdCity = "";
	String thirdCountry = "";
	String thirdFirst = "";
	String thirdSecond = "";
	String thirdZip = "";
	String thirdStreet = "";
	EditText etTel;
	EditText etFax;
	EditText etMobiel;
	EditText etMail;
	EditText etBanknr;
	/**
	 * Text form of Veehouder.BedNr. It must be set before vulIn, because vulIn builds its lookup
	 * query from it.
	 */
	String krijgVeehouder;
	int programId;
	int thirdPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.veehouder_edit_tel);
		// setup has to run before vulIn, which writes into the EditText fields that setup looks
		// up.
		setup();
		krijgVeehouder = String.valueOf(Veehouder.BedNr);
		vulIn();
	}

	private void vulIn() {

		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		String query = "select * from Third where ThrFarmNumber = " + krijgVeehouder;
		try {
			dbA.open();
			c = DBAdapter.db.rawQuery(query, null);
			c.moveToFirst();
			// When several rows share the farm number, each pass overwrites the fields and cached
			// values, so the last row wins. With no rows the loop body never runs and every field
			// keeps its default.
			while (!c.isAfterLast()) {

				int iThrPhoneNumber = c.getColumnIndex("ThrPhoneNumber");
				int iThrFaxNumber = c.getColumnIndex("ThrFaxNumber");
				int iThrMobileNumber = c.getColumnIndex("ThrMobileNumber");
				int iThrEmail = c.getColumnIndex("ThrEmail");
				int iThrBankAccount = c.getColumnIndex("ThrBankAccount");
				int iThrId = c.getColumnIndex("ThrId");
				int iThrSecond = c.getColumnIndex("ThrSecondName");
				int iThrFirst = c.getColumnIndex("ThrFirstName");
				int iThrZip = c.getColumnIndex("ThrZipCode");
				int iThrCity = c.getColumnIndex("ThrCity");
				int iThrCountry = c.getColumnIndex("ThrCountry");
				int iThrPreference = c.getColumnIndex("ThrPreference");
				int iThrStreet = c.getColumnIndex("ThrStreet1");

				String mThrPhoneNumber = c.getString(iThrPhoneNumber);
				String mThrFaxNumber = c.getString(iThrFaxNumber);
				String mThrMobileNumber = c.getString(iThrMobileNumber);
				String mThrEmail = c.getString(iThrEmail);
				String mThrBankAccount = c.getString(iThrBankAccount);
				thirdId = c.getInt(iThrId);
				thirdCity = c.getString(iThrCity);
				thirdFirst = c.getString(iThrFirst);
				thirdSecond = c.getString(iThrSecond);
				thirdZip = c.getString(iThrZip);
				thirdCountry = c.getString(iThrCountry);
				thirdPreference = c.getInt(iThrPreference);
				thirdStreet = c.getString(iThrStreet);

				etTel.setText(mThrPhoneNumber);
				etFax.setText(mThrFaxNumber);
				etMobiel.setText(mThrMobileNumber);
				etMail.setText(mThrEmail);
				etBanknr.setText(mThrBankAccount);

				c.moveToNext();
			}
		} catch (SQLException e) {
			// On a query error only the query text is logged. The edit fields keep whatever was
			// set before the failure.
			Log.d(tag, query);
		}
		if (c != null) {
			c.close();
		}
		dbA.close();
	}

	private void setup() {
		etTel = (EditText) findViewById(R.id.etTel);
		etFax = (EditText) findViewById(R.id.etFax);
		etMobiel = (EditText) findViewById(R.id.etMobiel);
		etMail = (EditText) findViewById(R.id.etMail);
		etBanknr = (EditText) findViewById(R.id.etBank);
		// Falls back to 0 when "programId" was never stored. The value is sent as the PdaDevices
		// program id in save.
		SharedPreferences migrateprefs = this.getSharedPreferences("MySharedString", Context.MODE_PRIVATE);
		programId = migrateprefs.getInt("programId", 0);
	}

	private void save() {
		XStream xs = new XStream();
		xs.autodetectAnnotations(true);
		// Values that this screen cannot edit come from what vulIn cached, so the XML repeats the
		// stored address and preference unchanged.
		int ThrId = thirdId;
		String ThrPhoneNumber = etTel.getText().toString();
		String ThrFaxNumber = etFax.getText().toString();
		String ThrStreet1 = thirdStreet;
		String ThrZipCode = thirdZip;
		String ThrCity = thirdCity;
		String ThrEmail = etMail.getText().toString();
		String ThrFarmNumber = krijgVeehouder;
		String ThrMobileNumber = etMobiel.getText().toString();
		String ThrBankAccount = etBanknr.getText().toString();
		int ThrPreference = thirdPreference;
		int Program = programId;
		Third t = new Third();
		xs.alias("Third", Third.class);
		t.setThrId(ThrId);
		t.setThrPhoneNumber(ThrPhoneNumber);
		t.setThrFaxNumber(ThrFaxNumber);
		t.setThrStreet1(ThrStreet1);
		t.setThrZipCode(ThrZipCode);
		t.setThrCity(ThrCity);
		t.setThrEmail(ThrEmail);
		t.setThrFarmNumber(ThrFarmNumber);
		t.setThrMobileNumber(ThrMobileNumber);
		t.setThrBackAccount(ThrBankAccount);
		t.setThrPreference(ThrPreference);

		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// The device is identified in the XML by its Secure ANDROID_ID and by Build.MODEL.
		pda.setPdaId(Settings.Secure.getString(this.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		pda.setPdaName(android.os.Build.MODEL);
		pda.setProgId(Program);
		pda.setProgOpties(null);
		pda.setVersie(this.getResources().getString(R.string.versie_nummer));
		pda.setVersieDatum(this.getResources().getString(R.string.versie_datum));
		File file = FileUtils.file();

		String third = xs.toXML(t);
		String pdaDev = xs.toXML(pda);

		BufferedWriter writer;
		try {
			// FileWriter opens without append, so the file from FileUtils.file() is overwritten on
			// each save.
			writer = new BufferedWriter(new FileWriter(file));
			// The result is one document: "<Ruma>", then the Third XML, then the PdaDevices XML,
			// then "</Ruma>".
			writer.write("<Ruma>");
			writer.write(third);
			writer.write(pdaDev);
			writer.write("</Ruma>");
			writer.flush();
			writer.close();
		} catch (IOException e) {
			// A failed file write stops the save before the database update.
			e.printStackTrace();
			Toast.makeText(this, "Opslaan mislukt", Toast.LENGTH_SHORT).show();
			return;
		}

		DBAdapter dbA = new DBAdapter(this);
		// The five edited values are bound as parameters in the order of the array below. The row
		// id is appended to the text.
		String query = "UPDATE Third SET ThrPhoneNumber = ?, ThrFaxNumber = ?, ThrMobileNumber = ?, ThrEmail = ?, ThrBankAccount = ? where ThrId = " + ThrId;
		Log.d(tag, query);
		try {
			dbA.open();
			DBAdapter.db.execSQL(query, new Object[] { ThrPhoneNumber, ThrFaxNumber, ThrMobileNumber, ThrEmail, ThrBankAccount });
			dbA.close();
			Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
		} catch (SQLException e) {
			// A database error is only logged and no toast is shown. The XML file written above is
			// kept.
			Log.e(tag, e.toString());
		}

	}

	@Override
	public void klik(View v) {
		switch (v.getId()) {
			// Only the save image button is handled. Taps on any other view id do nothing here.
			case R.id.imageButton:
				save();
				break;
		}
	}

	@Override
	public boolean hasSaveButton() {
		return true;
	}
}
