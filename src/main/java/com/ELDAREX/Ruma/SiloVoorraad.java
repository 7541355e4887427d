/*
 * Records a new feed stock amount for a silo and exports it. The silo and feed spinners are filled
 * from the storage and voeders tables, and their positions plus one serve as the silo number and
 * feed code. Selecting a silo shows the last stored quantity and date for it via getData. Saving
 * inserts linked FSTOCK and FEEDSTC3 rows under the next free ids, writes both plus device info as
 * XML to a file, then refreshes the display.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xml.FEEDSTC3;
import xml.FSTOCK;
import xml.PdaDevices;

public class SiloVoorraad extends Activity {
	/**
	 * Name of the shared-preferences file holding the farm number and program id.
	 */
	public static String UbnPrefs = "MySharedString";
	String bnr;
	String pnr;
	SharedPreferences Ubn;
	String tag = "silovoorraad";
	/**
	 * Program id from preferences, 0 when absent; written into both inserted rows and the XML.
	 */
	int Program = 0;
	TextView tvAantal, tvDatum;
	Spinner mSpinnerSilo, mSpinnerVoer;
	EditText etNieuw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silo_voorraad);
		Ubn = getSharedPreferences(UbnPrefs, 0);
		bnr = Ubn.getString("bedrijfsnummer", "");
		Program = Ubn.getInt("programId", 0);
		Titlebar.setupTitlebar(this, new UbnPrefs(this), "Silovoorraad", true);
		setup();
	}

	private void setup() {
		mSpinnerSilo = (Spinner) findViewById(R.id.spinnerSilo);
		mSpinnerVoer = (Spinner) findViewById(R.id.spinnerVoer);
		tvAantal = (TextView) findViewById(R.id.tvAantal);
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		etNieuw = (EditText) findViewById(R.id.etNieuw);
		// The silo spinner's listener calls getData, so the first automatic selection already
		// fills the quantity and date.
		vulSpinnerSilo();
		vulSpinnerVoer();

	}

	/**
	 * Only feed names are shown. ArrayAdapter item ids are list positions, which saveToDb turns
	 * into a feed code by adding 1.
	 */
	private void vulSpinnerVoer() {
		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();

		Cursor c = null;

		try {
			c = DBAdapter.db
					.rawQuery(
							"select codefeed as '_id', feedname from voeders",
							null);
			if (c.moveToFirst()) {
				do {
					omschrijving.add(c.getString(1));
				} while (c.moveToNext());
			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, omschrijving);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerVoer.setAdapter(dataAdapter);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		// Cursor and database are closed even after a caught exception.
		if (c != null) c.close();
		dbA.close();
	}

	private void vulSpinnerSilo() {
		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();

		Cursor c = null;

		try {
			c = DBAdapter.db
					.rawQuery(
							"select internalSiloNr as '_id', Omschrijving from storage",
							null);
			if (c.moveToFirst()) {
				do {
					omschrijving.add(c.getString(1));
				} while (c.moveToNext());
			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, omschrijving);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerSilo.setAdapter(dataAdapter);

			mSpinnerSilo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 maps to silo 1, which assumes storage rows come back in
					// silo-number order from 1.
					long silo = mSpinnerSilo.getSelectedItemId() + 1;

					getData(silo);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

	/**
	 * Joins FEEDSTC3 to FSTOCK on program, farm and stock id. When a silo has several rows, the
	 * last one read wins; with none, both views are set to null and show empty.
	 */
	private void getData(long selected) {

		String query = "select FSQuantity as aantal, StoDate as datum from feedstc3, fstock where feedstc3.program = fstock.program and feedstc3.farmnumber= fstock.farmnumber and feedstc3.stockid = fstock.stockid and FSStorage ="
				+ selected;
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		Log.d(tag, query);
		String mAantal = null;
		String mDate = null;
		try {
			dbA.open();
			c = DBAdapter.db.rawQuery(query, null);
			c.moveToFirst();
			// For an empty result isAfterLast is true at once, so the loop body never runs.
			while (!c.isAfterLast()) {
				int iAantal = c.getColumnIndex("aantal");
				int iDate = c.getColumnIndex("datum");

				mAantal = c.getString(iAantal);
				mDate = c.getString(iDate);
				c.moveToNext();
			}
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
		tvAantal.setText(mAantal);
		tvDatum.setText(mDate);
	}

	public void klik(View v) {
		switch (v.getId()) {
		case R.id.imageButton:
			try {
				saveToDb();
			} catch (IOException e) {
				Log.e(tag, e.toString());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each new id is the table maximum plus one; for example, max stockid 7 gives StockId 8.
	 */
	private void saveToDb() throws IOException {
		DBAdapter dbA = new DBAdapter(this);
		XStream xs = new XStream();
		String FarmNumber = bnr;
		int StockId = 0;
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(
				"SELECT max(stockid) as id from FSTOCK", null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int iRow = c.getColumnIndex("id");
			StockId = c.getInt(iRow);
			c.moveToNext();
		}
		c.close();
		dbA.close();
		StockId++;

		int FeedStockId = 0;
		dbA.open();
		c = DBAdapter.db.rawQuery(
				"SELECT max(FeedStockId) as id from FEEDSTC3", null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int iRow = c.getColumnIndex("id");
			FeedStockId = c.getInt(iRow);
			c.moveToNext();
		}
		c.close();
		dbA.close();
		FeedStockId++;
		int FSQuantity;
		// An empty field counts as 0. Text that is not an integer makes parseInt throw
		// NumberFormatException.
		if (etNieuw.getText().toString().length() != 0) {
			FSQuantity = Integer.parseInt(etNieuw.getText().toString());
		} else {
			FSQuantity = 0;
		}

		long FSStorage = mSpinnerSilo.getSelectedItemId() + 1;
		long FSFeedCode = mSpinnerVoer.getSelectedItemId() + 1;
		int StoKind = 1;

		// The same date and time strings go into the FSTOCK insert and its XML copy.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String StoDate = sdf.format(new Date());
		SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
		String StoTime = stf.format(new Date());

		Log.d(tag, FSQuantity + "  " + FSStorage + "  " + FSFeedCode + "  "
				+ StockId + "  " + FeedStockId);

		// Both inserts share StockId, program and farm number, which is what getData joins on.
		String query = "INSERT INTO FEEDSTC3 (Program, FarmNumber, StockId, FeedStockId, FsQuantity, FSStorage, FSFeedCode) VALUES ("
				+ Program
				+ ",'"
				+ FarmNumber
				+ "',"
				+ StockId
				+ ","
				+ FeedStockId
				+ "," + FSQuantity + "," + FSStorage + "," + FSFeedCode + ")";
		Log.d(tag, query);

		String query2 = "INSERT INTO FSTOCK (Program, FarmNumber, StockId, StoKind, StoDate, StoTime) VALUES ("
				+ Program
				+ ",'"
				+ FarmNumber
				+ "',"
				+ StockId
				+ ","
				+ StoKind + ",'" + StoDate + "','" + StoTime + "')";
		Log.d(tag, query2);
		// A failed insert is only logged; the XML file is still written afterwards.
		try {
			dbA.open();
			DBAdapter.db.execSQL(query);
			DBAdapter.db.execSQL(query2);
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
		dbA.close();

		FSTOCK fs = new FSTOCK();
		xs.alias("FSTOCK", FSTOCK.class);
		fs.setFarmNumber(FarmNumber);
		fs.setProgram(Program);
		fs.setStockId(StockId);
		fs.setStoDate(StoDate);
		fs.setStoTime(StoTime);
		fs.setStoKind(StoKind);

		FEEDSTC3 fe = new FEEDSTC3();
		xs.alias("FEEDSTC3", FEEDSTC3.class);
		fe.setFarmNumber(FarmNumber);
		fe.setStockId(StockId);
		fe.setProgram(Program);
		fe.setStockId(StockId);
		fe.setFeedStockId(FeedStockId);
		fe.setFSQuantity(FSQuantity);
		fe.setFSStorage((int) FSStorage);
		fe.setFSFeedCode((int) FSFeedCode);

		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// The device is identified by its ANDROID_ID and model name.
		pda.setPdaId(Settings.Secure.getString(getBaseContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID));

		pda.setPdaName(Build.MODEL);
		pda.setProgId(Program);
		pda.setProgOpties(null);
		pda.setVersie(getResources().getString(R.string.versie_nummer));
		pda.setVersieDatum((getResources().getString(R.string.versie_datum)));

		String fst = xs.toXML(fs);
		String fee = xs.toXML(fe);
		String p = xs.toXML(pda);
		File file = FileUtils.file();

		// FileWriter without append overwrites the previous export.
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write("<Ruma>");
		writer.write(fst);
		writer.write(fee);
		writer.write(p);
		writer.write("</Ruma>");
		writer.flush();
		writer.close();

		clear();

	}

	/**
	 * Empties the input and reloads the current silo so the new quantity appears.
	 */
	private void clear() {
		etNieuw.setText(null);
		long silo = mSpinnerSilo.getSelectedItemId() + 1;
		getData(silo);

	}

}
