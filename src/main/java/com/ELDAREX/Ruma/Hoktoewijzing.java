/*
 * Assigns an animal to a cage (hok) and records that as a movement. The animal is chosen by work
 * number, through a search screen, or through an id left in DubbeleKoe, and setData stores its id
 * in mAniId. A save needs a work number, a cage and mAniId. It refreshes the cage count, then
 * save() writes an XML file of Animal, Movement, Place and device data, inserts a movement row and
 * hands the new place to verplaatsHokHelper. After the save, cageInfo redraws the table of animals
 * in that cage.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.verplaatsHokHelper;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import xml.ANIMAL;
import xml.Movement;
import xml.PdaDevices;
import xml.Place;

public class Hoktoewijzing extends CustomTab {
	UbnPrefs ubn;
	EditText etDiernr, etLevensnr, etHok;
	TextView tvAantalInHok;
	/**
	 * Request code for ZoekDier searches. The search button passes the literal 0, which equals
	 * this value, so both searches return through the same case in onActivityResult.
	 */
	public static final int LEVENS_NR = 0;
	String tag = "HokToewijzing";
	/**
	 * Id of the selected animal as a string. setData sets it and save() clears it, so the save
	 * button refuses to store until a new animal is chosen.
	 */
	String mAniId;
	Button btnLand;
	TableLayout tLout;
	/**
	 * Header row from the layout. cageInfo re-adds it after clearing the table so it stays the
	 * first row.
	 */
	TableRow tRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoktoewijzing);
		setup();

	}

	private void setup() {
		ubn = new UbnPrefs(this);
		etDiernr = (EditText) findViewById(R.id.etDiernr);
		etLevensnr = (EditText) findViewById(R.id.etLevensnr);
		etHok = (EditText) findViewById(R.id.etHok);
		tvAantalInHok = (TextView) findViewById(R.id.tvAantalInHok);
		btnLand = (Button) findViewById(R.id.btnLand);
		tLout = (TableLayout) findViewById(R.id.TableLayout1);
		tRow = (TableRow) findViewById(R.id.tableRowHok);
		if (ubn.enableNumericHok()){
			etHok.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else {
			etHok.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		if (ubn.getAutoSearch() && ubn.getProgramId() == 5) {
			// The delay setting must parse as an int, otherwise NumberFormatException is thrown
			// during setup.
			final int delay = Integer.parseInt(ubn.getSearchDelay());
			// Start a search once typing in the work number has paused for the configured delay
			etDiernr.addTextChangedListener(new TextWatcher() {
				private Timer timer = new Timer();
				private final long DELAY = delay;

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// A cancelled Timer cannot schedule again, so each edit replaces it. Only the
					// last keystroke's task survives and fires once typing pauses for DELAY
					// milliseconds.
					timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							
							// Runs on the Timer's thread. The search is skipped when the life
							// number already contains the typed work number, for example work
							// "123" and life "NL123456" after setData has filled both fields, so
							// loading an animal does not start another search.
							if (!etLevensnr.getText().toString().contains(etDiernr.getText().toString())){
							egamDierZoek();
							}
						}
						
					}, DELAY);

				}
			});
		}
	}
	/**
	 * Opens ZoekDier filtered on the typed work number under request code LEVENS_NR. The picked
	 * animal returns through onActivityResult.
	 */
	public void egamDierZoek(){
		
		String mLevensNummer = etDiernr.getText().toString();
		Intent zoekIntent = new Intent(this, ZoekDier.class);
		zoekIntent.putExtra("activity",
				"com.ELDAREX.Ruma.Behandeling");
		zoekIntent.putExtra("filterLifeNumber", mLevensNummer);
		startActivityForResult(zoekIntent, LEVENS_NR);
		
	}

	@Override
	public void klik(View v) {
		// Both fields are read before the switch. The save case uses these values, while the
		// search case rereads the life number instead.
		String invoer = etDiernr.getText().toString();
		String hnr = etHok.getText().toString();
		switch (v.getId()) {

		case R.id.btnKies:
			setAnimal(invoer);
			break;
		case R.id.btnZoek:
			invoer = etLevensnr.getText().toString();
			hnr = etHok.getText().toString();
			Intent intent = new Intent(this, ZoekDier.class);
			intent.putExtra("activity", "com.ELDAREX.Ruma.Hoktoewijzing");
			intent.putExtra("filterLifeNumber", invoer);
			startActivityForResult(intent, 0);
			break;
		case R.id.btnHok:
			String x = etHok.getText().toString();
			if (x.length() > 0){
				cageCount(x);
			}
			break;
		case R.id.imageButton:
			// mAniId must be set as well as the two text fields. Typed text alone is not enough
			// until an animal has been loaded.
			if (invoer.length() != 0 && hnr.length() != 0 && mAniId != null) {
				cage();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.saved),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Geen hok of dier ingevuld", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void cageCount(String cageNr) {
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		// Grouping by aniid yields one row per animal whose cage matches. The count shown is
		// therefore the number of rows from getCount, not the Aantal column, which is 1 in each
		// row.
		String query = "SELECT count(Animal.AniId) as Aantal from animal left join place on place.aniid = animal.aniid where Place.FarmNumber = ?"
				+ " and   (typeOf(place.cagenr) != 'null') group by animal.aniid having place.cagenr = ?";

		try {
			dbA.open();
			c = DBAdapter.db.rawQuery(query, new String[] { ubn.getBedrijfsnummer(), cageNr });
			c.moveToFirst();
			tvAantalInHok.setText(c.getCount()+"");
			}
		 catch (SQLException e) {
			 Log.e(tag, e.toString());
		}
		// Cleanup runs after the try, so the cursor and database are closed even when the query
		// throws SQLException.
		if (c != null) c.close();
		dbA.close();
		cageInfo(cageNr);
	}

	private void setAnimal(String AniWorkNumber) {
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		setData(d);
	}

	private void setData(DierSelect.Dier d) {
		etDiernr.setText(d.getAniWorkNumber());
		etLevensnr.setText(d.getAniLifeNumber());
		btnLand.setText(d.getAniCountryCode());
		Log.d("dier", d.getAniId() + "");
		// The id is kept as text; save() parses it back with Integer.parseInt.
		mAniId = d.getAniId() + "";
	}

	private void cage() {
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;

		// The cage number is saved as entered, so text cages are accepted as well.
		String kooiNr = etHok.getText().toString();
		String query = "SELECT count(Animal.AniId) as Aantal from animal left join place on place.aniid = animal.aniid where Place.FarmNumber = ?"
				+ " and   (typeOf(place.cagenr) != 'null') group by animal.aniid having place.cagenr = ?";
		Log.i("aantal", query);
		try {
			dbA.open();
			// The count shown here is taken before save() runs, so it does not yet include the
			// animal being placed.
			c = DBAdapter.db.rawQuery(query, new String[] { ubn.getBedrijfsnummer(), etHok.getText().toString() });
			c.moveToFirst();
			int mAantal = c.getCount();
			tvAantalInHok.setText(mAantal + "");
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
		// Any exception from save(), such as a parse failure of mAniId, is only printed. The table
		// is still redrawn afterwards.
		try {
			save(mAniId, kooiNr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cageInfo(etHok.getText().toString());
	}

	private void cageInfo(String kooiNr) {
		// Clearing the table also removes the header, which is put back before the data rows are
		// added.
		tLout.removeAllViews();
		tLout.addView(tRow);
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		String query = "SELECT Animal.AniId, Place.Cagenr as cnr, Animal.AniWorkNumber as awn, Animal.Anicountrycode as acc, animal.anilifenumber as aln from animal left join place on place.aniid = animal.aniid where Place.FarmNumber = ?"
				+ " and   (typeOf(place.cagenr) != 'null') group by animal.aniid having place.cagenr = ?";
		Log.d(tag, query);
		try {
			dbA.open();
			c = DBAdapter.db.rawQuery(query, new String[] { ubn.getBedrijfsnummer(), kooiNr });
			c.moveToFirst();
			// Each grouped animal becomes one row of four black cells: cage, work number, country
			// code and life number. An empty result leaves only the header.
			while (!c.isAfterLast()) {
				String mCage, mWork, mCountry, mLife;
				int iCage = c.getColumnIndex("cnr");
				int iWork = c.getColumnIndex("awn");
				int iCountry = c.getColumnIndex("acc");
				int iLife = c.getColumnIndex("aln");

				mCage = c.getString(iCage);
				mWork = c.getString(iWork);
				mCountry = c.getString(iCountry);
				mLife = c.getString(iLife);
				TableRow row = new TableRow(this);
				TextView tvCage = new TextView(this);
				TextView tvWork = new TextView(this);
				TextView tvCountry = new TextView(this);
				TextView tvLife = new TextView(this);

				tvCage.setText(mCage);
				tvWork.setText(mWork);
				tvCountry.setText(mCountry);
				tvLife.setText(mLife);
				tvCage.setTextColor(Color.BLACK);
				tvWork.setTextColor(Color.BLACK);
				tvCountry.setTextColor(Color.BLACK);
				tvLife.setTextColor(Color.BLACK);
				tvCage.setBackgroundResource(R.drawable.cell);
				tvWork.setBackgroundResource(R.drawable.cell);
				tvCountry.setBackgroundResource(R.drawable.cell);
				tvLife.setBackgroundResource(R.drawable.cell);
				row.addView(tvCage);
				row.addView(tvWork);
				row.addView(tvCountry);
				row.addView(tvLife);
				tLout.addView(row);
				c.moveToNext();

			}
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

	private void save(String animalId, String kooiNummer) {
		XStream xs = new XStream();
		xs.autodetectAnnotations(true);
		int AniId = Integer.parseInt(animalId);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String MovDate = sdf.format(new Date());
		String FarmNumber = ubn.getBedrijfsnummer();
		int Program = ubn.getProgramId();
		int MovOrder = 1;
		int MovKind = 8;
		int MovId = 0;
		String CageNr = kooiNummer;
		

		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// The max aggregate always returns a single row, so the loop runs once and the next id is
		// that maximum plus one, for example 41 gives 42.
		Cursor c = DBAdapter.db.rawQuery("select max(movid) as movid from movement",
				null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int iRow = c.getColumnIndex("movid");
			MovId = c.getInt(iRow) + 1;
			c.moveToNext();

		}

		c.close();

		
		ANIMAL a = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		// The ANIMAL created above is replaced by the one built from the database. The alias calls
		// only set the element names that toXML writes.
		a = xmlData.AnimalXml(animalId, this);


		Movement m = new Movement();
		xs.alias("Movement", Movement.class);
		m = xmlData.MovementXML(FarmNumber, AniId, MovDate, MovId, MovKind,
				MovOrder);

		Place p = new Place();
		xs.alias("Place", Place.class);
		p = xmlData.PlaceXML(FarmNumber, AniId, MovId, CageNr);

		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// The device is identified by ANDROID_ID and model name, together with the program id and
		// the version strings from resources.
		pda.setPdaId(Settings.Secure.getString(getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID));
		pda.setPdaName(Build.MODEL);
		pda.setProgId(Program);
		pda.setProgOpties(null);
		pda.setVersie(getResources().getString(R.string.versie_nummer));
		pda.setVersieDatum(getResources().getString(R.string.versie_datum));

		String an = xs.toXML(a);
		String mo = xs.toXML(m);
		String pl = xs.toXML(p);
		String pd = xs.toXML(pda);
		// FileWriter without append overwrites the file. Each save leaves one Ruma root holding
		// the Animal, Movement, Place and PdaDevices fragments in that order.
		File file = FileUtils.file();
		try {
			BufferedWriter writer;

			writer = new BufferedWriter(new FileWriter(file));
			writer.write("<Ruma>");
			writer.write(an);
			writer.write(mo);
			writer.write(pl);
			writer.write(pd);
			writer.write("</Ruma>");
			writer.flush();
			writer.close();

		} catch (IOException e) {
			Log.e(tag, e.toString());
		}
		// The movement's farm number is read from the animal's own row by subquery, while the XML
		// Movement uses the number from UbnPrefs. MovDate is today as yyyy-MM-dd.
		String movementQuery = "insert into movement (FarmNumber, AniId, MovDate, MovOrder, MovId, MovKind) Values ( (select farmnumber from animal where aniid = "
				+ AniId
				+ "),"
				+ AniId
				+ ",'"
				+ MovDate
				+ "',"
				+ MovOrder
				+ ","
				+ MovId
				+ ","
				+ MovKind
				+ ")";
		Log.d(tag, movementQuery);
		try {
			dbA.open();
			DBAdapter.db.execSQL(movementQuery);
			// Runs only if the insert succeeded. The new MovId links the place change to this
			// movement.
			verplaatsHokHelper.changeAnimalPlace(MovId + "", CageNr, this, a);

		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
		dbA.close();
		// The animal fields are cleared but the cage is kept, so several animals can be put in the
		// same cage one after another.
		etDiernr.setText(null);
		etLevensnr.setText(null);
		mAniId = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case LEVENS_NR:
			if (resultCode == Activity.RESULT_OK) {

				// The search returns the work number, and the animal is reloaded by it so all
				// fields and mAniId are refreshed.
				String t = data.getStringExtra(ZoekDier.returnAniWorkNumber);
				setAnimal(t);

			}
		
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// DubbeleKoe leaves an id in a static field. Only a value longer than one character is
		// used, and resetting it to "" makes it apply once.
		String AniId = DubbeleKoe.returnAniId;
		if ((AniId.length() > 1)) {
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, this);
			setData(d);
			DubbeleKoe.returnAniId = "";
		}
	}

	@Override
	public boolean hasSaveButton() {
		return true;
	}

}
