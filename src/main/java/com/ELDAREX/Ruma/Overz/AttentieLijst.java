/*
 * Shows the animal treatments whose next dose is due as a tappable table, and records a dose given
 * for the selected one. onCreate sets the title and calls setup, which sizes the buttons and fills
 * the table through getTreatments, running the SQL that UpdateBehandellijst builds. Tapping a row
 * (onClick) highlights it and keeps its event id in eventId; the buttons handled in klik act on
 * that id, passing it to other screens through the static EventWijzigen. Toedienen runs
 * toediening, which inserts an AniMedi row stamped with the current time, writes the event,
 * treatment, animal, medicine and device data as XML to a file, and reloads the table. onResume
 * reloads the table and clears the selection.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.FileUtils;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TabSetup.BehandelingTab;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import xml.ANIMAL;
import xml.Animedi;
import xml.Event;
import xml.Medicine;
import xml.PdaDevices;
import xml.Treatment;

public class AttentieLijst extends Activity implements View.OnClickListener {
	ProgressDialog mProgress;
	/**
	 * Event id of the selected row as a string, set just before BehandelingTab or
	 * AttentieLijstDialog is started; the Intents carry no extras, so this public static field is
	 * the only channel shown for the selection. btnNieuw leaves whatever value it already holds.
	 */
	public static String EventWijzigen = "";
	Button btnSluiten, btnNieuw, btnWijzigen, btnAfbreken, btnToedienen;
	UbnPrefs ubn;
	// rijen waarin opgehaalde data wordt getoond.
	TableLayout tableLayout;
	/**
	 * Header row from the layout; getTreatments re-adds it first after clearing, so it always sits
	 * at child index 0, which onClick skips.
	 */
	TableRow tableRowAttentie;
	TableRow selectedRow;
	String tag = "AttentieLijst";
	/**
	 * Ids for the rows built at run time and for their hidden event-id TextViews. Each added row
	 * increments both, and neither is ever reset, so a reload continues from the last value: three
	 * rows then a reload of two gives row ids 1003 and 1004, and ids from earlier loads do not
	 * repeat.
	 */
	int rowId = 1000;
	int textViewId = 5000;
	/**
	 * Event id of the tapped row; -1 at start and after Toedienen, 0 after onResume. klik treats
	 * any value of 0 or below as no selection.
	 */
	int eventId = -1;
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(getApplicationContext());
		setContentView(R.layout.attentie_lijst);
		String tekst = "Behandelingen";
		// Programs 8, 6, 7 and 2 get the title Attentielijst; every other program id keeps
		// Behandelingen.
		int pId = ubn.getProgramId();
		if (pId == 8 || pId == 6 || pId == 7 || pId == 2) {
			tekst = "Attentielijst";
		}
		Titlebar.setupTitlebar(this, ubn, tekst);
		setup();
	}

	/**
	 * Must run after setContentView, because it looks up the views it needs. It then sizes the
	 * buttons and fills the table once; onResume, which follows onCreate, fills it again.
	 */
	private void setup() { // vul de variabele
		btnSluiten = (Button) findViewById(R.id.btnSluiten);
		btnNieuw = (Button) findViewById(R.id.btnNieuw);
		btnWijzigen = (Button) findViewById(R.id.btnWijzigen);
		btnAfbreken = (Button) findViewById(R.id.btnAfbreken);
		btnToedienen = (Button) findViewById(R.id.btnToedienen);
		tableLayout = (TableLayout) findViewById(R.id.tableLayout);
		tableRowAttentie = (TableRow) findViewById(R.id.tableRowAttentie);
		mProgress = new ProgressDialog(AttentieLijst.this);
		mProgress.setIndeterminate(true);
		buttonLayout();
		getTreatments();
	}

	/**
	 * Gives each of the five buttons a third of the screen width less 20 pixels, e.g. a 480 px
	 * wide screen gives (480 - 20) / 3 = 153 px each.
	 */
	private void buttonLayout() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int newWidth = (width - 20) / 3;
		btnSluiten.setWidth(newWidth);
		btnNieuw.setWidth(newWidth);
		btnWijzigen.setWidth(newWidth);
		btnAfbreken.setWidth(newWidth);
		btnToedienen.setWidth(newWidth);
	}

	/**
	 * Rebuilds the table from scratch: removes every row, puts the header back, runs the query
	 * from UpdateBehandellijst and adds one clickable row per result. Called from setup, onResume
	 * and at the end of toediening. Only SQLException is caught; it is logged, and the table keeps
	 * the rows added so far.
	 */
	private void getTreatments() {

		tableLayout.removeAllViews();
		tableLayout.addView(tableRowAttentie);
		String progId;
		progId = (new StringBuilder(String.valueOf(ubn
				.getProgramId()))).toString();
		String farmNr = ubn.getBedrijfsnummer();

		DBAdapter dbA = new DBAdapter(this);
		String query =
				" SELECT Treatment.EventId, Event.EveOrder,ANIMAL.AniId, strftime('%d-%m-%Y', Event.EveDate) AS EventDate, Animal.AniWorkNumber, PLACE.Cagenr, Treatment.TreQuantity, Medicine.MedName,Animal.AniCountryCode, Animal.AniLifeNumber, strftime('%d-%m-%Y',(datetime(strftime('%s',Event.EveDate) + CASE   WHEN Medicine.MedHoursRepeat IS NULL THEN (Treatment.TreMedDaysTreat * 86400) - 86400   ELSE (Treatment.TreMedDaysTreat * Medicine.MedHoursRepeat * 3600)- (Medicine.MedHoursRepeat * 3600) END, 'unixepoch'))) as Behandeldag, datetime(strftime('%s',    CASE      WHEN Animedi.TreatDate IS NULL THEN Event.EveDate      ELSE Animedi.TreatDate    END) +  CASE   WHEN Medicine.MedHoursRepeat IS NULL THEN (22 * 3600)   ELSE ((Medicine.MedHoursRepeat - 2) * 3600)  END , 'unixepoch') >= datetime('Now') AS VoorInterval   "
						+ " FROM Treatment,Medicine, Event OUTER LEFT JOIN Animedi ON Animedi.EventId = Event.EventId LEFT JOIN ANIMAL ON Treatment.AniId = ANIMAL.AniId OUTER LEFT JOIN Movement ON Movement.AniId = animal.AniId LEFT JOIN PLACE ON MOVEMENT.MovId = PLACE.MovId "
						+ " WHERE ANIMAL.Farmnumber = "
						+ farmNr
						+ " AND ANIMAL.Program = "
						+ progId
						+ " "
						+ " AND datetime(strftime('%s',Event.EveDate) +  CASE   WHEN Medicine.MedHoursRepeat IS NULL THEN (Treatment.TreMedDaysTreat * 86400)   ELSE (Treatment.TreMedDaysTreat * Medicine.MedHoursRepeat * 3600) - (Medicine.MedHoursRepeat * 3600) + 86400  END , 'unixepoch') > DateTime('Now')"
						+ " AND Treatment.EventId = Event.EventId AND Treatment.AniId = ANIMAL.AniId AND Treatment.MedId = Medicine.MedId AND (Treatment.TreGroupTreat = 'False' OR Treatment.TreGroupTreat = 0) AND "
						+ " (typeof(Animedi.TreatDate) = 'null'"
						+ "      OR (Date('Now') >= Animedi.TreatDate + 86400"
						+ " AND (typeof(Medicine.MedHoursRepeat) = 'null' )"
						+ "    )"
						+ " OR (Date('Now') >= date(strftime('%s',Animedi.TreatDate) "
						+ "+ (Medicine.MedHoursRepeat * 3600), 'unixepoch') AND Medicine.MedHoursRepeat > 23 "
						+ "   )"
						+ "       OR DateTime('Now') >= dateTime(strftime('%s',Animedi.TreatDate) +" +
						// Niet behandeld in afgelopen Doseringsherhaaldagen
						"        (Medicine.MedHoursRepeat * 3600), 'unixepoch')"
						+ "     ) GROUP BY Event.EventId, Event.EveOrder ORDER BY PLACE.Cagenr -1, Event.EveDate";

		String queryVoorInterval = UpdateBehandellijst();
		Log.d(tag, queryVoorInterval);
		try {

			dbA.open();
			Cursor c = dbA.db.rawQuery(queryVoorInterval, null);
			int x = c.getCount();
			Log.d(tag, "Aantal items in cursor : " + x);
			// moveToFirst on an empty cursor leaves it after the last row, so the loop adds
			// nothing and only the header remains.
			c.moveToFirst();

			while (!c.isAfterLast()) {
				// Columns are looked up by the names and aliases in the SELECT, e.g. EventDate for
				// the dd-mm-yyyy form of EveDate.
				int iEveDate = c.getColumnIndex("EventDate");
				int iEventId = c.getColumnIndex("EventId");
				int iAniWorkNumber = c.getColumnIndex("AniWorkNumber");
				int iCageNr = c.getColumnIndex("CageNr");
				int iTreQuantity = c.getColumnIndex("TreQuantity");
				int iMedName = c.getColumnIndex("MedName");
				int iAniCountry = c.getColumnIndex("AniCountryCode");
				int iAnilifeNumber = c.getColumnIndex("AniLifeNumber");
				int iBehandeldag = c.getColumnIndex("Behandeldag");
				int iVoorInterval = c.getColumnIndex("VoorInterval");

				String EveDate = c.getString(iEveDate);
				String AniCountryCode = c.getString(iAniCountry);
				String AniLifeNumber = c.getString(iAnilifeNumber);
				String AniWorkNumber = c.getString(iAniWorkNumber);
				String CageNr = c.getString(iCageNr);
				String EventId = c.getString(iEventId);
				String MedName = c.getString(iMedName);
				String TreQuantity = c.getString(iTreQuantity);
				// Behandeldag is the last day of the course: EveDate plus TreMedDaysTreat - 1 days
				// when MedHoursRepeat is null, otherwise plus TreMedDaysTreat - 1 repeat spans;
				// e.g. 5 days without a repeat starting on day 1 ends on day 5, and 3 doses with a
				// 12-hour repeat adds 24 hours.
				String Behandeldag = c.getString(iBehandeldag);
				// VoorInterval is 1 while the last dose time (or EveDate when no AniMedi row
				// joined) plus MedHoursRepeat - 2 hours, or plus 22 hours without a repeat, is
				// still at or after now; e.g. with a 12-hour repeat and a dose at 08:00 it stays 1
				// until 18:00.
				int VoorInterval = c.getInt(iVoorInterval);

				// The row id and the hidden TextView id are what onClick resolves through
				// findViewById to find the event id.
				TableRow row = new TableRow(this);
				row.setOnClickListener(this);
				row.setId(rowId);
				TextView tvEventId = new TextView(this);
				TextView tvBehTot = new TextView(this);
				TextView tvDiernr = new TextView(this);
				TextView tvDatum = new TextView(this);
				TextView tvHoknr = new TextView(this);
				TextView tvLeven = new TextView(this);
				TextView tvLand = new TextView(this);
				TextView tvMed = new TextView(this);
				TextView tvCC = new TextView(this);
				// Hidden but added first, so it becomes child 0 of the row, which is where onClick
				// reads the event id.
				tvEventId.setVisibility(View.GONE);
				tvEventId.setId(textViewId);
				tvEventId.setText(EventId);
				tvDatum.setText(EveDate);
				tvDiernr.setText(AniWorkNumber);
				tvHoknr.setText(CageNr);
				tvCC.setText(TreQuantity);
				tvMed.setText(MedName);
				tvLand.setText(AniCountryCode);
				tvLeven.setText(AniLifeNumber);
				tvBehTot.setText(Behandeldag);

				tvEventId.setPadding(5, 0, 5, 0);
				tvDatum.setPadding(5, 0, 5, 0);
				tvDiernr.setPadding(5, 0, 5, 0);
				tvHoknr.setPadding(5, 0, 5, 0);
				tvCC.setPadding(5, 0, 5, 0);
				tvMed.setPadding(5, 0, 5, 0);
				tvLand.setPadding(5, 0, 5, 0);
				tvLeven.setPadding(5, 0, 5, 0);
				tvBehTot.setPadding(5, 0, 5, 0);

				tvEventId.setTextAppearance(AttentieLijst.this,
						android.R.attr.textAppearanceMedium);
				tvDatum.setTextAppearance(AttentieLijst.this,
						android.R.attr.textAppearanceMedium);
				tvDiernr.setTextAppearance(AttentieLijst.this,
						android.R.attr.textAppearanceMedium);
				tvCC.setTextAppearance(AttentieLijst.this,
						android.R.attr.textAppearanceMedium);
				tvHoknr.setTextAppearance(AttentieLijst.this,
						android.R.attr.textAppearanceMedium);
				tvMed.setTextAppearance(AttentieLijst.this,
						android.R.attr.textAppearanceMedium);
				tvLand.setTextAppearance(AttentieLijst.this,
						android.R.attr.textAppearanceMedium);
				tvLeven.setTextAppearance(AttentieLijst.this,
						android.R.attr.textAppearanceMedium);
				tvBehTot.setTextAppearance(AttentieLijst.this,
						android.R.attr.textAppearanceMedium);
				// Rows still inside their interval (VoorInterval 1) are drawn in red and the
				// others in black; the hidden event id is not colored.
				if (VoorInterval == 0) {
					tvDatum.setTextColor(Color.BLACK);
					tvDiernr.setTextColor(Color.BLACK);
					tvCC.setTextColor(Color.BLACK);
					tvHoknr.setTextColor(Color.BLACK);
					tvMed.setTextColor(Color.BLACK);
					tvLand.setTextColor(Color.BLACK);
					tvLeven.setTextColor(Color.BLACK);
					tvBehTot.setTextColor(Color.BLACK);
				} else {
					tvDatum.setTextColor(Color.RED);
					tvDiernr.setTextColor(Color.RED);
					tvCC.setTextColor(Color.RED);
					tvHoknr.setTextColor(Color.RED);
					tvMed.setTextColor(Color.RED);
					tvLand.setTextColor(Color.RED);
					tvLeven.setTextColor(Color.RED);
					tvBehTot.setTextColor(Color.RED);
				}

				// The order of addView sets the column order; the event id has to stay first
				// because onClick reads child 0.
				row.addView(tvEventId);
				row.addView(tvDatum);
				row.addView(tvDiernr);
				row.addView(tvHoknr);
				row.addView(tvCC);
				row.addView(tvMed);
				row.addView(tvLand);
				row.addView(tvLeven);
				row.addView(tvBehTot);
				// The same drawable onClick restores on every row before greying the tapped one.
				row.setBackgroundResource(R.drawable.cell);

				tableLayout.addView(row);
				textViewId++;
				rowId++;
				c.moveToNext();
			}
			dbA.close();
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
	}

	private String UpdateBehandellijst2() {
		String where = " WHERE ANIMAL.Farmnumber = "
				+ ubn.getBedrijfsnummer();
		String where2 = " AND ANIMAL.Program =  " + ubn.getProgramId();

		return " SELECT Treatment.EventId, Event.EveOrder,ANIMAL.AniId, strftime('%d-%m-%Y', Event.EveDate) AS EventDate, Animal.AniWorkNumber, PLACE.Cagenr, Treatment.TreQuantity, Medicine.MedName,Animal.AniCountryCode, Animal.AniLifeNumber, strftime('%d-%m-%Y',(datetime(strftime('%s',Event.EveDate) + CASE   WHEN Medicine.MedHoursRepeat IS NULL THEN (Treatment.TreMedDaysTreat * 86400) - 86400   ELSE (Treatment.TreMedDaysTreat * Medicine.MedHoursRepeat * 3600)- (Medicine.MedHoursRepeat * 3600) END, 'unixepoch'))) as Behandeldag, datetime(strftime('%s',    CASE      WHEN Animedi.TreatDate IS NULL THEN Event.EveDate      ELSE Animedi.TreatDate    END) +  CASE   WHEN Medicine.MedHoursRepeat IS NULL THEN (22 * 3600)   ELSE ((Medicine.MedHoursRepeat - 2) * 3600)  END , 'unixepoch') >= datetime('Now') AS VoorInterval   "
				+ " CASE      WHEN Animedi.TreatDate IS NULL THEN Event.EveDate      ELSE Animedi.TreatDate    END AS LastTreatDate"
				+ " FROM Treatment,Medicine, Event OUTER LEFT JOIN Animedi ON Animedi.EventId = Event.EventId LEFT JOIN ANIMAL ON Treatment.AniId = ANIMAL.AniId OUTER LEFT JOIN Movement ON Movement.AniId = animal.AniId LEFT JOIN PLACE ON MOVEMENT.MovId = PLACE.MovId"

				+ where
				+ where2
				+ " AND datetime(strftime('%s',Event.EveDate) +  CASE   WHEN Medicine.MedHoursRepeat IS NULL THEN (Treatment.TreMedDaysTreat * 86400)   ELSE (Treatment.TreMedDaysTreat * Medicine.MedHoursRepeat * 3600) - (Medicine.MedHoursRepeat * 3600) + 86400  END , 'unixepoch') > DateTime('Now') AND Treatment.EventId = Event.EventId AND Treatment.AniId = ANIMAL.AniId AND Treatment.MedId = Medicine.MedId AND (Treatment.TreGroupTreat = 'False' OR Treatment.TreGroupTreat = 0) AND"
				+ " (typeof(Animedi.TreatDate) = 'null'"
				+ "       OR (Date('Now') >= date(strftime('%s',Animedi.TreatDate) + 86400, 'unixepoch')"
				+ "           AND (typeof(Medicine.MedHoursRepeat) = 'null' )"
				+ "           )"
				+ "       OR (Date('Now') >= date(strftime('%s',Animedi.TreatDate) +"
				+ "          (Medicine.MedHoursRepeat * 3600), 'unixepoch') AND Medicine.MedHoursRepeat > 23 "
				+ "          )"
				+ "       OR DateTime('Now') >= dateTime(strftime('%s',Animedi.TreatDate) +"
				+ "          (Medicine.MedHoursRepeat * 3600), 'unixepoch') "
				+ "      ) GROUP BY Event.EventId, Event.EveOrder ORDER BY VoorInterval, PLACE.Cagenr -1,LastTreatDate, Event.EveDate";
	}

	/**
	 * Dispatches on the id of the clicked button. Wijzigen, Afbreken and Toedienen need a row
	 * tapped first (eventId above 0) and otherwise show a short toast; Nieuw and Sluiten need no
	 * selection.
	 */
	public void klik(View v) {

		switch (v.getId()) {

		case R.id.btnSluiten:
			this.finish();
			break;

		case R.id.btnNieuw:
			Intent intent = new Intent(AttentieLijst.this, BehandelingTab.class);
			startActivity(intent);
			break;

		// Opens BehandelingTab after setting EventWijzigen, unlike Nieuw, which opens the same
		// screen without setting it.
		case R.id.btnWijzigen:
			if (eventId > 0) {
				EventWijzigen = (new StringBuilder(String.valueOf(eventId)))
						.toString();
				Intent attentieWijzigen = new Intent(this, BehandelingTab.class);
				startActivity(attentieWijzigen);

			} else {
				Toast.makeText(getApplicationContext(), "Geen geldige selectie",
						Toast.LENGTH_SHORT).show();
			}
			break;

		// Opens AttentieLijstDialog with the selected id placed in EventWijzigen.
		case R.id.btnAfbreken:
			if (eventId > 0) {
				try {
					EventWijzigen = (new StringBuilder(String.valueOf(eventId)))
							.toString();
					Intent i = new Intent(AttentieLijst.this,
							AttentieLijstDialog.class);
					startActivity(i);
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Geen geldige selectie",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btnToedienen:
			// Any exception from toediening is only printed, and the selection is set to -1 either
			// way, so another action needs a new row tap.
			if (eventId > 0) {
				try {
					toediening(eventId);
				} catch (Exception e) {

					e.printStackTrace();
				}
				eventId = -1;
			} else {
				Toast.makeText(getApplicationContext(), "Geen geldige selectie",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Records that the dose for event evId was given now. It reads the event, its animal and its
	 * treatment (first row of each), inserts the AniMedi row, fills model objects from those rows,
	 * writes them as one XML document to the file from FileUtils.file() and rebuilds the table.
	 */
	private void toediening(int evId) throws IOException {

		DBAdapter dbA = new DBAdapter(this);

		String eventQuery = "";
		String animalQuery = "";
		String treatQuery = "";
		dbA.open();
		eventQuery = "select * from event where eventId = " + evId;
		Cursor eventC = dbA.db.rawQuery(eventQuery, null);
		// Each cursor is moved to its first row without checking for a match; reading a column
		// from an empty cursor throws, and klik catches and prints that exception.
		eventC.moveToFirst();
		int AniId = eventC.getInt(eventC.getColumnIndex("AniId"));
		// AniId comes from the event row, so the animal read here is the one the event belongs to.
		animalQuery = "select * from animal where aniid ='" + AniId + "'";
		Cursor animalC = dbA.db.rawQuery(animalQuery, null);
		animalC.moveToFirst();
		treatQuery = "select * from treatment where eventId =" + evId;
		Cursor treatmentC = dbA.db.rawQuery(treatQuery, null);
		treatmentC.moveToFirst();

		String FarmNumber = animalC.getString(animalC
				.getColumnIndex("FarmNumber"));
		// Timestamp in the device's default time zone, in the yyyy-MM-dd HH:mm:ss form that
		// SQLite's strftime and datetime parse in the list query.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String TreatDate = sdf.format(new Date());

		// Animedi.TreatDate is nu current date
		String animediQuery = "INSERT INTO AniMedi (FarmNumber, AniId, EventId, TreatDate) VALUES ("
				+ FarmNumber
				+ ","
				+ AniId
				+ ","
				+ evId
				+ ",'"
				+ TreatDate + "')";
		dbA.open();
		Log.d(tag, animediQuery);
		dbA.db.execSQL(animediQuery);
		dbA.close();
		// Aliases make each object serialize under a short element name such as Animedi or Event
		// instead of its full class name; they are all registered before the toXML calls further
		// down.
		XStream xs = new XStream();
		xs.autodetectAnnotations(true);
		Animedi am = new Animedi();
		xs.alias("Animedi", Animedi.class);
		am.setFarmnumber(FarmNumber);
		am.setAniId(AniId);
		am.setEventId(evId);
		am.setTreatDate(TreatDate);

		Event e = new Event();
		xs.alias("Event", Event.class);

		e.setFarmNumber(eventC.getString(eventC.getColumnIndex("FarmNumber")));
		e.setAniId(eventC.getInt(eventC.getColumnIndex("AniId")));
		e.setEveDate(eventC.getString(eventC.getColumnIndex("EveDate")));
		e.setEveOrder(eventC.getInt(eventC.getColumnIndex("EveOrder")));
		e.setEventId(eventC.getInt(eventC.getColumnIndex("EventId")));
		e.setEvekind(eventC.getInt(eventC.getColumnIndex("EveKind")));

		Treatment t = new Treatment();
		xs.alias("Treatment", Treatment.class);

		t.setFarmNumber(treatmentC.getString(treatmentC
				.getColumnIndex("FarmNumber")));
		t.setAniId(treatmentC.getInt(treatmentC.getColumnIndex("AniId")));
		t.setEventId(treatmentC.getInt(treatmentC.getColumnIndex("EventId")));
		t.setMedId(treatmentC.getInt(treatmentC.getColumnIndex("MedId")));
		t.setTreQuantity(treatmentC
				.getInt(treatmentC.getColumnIndex("TreQuantity")));
		t.setTreMedDaysTreat(treatmentC.getInt(treatmentC
				.getColumnIndex("TreMedDaysTreat")));
		t.setTreKind(treatmentC.getInt(treatmentC.getColumnIndex("TreKind")));
		t.setTreDaysWaitingMeat(treatmentC.getInt(treatmentC
				.getColumnIndex("TreDaysWaitingMeat")));
		t.setTreDaysWaitingMilk(treatmentC.getInt(treatmentC
				.getColumnIndex("TreDaysWaitingMilk")));
		t.setDisMainCode(
				treatmentC.getInt(treatmentC.getColumnIndex("DisMainCode")));

		ANIMAL a = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);

		a.setAniId(animalC.getInt(animalC.getColumnIndex("AniId")));
		a.setFarmNumber(
				animalC.getString(animalC.getColumnIndex("FarmNumber")));
		a.setProgram(animalC.getInt(animalC.getColumnIndex("Program")));
		a.setAniIdMother(
				animalC.getString(animalC.getColumnIndex("AniIdMother")));
		a.setAniCountryCode(
				animalC.getString(animalC.getColumnIndex("AniCountryCode")));
		a.setAniLifeNumber(
				animalC.getString(animalC.getColumnIndex("AniLifeNumber")));
		a.setAniWorkNumber(
				animalC.getString(animalC.getColumnIndex("AniWorkNumber")));
		a.setAniBirthDate(
				animalC.getString(animalC.getColumnIndex("AniBirthDate")));
		a.setAnisex(animalC.getInt(animalC.getColumnIndex("AniSex")));
		a.setAniCategory(animalC.getInt(animalC.getColumnIndex("AniCategory")));
		a.setHcoId(animalC.getInt(animalC.getColumnIndex("HcoId")));
		a.setMotherWorkNumber(
				animalC.getString(animalC.getColumnIndex("MotherWorkNumber")));
		a.setMotherCountryCode(
				animalC.getString(animalC.getColumnIndex("MotherCountryCode")));
		a.setMotherLifeNumber(
				animalC.getString(animalC.getColumnIndex("MotherLifeNumber")));

		Medicine m = new Medicine();
		xs.alias("Medicine", Medicine.class);
		String name = null;
		// The empty Medicine is replaced by what xmlData.MedicineXML returns for the treatment's
		// MedId, with null passed as the name.
		m = xmlData
				.MedicineXML((new StringBuilder(String.valueOf(t.getMedId())))
						.toString(), name, getApplicationContext());

		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// Device entry: the Android ID, the model name, the animal's program and the app's version
		// strings from resources; ProgOpties is left null.
		p.setPdaId(Settings.Secure.getString(this.getBaseContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID));
		p.setPdaName(Build.MODEL);
		p.setProgId(animalC.getInt(animalC.getColumnIndex("Program")));
		p.setProgOpties(null);
		p.setVersie(getResources().getString(R.string.versie_nummer));
		p.setVersieDatum(getResources().getString(R.string.versie_datum));

		// FileWriter without append truncates the file, so each dose overwrites the previous
		// export. The fragments are wrapped in one Ruma root element in the order Animedi, Event,
		// Treatment, Animal, Medicine, PdaDevices.
		File file = FileUtils.file();
		BufferedWriter mBufferedWriter = new BufferedWriter(
				new FileWriter(file));
		String anim = xs.toXML(am);
		String ev = xs.toXML(e);
		String tr = xs.toXML(t);
		String an = xs.toXML(a);
		String pda = xs.toXML(p);

		Log.d(tag, anim + "\n" + ev + "\n" + tr + "\n" + an);

		mBufferedWriter.write("<Ruma>");
		mBufferedWriter.write(anim);
		mBufferedWriter.write(ev);
		mBufferedWriter.write(tr);
		mBufferedWriter.write(an);
		mBufferedWriter.write(xs.toXML(m)); // medicijnInfo
		mBufferedWriter.write(pda);
		mBufferedWriter.write("</Ruma>");
		mBufferedWriter.flush();
		mBufferedWriter.close();

		dbA.close();

		// Rebuilds the table from the database so it reflects the AniMedi row just inserted.
		getTreatments();

	}

	/**
	 * Row tap handler: every data row gets its cell background back (the loop starts at 1 to skip
	 * the header), the tapped row turns gray, and the text of its hidden first child is parsed
	 * into eventId.
	 */
	@Override
	public void onClick(View arg0) {
		int x = tableLayout.getChildCount();
		for (int i = 1; x > i; i++) {
			tableLayout.getChildAt(i).setBackgroundResource(
					R.drawable.cell);
		}
		TableRow row = (TableRow) findViewById(arg0.getId());

		selectedRow = (TableRow) findViewById(arg0.getId());
		row.setBackgroundColor(Color.GRAY);
		// Resolves the hidden TextView by the id getTreatments gave it; parseInt throws if that
		// text is empty or not a whole number.
		TextView text = (TextView) findViewById(row.getChildAt(0).getId());

		String t = text.getText().toString();
		eventId = Integer.parseInt(t);
		Log.d(tag, t);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Runs after onCreate and each time the screen comes back, for example from BehandelingTab or
	 * AttentieLijstDialog, so the list is read from the database again. The selection is reset to
	 * 0 because the rebuilt rows carry no gray highlight.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getTreatments();
		this.selectedRow = null;
		this.eventId = 0;
	}

	/**
	 * Builds the query whose rows fill the list. A row appears only when the course is still
	 * running, TreMedDaysTreat is above 1, and the event was never given or its next dose is due
	 * again. Running means EveDate plus TreMedDaysTreat days, or plus the repeat span and one
	 * extra day, lies after now. TreGroupTreat must be 'False' or 0 (no group treatment).
	 * GROUP BY gives one row per event even when several Movement and PLACE rows join.
	 */
	private String UpdateBehandellijst() {
		String where = " WHERE ANIMAL.Farmnumber = "
				+ ubn.getBedrijfsnummer();
		String where2 = " AND ANIMAL.Program = " + ubn.getProgramId();
		// ORDER BY puts VoorInterval 0 rows (black) before 1 rows (red), then sorts by Cagenr,
		// where the subtraction of 1 makes SQLite compare it as a number, and finally by EveDate.
		return " SELECT Treatment.EventId, Event.EveOrder,ANIMAL.AniId, strftime('%d-%m-%Y', Event.EveDate) AS EventDate, Animal.AniWorkNumber, PLACE.Cagenr, Treatment.TreQuantity, Medicine.MedName,Animal.AniCountryCode, Animal.AniLifeNumber, strftime('%d-%m-%Y',(datetime(strftime('%s',Event.EveDate) + CASE   WHEN Medicine.MedHoursRepeat IS NULL THEN (Treatment.TreMedDaysTreat * 86400) - 86400   ELSE (Treatment.TreMedDaysTreat * Medicine.MedHoursRepeat * 3600)- (Medicine.MedHoursRepeat * 3600) END, 'unixepoch'))) as Behandeldag, datetime(strftime('%s',    CASE      WHEN Animedi.TreatDate IS NULL THEN Event.EveDate      ELSE Animedi.TreatDate    END) +  CASE   WHEN Medicine.MedHoursRepeat IS NULL THEN (22 * 3600)   ELSE ((Medicine.MedHoursRepeat - 2) * 3600)  END , 'unixepoch') >= datetime('Now') AS VoorInterval ,  "
				+ " CASE      WHEN Animedi.TreatDate IS NULL THEN Event.EveDate      ELSE Animedi.TreatDate    END AS LastTreatDate"
				+ " FROM Treatment,Medicine, Event OUTER LEFT JOIN Animedi ON Animedi.EventId = Event.EventId LEFT JOIN ANIMAL ON Treatment.AniId = ANIMAL.AniId OUTER LEFT JOIN Movement ON Movement.AniId = animal.AniId LEFT JOIN PLACE ON MOVEMENT.MovId = PLACE.MovId"

				+ where
				+ where2
				+ " AND datetime(strftime('%s',Event.EveDate) +  CASE   WHEN Medicine.MedHoursRepeat IS NULL THEN (Treatment.TreMedDaysTreat * 86400)   ELSE (Treatment.TreMedDaysTreat * Medicine.MedHoursRepeat * 3600) - (Medicine.MedHoursRepeat * 3600) + 86400  END , 'unixepoch') > DateTime('Now') AND Treatment.EventId = Event.EventId AND Treatment.AniId = ANIMAL.AniId AND Treatment.MedId = Medicine.MedId AND Treatment.TreMedDaysTreat > 1 "
				+ " AND (Treatment.TreGroupTreat = 'False' OR Treatment.TreGroupTreat = 0)"
				+ " AND (typeof(Animedi.TreatDate) = 'null'"
				+ "       OR (Date('Now') >= date(strftime('%s',Animedi.TreatDate) + 86400, 'unixepoch')"
				+ "           AND (typeof(Medicine.MedHoursRepeat) = 'null' )"
				+ "           )"
				+ "       OR (Date('Now') >= date(strftime('%s',Animedi.TreatDate) +"
				+ "          (Medicine.MedHoursRepeat * 3600), 'unixepoch') AND Medicine.MedHoursRepeat > 23 "
				+ "          )"
				+ "       OR DateTime('Now') >= dateTime(strftime('%s',Animedi.TreatDate) +"
				+ "          (Medicine.MedHoursRepeat * 3600), 'unixepoch') "
				+ "      ) GROUP BY Event.EventId, Event.EveOrder ORDER BY VoorInterval, PLACE.Cagenr -1, Event.EveDate";
	}

}
