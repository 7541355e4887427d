/*
 * Records a pregnancy check for a female animal and saves it both as an XML file and as Event and
 * Gestatio rows in the local SQLite database. The user picks an animal by work number, by
 * life-number search or by automatic search. The user also picks a performer, a date and a status
 * from the spinner. The save button routes by state: a positive mEventId from the parent DrachtTab
 * intent edits an existing record through updateDB. Otherwise programs 3 and 5 use saveBelExpert
 * and every other program uses saveToDb. Selection state lives in shared fields (the static
 * animal, AniId, ThrId, mEventId), and onResume/onPause pass numbers to and from the parent tab
 * through its intent.
 */
package com.ELDAREX.Ruma;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.Overz.DrachtigLijst;
import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.TabSetup.DrachtTab;
import com.ELDAREX.Ruma.TabSetup.InseminatieTab;
import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import xml.ANIMAL;
import xml.Event;
import xml.Gestatio;
import xml.PdaDevices;
import xml.Third;

public class Drachtcontrole extends CustomTab
{

	/**
	 * Log tag used by every Log call in this class.
	 */
	String tag = "DrachtControle";

	Spinner spinner1;
	EditText etDiernr, etLevensnr, etUitvoerder, etAantal, etScanMin,
			etOpmerkingen, etDagenDracht;
	TextView tvDatum;
	Button btnDiernr, btnLevensnr, btnLand, btnUitvoerder, btnDatum;
	CheckBox cbVoorrij;
	String Bedrijfsnummer = "";
	/**
	 * Id of the chosen performer, set from the ZoekThird result (request 2); 0 means none picked
	 * yet and is still written as ThirdId by saveToDb.
	 */
	int ThrId = 0;
	/**
	 * Preference wrapper supplying program id, farm number and the auto-search settings; created
	 * in onCreate before setup reads it.
	 */
	UbnPrefs ubn;

	/**
	 * Static copy of the text typed in the work-number field, set just before egamDierZoek starts
	 * the search.
	 */
	public static String mLevensNummer = "";

	public static String drachtQuerySpecify = "";
	public static String drachtQueryFilter = "";

	// request codes
	private static final int MY_CUSTOM_DIALOG = 0;
	/**
	 * Request codes must stay equal to the literal cases 0, 1 and 2 in onActivityResult; the date
	 * picker uses 0 directly.
	 */
	private static final int resultZoek = 1;
	private static final int UITVOERDER = 2;

	public static String UbnPrefs = "MySharedString";

	/**
	 * Static, so the last loaded animal outlives this instance; btnLevensnr and laatsteEventInsem
	 * read it, and it is only replaced when setData gets a positive id.
	 */
	static xml.ANIMAL animal = null;

	/**
	 * Life number from the parent intent; concatenation with "" makes a missing extra the string
	 * "null".
	 */
	String mLevensnr = null;
	/**
	 * A value above 0 means an existing check is being edited, so saving calls updateDB; updateDB
	 * resets it to -1.
	 */
	int mEventId = -1;

	Spinner spinnerRemark;
	RelativeLayout rLoutSchaap;
	/**
	 * Id of the animal on screen, set by setData and editData and used to load the Animal XML in
	 * saveBelExpert and updateDB.
	 */
	int AniId;

	/**
	 * Static handoff filled by the "yes" button of the dialog in saveToDb with the computed
	 * insemination date (DateTime.toString form) just before InseminatieTab starts.
	 */
	public static String NatInsemDat = "";

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// ubn must exist before setup, which reads the program id from it; setup must run before
		// spinner1 and date because they use the views it binds.
		ubn = new UbnPrefs(this);
		setContentView(R.layout.drachtcontrole);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setup();
		spinner1();
		date();

	}

	/**
	 * Puts today's date in tvDatum as dd-MM-yyyy, the format that laatsteEventInsem, the dialog
	 * and fd.dateForDB receive.
	 */
	private void date()
	{
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		String date = format.format(new Date());
		tvDatum.setText(date);

	}

	private void setup()
	{

		spinner1 = (Spinner) findViewById(R.id.spinner1);
		btnDiernr = (Button) findViewById(R.id.btnDiernr);
		btnLevensnr = (Button) findViewById(R.id.btnLevensnr);
		btnUitvoerder = (Button) findViewById(R.id.btnUitvoerder);
		btnDatum = (Button) findViewById(R.id.btnDatum);
		btnLand = (Button) findViewById(R.id.btnLand);
		etDiernr = (EditText) findViewById(R.id.etDiernr);
		etLevensnr = (EditText) findViewById(R.id.etLevensnr);
		etOpmerkingen = (EditText) findViewById(R.id.etOpmerkingen);
		etUitvoerder = (EditText) findViewById(R.id.etUitvoerder);
		etDagenDracht = (EditText) findViewById(R.id.etDagenDracht);
		spinnerRemark = (Spinner) findViewById(R.id.spinnerRemark);
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		// Pressing "done" in the work-number field loads that animal; returning false leaves the
		// default IME handling in place.
		etDiernr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					String x = etDiernr.getText().toString();
					setAnimal(x);
				}
				return false;
			}
		});
		cbVoorrij = (CheckBox) findViewById(R.id.cbVoorrij);
		etAantal = (EditText) findViewById(R.id.etAantal);
		etScanMin = (EditText) findViewById(R.id.etScanMin);
		rLoutSchaap = (RelativeLayout) findViewById(R.id.relativeLayoutDrachtSchaap);
		// Program 3 shows the sheep block (count, scan minutes, front row) and hides days pregnant
		// with its label; program 5 hides all of them; any other program shows days pregnant.
		if (ubn.getProgramId() == 3)
		{
			rLoutSchaap.setVisibility(View.VISIBLE);
			etDagenDracht.setVisibility(View.GONE);
			TextView tv1 = (TextView) findViewById(R.id.textView1);
			tv1.setVisibility(View.GONE);
		}
		else if (ubn.getProgramId() == 5)
		{
			rLoutSchaap.setVisibility(View.GONE);
			TextView tv1 = (TextView) findViewById(R.id.textView1);
			tv1.setVisibility(View.GONE);
			etDagenDracht.setVisibility(View.GONE);

		}
		else
		{
			rLoutSchaap.setVisibility(View.GONE);
			etDagenDracht.setVisibility(View.VISIBLE);

		}
		// mogelijke opmerkingen
		vulSpinnerRemark();

		/* Auto Search */
		if (ubn.getAutoSearch() && ubn.getProgramId() == 5)
		{
			// Delay comes from preferences as text in milliseconds; a non-numeric value throws
			// NumberFormatException during onCreate.
			int delay = Integer.parseInt(ubn.getSearchDelay());
			// Debounced search: each edit cancels the pending timer and schedules a new one, so
			// the search starts only after typing pauses for DELAY ms.
			etDiernr.addTextChangedListener(new TextWatcher() {
				private Timer timer = new Timer();
				private final long DELAY = delay;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// A cancelled Timer cannot schedule again, so a fresh one is created each
					// time.
					timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run()
						{
							// Runs on the Timer thread; typed text already contained in the shown
							// life number starts no search, e.g. typing 45 while the life number
							// ends in 0045.
							if (!etLevensnr.getText().toString().contains(etDiernr.getText().toString()))
							{
								egamDierZoek();
							}

						}
					}, DELAY);
				}
			});

		}

	}

	/**
	 * Opens ZoekDier filtered on the typed text; the chosen work number returns under request code
	 * 1 and is loaded through setAnimal.
	 */
	public void egamDierZoek()
	{

		mLevensNummer = etDiernr.getText().toString();
		Intent zoekIntent = new Intent(this, ZoekDier.class);
		zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Behandeling");
		zoekIntent.putExtra("filterLifeNumber", mLevensNummer);
		startActivityForResult(zoekIntent, resultZoek);

	}

	/**
	 * On click voor de knoppen
	 */
	@Override
	public void klik(View v)
	{
		switch (v.getId())
		{
		case R.id.btnDatum:
			Intent intent = new Intent(this, Datum.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.btnUitvoerder:
			Intent thirdIntent = new Intent(this, ZoekThird.class);
			// Passes ZoekThird a join on thirdkin limited to four description ids as the
			// thirdQuery extra.
			thirdIntent.putExtra("thirdQuery", " , thirdkin where third.thrid = thirdkin.thrid and thkdescriptionid in (1,2,5,9)");
			thirdIntent.putExtra("activity", "com.ELDAREX.Ruma.Drachtcontrole");
			startActivityForResult(thirdIntent, UITVOERDER);

			break;
		// Tapping either number field clears both, so work and life number never show different
		// animals.
		case R.id.etDiernr:
			etDiernr.setText(null);
			etLevensnr.setText(null);
			break;
		case R.id.etLevensnr:
			etDiernr.setText(null);
			etLevensnr.setText(null);
			break;

		case R.id.btnDiernr:
			String aniW = etDiernr.getText().toString();
			setAnimal(aniW);
			break;
		case R.id.btnLevensnr:
			String LevensNr = etLevensnr.getText().toString();
			// When the field still holds the loaded animal's life number, the filter is emptied so
			// the search lists every female of the farm rather than just that one.
			if (animal != null)
			{
				if (animal.getAniLifeNumber().equals(LevensNr))
				{
					LevensNr = "";
				}
			}
			Intent intent2 = new Intent(this, ZoekDier.class);
			intent2.putExtra("filterLifeNumber", LevensNr);
			intent2.putExtra("activity", "com.ELDAREX.Ruma.Drachtcontrole");
			// Lists only females (AniSex 2) of the current farm and program whose life number
			// contains the filter; sqlEscapeString quotes the like pattern, e.g. "12" becomes
			// '%12%'.
			intent2.putExtra(
					"query",
					"select AniId, AniLifeNumber, AniWorkNumber, AniCountryCode, AniName, AniSex from Animal where FarmNumber = "
							+ ubn.getBedrijfsnummer() + " and Program = " + ubn.getProgramId() + " and AniLifeNumber like "
							+ DatabaseUtils.sqlEscapeString("%" + LevensNr + "%") + " and AniSex = 2 order by AniWorkNumber");
			startActivityForResult(intent2, resultZoek);
			break;
		// Save: edits go to updateDB; new records need btnLand text, which setData fills with the
		// country code, so an animal must have been loaded first.
		case R.id.imageButton:// opslaan
			if (mEventId > 0)
			{
				updateDB();
			}
			else
			{
				if (btnLand.getText().toString().length() > 0)
				{
					// saveBelExpert is caught for any Exception, saveToDb only for IOException,
					// including the one it throws when no animal matches.
					if (ubn.getProgramId() == 3 || ubn.getProgramId() == 5)
					{
						try
						{
							saveBelExpert();
							Toast.makeText(getApplicationContext(), "Opgeslagen", Toast.LENGTH_SHORT).show();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Er is iets mis gegaan", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						try
						{
							saveToDb();
							Toast.makeText(getApplicationContext(), "Opgeslagen", Toast.LENGTH_SHORT).show();
						}
						catch (IOException e)
						{
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Er is iets mis gegaan", Toast.LENGTH_SHORT).show();
						}
					}
				}
				else
				{
					Toast.makeText(this, "Geen selectie om om te slaan!", Toast.LENGTH_SHORT).show();

				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Fills the remark spinner with an empty first entry followed by every RemLabel with LabKind 2
	 * and LabId 1; the empty entry allows choosing no remark.
	 */
	private void vulSpinnerRemark()
	{
		List<String> Remarks = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(this.getApplicationContext());
		dbA.open();
		Cursor c = null;
		Remarks.add("");
		try
		{
			c = DBAdapter.db.rawQuery("select RemLabel from Remark where LabKind = 2 and LabId = 1 ", null);
			// On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped
			// and only the empty entry remains.
			c.moveToFirst();
			while (!c.isAfterLast())
			{
				Remarks.add(c.getString(c.getColumnIndex("RemLabel")));
				c.moveToNext();
			}
			// Creating adapter for spinner
			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Remarks);

			// Drop down layout style - list view with radio button
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			spinnerRemark.setAdapter(mAdap);
		}
		catch (SQLiteException e)
		{
			// On a query error the adapter is never set and the spinner stays empty.
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();

	}

	/**
	 * DierSelect builds the lookup query for the work number and creates the Dier; setData then
	 * fills the screen from it.
	 */
	private void setAnimal(String AniWorkNumber)
	{
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		setData(d);

	}

	/**
	 * Copies the Dier into the fields and AniId; with an id of 0 or less the static animal keeps
	 * its previous value while the fields are overwritten.
	 */
	private void setData(DierSelect.Dier d)
	{
		if (d.getAniId() > 0)
			animal = xmlData.AnimalXml(d.getAniId() + "", this); // <- global
																// animal
		etDiernr.setText(d.getAniWorkNumber());
		etLevensnr.setText(d.getAniLifeNumber());
		// The country code on btnLand doubles as the "animal selected" check in klik.
		btnLand.setText(d.getAniCountryCode());
		AniId = d.getAniId();
	}

	/**
	 * Methode voor het vullen van de spinner
	 */
	public void spinner1()
	{
		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(this.getApplicationContext());
		dbA.open();
		Cursor c = null;
		try
		{
			// Only column 1 (lablabel) is read below; the computed _id is not used here.
			String query = "select labkind + labid as '_id', lablabel from labels where labkind = 8 ";

			if (ubn.getProgramId() == 5)
				query = "select labkind + labid as '_id', lablabel from labels where labkind = 53";

			c = DBAdapter.db.rawQuery(query, null);
			// do-while after a successful moveToFirst adds nothing on an empty result.
			if (c.moveToFirst())
			{
				do
				{
					omschrijving.add(c.getString(1));
				} while (c.moveToNext());
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, omschrijving);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner1.setAdapter(dataAdapter);
		}
		catch (Exception e)
		{
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

	/**
	 * On activity result methode
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 0: // datum
			if (resultCode == RESULT_OK)
			{
				String finalDatum = data.getStringExtra("");
				tvDatum.setText(finalDatum);

			}
			break;
		case 1: // zoek dier
			if (resultCode == RESULT_OK)
			{
				String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);

				setAnimal(AniW);
			}
			break;
		case 2: // uitvoerder
			if (resultCode == RESULT_OK)
			{
				String thrSecond = data.getStringExtra(ZoekThird.returnThrSecond);
				// The id arrives as a string; a missing or non-numeric value throws
				// NumberFormatException here.
				ThrId = Integer.parseInt(data.getStringExtra(ZoekThird.returnThrId));
				etUitvoerder.setText(thrSecond);
			}
			break;

		default:// hier niets
			break;
		}
	}

	/**
	 * Methode voor het wegschrijven van de drachtcontrole als XML bij
	 * programma 3 en 5
	 * 
	 * @throws Exception
	 */
	private void saveBelExpert() throws Exception
	{
		XStream xs = new XStream();
		FormatDate fd = new FormatDate();
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();

		// max(EventId) on an empty table is NULL and getInt returns 0, so the first id is 1; max
		// 41 gives 42.
		Cursor c = DBAdapter.db.rawQuery("select max(EventId) as max from Event", null);
		// Waarden aanmaken voor in de XML

		c.moveToFirst();
		int EventId = c.getInt(c.getColumnIndex("max"));
		EventId++;
		int GesStatus = 0;

		String sts = spinner1.getSelectedItem().toString();

		// No labkind filter here: if several labels share the text the last row's labId wins, and
		// no match leaves 0.
		c = DBAdapter.db.rawQuery("select labId as lId from Labels where lablabel = ?", new String[] { sts });
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			int iRow = c.getColumnIndex("lId");
			GesStatus = c.getInt(iRow);
			c.moveToNext();
		}

		ANIMAL a = new ANIMAL();
		// Each alias sets the element name XStream uses when serialising that class.
		xs.alias("Animal", ANIMAL.class);
		// The freshly created ANIMAL is replaced by the one xmlData loads for AniId.
		a = xmlData.AnimalXml(AniId + "", getApplicationContext());
		Third t = new Third();
		xs.alias("Third", Third.class);
		// Without a chosen performer an empty Third is serialised and its id is written as
		// ThirdId.
		if (ThrId > 0)
		{
			t = xmlData.ThirdXML(getApplicationContext(), ThrId);
		}
		Gestatio g = new Gestatio();
		xs.alias("Gestatio", Gestatio.class);
		g.setFarmNumber(a.getFarmNumber());
		g.setAniId(a.getAniId());
		g.setEventId(EventId);
		g.setGesStatus(GesStatus);
		// Empty or non-numeric count and scan minutes are stored as 0.
		g.setAantal(parseIntOrZero(etAantal.getText().toString()));
		g.setScanMinuten(parseIntOrZero(etScanMin.getText().toString()));
		g.setVoorrij(cbVoorrij.isChecked());

		Event e = new Event();
		xs.alias("Event", Event.class);
		e.setFarmNumber(a.getFarmNumber());
		e.setAniId(a.getAniId());
		e.setEventId(EventId);
		e.setEveComment(etOpmerkingen.getText().toString());
		e.setEveDate(fd.dateForDB(tvDatum.getText().toString()));
		e.setEvekind(3);
		e.setEveOrder(1);
		e.setThirdid(t.getThrId());

		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		p = xmlData.pda(this.getApplicationContext());

		// FileWriter without the append flag replaces whatever FileUtils.file() held before.
		File f = FileUtils.file();
		BufferedWriter writer = new BufferedWriter(new FileWriter(f));
		// Root wrapper around the five objects, in the order Animal, Third, Gestatio, Event,
		// PdaDevices.
		writer.write("<Ruma>");
		writer.write(xs.toXML(a));
		writer.write(xs.toXML(t));
		writer.write(xs.toXML(g));
		writer.write(xs.toXML(e));
		writer.write(xs.toXML(p));
		writer.write("</Ruma>");
		writer.flush();
		writer.close();

		// The comment goes in as the ? bind argument, so quotes typed by the user need no
		// escaping; the other values are quoted literals.
		String EventQuery = "INSERT INTO Event (FarmNumber, AniId, EventId, EveComment, EveDate, EveKind, EveOrder, ThirdId) VALUES ('"
				+ a.getFarmNumber()
				+ "','"
				+ a.getAniId()
				+ "','"
				+ e.getEventId()
				+ "',?,'"
				+ e.getEveDate()
				+ "','"
				+ e.getEvekind()
				+ "','"
				+ e.getEveOrder()
				+ "','"
				+ e.getThirdid() + "')";
		// The front-row flag is stored as 1 or 0.
		int i = 0;
		if (g.isVoorrij())
			i = 1;
		else
			i = 0;

		String GestatioQuery = "INSERT INTO Gestatio (FarmNumber, AniId, EventId, GesExpAmountBorn, ScanMinuten, Voorrij, GesStatus) VALUES ('"
				+ a.getFarmNumber()
				+ "','"
				+ a.getAniId()
				+ "','"
				+ g.getEventId()
				+ "','"
				+ g.getAantal()
				+ "','"
				+ g.getScanMinuten() + "','" + i + "','" + g.getGesStatus() + "')";
		Log.d(tag, EventQuery);
		Log.d(tag, GestatioQuery);
		DBAdapter.db.execSQL(EventQuery, new Object[] { e.getEveComment() });
		DBAdapter.db.execSQL(GestatioQuery);
		dbA.close();
	}

	/**
	 * Trims and parses; empty or non-numeric text gives 0, e.g. " 3 " gives 3 and "" gives 0.
	 */
	private int parseIntOrZero(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
	}

	/**
	 * True only when the animal's latest event (by EveDate) is kind 2 and the screen date minus
	 * days pregnant lies strictly within 5 days of it. Example: days pregnant 40 gives date D-40;
	 * an insemination at D-43 gives the window D-48 to D-38, so true.
	 */
	private boolean laatsteEventInsem(String dagenDracht)
	{
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		boolean lastEventInsemin = false;

		// Haal laatste event op van dier waarbij de drachtcontrole wordt gedaan
		Cursor c = DBAdapter.db.rawQuery("select EveKind, EveDate from Animal a, Event e where a.AniId = '" + animal.getAniId()
				+ "' and E.AniId = A.AniId order by EveDate desc limit 1", null);
		// An animal without events returns false.
		if (!c.moveToFirst())
		{
			c.close();
			return false;
		}
		int EveKind = c.getInt(c.getColumnIndex("EveKind"));
		// Als laatste event een inseminatie is
		if (EveKind == 2)
		{
			// EveDate is parsed as yyyy-MM-dd; any other stored format throws.
			String EveDate = c.getString(c.getColumnIndex("EveDate"));
			DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
			// de datum op het scherm staat als dd-MM-yyyy
			DateTime today = DateTimeFormat.forPattern("dd-MM-yyyy").parseDateTime(tvDatum.getText().toString());
			// The caller only checks the text is non-empty; non-numeric text throws
			// NumberFormatException.
			int dgnDracht = Integer.parseInt(dagenDracht);
			DateTime mogelijkeIns = today.minusDays(dgnDracht);
			DateTime laatsteIns = fmt.parseDateTime(EveDate);
			DateTime min = laatsteIns.minusDays(5);
			DateTime max = laatsteIns.plusDays(5);
			// Both bounds are exclusive, so exactly 5 days off gives false.
			if (mogelijkeIns.isAfter(min) && mogelijkeIns.isBefore(max))
			{
				lastEventInsemin = true;
			}
			else
			{
				lastEventInsemin = false;
			}
		}

		return lastEventInsemin;
	}

	/**
	 * Methode voor het opslaan in de database Hier wordt alles ook opgeslagen
	 * 
	 * @throws IOException
	 */
	private void saveToDb() throws IOException
	{
		// pop up laten zien voor het opslaan van inseminatie bij enkele
		// control
		if (ubn.enableDekDracht() && (etDagenDracht.getText().toString() != null && !etDagenDracht.getText().toString().equals("")))
		{
			// When dek-dracht is enabled, days pregnant is filled and the last event does not
			// match, a dialog offers a natural-service record. The dialog does not block, so the
			// save below runs at once.
			if (!laatsteEventInsem(etDagenDracht.getText().toString()))
			{
				new AlertDialog.Builder(this).setTitle("Ruma").setMessage("Wilt u nog een natuurlijke dekking voor dit dier aanmaken?")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// "Yes" computes screen date minus days pregnant, stores it in
								// NatInsemDat and opens InseminatieTab.
								DateTimeFormatter fmt = DateTimeFormat.forPattern("dd-MM-yyyy");
								DateTime today = fmt.parseDateTime(tvDatum.getText().toString());
								int dgnDracht = Integer.parseInt(etDagenDracht.getText().toString());
								DateTime mogelijkeIns = today.minusDays(dgnDracht);
								NatInsemDat = mogelijkeIns.toString();
								startActivity(new Intent(getApplicationContext(), InseminatieTab.class));
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// do nothing
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		}

		// Builds the record from database lookups instead of xmlData; autodetectAnnotations lets
		// annotations on the xml classes shape the output.
		XStream xs = new XStream();
		xs.autodetectAnnotations(true);
		FormatDate fd = new FormatDate();
		DBAdapter dbA = new DBAdapter(this);

		// These defaults stay when a lookup finds no row; an AniId still at -1 aborts the save
		// below.
		int AniId = -1;
		String FarmNumber = "";
		int Program = -1;
		int AniIdFather = -1;
		String AniIdMother = "";
		String AniCountryCode = "";
		String AniLifeNumber = etLevensnr.getText().toString();
		String AniWorkNumber = "";
		String AniName = "";
		String AniBirthDate = "";
		int AniSex = -1;
		int AniCategory = -1;
		int HcoId = -1;
		String MotherCountryCode = "";
		String MotherLifeNumber = "";
		String MotherWorkNumber = "";

		String ThrSecondName = "";
		String ThrFirstName = "";
		String ThrZipCode = "";
		String ThrCity = "";
		String ThrPhoneNumber = "";
		String ThrEmail = "";
		String ThrFarmNumber = "";
		String thrStreet1 = "";
		int ThrPreference = -1;
		int GesStatus = -1;

		boolean Voorrij = false;
		int int_Voorrij = 0;
		int GesDays = -1;
		try
		{
			// GesDays becomes -1 when days pregnant is empty or not a number.
			GesDays = Integer.parseInt(etDagenDracht.getText().toString());

		}
		catch (NumberFormatException e)
		{
			Log.d(tag, GesDays + "");
			e.printStackTrace();
			GesDays = -1;
		}

		// Voorrij is not changed in this method, so int_Voorrij is 0 on this path.
		if (!Voorrij)
		{
			int_Voorrij = 0;
		}
		else if (Voorrij)
		{
			int_Voorrij = 1;
		}
		String EveDate = fd.dateForDB(tvDatum.getText().toString());
		int EveOrder = 1;
		int EventId = -1;
		int EveKind = 3;
		String EveComment = etOpmerkingen.getText().toString();

		dbA.open();
		// Next event id is max+1; an empty table gives 1.
		Cursor c = DBAdapter.db.rawQuery("select max(eventid) as evId from Event", null);
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			int iRow = c.getColumnIndex("evId");
			EventId = c.getInt(iRow) + 1;
			c.moveToNext();
		}
		c.close();
		// Haal gegevens op uit Animals
		c = DBAdapter.db.rawQuery("select * from animal where AniLifeNumber = ?", new String[] { AniLifeNumber });
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			int iAniId = c.getColumnIndex("AniId");
			int iFarmNumber = c.getColumnIndex("FarmNumber");
			int iProgram = c.getColumnIndex("Program");
			int iAniWorkNumber = c.getColumnIndex("AniWorkNumber");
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
		// No matching animal closes the database and throws; klik turns this into an error toast.
		if (AniId < 0)
		{
			dbA.close();
			throw new IOException("Geen dier gevonden voor levensnummer " + AniLifeNumber);
		}

		String sts = spinner1.getSelectedItem().toString();

		// Unlike saveBelExpert, only labels of kind 8 are matched; no match leaves GesStatus at
		// -1.
		c = DBAdapter.db.rawQuery("select labId as lId from Labels where lablabel = ? and labkind = 8", new String[] { sts });
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			int iRow = c.getColumnIndex("lId");
			GesStatus = c.getInt(iRow);
			c.moveToNext();
		}
		c.close();
		// Performer details by ThrId; without a matching row the empty defaults are serialised.
		c = DBAdapter.db.rawQuery("select * from third where ThrId = '" + ThrId + "'", null);
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			int iSecond = c.getColumnIndex("ThrSecondName");
			int iFirst = c.getColumnIndex("ThrFirstName");
			int iZip = c.getColumnIndex("ThrZipCode");
			int iCity = c.getColumnIndex("ThrCity");
			int iThrPhone = c.getColumnIndex("ThrPhoneNumber");
			int iEmail = c.getColumnIndex("ThrEmail");
			int iFarm = c.getColumnIndex("ThrFarmNumber");
			int iPref = c.getColumnIndex("ThrPreference");

			ThrSecondName = c.getString(iSecond);
			ThrFirstName = c.getString(iFirst);
			ThrZipCode = c.getString(iZip);
			ThrCity = c.getString(iCity);
			thrStreet1 = c.getString(c.getColumnIndex("ThrStreet1"));
			ThrPhoneNumber = c.getString(iThrPhone);
			ThrEmail = c.getString(iEmail);
			ThrFarmNumber = c.getString(iFarm);
			ThrPreference = c.getInt(iPref);
			c.moveToNext();
		}
		c.close();

		/* Create the xml object */
		ANIMAL a = new ANIMAL();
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
		a.setMotherCountryCode(MotherCountryCode);
		a.setMotherLifeNumber(MotherLifeNumber);
		a.setMotherWorkNumber(MotherWorkNumber);

		Third t = new Third();
		xs.alias("Third", Third.class);
		t.setThrId(ThrId);
		t.setThrSecondName(ThrSecondName);
		t.setThrFirstName(ThrFirstName);
		t.setThrZipCode(ThrZipCode);
		t.setThrStreet1(thrStreet1);
		t.setThrCity(ThrCity);
		t.setThrPhoneNumber(ThrPhoneNumber);
		t.setThrEmail(ThrEmail);
		t.setThrFarmNumber(ThrFarmNumber);
		t.setThrPreference(ThrPreference);

		Gestatio g = new Gestatio();
		xs.alias("Gestatio", Gestatio.class);
		g.setFarmNumber(FarmNumber);
		g.setAniId(AniId);
		g.setGesStatus(GesStatus);
		g.setEventId(EventId);
		g.setVoorrij(Voorrij);
		g.setGesDaysPregnant(GesDays);
		int x = 0;
		try
		{
			x = Integer.parseInt(etDagenDracht.getText().toString());
		}
		catch (NumberFormatException e)
		{

		}
		// Overrides the earlier value: empty or invalid days pregnant ends as 0 here rather than
		// GesDays' -1.
		g.setGesDaysPregnant(x);
		Event e = new Event();
		xs.alias("Event", Event.class);
		e.setFarmNumber(FarmNumber);
		e.setAniId(AniId);
		e.setEveDate(EveDate);
		e.setEveOrder(EveOrder);
		e.setEventId(EventId);
		e.setEvekind(EveKind);
		e.setEveComment(EveComment);
		e.setThirdid(ThrId);

		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// PDA data is filled locally from ANDROID_ID, the device model, the program and the
		// version strings in resources.
		pda.setPdaId(Settings.Secure.getString(this.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		pda.setPdaName(Build.MODEL);
		pda.setProgId(Program);
		pda.setProgOpties(null);
		pda.setVersie(getResources().getString(R.string.versie_nummer));
		pda.setVersieDatum(getResources().getString(R.string.versie_datum));

		String an = xs.toXML(a);
		String th = xs.toXML(t);
		String ge = xs.toXML(g);
		String ev = xs.toXML(e);
		String pd = xs.toXML(pda);

		File f = FileUtils.file();
		BufferedWriter writer = new BufferedWriter(new FileWriter(f));
		// Root element is RUMA in upper case, unlike saveBelExpert's Ruma.
		writer.write("<RUMA>");

		writer.write(an);
		writer.write(th);
		writer.write(ge);
		writer.write(ev);
		writer.write(pd);

		writer.write("</RUMA>");

		writer.flush();
		writer.close();

		// de opmerking wordt als parameter meegegeven
		String queryEvent = "INSERT INTO Event (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind, EveComment, ThirdId) VALUES (" + FarmNumber
				+ "," + AniId + ",'" + EveDate + "'," + EveOrder + "," + EventId + "," + EveKind + ",?," + ThrId + ");";

		// Only status and front row are inserted; days pregnant goes to the XML only.
		String queryGestatio = "INSERT INTO GESTATIO (FarmNumber, AniId, EventId, GesStatus, Voorrij) VALUES (" + FarmNumber + "," + AniId + ","
				+ EventId + "," + GesStatus + "," + int_Voorrij + ")";
		Log.d(tag, queryEvent);
		Log.d(tag, queryGestatio);
		dbA.open();
		DBAdapter.db.execSQL(queryEvent, new Object[] { EveComment });
		DBAdapter.db.execSQL(queryGestatio);
		// After saving, the fields are cleared and the status spinner and date reset for the next
		// animal.
		Toast.makeText(getApplicationContext(), "Opgeslagen", Toast.LENGTH_SHORT).show();
		dbA.close();
		etDiernr.setText(null);
		etLevensnr.setText(null);
		etUitvoerder.setText(null);
		etOpmerkingen.setText(null);
		spinner1();
		date();
	}

	// Menu opties
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// menuClearScreen finishes this screen and starts a new DrachtTab to give an empty form.
		switch (item.getItemId())
		{
		case R.id.menuClearScreen:
			this.finish();
			Intent intent = new Intent(this, DrachtTab.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Wanneer de activiteit wordt gelanceerd wordt dit uitgevoerd
	 */
	@Override
	protected void onResume()
	{

		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Log.d(tag, "resume");
		// Assumes this activity is hosted in a DrachtTab; the cast fails otherwise.
		DrachtTab ParentActivity = (DrachtTab) this.getParent();
		ParentActivity.getIntent();
		mLevensnr = ParentActivity.getIntent().getStringExtra("Levensnr") + "";

		// "null" heeft lengte 4: er is dan geen levensnummer meegegeven
		if (mLevensnr.length() != 4)
		{
			// A missing EventId extra becomes "null" and throws NumberFormatException.
			mEventId = Integer.parseInt(ParentActivity.getIntent().getStringExtra("EventId") + "");
			Log.d(tag, mLevensnr + "  " + mEventId);

			// Fields are cleared first so editData fills a blank form.
			etLevensnr.setText(null);
			etDiernr.setText(null);
			etUitvoerder.setText(null);
			etOpmerkingen.setText(null);
			tvDatum.setText(null);
			spinner1();
			etLevensnr.setText(mLevensnr);
			editData();
			// A copy without the life number replaces the overview's intent, which it still uses
			// itself, so the record is loaded once.
			Intent rest = new Intent(ParentActivity.getIntent());
			rest.removeExtra("Levensnr");
			ParentActivity.setIntent(rest);
		}

		// Static handoff from DubbeleKoe; it is cleared after loading so the animal is applied
		// once.
		String AniId = DubbeleKoe.returnAniId;
		if (AniId.length() > 1)
		{
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, this);
			setData(d);
			DubbeleKoe.returnAniId = "";
		}
		// A work number handed over from DrachtigLijst is loaded once and then cleared.
		if (DrachtigLijst.AniW != "")
		{
			setAnimal(DrachtigLijst.AniW);
			DrachtigLijst.AniW = "";
		}

	}

	/**
	 * Het editten van een gegeven
	 */
	private void editData()
	{
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		String query = "SELECT Animal.AniId,AniWorkNumber, AniLifeNumber, AniCountryCode, Event.EveDate, GesStatus, Event.EveComment FROM GESTATIO, Animal, Labels, Event  "
				+ "WHERE GESTATIO.AniId = Animal.AniId and GESTATIO.EventId = Event.EventId and GESTATIO.AniId = Event.AniId and Animal.AniId = Event.AniId and EveKind = 3 "
				+ "and LabKind = 8 and LabId= gesStatus and Event.EventId = " + mEventId;
		Log.d(tag, query);
		try
		{
			dbA.open();
			c = DBAdapter.db.rawQuery(query, null);
			c.moveToFirst();
			while (!c.isAfterLast())
			{
				int iAniWorkNumber = c.getColumnIndex("AniWorkNumber");
				int iAniLifeNumber = c.getColumnIndex("AniLifeNumber");
				int iAniCountryCode = c.getColumnIndex("AniCountryCode");
				int iEveDate = c.getColumnIndex("EveDate");
				int iGesStatus = c.getColumnIndex("GesStatus");
				int EveComment = c.getColumnIndex("EveComment");

				String mAniWorkNumber = c.getString(iAniWorkNumber);
				String mAniLifeNumber = c.getString(iAniLifeNumber);
				String mAniCountryCode = c.getString(iAniCountryCode);
				String mEveDate = c.getString(iEveDate);
				String mGesStatus = c.getString(iGesStatus);
				String mEveComment = c.getString(EveComment);

				AniId = c.getInt(c.getColumnIndex("AniId"));

				// Stored dates are yyyy-MM-dd and the screen shows dd-MM-yyyy.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date mdate = null;
				try
				{
					mdate = format.parse(mEveDate);
				}
				catch (ParseException e1)
				{
					e1.printStackTrace();
				}

				SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy");
				String test = format2.format(mdate);

				Log.d(tag, test);
				Log.i(tag, mAniWorkNumber + " " + mAniLifeNumber + " " + mAniCountryCode + " " + mEveDate + " " + mGesStatus + " " + mEveComment);

				etOpmerkingen.setText(mEveComment);
				etDiernr.setText(mAniWorkNumber);
				etLevensnr.setText(mAniLifeNumber);
				tvDatum.setText(test);
				// Spinner position is GesStatus minus 1, e.g. status 3 selects position 2;
				// updateDB reverses this with +1.
				spinner1.setSelection(Integer.parseInt(mGesStatus) - 1);
				c.moveToNext();
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		try
		{
			// The performer's name comes through Event.ThirdId joined to Third.
			c = DBAdapter.db.rawQuery("SELECT ThrSecondName FROM Event, Third WHERE ThirdId = ThrId and EventId = " + mEventId, null);
			c.moveToFirst();
			while (!c.isAfterLast())
			{
				int iThrSecondName = c.getColumnIndex("ThrSecondName");
				String mThrSecondName = c.getString(iThrSecondName);

				etUitvoerder.setText(mThrSecondName);

				c.moveToNext();
			}
		}
		catch (Exception e)
		{
			Log.e(tag, e.toString());
		}

		if (c != null) c.close();
		dbA.close();

	}

	/**
	 * Methode voor het updaten van records
	 */
	private void updateDB()
	{
		XStream xs = new XStream();
		String query = "";
		DBAdapter dbA = new DBAdapter(this.getApplicationContext());

		// Position 2 becomes status 3, matching the offset used in editData.
		int spinnerGesStatus = spinner1.getSelectedItemPosition() + 1;

		ANIMAL a = new ANIMAL();
		xs.alias("ANIMAL", ANIMAL.class);
		a = xmlData.AnimalXml(AniId + "", this);

		Gestatio g = new Gestatio();
		xs.alias("GESTATIO", Gestatio.class);
		g.setFarmNumber(ubn.getBedrijfsnummer());
		g.setAniId(AniId);
		g.setGesStatus(spinnerGesStatus);
		g.setVoorrij(false);
		g.setScanMinuten(0);
		g.setAantal(0);

		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);

		p = xmlData.pda(this);

		query = "UPDATE GESTATIO SET GesStatus = " + spinnerGesStatus + " WHERE EventId = " + mEventId;
		Log.d(tag, query);
		try
		{
			dbA.open();
			DBAdapter.db.execSQL(query);
		}
		catch (SQLiteException e)
		{
			Log.e(tag, e.toString());
		}
		dbA.close();
		try
		{
			File f = FileUtils.file();
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			writer.write("<RUMA>");

			writer.write(xs.toXML(g));
			writer.write(xs.toXML(p));
			writer.write(xs.toXML(a));

			writer.write("</RUMA>");

			writer.flush();
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Toast.makeText(this, "Er gaat iets mis!", Toast.LENGTH_SHORT).show();
		}

		Toast.makeText(this, "Wijzigingen opgeslagen", Toast.LENGTH_SHORT).show();
		// Resetting mEventId makes the next save an insert again.
		mEventId = -1;
		AniId = 0;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Hands the current work number to the parent tab each time this screen pauses.
		switchTabWithIntent();

	}

	public void switchTabWithIntent()
	{
		// The parent's intent is replaced by one holding only DierNr, so earlier extras such as
		// EventId are dropped; nothing changes when the field is empty.
		Intent intent = new Intent();
		String diernr = etDiernr.getText().toString();
		if (diernr.length() > 0)
		{
			Log.d(tag, diernr);
			intent.putExtra("DierNr", diernr);

			DrachtTab ParentActivity = (DrachtTab) this.getParent();

			ParentActivity.setIntent(intent);
		}
	}

	@Override
	public boolean hasSaveButton()
	{
		return true;
	}
}
