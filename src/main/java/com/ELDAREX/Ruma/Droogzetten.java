/*
 * Lets the user pick one animal, a date, an optional performer and a comment, then records a
 * DryOff event for it. An animal arrives in one of four ways, and each ends in setData, which
 * fills the fields and aniId: the work-number field (on Done or the pick button), the ZoekDier
 * search, or the static hand-offs DubbeleKoe.returnAniId and DroogzetLijst.selectedAnimal read in
 * onResume. Saving first writes the animal, event, DryOff, device and optional Third records as
 * XML into a new numbered file from FileUtils.file. Only then does it insert the Event and DryOff
 * rows into the local database. It can then pass the work number on to BehandelingTab through the
 * static behand.
 */
package com.ELDAREX.Ruma;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.Overz.DroogzetLijst;
import com.ELDAREX.Ruma.TabSetup.BehandelingTab;
import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import xml.ANIMAL;
import xml.DryOff;
import xml.Event;
import xml.PdaDevices;
import xml.Third;

public class Droogzetten extends CustomTab {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so the three
	 * values must stay distinct.
	 */
	static final int DateDialog = 1234; // dialog Datum
	static final int LevensNrDialog = 5678; // dialog levensnummer
	final static int ZOEK_THIRD = 3;
	public static String levensNummer = "";
	/**
	 * Work number left for BehandelingTab by naarBehand and cleared on back press; being static,
	 * it outlives this activity.
	 */
	public static String behand = "";
	/**
	 * Id of the animal loaded by setData; saveToDB looks up the animal row by it and resets it to
	 * 0 after a save.
	 */
	int aniId;
	Button btnKies, btnLand;
	UbnPrefs ubn;
	String tag = "Droogzetten";
	EditText etDier, etLevens, etUitvoerder, etOpmerking;
	TextView tvDatum;
	CheckBox cbNaabBehand;
	// geselecteerd dier
	ANIMAL animal = null;
	/**
	 * Performer chosen through ZoekThird; when set, its id goes into the event and its XML is
	 * added to the file. It is cleared after each save.
	 */
	Third third = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.droogzetten);
		setup();
	}

	private void date() {
		// The shown dd-MM-yyyy text is what saveToDB later passes to FormatDate.dateForDB, so the
		// two formats must match.
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		String date = format.format(new Date());
		tvDatum.setText(date);
	}

	private void setup() {
		ubn = new UbnPrefs(this);
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		etDier = (EditText) findViewById(R.id.etDier);
		etLevens = (EditText) findViewById(R.id.etLevens);
		etOpmerking = (EditText) findViewById(R.id.etOpmerking);
		btnKies = (Button) findViewById(R.id.btnTochtKies);
		btnLand = (Button) findViewById(R.id.btnLand);
		etUitvoerder = (EditText) findViewById(R.id.etUitvoerder);
		cbNaabBehand = (CheckBox) findViewById(R.id.cbNaarBehandeling);
		// Pressing Done on the keyboard looks the typed work number up at once, without the
		// empty-input check the pick button has; returning false lets the default Done handling
		// run too.
		etDier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String x = etDier.getText().toString();
					setAnimal(x);
				}
				return false;
			}
		});
		date();
	}

	// klikfunctie
	@Override
	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnTochtKies:
			String dier = etDier.getText().toString();
			if (dier.length() > 0) {
				setAnimal(dier);
			} else {
				Toast.makeText(getApplicationContext(), "Geen waarde ingevoerd!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnUitvoerder:
			Intent thirdIntent = new Intent(this, ZoekThird.class);
			// SQL fragment that ZoekThird adds to its query, joining thirdkin and limiting results
			// to the listed description ids.
			String third = " , thirdkin where third.thrid = thirdkin.thrid and thkdescriptionid in (8,9)";
			thirdIntent.putExtra("thirdQuery", third);
			// Tells the search screen which activity started it.
			thirdIntent.putExtra("activity", "com.ELDAREX.Ruma.Droogzetten");
			startActivityForResult(thirdIntent, ZOEK_THIRD);
			break;
		case R.id.btnTochtZoek:
			String levensNr = etLevens.getText().toString();
			// If the life-number field still shows the loaded animal, the filter is dropped, so
			// the search lists all matches and not just that one animal.
			if(animal!=null){
				if(animal.getAniLifeNumber().equals(levensNr))
					levensNr = "";
			}
			Intent zoekIntent = new Intent(this, ZoekDier.class);
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Droogzetten");
			zoekIntent.putExtra("filterLifeNumber", levensNr);
			int[] thirdKinds = { 2, 8, 9 };
			zoekIntent.putExtra("thirdKinds", thirdKinds);
			// Single quotes in the filter are doubled so the LIKE literal stays intact; for
			// example, input 12'3 becomes like '%12''3%'.
			String query = "select AniId, AniLifeNumber, AniWorkNumber, AniCountryCode, AniName, AniSex from Animal where "
					+ "FarmNumber = " + ubn.getBedrijfsnummer()
					+ " and Program = " + ubn.getProgramId()
					+ " and AniLifeNumber like '%" + levensNr.replace("'", "''")
					+ "%' and AniSex = 2 order by AniWorkNumber";
			zoekIntent.putExtra("query", query);
			startActivityForResult(zoekIntent, LevensNrDialog);
			break;
		case R.id.btnTochtDatum:
			Intent intent = new Intent(this, Datum.class);
			startActivityForResult(intent, DateDialog);
			break;
		case R.id.imageButton:
			// The country button only gets text through setData, so a label longer than one
			// character is taken to mean an animal is loaded; a two-letter code passes, and an
			// empty label shows the toast instead.
			String land = btnLand.getText().toString();
			if(land==null)
				land = "";
			if(land.length()>1){
				saveToDB();
			}else{
				Toast.makeText(getApplicationContext(), "Geen dier geselecteerd", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void setAnimal(String AniWorkNumber) {
		// DierSelect builds the lookup for the work number; setData then copies the resulting Dier
		// into the form.
		String query = DierSelect.animalQuery(Droogzetten.this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, Droogzetten.this, AniWorkNumber);
		setData(d);
	}
	
	private void setData(DierSelect.Dier d) {
		// If any step throws, the exception is only printed and the remaining fields keep their
		// old values, so aniId can still point at an earlier animal.
		try {
			animal = xmlData.AnimalXml("" + d.getAniId(), Droogzetten.this);
			etDier.setText(d.getAniWorkNumber());
			etLevens.setText(d.getAniLifeNumber());
			btnLand.setText(d.getAniCountryCode());
			aniId = d.getAniId();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// onActivityResult
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ZOEK_THIRD:
			if (resultCode == RESULT_OK) {
				String thrSecond = data
						.getStringExtra(ZoekThird.returnThrSecond);
				// ZoekThird returns the id as a string; parseInt throws on a non-numeric value.
				int ThrId = Integer.parseInt(data
						.getStringExtra(ZoekThird.returnThrId));
				third = xmlData.ThirdXML(getApplicationContext(), ThrId);
				etUitvoerder.setText(thrSecond);

			}
			break;
		case DateDialog:
			if (resultCode == RESULT_OK) {
				// lees datum-string
				String finalDatum = data.getStringExtra("");
				tvDatum.setText(finalDatum);
			}
			break;
		case LevensNrDialog:
			if (resultCode == RESULT_OK) {
				// lees werknr
				String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
				setAnimal(AniW);
			}
			break;
		}
	}

	private void saveToDB() {
		// XStream instellen:
		XStream xs = new XStream();
		xs.autodetectAnnotations(true);
		DBAdapter dbA = new DBAdapter(this);
		// These defaults stay if the animal query finds no row; for example, AniId stays -1 and
		// FarmNumber stays empty.
		int AniId = -1;
		String FarmNumber = "";
		int Program = -1;
		int AniIdFather = -1;
		String AniIdMother = "";
		String AniCountryCode = "";
		String AniLifeNumber = "";
		String AniWorkNumber = "";
		String AniName = "";
		String AniBirthDate = "";
		int AniSex = -1;
		int AniCategory = -1;
		int HcoId = -1;
		String MotherWorkNumber = "";
		String MotherLifeNumber = "";
		String MotherCountryCode = "";
		String EveDate = tvDatum.getText().toString();
		int EveOrder = 1;
		int EventId = -1;
		// Fixed event kind, written both to the XML Event and to the Event row.
		int EveKind = 4;
		String EveComment = etOpmerking.getText().toString();
		FormatDate fd = new FormatDate();
		// Converts the shown dd-MM-yyyy date to the form stored in the database.
		EveDate = fd.dateForDB(EveDate);
		// Open de database
		dbA.open();
		// Haal alle nodige data op:
		String query = "select * from animal where aniId ='" + aniId + "'";
		Cursor c = DBAdapter.db.rawQuery(query, null);
		c.moveToFirst();
		// The loop keeps the values of the last row; since aniId is the key, at most one row is
		// expected.
		while (!c.isAfterLast()) {
			int iAniId = c.getColumnIndex("AniId");
			int iFarmNumber = c.getColumnIndex("FarmNumber");
			int iProgram = c.getColumnIndex("Program");
			int iAniWorkNumber = c.getColumnIndex("AniWorkNumber");
			int iAniLifeNumber = c.getColumnIndex("AniLifeNumber");
			int iAniIdFather = c.getColumnIndex("AniIdFather");
			int iAniIdMother = c.getColumnIndex("AniIdMother");
			int iAniCountry = c.getColumnIndex("AniCountryCode");
			int iAniName = c.getColumnIndex("AniName");
			int iAniBirth = c.getColumnIndex("AniBirthDate");
			int iAniSex = c.getColumnIndex("AniSex");
			int iAniCategory = c.getColumnIndex("AniCategory");
			int iHcoId = c.getColumnIndex("HcoId");
			int iMotherWorkNumber = c.getColumnIndex("MotherWorkNumber");
			int iMotherLifeNumber = c.getColumnIndex("MotherLifeNumber");
			int iMotherCountry = c.getColumnIndex("MotherCountryCode");
			AniId = c.getInt(iAniId);
			FarmNumber = c.getString(iFarmNumber);
			Program = c.getInt(iProgram);
			AniWorkNumber = c.getString(iAniWorkNumber);
			AniLifeNumber = c.getString(iAniLifeNumber);
			AniIdFather = c.getInt(iAniIdFather);
			AniIdMother = c.getString(iAniIdMother);
			AniCountryCode = c.getString(iAniCountry);
			AniName = c.getString(iAniName);
			AniBirthDate = c.getString(iAniBirth);
			AniSex = c.getInt(iAniSex);
			AniCategory = c.getInt(iAniCategory);
			HcoId = c.getInt(iHcoId);
			MotherWorkNumber = c.getString(iMotherWorkNumber);
			MotherLifeNumber = c.getString(iMotherLifeNumber);
			MotherCountryCode = c.getString(iMotherCountry);
			c.moveToNext();
		}
		c.close();
		// The next event id is the current maximum plus one; for example, a maximum of 41 gives
		// EventId 42.
		query = "select max(eventId) as evId from Event";
		c = DBAdapter.db.rawQuery(query, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int iRow = c.getColumnIndex("evId");
			EventId = c.getInt(iRow) + 1;
			c.moveToNext();
		}
		c.close();
		// insert xml in Tabellen
		ANIMAL a = new ANIMAL();
		// Each alias sets the XML element name for its class, so the file holds elements such as
		// Animal instead of full class names.
		xs.alias("Animal", ANIMAL.class);
		a.setAniId(AniId);
		a.setFarmNumber(FarmNumber);
		a.setProgram(Program);
		a.setAniIdFather(AniIdFather);
		a.setAniIdMother(AniIdMother);
		a.setAniCountryCode(AniCountryCode);
		a.setAniLifeNumber(AniLifeNumber);
		a.setAniWorkNumber(AniWorkNumber);
		a.setAniName(AniName);
		a.setAniBirthDate(AniBirthDate);
		a.setAnisex(AniSex);
		a.setAniCategory(AniCategory);
		a.setHcoId(HcoId);
		a.setMotherWorkNumber(MotherWorkNumber);
		a.setMotherLifeNumber(MotherLifeNumber);
		a.setMotherCountryCode(MotherCountryCode);
		// event
		Event e = new Event();
		xs.alias("Event", Event.class);
		e.setFarmNumber(FarmNumber);
		e.setAniId(AniId);
		e.setEveDate(EveDate);
		e.setEveOrder(EveOrder);
		e.setEventId(EventId);
		e.setEvekind(EveKind);
		// Without a chosen performer, the event carries no third id.
		if (third != null) {
			e.setThirdid(third.getThrId());
		}
		DryOff d = new DryOff();
		xs.alias("DryOff", DryOff.class);
		d.setFarmNumber(FarmNumber);
		d.setAniId(AniId);
		d.setEventId(EventId);

		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// The device record names the sender by its ANDROID_ID and model, plus the app version
		// strings.
		pda.setPdaId(Settings.Secure.getString(getBaseContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID));
		pda.setPdaName(Build.MODEL);
		pda.setProgId(Program);
		pda.setProgOpties(null);
		pda.setVersie(getResources().getString(R.string.versie_nummer));
		pda.setVersieDatum(getResources().getString(R.string.versie_datum));

		// classes omzetten naar XML:
		String an = xs.toXML(a);
		String ev = xs.toXML(e);
		String dr = xs.toXML(d);
		String pd = xs.toXML(pda);
		// classes in bestand (XML) schrijven
		// file wordt aangemaakt in helper klasse voor maken file.
		File file = FileUtils.file();
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			// All records are wrapped in one Ruma root element, in the order animal, event,
			// DryOff, device, then the optional Third.
			writer.write("<Ruma>");
			// schrijf alle classes naar XML in file
			writer.write(an);
			writer.write(ev);
			writer.write(dr);
			writer.write(pd);
			// only if a third is selected
			if (third != null) {
				xs.alias("Third", Third.class);
				String th = xs.toXML(third);
				writer.write(th);
			}
			writer.write("</Ruma>");
			writer.flush();
			writer.close();
		} catch (IOException e1) {
			Log.e(tag, e1.toString());
			dbA.close();
			Toast.makeText(getApplicationContext(), "Opslaan mislukt", Toast.LENGTH_SHORT).show();
			return;
		}

		// Only the comment is quote-escaped; the other values come from the animal row and the
		// computed ids.
		String eventQuery = "INSERT INTO Event"
				+ " (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind, EveComment)"
				+ " VALUES (" + FarmNumber + "," + AniId + ",'" + EveDate
				+ "'," + EveOrder + "," + EventId + "," + EveKind + "," + "'"
				+ EveComment.replace("'", "''") + "'" + ")";
		String dryOffQuery = "INSERT INTO DryOff (FarmNumber, AniId, EventId) "
				+ "VALUES (" + FarmNumber + "," + AniId + ","
				+ EventId + ")";
		Log.d(tag, eventQuery);
		// Event is inserted before DryOff, and both carry the same EventId that links them.
		DBAdapter.db.execSQL(eventQuery);
		Log.d(tag, dryOffQuery);
		DBAdapter.db.execSQL(dryOffQuery);

		dbA.close();
		// Clears the form for the next animal; the date field keeps its value.
		etDier.setText("");
		etLevens.setText("");
		etOpmerking.setText("");
		btnLand.setText("");
		aniId = 0;
		third = null;
		etUitvoerder.setText("");
		Toast.makeText(getApplicationContext(), "Opgeslagen", Toast.LENGTH_SHORT).show();
		// a still holds the saved animal, so its work number is available even though the fields
		// were just cleared.
		if(cbNaabBehand.isChecked()){
			naarBehand(a.getAniWorkNumber());
		}
	}

	private void naarBehand(String WerkNr) {
		// The work number is left in the static behand, and this activity finishes before
		// BehandelingTab is started.
		behand = WerkNr;
		finish();
		Intent i = new Intent(getApplicationContext(), BehandelingTab.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// returnAniId initiate in DubbeleKoe!!!
		String AniId = DubbeleKoe.returnAniId;
		if (AniId.length() > 1) {
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, this);
			setData(d);
			DubbeleKoe.returnAniId = "";
		}
		// Same one-shot hand-off from DroogzetLijst, but it holds a work number that goes through
		// setAnimal.
		String koe = DroogzetLijst.selectedAnimal;
		if(koe.length()>1){
			Log.d(tag, koe);
			setAnimal(koe);
			DroogzetLijst.selectedAnimal = "";
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Drops any pending hand-off to BehandelingTab.
		behand = "";
		finish();
	}

	@Override
	public boolean hasSaveButton() {
		return true;
	}
}
