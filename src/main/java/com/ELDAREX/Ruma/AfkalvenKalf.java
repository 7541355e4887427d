/*
 * Records a calf's birth against a mother chosen on the Afkalven screen. onResume copies the
 * mother's id, numbers and birth date from static fields of Afkalven. The search button starts
 * AfkalvenKalfZoek to pick the calf's life number and country. Four spinners offer label texts
 * read from the Labels table. When the save button is pressed, klik checks that a date, a mother
 * id and a country are present and calls saveToDb. That method turns the chosen label texts back
 * into ids, writes the records as XML to one file, and then inserts Event, Animal and Birth rows
 * into the local database.
 */
package com.ELDAREX.Ruma;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xml.ANIMAL;
import xml.Birth;
import xml.Event;
import xml.PdaDevices;
import xml.Third;

public class AfkalvenKalf extends CustomTab {
	/**
	 * Supplies the farm number that saveToDb puts into every record.
	 */
	UbnPrefs ubnPrefs;

	// Gegevens waar komen ze vandaan:
	String datum, WerkNr, LevensNr, LifLifenr, LifCountryCode, LifSort;
	/**
	 * Mother's animal id. klik requires it to be above 1, and saveToDb sets it to -1, so a second
	 * save is refused until onResume reads it again.
	 */
	int ANid;

	String tag = "AfkalvenKalf";

	// de geslacht houder returned mannelijk of vrouwelijk aan zoekscherm
	public static String geslacht = "";

	Spinner spinnerBijzonder, spinnerBevleesh, spinnerVerloop, spinnerHaarKleur;
	Button btnZoek, btnLand;
	EditText etLevensNummer, etOpmerking, etGewicht;
	CheckBox cbDood;
	RadioGroup radioGroup;
	RadioButton rbtnMan, rbtnVrouw;

	/**
	 * Request code that onActivityResult uses to recognise the result of the calf search.
	 */
	public static final int KALF_DIALOG = 1234;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afkalven_kalf);

		setup();
	}

	/**
	 * Binds the views, wires the stillborn checkbox and fills the four spinners; each spinner
	 * loader opens and closes its own DBAdapter.
	 */
	private void setup() {
		ubnPrefs = new UbnPrefs(this);
		btnZoek = (Button) findViewById(R.id.btnZoek);
		btnLand = (Button) findViewById(R.id.btnLand);
		etLevensNummer = (EditText) findViewById(R.id.etLevensNummer);
		etOpmerking = (EditText) findViewById(R.id.etOpmerking);
		etGewicht = (EditText) findViewById(R.id.etGewicht);
		spinnerHaarKleur = (Spinner) findViewById(R.id.spinnerHaarkleur);
		spinnerVerloop = (Spinner) findViewById(R.id.spinnerVerloop);
		spinnerBevleesh = (Spinner) findViewById(R.id.spinnerBevleesh);
		spinnerBijzonder = (Spinner) findViewById(R.id.spinnerBijzonder);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		rbtnMan = (RadioButton) findViewById(R.id.radio0);
		rbtnVrouw = (RadioButton) findViewById(R.id.radio1);
		cbDood = (CheckBox) findViewById(R.id.cbDoodgeboren);
		cbDood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A stillborn calf gets no life number, so searching and typing one are switched
				// off; unchecking restores both.
				if (isChecked) {
					btnZoek.setEnabled(false);
					etLevensNummer.setHint("nvt");
					etLevensNummer.setEnabled(false);
				} else {
					btnZoek.setEnabled(true);
					etLevensNummer.setHint("");
					etLevensNummer.setEnabled(true);
				}
			}
		});

		v_spinnerHaarKleur();
		v_spinnerVerloop();
		v_spinnerBevleesh();
		v_spinnerBijzonder();

	}

	@Override
	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnZoek: {
			// The chosen sex is stored in the static geslacht before the search starts; with no
			// radio button checked it keeps its previous value.
			switch (radioGroup.getCheckedRadioButtonId()) {
			case R.id.radio0:
				// Mannelijk
				geslacht = getString(R.string.Mannelijk);
				break;
			case R.id.radio1:
				// vrouwelijk
				geslacht = getString(R.string.Vrouwelijk);
				break;
			}
			Intent intent = new Intent(this, AfkalvenKalfZoek.class);
			startActivityForResult(intent, KALF_DIALOG);
			break;
		}
		case R.id.imageButton:
			// btnLand's text is set from the search result in onActivityResult and cleared after a
			// save.
			String land = btnLand.getText().toString();
			if (land == null) {
				land = "";
			}
			// The date and the country must each be longer than one character and the mother id
			// above 1; for example, ANid -1 after an earlier save fails here and shows the warning
			// toast.
			if (datum.length() > 1 && ANid > 1 && land.length() > 1) {
				if (saveToDb())
					Toast.makeText(getApplicationContext(), "Opgeslagen",
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(), "Opslaan mislukt",
							Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Niet alle gegevens ingevuld", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Fills spinnerBijzonder with the texts of Labels rows of kind 6, reading only column 1, not
	 * the computed _id. An error is logged and leaves the spinner without a new adapter; the
	 * cursor and the adapter are closed either way.
	 */
	private void v_spinnerBijzonder() {
		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null;
		try {
			c = DBAdapter.db
					.rawQuery(
							"select labkind + labid as '_id', lablabel from Labels where labkind = 6",
							null);
			if (c.moveToFirst()) {
				do {
					omschrijving.add(c.getString(1));
				} while (c.moveToNext());
			}
			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, omschrijving);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerBijzonder.setAdapter(mAdap);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

	/**
	 * Same pattern for label kind 110, skipping labId 0, so that label is never offered.
	 */
	private void v_spinnerBevleesh() {
		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null;
		try {
			c = DBAdapter.db
					.rawQuery(
							"select labkind + labid as '_id', lablabel from Labels where labkind = 110 and labId !=0",
							null);
			if (c.moveToFirst()) {
				do {
					omschrijving.add(c.getString(1));
				} while (c.moveToNext());
			}
			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, omschrijving);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerBevleesh.setAdapter(mAdap);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

	/**
	 * Same pattern for label kind 109, also skipping labid 0.
	 */
	private void v_spinnerVerloop() {
		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null;
		try {
			c = DBAdapter.db
					.rawQuery(
							"select labkind + labid as '_id', lablabel from Labels where labkind = 109 and labid !=0",
							null);
			if (c.moveToFirst()) {
				do {
					omschrijving.add(c.getString(1));
				} while (c.moveToNext());
			}
			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, omschrijving);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerVerloop.setAdapter(mAdap);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

	/**
	 * Same pattern for label kind 9, with every label id included.
	 */
	private void v_spinnerHaarKleur() {
		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null;
		try {
			c = DBAdapter.db
					.rawQuery(
							"select labkind + labid as '_id', lablabel from Labels where labkind = 9",
							null);
			if (c.moveToFirst()) {
				do {
					omschrijving.add(c.getString(1));
				} while (c.moveToNext());
			}
			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, omschrijving);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerHaarKleur.setAdapter(mAdap);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

	/**
	 * Builds the new calf, the mother's record, the birth, the event and the device record, and
	 * writes them to the file given by FileUtils.file() before inserting the rows. It returns
	 * false only when writing the file fails, and clears the form only after the file was written.
	 */
	private boolean saveToDb() {
		XStream xs = new XStream();
		xs.autodetectAnnotations(true);
		FormatDate fd = new FormatDate();
		DBAdapter dbA = new DBAdapter(this);
		int AniId = this.ANid;
		int Program = new UbnPrefs(getApplicationContext()).getProgramId();
		int kAniId = -1;
		String kAniCountryCode = btnLand.getText().toString();
		String kAniLifeNumber = LifLifenr;
		String kAniWorkNumber = LifSort;
		// The fallbacks stay in place when nothing below overrides them: sex 1 when no radio
		// button is checked, hair colour id 3, and -1 for the three birth scores when their label
		// text is not found.
		int kAniSex = 1;
		int kAniCategory = 1;
		int kHcoId = 3;
		String EveDate = fd.dateForDB(datum);
		String EveComment = etOpmerking.getText().toString();
		int EveKind = 5;
		int EventId = -1;
		int EveOrder = 1;
		int BirthCourse = -1;
		int MeatScore = -1;
		int Specialties = -1;
		String gewicht = etGewicht.getText().toString();
		gewicht.trim();
		float CalfWeight = 0;
		// The weight stays 0 when the text is not a number, e.g. ""; "12,5" becomes 12.5.
		try {
			CalfWeight = Float.valueOf(gewicht.replace(',', '.'));
		} catch (NumberFormatException nfe) {

		}
		String FarmNumber = this.ubnPrefs.getBedrijfsnummer();

		dbA.open();

		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.radio0:
			// Mannelijk
			kAniSex = 1;
			break;
		case R.id.radio1:
			// vrouwelijk
			kAniSex = 2;
			break;
		}
		String kAniBirthDate = datum;
		kAniBirthDate = fd.dateForDB(kAniBirthDate);
		// The next event id is one above the largest existing one; for example, a largest eventId
		// of 41 gives 42.
		Cursor c = DBAdapter.db.rawQuery(
				"select max(eventId) as evId from event", null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			int iRow = c.getColumnIndex("evId");
			EventId = c.getInt(iRow) + 1;
		}
		c.close();
		boolean BornDead = cbDood.isChecked();

		String spec = spinnerBijzonder.getSelectedItem().toString();
		// The spinner holds only label text, so the id is found again by an exact match on that
		// text. When none matches, Specialties stays -1.
		c = DBAdapter.db.rawQuery(
				"select labId as li from labels where lablabel = ? and labkind = 6",
				new String[] { spec });
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			int iRow = c.getColumnIndex("li");
			Specialties = c.getInt(iRow);
		}
		c.close();

		String meat = spinnerBevleesh.getSelectedItem().toString();
		// Same text-to-id lookup for the meat score; if several rows share the text, the last row
		// read wins, as in the other lookups.
		c = DBAdapter.db.rawQuery(
				"select labid as li from labels where lablabel = ? and labkind = 110",
				new String[] { meat });
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			int iRow = c.getColumnIndex("li");
			MeatScore = c.getInt(iRow);
		}
		c.close();

		String course = spinnerVerloop.getSelectedItem().toString();
		c = DBAdapter.db.rawQuery(
				"select labid as li from labels where lablabel = ? and labkind = 109",
				new String[] { course });
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			int iRow = c.getColumnIndex("li");
			BirthCourse = c.getInt(iRow);
		}
		c.close();

		String kleur = spinnerHaarKleur.getSelectedItem().toString();
		c = DBAdapter.db.rawQuery(
				"select labid as li from labels where lablabel = ? and labkind = 9",
				new String[] { kleur });
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			int iRow = c.getColumnIndex("li");
			kHcoId = c.getInt(iRow);
		}
		c.close();

		// The calf's aniId is found the same way from Animal, for example 120 gives 121. It serves
		// as the Animal key and as CalfId in Birth.
		c = DBAdapter.db.rawQuery("select max(aniId) as AniId from Animal",
				null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			int iRow = c.getColumnIndex("AniId");
			kAniId = c.getInt(iRow) + 1;
		}
		c.close();

		// The calf's life and work numbers come from the search result stored by onActivityResult,
		// and its country from btnLand.
		ANIMAL kalf = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		kalf.setAniId(kAniId);
		kalf.setFarmNumber(FarmNumber);
		kalf.setProgram(Program);
		kalf.setAniCountryCode(kAniCountryCode);
		kalf.setAniLifeNumber(kAniLifeNumber);
		kalf.setAniWorkNumber(kAniWorkNumber);
		kalf.setAniBirthDate(kAniBirthDate);
		kalf.setAnisex(kAniSex);
		kalf.setAniCategory(kAniCategory);
		kalf.setHcoId(kHcoId);

		ANIMAL animalXml = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		// The mother's own record is loaded by xmlData.AnimalXml from her id and is written next
		// to the calf.
		animalXml = xmlData.AnimalXml(String.valueOf(AniId), this);

		Birth b = new Birth();
		xs.alias("Birth", Birth.class);
		b.setFarmNumber(FarmNumber);
		b.setAniId(AniId);
		b.setEventId(EventId);
		b.setCalfId(kAniId);
		b.setSpecialties(Specialties);
		b.setBornDead(BornDead);
		b.setBirthCourse(BirthCourse);
		b.setMeatScore(MeatScore);
		b.setCalfAniSex(kAniSex);
		b.setCalfWeight(CalfWeight);

		Event e = new Event();
		xs.alias("Event", Event.class);
		e.setFarmNumber(FarmNumber);
		e.setAniId(AniId);
		e.setEveDate(EveDate);
		e.setEveOrder(EveOrder);
		e.setEventId(EventId);
		e.setEvekind(EveKind);
		e.setEveComment(EveComment);

		// The event is linked to a third party only when Afkalven holds one; the same condition
		// decides the Third element and the ThirdId column below.
		if(Afkalven.third != null)
			e.setThirdid(Afkalven.third.getThrId());
		
		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// The device record identifies the handset by its ANDROID_ID and model and adds the app's
		// version strings.
		pda.setPdaId(Settings.Secure.getString(this.getBaseContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID));
		pda.setPdaName(Build.MODEL);
		pda.setProgId(Program);
		pda.setProgOpties(null);
		pda.setVersie(getResources().getString(R.string.versie_nummer));
		pda.setVersieDatum(getResources().getString(R.string.versie_datum));

		// Serialising takes place after the aliases are registered, so each object is written
		// under its alias element name.
		String ka = xs.toXML(kalf);
		String an = xs.toXML(animalXml);
		String bi = xs.toXML(b);
		String ev = xs.toXML(e);
		String pd = xs.toXML(pda);

		// FileWriter without append replaces the file. The content is one Ruma root element
		// holding calf, mother, birth, event, the optional third party and the device, in that
		// order.
		File file = FileUtils.file();

		try {
			BufferedWriter buf = new BufferedWriter(new FileWriter(file));
			buf.write("<Ruma>");
			buf.write(ka);
			buf.write(an);
			buf.write(bi);
			buf.write(ev);

			
			if(Afkalven.third != null) {
				xs.alias("Third", Third.class);
				buf.write(xs.toXML(Afkalven.third));
			}
			
			buf.write(pd);
			buf.write("</Ruma>");
			buf.flush();
			buf.close();
		} catch (IOException e1) {
			// A failed write returns false before any database row is written, so klik shows the
			// failure toast.
			e1.printStackTrace();
			dbA.close();
			return false;
		}

		// BornDead is stored in the Birth row as 1 or 0.
		int iBornDead = 0;
		if (BornDead == true) {
			iBornDead = 1;
		} else if (BornDead == false) {
			iBornDead = 0;
		}
		
		String queryE = null;
		Object[] argsE = null;
		
		// Two forms of the Event insert: the one with a ThirdId column is used only when Afkalven
		// has a third party.
		if(Afkalven.third == null) {
			queryE = "INSERT INTO Event (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind, EveComment)" + " VALUES (?,?,?,?,?,?,?)";
			argsE = new Object[] { FarmNumber, AniId, EveDate, EveOrder,
					EventId, EveKind, EveComment };
		} else {
			queryE = "INSERT INTO Event (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind, EveComment, ThirdId)" + " VALUES (?,?,?,?,?,?,?,?)";
			argsE = new Object[] { FarmNumber, AniId, EveDate, EveOrder,
					EventId, EveKind, EveComment,
					Afkalven.third.getThrId() };
		}
		
		String queryA = "INSERT INTO Animal (AniId, FarmNumber, Program, AniCountryCode, AniLifeNumber, AniWorkNumber, AniBirthDate, Anisex, AniCategory, HcoId)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?)";
		Object[] argsA = new Object[] { kAniId, FarmNumber, Program,
				kAniCountryCode, kAniLifeNumber, kAniWorkNumber,
				kAniBirthDate, kAniSex, kAniCategory, kHcoId };

		String queryB = "INSERT INTO Birth (FarmNumber, AniId, EventId, CalfId, Specialties, CalfWeight, BornDead, BirthCourse, MeatScore, CalfAniSex)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?)";
		Object[] argsB = new Object[] { FarmNumber, AniId, EventId, kAniId,
				Specialties, CalfWeight, iBornDead, BirthCourse, MeatScore,
				kAniSex };

		
		// Removes the Lifenr rows whose sort or life number equals the calf's work or life number.
		String query3 = "DELETE FROM Lifenr where LifSort = ? or LifLifenr = ?";
		Object[] args3 = new Object[] { kAniWorkNumber, kAniLifeNumber };

		dbA.open();

		// The statements run in the order Event, Animal, Birth, delete. An SQLException is only
		// logged and skips the statements after it; the method still returns true.
		try {
			Log.d(tag, queryE);
			DBAdapter.db.execSQL(queryE, argsE);
			Log.d(tag, queryA);
			DBAdapter.db.execSQL(queryA, argsA);
			Log.d(tag, queryB);
			DBAdapter.db.execSQL(queryB, argsB);
			Log.d(tag, query3);
			DBAdapter.db.execSQL(query3, args3);
		} catch (SQLException e1) {
			Log.e(tag, e1.toString());
		}

		dbA.close();

		// Clears the form and the mother's date and id, so the check in klik fails until onResume
		// loads them again.
		btnLand.setText("");
		etLevensNummer.setText("");
		etGewicht.setText("");
		etOpmerking.setText("");
		datum = "";
		ANid = -1;
		return true;
	}

	@Override
	protected void onResume() {
		// Runs each time the tab comes to the front, including after the search screen closes, so
		// the mother's data reset by a save is restored from Afkalven.
		super.onResume();

		datum = Afkalven.Date;
		WerkNr = Afkalven.AniWork;
		ANid = Afkalven.AniId;
		LevensNr = Afkalven.AniLife;
		String moederGegevens = "\nAniId :\t" + ANid + "\nLevensNr :\t"
				+ LevensNr + "\nWerkNr :\t" + WerkNr + "\nDatum :\t" + datum;
		Log.d(tag, "Resume" + moederGegevens);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a successful search, stores the calf's life number, country code and sort number and
		// shows the first two. A cancelled search leaves the previous values.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case (KALF_DIALOG):
			if (resultCode == RESULT_OK) {
				LifLifenr = data
						.getStringExtra(AfkalvenKalfZoek.returnLifLifenr);
				LifCountryCode = data
						.getStringExtra(AfkalvenKalfZoek.returnLifCountry);
				LifSort = data.getStringExtra(AfkalvenKalfZoek.returnLifSort);
				etLevensNummer.setText(this.LifLifenr);
				btnLand.setText(this.LifCountryCode);
			}
		}

	}

	@Override
	public boolean hasSaveButton() {
		// Reports to CustomTab that this tab offers a save button.
		return true;
	}
}
