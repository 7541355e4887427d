/*
 * A tab screen that lists the animals in one cage of the configured farm and moves every animal
 * from one cage to another. grid queries the database and fills the table below the header row.
 * save calls koeien, which collects the animal ids of the old cage and hands them to movement.
 * movement writes an XML export file, inserts Movement rows and updates each animal's place; save
 * then shows the new cage. exportMislukt is reset by save and set by koeien, and it links the two
 * steps.
 */
package com.ELDAREX.Ruma;

import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.units.verplaatsHokHelper;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import xml.ANIMAL;
import xml.Movement;
import xml.PdaDevices;
import xml.Place;

public class HokHok extends CustomTab {

	String tag = HokHok.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hok_hok);
		setup();
	}

	TableLayout tLout;
	TextView tvTotaalAantal;
	EditText etNieuw, etHok;
	TableRow tRow;
	UbnPrefs ubnprefs;
	/**
	 * Set to false by save before each move and to true by koeien when movement throws. save reads
	 * it afterwards to choose which toast to show.
	 */
	private boolean exportMislukt;

	private void setup() {
		ubnprefs = new UbnPrefs(this);
		tLout = (TableLayout) findViewById(R.id.TableLayout1);
		etNieuw = (EditText) findViewById(R.id.etNieuw);
		etHok = (EditText) findViewById(R.id.etHok);
		tvTotaalAantal = (TextView) findViewById(R.id.tvTotaalAantal);
		// tRow is the header row from the layout. Each refresh clears the table and adds it back,
		// so data rows always appear beneath it.
		tRow = (TableRow) findViewById(R.id.tableRowHokHok);

		// The input type only limits the keyboard. save() passes etHok to the query as entered,
		// so text cage numbers are accepted as well.
		if (ubnprefs.enableNumericHok()) {
			etNieuw.setInputType(InputType.TYPE_CLASS_NUMBER);
			etHok.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			etHok.setInputType(InputType.TYPE_CLASS_TEXT);
			etNieuw.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	@Override
	public void klik(View view) {
		switch (view.getId()) {
		case R.id.btnHok:
			btnHokKlik();
			break;
		case R.id.imageButton:
			save();
			break;
		}
	}

	@Override
	public boolean hasSaveButton() {
		return true;
	}

	private void btnHokKlik() {
		String Hok = etHok.getText().toString();

		if (Hok.length() != 0) {
			// removeAllViews also drops the header, so it must be re-added before grid appends
			// rows.
			tLout.removeAllViews();
			tLout.addView(tRow);
			grid(Hok);
		} else {
			Toast.makeText(this, "Vul een waarde in!", Toast.LENGTH_SHORT)
			.show();
		}

	}

	private void save() {
		String oud = etHok.getText().toString();
		String nieuw = etNieuw.getText().toString();
		if (oud.length() != 0 && nieuw.length() != 0) {
			exportMislukt = false;

			// The old cage's animals are read and exported first. grid then lists the target cage
			// to show the result.
			koeien(oud);

			tLout.removeAllViews();
			tLout.addView(tRow);
			grid(nieuw);

			if (exportMislukt) {
				Toast.makeText(this, "Export mislukt!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.saved),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast toast = Toast.makeText(this,
					"Vul Hok nummer en nieuwe hok nummer in!", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public void grid(String hoknr) {

		// Parameters bind in array order: farm number first, then cage number. The typeOf test
		// drops place rows with a NULL cage number. Rows are grouped per animal so each animal is
		// listed at most once, and the cage filter runs in HAVING on the grouped row.
		String sql = "SELECT Animal.AniId, Place.Cagenr as cnr, Animal.AniWorkNumber as awn, Animal.Anicountrycode as acc, animal.anilifenumber as aln "
			+ "from animal "
			+ "left join place on place.aniid = animal.aniid "
			+ "where Place.FarmNumber = ? "
			+ "and   (typeOf(place.cagenr) != 'null') "
			+ "group by animal.aniid "
			+ "having place.cagenr = ?";

		DBAdapter dbA = new DBAdapter(this);
		Cursor cursor = null;

		Log.d(tag, sql);

		try {
			dbA.open();
			cursor = DBAdapter.db.rawQuery(sql, new String[] { ubnprefs.getBedrijfsnummer(), hoknr });
			// Each result row becomes one TableRow of four black cells: cage, work number, country
			// code and life number.
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {

				int iCage = cursor.getColumnIndex("cnr");
				int iWork = cursor.getColumnIndex("awn");
				int iCountry = cursor.getColumnIndex("acc");
				int iLife = cursor.getColumnIndex("aln");

				String mCage = cursor.getString(iCage);
				String mWork = cursor.getString(iWork);
				String mCountry = cursor.getString(iCountry);
				String mLife = cursor.getString(iLife);

				TextView ttvCage = new TextView(this);
				TextView ttvWork = new TextView(this);
				TextView ttvCountry = new TextView(this);
				TextView ttvLife = new TextView(this);

				ttvCage.setText(mCage);
				ttvWork.setText(mWork);
				ttvCountry.setText(mCountry);
				ttvLife.setText(mLife);

				ttvCage.setTextColor(Color.BLACK);
				ttvWork.setTextColor(Color.BLACK);
				ttvCountry.setTextColor(Color.BLACK);
				ttvLife.setTextColor(Color.BLACK);

				ttvCage.setBackgroundResource(R.drawable.cell);
				ttvWork.setBackgroundResource(R.drawable.cell);
				ttvCountry.setBackgroundResource(R.drawable.cell);
				ttvLife.setBackgroundResource(R.drawable.cell);

				TableRow tRi = new TableRow(this);

				tRi.addView(ttvCage);
				tRi.addView(ttvWork);
				tRi.addView(ttvCountry);
				tRi.addView(ttvLife);

				tLout.addView(tRi);
				cursor.moveToNext();

			}
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}

		// The row count is shown as the total, so an empty cage shows 0.
		int aantal = cursor.getCount();

		if (aantal > 0) {
			tvTotaalAantal.setText(String.valueOf(aantal));
		} else {
			aantal = 0;
			tvTotaalAantal.setText(String.valueOf(aantal));
		}
		cursor.close();
		dbA.close();
	}

	@SuppressWarnings("unused")
	private void updater(String Oud, String invoer) {
		String sql = "UPDATE Place set CageNr = ? where cagenr = ?";
		DBAdapter dbA = new DBAdapter(this);
		Log.d(tag, sql);

		try {
			dbA.open();
			DBAdapter.db.execSQL(sql, new Object[] { invoer, Oud });

		} catch (SQLException e) {
			Log.e(tag, e.toString());

		}

		etNieuw.setText(null);
		etHok.setText(invoer);

		tLout.removeAllViews();
		tLout.addView(tRow);
		Integer.parseInt(invoer);
		grid(invoer);

	}

	/**
	 * Any exception from movement, including a non-numeric animal id, is caught here and only sets
	 * exportMislukt. save therefore still refreshes the grid and reports the failure.
	 */
	public void koeien(String kooiNr) {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();

		// The cage number and farm number are bound as parameters, like in the grid query.
		String sql = "select aniId as aid from place where cagenr = ? and FarmNumber = ?";

		Cursor c = DBAdapter.db.rawQuery(sql, new String[] { kooiNr, ubnprefs.getBedrijfsnummer() });

		// The array is sized to the row count and filled in cursor order with one id per place
		// row.
		String[] koeien = new String[c.getCount()];

		if (c.moveToFirst()) {
			for (int i = 0; i < c.getCount(); i++) {
				int irow = c.getColumnIndex("aid");
				koeien[i] = c.getString(irow);
				c.moveToNext();
			}
		}

		try {
			movement(koeien);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
			exportMislukt = true;
		}

	}

	/**
	 * Builds one export file for the given animal ids and records a movement for each. All animals
	 * share today's date, the target cage from etNieuw and the same kind and order values.
	 */
	public void movement(String[] cows) throws Exception {
		DBAdapter dbA = new DBAdapter(this);

		int totaal = cows.length;
		Log.d(tag, String.valueOf(totaal) + " koeien");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String MovDate = sdf.format(new Date());
		int MovKind = 8;
		int MovOrder = 1;
		int MovId = 0;
		String CageNr = etNieuw.getText().toString();
		String FarmNumber = ubnprefs.getBedrijfsnummer();
		ubnprefs.getProgramId();

		XStream xs = new XStream();

		File file = FileUtils.file();

		// FileWriter without append replaces any previous content of the export file. The whole
		// export is wrapped in a single <Ruma> root element.
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));

		writer.write("<Ruma>");

		dbA.open();

		// New movement ids continue from the current maximum. For example, a maximum of 41 gives
		// the first animal 42 and the second 43, because MovId is incremented before each use.
		String sql = "select max(movid) as movId from movement";

		Cursor c = DBAdapter.db.rawQuery(sql, null);
		c.moveToFirst();

		while (c.isAfterLast() == false) {
			int iRow = c.getColumnIndex("movId");
			MovId = c.getInt(iRow);
			c.moveToNext();

		}

		for (int i = 0; i < totaal; i++) {
			String AniId = cows[i];

			MovId++;
			ANIMAL animal = new ANIMAL();
			xs.alias("Animal", ANIMAL.class);
			// The objects built just above are replaced by the xmlData results. The alias calls
			// make them serialise under the short element names. Integer.parseInt requires numeric
			// animal ids.
			animal = xmlData.AnimalXml(AniId, this);

			Movement movement = new Movement();
			xs.alias("Movement", Movement.class);
			movement = xmlData.MovementXML(FarmNumber,
					Integer.parseInt(AniId), MovDate, MovId, MovKind,
					MovOrder);

			Place place = new Place();
			xs.alias("Place", Place.class);
			place = xmlData.PlaceXML(FarmNumber, Integer.parseInt(AniId),
					MovId, CageNr);

			String sAnimal = xs.toXML(animal);
			String sMovement = xs.toXML(movement);
			String sPlace = xs.toXML(place);

			// Per animal, the fragments are appended in the order Animal, Movement, Place.
			writer.write(sAnimal);
			writer.write(sMovement);
			writer.write(sPlace);

			sql = "INSERT INTO MOVEMENT (Farmnumber, AniId, MovDate, MovOrder, MovId, MovKind)"
						+ " VALUES (?, ?, ?, ?, ?, ?) ";

		// uitvoeren
		Log.d(tag, sql);
		// An SQLException from the insert or the place change is only logged and the loop
		// continues. That animal's XML has already been written to the file by then.
		try {
			dbA.open();
			DBAdapter.db.execSQL(sql, new Object[] { FarmNumber, AniId,
					MovDate, MovOrder, MovId, MovKind });
			verplaatsHokHelper.changeAnimalPlace(String.valueOf(MovId),
					CageNr, this, animal);

		} catch (SQLException e) {
			Log.e(tag, e.toString());

		}
	}

	// After all animals, one PdaDevices block is appended and the root element is closed. Flushing
	// and closing then complete the file.
	dbA.close();

	PdaDevices pda = new PdaDevices();
	xs.alias("PdaDevices", PdaDevices.class);
	pda = xmlData.pda(this);

	String sPda = xs.toXML(pda);

	writer.write(sPda);

	writer.write("</Ruma>");

	writer.flush();
	writer.close();
}
}
