/*
 * Shows the treatment history of one animal as a table and lets the user select a row to edit or
 * delete it. A search goes through getCow, which builds a DierSelect.Dier and passes it to
 * setAnimalData and then to getData, which rebuilds the TableLayout from a join of Event,
 * Treatment, Medicine and Animal. Tapping a row runs onClick, which stores the row's hidden event
 * id in the static eventId. The edit button hands that id to the parent tab activity. The delete
 * button writes an XML delete request to a file, removes the Treatment and Event rows and redraws
 * the table. onResume also redraws, either from extras on the parent's intent or from an animal
 * left in DubbeleKoe.dier.
 */
package com.ELDAREX.Ruma;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.BehandelingTab;
import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import xml.ANIMAL;
import xml.Event;
import xml.PdaDevices;
import xml.Treatment;

public class BehandelingOverzicht extends ActivityGroup implements
		View.OnClickListener, TabHost.OnTabChangeListener {
	String tag = "BehandelingOVerzicht";
	TableLayout tLout;
	TableRow row;
	TableRow tRow;
	/**
	 * The selected event, shared through a static field: onClick sets it from the tapped row and
	 * deleteEvent clears it, and an empty value means nothing is selected, which klik checks
	 * before edit or delete.
	 */
	public static String eventId = "";
	/**
	 * Extra key under which switchTab passes the selected event id to the parent tab activity.
	 */
	public static String changeTabString = "changeTabString";
	EditText etZoek;

	/**
	 * Starting ids for generated rows and their hidden event-id cells; getData increments both per
	 * row and never resets them, so each row added gets a new id that onClick uses with
	 * findViewById.
	 */
	int rId = 1234;
	int tvId = 5678;
	/**
	 * Database id of the animal on screen, as text; set by getCow and getData, and used by
	 * deleteEvent to load the animal's XML data.
	 */
	String AniId = "";
	UbnPrefs _ubn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}

	private void setup() {
		_ubn = new UbnPrefs(this);
		setContentView(R.layout.behandeling_overzicht);
		etZoek = (EditText) findViewById(R.id.etZoek);

		// The header row; every rebuild clears the table and re-adds it first, so data rows start
		// at child index 1.
		tLout = (TableLayout) findViewById(R.id.tableLayout1);
		tRow = (TableRow) findViewById(R.id.tableRow1);
	}

	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnZoek:
			String etZoekWaarde = etZoek.getText().toString();
			// An empty search only shows a toast and leaves the current table in place.
			if (etZoekWaarde.length() != 0) {
				tLout.removeAllViews();
				tLout.addView(tRow);
				getCow(etZoekWaarde);
			} else
				Toast.makeText(this, "Voer een nummer in", Toast.LENGTH_SHORT)
						.show();
			break;
		case R.id.btnWijzigen:
			// Edit and delete both need a row selected first, otherwise a toast is shown.
			if (eventId.length() > 0) {
				switchTab();
			} else
				Toast.makeText(getApplicationContext(),
						"geen geldige selectie", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnVerwijderen:
			if (eventId.length() > 0) {
				// Deletion runs only after the user confirms; an IOException while writing the
				// delete file is printed, and the dialog just closes.
				new AlertDialog.Builder(this)
						.setTitle("Verwijder behandeling")
						.setMessage(
								"Weet je zeker dat je deze behandeling wilt verwijderen?")
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											deleteEvent();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton(android.R.string.no, null)
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			} else
				Toast.makeText(getApplicationContext(),
						"geen geldige selectie", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public void getCow(String aniWorkNr) {
		String query = DierSelect.animalQuery(this, aniWorkNr);
		
		// For program ids other than 3 and 5, the work number given to createDier is first passed
		// through DierSelect.voorLoopNullen; the query itself was already built from the raw
		// input.
		if(_ubn.getProgramId() != 3 && _ubn.getProgramId() != 5 ){
			aniWorkNr = DierSelect.voorLoopNullen(aniWorkNr);
		}
	
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, aniWorkNr);
		AniId = d.getAniId() + "";
		setAnimalData(d);
	}

	public void setAnimalData(DierSelect.Dier d) {
		// An animal id of 0 or less means no animal was found, and only the noAnimalNumber toast
		// is shown.
		if (d.getAniId() > 0) {
			getData(d.getAniWorkNumber(), d.getAniId() + "");
		} else
			Toast.makeText(getApplicationContext(),
					this.getResources().getString(R.string.noAnimalNumber),
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * The selected event and its treatment row are read and serialized together with the animal
	 * and device data. Both rows are deleted only after the file has been written, so an
	 * IOException leaves the database unchanged.
	 */
	private void deleteEvent() throws IOException {
		DBAdapter dbA = new DBAdapter(this);
		// XStream's replacer writes '$' in names as "ddd" and leaves '_' as a single underscore
		// instead of escaping it.
		XmlFriendlyReplacer replacer = new XmlFriendlyReplacer("ddd", "_");
		XStream xs = new XStream(new DomDriver("UTF-8", replacer));
		@SuppressWarnings("unused")
		ANIMAL a2 = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		ANIMAL a = xmlData.AnimalXml(AniId, BehandelingOverzicht.this);

		dbA.open();
		Cursor c = dbA.db.rawQuery("select * from event where eventid = ?",
				new String[] { eventId });
		// Only the first matching Event row is used; its columns are copied into the Event that is
		// written under the DELETE_EVENT alias.
		c.moveToFirst();

		PdaDevices pda = null;

		Event e = new Event();
		xs.alias("DELETE_EVENT", Event.class);
		e.setFarmNumber(c.getString(c.getColumnIndex("FarmNumber")));
		e.setAniId(c.getInt(c.getColumnIndex("AniId")));
		e.setEvekind(c.getInt(c.getColumnIndex("EveKind")));
		e.setEventId(c.getInt(c.getColumnIndex("EventId")));
		e.setEveOrder(c.getInt(c.getColumnIndex("EveOrder")));
		e.setEveDate(c.getString(c.getColumnIndex("EveDate")));
		e.setEveComment(c.getString(c.getColumnIndex("EveComment")));
		c.close();
		// The treatment belonging to the same event id, again using only its first row.
		c = dbA.db.rawQuery("select * from treatment where eventid = ?",
				new String[] { eventId });
		c.moveToFirst();

		Treatment t = new Treatment();
		xs.alias("DELETE_TREATMENT", Treatment.class);
		t.setFarmNumber(c.getString(c.getColumnIndex("FarmNumber")));
		t.setAniId(c.getInt(c.getColumnIndex("AniId")));
		t.setEventId(c.getInt(c.getColumnIndex("EventId")));
		t.setMedId(c.getInt(c.getColumnIndex("MedId")));
		t.setTreKind(c.getInt(c.getColumnIndex("TreKind")));
		t.setTreDaysWaitingMeat(c.getInt(c.getColumnIndex("TreDaysWaitingMeat")));
		t.setTreDaysWaitingMilk(c.getInt(c.getColumnIndex("TreDaysWaitingMilk")));
		t.setTreQuantity(c.getDouble(c.getColumnIndex("TreQuantity")));
		t.setTreMedUnit(c.getInt(c.getColumnIndex("TreMedUnit")));
		t.setTreMedApply(c.getInt(c.getColumnIndex("TreMedApply")));
		t.setTreMedUnitVolume(c.getInt(c.getColumnIndex("TreMedUnitVolume")));
		t.setTreMedDaysTreat(c.getInt(c.getColumnIndex("TreMedDaysTreat")));
		t.setDisMainCode(c.getInt(c.getColumnIndex("DisMainCode")));

		pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		pda = xmlData.pda(BehandelingOverzicht.this);

		// Het bestand waarin de verwijderopdracht geschreven wordt

		File f = FileUtils.file();
		// FileWriter without append replaces any earlier content of the file returned by
		// FileUtils.file().
		BufferedWriter writer = new BufferedWriter(new FileWriter(f));

		// One <Ruma> root wraps four fragments in a fixed order: animal, event, treatment, then
		// devices; each alias must be registered before its toXML call.
		writer.write("<Ruma>");
		writer.write(xs.toXML(a));
		writer.write(xs.toXML(e));
		writer.write(xs.toXML(t));
		writer.write(xs.toXML(pda));
		writer.write("</Ruma>");

		writer.flush();
		writer.close();

		// The Treatment row is deleted before its Event row.
		dbA.db.execSQL("delete from Treatment where EventId = ?",
				new Object[] { eventId });
		dbA.db.execSQL("delete from Event where EventId = ?",
				new Object[] { eventId });
		// The selection is cleared so edit or delete need a new tap, and the table is redrawn from
		// the animal's work number and id.
		BehandelingOverzicht.eventId = "";
		getData(a.getAniWorkNumber(), a.getAniId() + "");
	}

	/**
	 * The parent must be a BehandelingTab, or the cast throws; the event id travels on the
	 * parent's intent under changeTabString before tab 0 is shown.
	 */
	public void switchTab() {
		Intent intent = new Intent();
		if (eventId.length() > 0) {
			intent.putExtra(changeTabString, eventId);
			BehandelingTab parentActivity = (BehandelingTab) getParent();
			parentActivity.setIntent(intent);
			parentActivity.switchToTab(0);
		}
	}

	/**
	 * Adds one row per treatment of the animal that matches both the work number and the id,
	 * newest EveDate first. Each row holds seven cells: date, order, medicine, treatment days and
	 * quantity, then the hidden event id at index 5 and the animal id at index 6. The parameter
	 * AniId hides the field until it is copied back after the loop.
	 */
	private void getData(String WorkNr, String AniId) {
		tLout.removeAllViews();
		tLout.addView(tRow);
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;

		TextView tvEveDate, tvEveOrder, tvMedName, tvTredMedDaysTreat, tvTreQuantity, tvEventId, tvAniId;
		dbA.open();
		String EventId;

		String query = "select Event.AniId, Event.EventId, EveDate, MedName, EveOrder, TreMedDaysTreat, Treatment.TreQuantity, Animal.AniWorkNumber from Medicine, Treatment, Animal, Event "
				+ "where Treatment.MedId = Medicine.MedId "
				+ "and Treatment.AniId = Animal.AniId "
				+ "and Event.EventId = Treatment.EventId "
				+ "and AniWorkNumber = ? and "
				+ "Event.AniId = ?  order by evedate desc";
		String mAniWorkNumber = "";
		Log.d(tag, query);
		
		try {
			c = dbA.db.rawQuery(query, new String[] { WorkNr, AniId });
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int iEveDate = c.getColumnIndex("EveDate");
				int iEveOrder = c.getColumnIndex("EveOrder");
				int iMedName = c.getColumnIndex("MedName");
				int iTreMedDaysTreat = c.getColumnIndex("TreMedDaysTreat");
				int iTreQuantity = c.getColumnIndex("TreQuantity");
				int iAniWorkNumber = c.getColumnIndex("AniWorkNumber");
				int iEventId = c.getColumnIndex("EventId");

				String mEveDate = c.getString(iEveDate);
				String mEveOrder = c.getString(iEveOrder);
				String mMedName = c.getString(iMedName);
				String mTreMedDaysTreat = c.getString(iTreMedDaysTreat);
				String mTreQuantity = c.getString(iTreQuantity);
				mAniWorkNumber = c.getString(iAniWorkNumber);
				EventId = c.getString(iEventId);
				// The parameter is overwritten with each row's animal id, so after the loop it
				// holds the last row's value.
				AniId = c.getString(c.getColumnIndex("AniId"));

				tvEveDate = new TextView(this);
				tvEveOrder = new TextView(this);
				tvMedName = new TextView(this);
				tvTredMedDaysTreat = new TextView(this);
				tvTreQuantity = new TextView(this);
				tvEventId = new TextView(this);
				tvAniId = new TextView(this);

				tvAniId.setText(AniId);

				FormatDate fd = new FormatDate();
				// Dates are stored in database form and converted with FormatDate.fromDB for
				// display.
				mEveDate = fd.fromDB(mEveDate);

				tvEveDate.setText(mEveDate);
				tvEveOrder.setText(mEveOrder);
				tvMedName.setText(mMedName);
				tvTredMedDaysTreat.setText(mTreMedDaysTreat);
				tvTreQuantity.setText(mTreQuantity);
				tvEventId.setText(EventId);
				tvEveDate.setPadding(5, 0, 5, 0);
				tvEveOrder.setPadding(5, 0, 5, 0);
				tvMedName.setPadding(5, 0, 5, 0);
				tvTreQuantity.setPadding(5, 0, 5, 0);

				tvEventId.setId(tvId);

				row = new TableRow(this);

				row.setId(rId);
				row.setBackgroundResource(R.drawable.cell);
				// Every data row sends its taps to onClick, which finds it again through the id
				// set above.
				row.setOnClickListener(this);
				row.addView(tvEveDate);
				row.addView(tvEveOrder);
				row.addView(tvMedName);
				row.addView(tvTredMedDaysTreat);
				row.addView(tvTreQuantity);
				row.addView(tvEventId);
				row.addView(tvAniId);

				tvEveDate.setTextColor(Color.BLACK);
				tvMedName.setTextColor(Color.BLACK);
				tvEveOrder.setTextColor(Color.BLACK);
				tvTredMedDaysTreat.setTextColor(Color.BLACK);
				tvTreQuantity.setTextColor(Color.BLACK);

				// event- en dier-id worden verborgen in de rij bewaard
				tvEventId.setVisibility(View.GONE);
				tvAniId.setVisibility(View.GONE);
				
				tLout.addView(row);
				rId++;
				tvId++;
				c.moveToNext();

			}
			// The search field gets the work number of the last row read. With no rows it is set
			// to an empty string, and the field AniId takes the passed id unchanged.
			etZoek.setText(mAniWorkNumber);
			this.AniId = AniId;
		} catch (SQLiteException e) {
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();

	}

	/**
	 * The table is rebuilt on every resume. The work number comes from the parent's "mTabString"
	 * extra and the id from "mTabAniId". Afterwards an animal left in DubbeleKoe.dier is loaded
	 * once and then cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d(tag, "resume");
		BehandelingTab ParentActivity = (BehandelingTab) getParent();
		ParentActivity.getIntent();

		tLout.removeAllViews();
		tLout.addView(tRow);
		try {
			String data = ParentActivity.getIntent().getStringExtra(
					"mTabString");
			String aniId = ParentActivity.getIntent().getStringExtra(
					"mTabAniId");
			Log.d(tag, data + " data");

			// Values shorter than four characters are ignored: "123" leaves only the header, while
			// "1234" loads data.
			if (data != null && data.length() >= 4) {
				Log.d(tag, data);
				getData(data, aniId);
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

		try {
			DierSelect.Dier returnDier = DubbeleKoe.dier;
			if (returnDier != null) {
				setAnimalData(returnDier);
				DubbeleKoe.dier = null;
			}

		} catch (Exception e) {
		e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Every row after the header (index 0) gets its normal background back, the tapped row turns
	 * grey, and its hidden child at index 5 supplies the event id.
	 */
	@Override
	public void onClick(View arg0) {
		// rij 0 is de kopregel; alle andere rijen terug naar de standaard achtergrond
		int x = tLout.getChildCount();
		for (int i = 1; x > i; i++) {
			View v = (View) tLout.getChildAt(i);
			v.setBackgroundResource(R.drawable.cell);
		}
		TableRow selected = (TableRow) findViewById(arg0.getId());
		selected.setBackgroundColor(Color.GRAY);
		// kolom 5 bevat het verborgen event-id
		TextView tv = (TextView) findViewById(selected.getChildAt(5).getId());
		eventId = tv.getText().toString();
		Log.d(tag, eventId);
	}

	@Override
	public void onTabChanged(String tabId) {

	}

}
