/*
 * Lets the user pick an animal, a male animal and a begin and end date, then exports them as XML
 * to a file. klik dispatches the button taps. The picker screens report back through
 * onActivityResult, told apart by the request-code constants. setAnimal keeps the chosen animal's
 * record in the animal field, and save refuses to run without it. save takes the next event id
 * from the event table and the male's AniId from the bulls table. It serializes the animal, event,
 * GRZTOGTH link, device info and bull into one file, then clears the form.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import xml.ANIMAL;
import xml.Bulls;
import xml.Event;
import xml.GRZTOGTH;
import xml.PdaDevices;

public class Samenweiden extends Activity {

	private EditText etLevensNr;
	private EditText etDierNr;
	private EditText etCountry;
	private EditText etLevNrMan;
	private TextView tvNaamMan;
	private EditText etNaam;
	private TextView tvBeginDatum;
	private TextView tvEindDatum;
	/**
	 * Life number typed before a search. It is sent to ZoekDier as a filter, but it is blanked
	 * when it equals the already loaded animal's life number.
	 */
	private String invLev = "";
	/**
	 * Record of the chosen animal, loaded only when a lookup yields an id above 0. save needs it
	 * non-null and sets it back to null after a successful write.
	 */
	private ANIMAL animal = null;
	/**
	 * Set to the same join of bulls and animals before either male-selection screen is started. It
	 * is public static, so it is reachable outside this activity.
	 */
	public static String querySamenWeiden = null;
	
	
	/**
	 * Request codes passed to startActivityForResult, so onActivityResult can tell which screen
	 * answered.
	 */
	public static final int ZOEK_DIALOG = 10;
	public static final int BEGIN_DATUM = 20;
	public static final int EIND_DATUM = 30;
	public static final int KI_ZOEK = 40;
	public static final int NAAM_ZOEK = 50;
	private UbnPrefs ubn;

	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate because both the title text and the labels in setup depend
		// on the program id.
		ubn = new UbnPrefs(this);
		super.onCreate(savedInstanceState);
		String tekst = "Samenweiden";
		if(ubn.getProgramId()==5){
			tekst = "Samenhokken";
		}
		setContentView(R.layout.samenweiden);
		setup();
		Titlebar.setupTitlebar(this, ubn, tekst, true);
	}

	private void setup() {
		etLevensNr = (EditText) findViewById(R.id.etLevensNrA);
		etDierNr = (EditText) findViewById(R.id.etDierNrA);
		etCountry = (EditText) findViewById(R.id.etLand);
		tvNaamMan = (TextView) findViewById(R.id.tvNaamMan);
		tvBeginDatum = (TextView) findViewById(R.id.tvBeginDatum);
		tvEindDatum = (TextView) findViewById(R.id.tvEindDatum);
		etNaam = (EditText) findViewById(R.id.etNaamMan);
		etLevNrMan = (EditText) findViewById(R.id.etLevNrMan);

		if(ubn.getProgramId()==5 ){
			tvNaamMan.setText("Naam bok");
		}
		if(ubn.getProgramId()==3 ){
			tvNaamMan.setText("Naam ram");
		}
		
		// Both dates start as today in dd-MM-yyyy, the pattern checkDate parses. checkDate needs
		// begin strictly before end, so at least one date must change before saving.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String date = sdf.format(new Date());
		tvBeginDatum.setText(date);
		tvEindDatum.setText(date);
	}

	/**
	 * Shared click handler for the screen's buttons, chosen by view id.
	 */
	public void klik(View v) {
		switch (v.getId()) {
		case R.id.ibtnZoek:
			invLev = etLevensNr.getText().toString();
			// Example: with animal life number 123 loaded and the field still showing 123, the
			// filter is blanked.
			if (animal != null
					&& invLev.equals(new StringBuilder().append(
							animal.getAniLifeNumber()).toString())) {
				invLev = "";
			}
			Intent zoekIntent = new Intent(this, ZoekDier.class);
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Samenweiden");
			zoekIntent.putExtra("filterLifeNumber", invLev);
			startActivityForResult(zoekIntent, ZOEK_DIALOG);

			break;
		case R.id.ibtnKies:
			String invDier = etDierNr.getText().toString();
			setAnimal(invDier);

			break;
		case R.id.btnBeginDatum:
			Intent beginDatumInt = new Intent(this, Datum.class);
			startActivityForResult(beginDatumInt, BEGIN_DATUM);

			break;
		case R.id.btnEindDatum:
			Intent eindDatumInt = new Intent(this, Datum.class);
			startActivityForResult(eindDatumInt, EIND_DATUM);

			break;
		case R.id.btnNaam:
			querySamenWeiden = "Select * from Bulls b, Animal a where b.BullLifenumber = a.AniLifeNumber";
			Intent intNaam = new Intent(this, InseminatieBulls.class);
			startActivityForResult(intNaam, NAAM_ZOEK);
			break;
		case R.id.btnManLev:
			querySamenWeiden = "Select * from Bulls b, Animal a where b.BullLifenumber = a.AniLifeNumber";
			Intent intKi = new Intent(this, InseminatieKiCode.class);
			startActivityForResult(intKi, KI_ZOEK);
			break;
		case R.id.imageButton:
			// Saving requires a loaded animal and both male fields filled; only then are the dates
			// checked.
			if (animal != null	&& !etLevNrMan.getText().toString().isEmpty()	&& !etNaam.getText().toString().isEmpty()) {
				if (checkDate()) {
					save();
				} else {
					Toast.makeText(getApplicationContext(), "Controleer begin en eind-datum", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getApplicationContext(),"Nog niet alles ingevuld.", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A lookup that finds no id above 0 leaves the previous animal in place. setData then refills
	 * the fields from whatever animal holds.
	 */
	private void setAnimal(String AniWorkNumber) {
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this,AniWorkNumber);
		if (d.getAniId() > 0) {
			animal = xmlData.AnimalXml(
					new StringBuilder().append(d.getAniId()).toString(), this);
		}
		setData(d);
	}

	/**
	 * Writes 50 rounds of five freshly constructed objects between <Ruma> tags and logs how long
	 * construction and serialization took per round.
	 */
	private void veelRecords() {
		XStream xs = new XStream();
		File f = FileUtils.file();
		BufferedWriter writer;
		ANIMAL a;
		Event e;
		GRZTOGTH g;
		Bulls b;
		PdaDevices p;
		try {
			writer = new BufferedWriter(new FileWriter(f));
			writer.write("<Ruma>");
			for(int i = 0; i <50; i++) {
				long startTime = System.nanoTime();
			     // begin statements to be timed
				 a = new ANIMAL();
				xs.alias("ANIMAL", ANIMAL.class);

				 e = new Event();
				xs.alias("Event", Event.class);

				 g = new GRZTOGTH();
				xs.alias("GRZTOGTH", GRZTOGTH.class);

				 b = new Bulls();
				xs.alias("Bulls", Bulls.class);
				
				 p = new PdaDevices();
				xs.alias("PdaDevices", PdaDevices.class);

			     // end statements being timed
				 double endTime = (System.nanoTime() - startTime) / 1000000000.0;
				 Log.d("objecten aangemaakt","heeft er seconden over gedaan:"+ String.valueOf(endTime));

				 startTime = System.nanoTime();
				 writer.write(xs.toXML(a));
				 writer.write(xs.toXML(e));
				 writer.write(xs.toXML(g));
				 writer.write(xs.toXML(b));
				 writer.write(xs.toXML(p));
				 endTime = (System.nanoTime() - startTime) / 1000000000.0;
				
				 Log.d("naar xml geschreven aangemaakt",
				 "heeft er seconden over gedaan:"
				 + String.valueOf(endTime));
			 }
			writer.write("</Ruma>");
			writer.flush();
			writer.close();
			Toast.makeText(getApplicationContext(), "klaar", Toast.LENGTH_SHORT).show();

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Fields are filled from the animal field, not from d.
	 */
	private void setData(DierSelect.Dier d) {
		if (animal != null) {
			etDierNr.setText(animal.getAniWorkNumber());
			etLevensNr.setText(animal.getAniLifeNumber());
			etCountry.setText(animal.getAniCountryCode());
		}
	}

	/**
	 * Strict comparison, so equal dates return false. Joda's parseDateTime throws
	 * IllegalArgumentException on text not in dd-MM-yyyy.
	 */
	private boolean checkDate() {
		DateTimeFormatter dt = DateTimeFormat.forPattern("dd-MM-yyyy");

		DateTime begin = dt.parseDateTime(tvBeginDatum.getText().toString());
		DateTime eind = dt.parseDateTime(tvEindDatum.getText().toString());

		boolean check = begin.isBefore(eind);
		return check;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String AniW;
		// Cancelled or failed picks change nothing; the inner RESULT_OK checks repeat this outer
		// one.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ZOEK_DIALOG:
				if (resultCode == RESULT_OK) {
					// The returned work number goes through the same lookup as a typed one.
					AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
					setAnimal(AniW);
				}
				break;

			case BEGIN_DATUM:
				if (resultCode == RESULT_OK) {
					// The Datum screen's answer replaces the begin date text that checkDate later
					// parses.
					String finalDatum = data.getStringExtra("");
					tvBeginDatum.setText(finalDatum);
				}
				break;

			case EIND_DATUM:
				if (resultCode == RESULT_OK) {
					if (resultCode == RESULT_OK) {
						String finalDatum = data.getStringExtra("");
						tvEindDatum.setText(finalDatum);
					}
				}
				break;
			case KI_ZOEK:
				if (resultCode == RESULT_OK) {
					// Both male fields are filled from the picker, satisfying the save
					// precondition.
					String stNaam = data
							.getStringExtra(InseminatieKiCode.returnNaam);
					String stNr = data
							.getStringExtra(InseminatieKiCode.returnLifeNr);
					etLevNrMan.setText(stNr);
					etNaam.setText(new StringBuilder().append(stNaam)
							.toString());

				}
				break;
			case NAAM_ZOEK:
				if (resultCode == RESULT_OK) {
					String stNaam = data
							.getStringExtra(InseminatieBulls.returnNaam);
					String stNr = data
							.getStringExtra(InseminatieBulls.returnLifeNr);
					etLevNrMan.setText(stNr);
					etNaam.setText(stNaam);

				}
				break;
			}
		}
	}

	/**
	 * Exports the current form. It returns early with a toast when the typed male life number is
	 * not in the bulls table.
	 */
	private void save() {
		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();
		XStream xs = new XStream();

		ANIMAL a = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		// The animal is reloaded by id, so the export uses the stored record rather than the
		// cached one.
		a = xmlData.AnimalXml(
				new StringBuilder().append(animal.getAniId()).toString(), this);

		Event e = new Event();
		xs.alias("Event", Event.class);

		dbA.open();
		// Next event id is the current maximum plus one; for example, max 41 gives 42.
		Cursor evC = DBAdapter.db.rawQuery(
				"select max(eventId) as max from event", null);
		evC.moveToFirst();
		final int evId = evC.getInt(evC.getColumnIndex("max"));

		int evId2 = evId + 1;
		e.setAniId(a.getAniId());
		e.setFarmNumber(a.getFarmNumber());
		// The event's date is the begin date and its mutation date is the end date, both converted
		// by FormatDate.dateForDB.
		e.setEvekind(12);
		e.setEveOrder(1);
		e.setEveDate(fd.dateForDB(tvBeginDatum.getText().toString()));
		e.setEveMutationDate(fd.dateForDB(tvEindDatum.getText().toString()));
		e.setEventId(evId2);

		GRZTOGTH g = new GRZTOGTH();
		xs.alias("GRZTOGTH", GRZTOGTH.class);

		String bullQuery = "select * from bulls where BullLifeNumber = ?";

		Cursor bullC = DBAdapter.db.rawQuery(bullQuery,
				new String[] { etLevNrMan.getText().toString() });

		// No matching bull: the cursor and database are closed and nothing is written.
		if (!bullC.moveToFirst()) {
			bullC.close();
			dbA.close();
			Toast.makeText(getApplicationContext(), "Mannelijk dier niet gevonden", Toast.LENGTH_SHORT).show();
			return;
		}

		int BullAniId = bullC.getInt(bullC.getColumnIndex("AniId"));

		g.setAniId(a.getAniId());
		g.setEventId(e.getEventId());
		g.setFarmNumber(a.getFarmNumber());
		g.setEndDate(fd.dateForDB(tvEindDatum.getText().toString()));
		// Ties the animal, the new event id and the male's AniId together.
		g.setAniIdFather(BullAniId);
		
		Bulls b = new Bulls();
		xs.alias("Bulls", Bulls.class);
		b = xmlData.BullsXMLLife(getApplicationContext(),
				etLevNrMan.getText().toString());
		
		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		p = xmlData.pda(this);

		File f = FileUtils.file();
		BufferedWriter writer;
		try {
			// FileWriter without append replaces any earlier content of the file.
			writer = new BufferedWriter(new FileWriter(f));
			writer.write("<ruma>");
			writer.write(xs.toXML(a));
			writer.write(xs.toXML(e));
			writer.write(xs.toXML(g));
			writer.write(xs.toXML(p));
			writer.write(xs.toXML(b));
			writer.write("</ruma>");
			
			writer.flush();
			writer.close();
			// The form is reset only after the write succeeds; an IOException leaves every field
			// as entered. The dates are not reset.
			etDierNr.setText("");
			etCountry.setText("");
			etLevensNr.setText("");
			etLevNrMan.setText("");
			etNaam.setText("");
			animal = null;
			Toast.makeText(getApplicationContext(), "Opgeslagen", Toast.LENGTH_SHORT).show();

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
