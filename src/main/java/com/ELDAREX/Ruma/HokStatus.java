/*
 * Activity that records a status for one animal and exports it as XML. The spinner is filled with
 * status choices from the labels table followed by entries from the remark table, and statusIds
 * keeps each entry's id at the same position. Choosing an entry rebuilds a grid of the animals
 * that hold that status. An animal is chosen either by its work number or through the ZoekDier
 * search, which returns a work number; setData then stores its id in mAniId. save needs that id:
 * it inserts an Event row and a Status row, then writes Animal, Status, Event and PdaDevices XML
 * into one file.
 */
package com.ELDAREX.Ruma;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.units.DierSelect;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import xml.ANIMAL;
import xml.Event;
import xml.PdaDevices;
import xml.Status;

/**
 * Button clicks arrive through klik, which CustomTab declares, and spinner changes arrive through
 * onItemSelected.
 */
public class HokStatus extends CustomTab implements AdapterView.OnItemSelectedListener{ //activity

	EditText etDiernr, etLevensnr;
	Button btnLand;
	public static final int ZOEK_DIALOG = 0;
	String tag = "Hok status";
	/**
	 * Set only by setData. save parses it with Integer.parseInt, so an animal must be chosen
	 * through setAnimal before saving; if not, the exception is caught in klik and its default
	 * failure text is shown.
	 */
	String mAniId;
	public static int levensnr;
	UbnPrefs _ubn;

	TableLayout tLout;
	TableRow tRow;
	Spinner spinner1;
	/**
	 * Kept in step with the spinner list, so index i holds the label or remark id of the i-th
	 * spinner entry.
	 */
	List<Integer> statusIds = new ArrayList<Integer>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hok_status);
		setup();
		spinnerVullen();
	}

	private void setup(){

		_ubn = new UbnPrefs(this);	
		
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner1.setOnItemSelectedListener(this);
		
		tLout = (TableLayout) findViewById(R.id.TableLayout1);
		tRow = (TableRow) findViewById(R.id.tableRowStatus);
		etDiernr = (EditText) findViewById(R.id.etDiernr);
		etLevensnr = (EditText) findViewById(R.id.etLevensnr);
		btnLand = (Button) findViewById(R.id.btnLand);

		// The search-while-typing watcher is attached only when auto search is on and the program
		// id equals 5; otherwise the search runs only from the btnZoek click.
		if(_ubn.getAutoSearch() == true && _ubn.getProgramId() == 5){ //De nieuwe zoektechniek alleen activeren als de vlag ook is gezet in de ubn voorkeuren.

			// The delay is kept as text in the preferences, so a non-numeric value throws here,
			// during onCreate.
			final int delay = Integer.parseInt(_ubn.getSearchDelay());

			etDiernr.addTextChangedListener(new TextWatcher() {
				private Timer timer = new Timer();
				private final long DELAY = delay; 

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					// Debounce: every edit cancels the pending timer and makes a new one, because
					// a cancelled Timer cannot schedule again. Example with a 500 ms delay: three
					// digits typed 200 ms apart start a single search, 500 ms after the last
					// digit.
					timer.cancel();
					timer = new Timer();

					timer.schedule(
							new TimerTask() {
								@Override
								public void run() {
									// Runs on the timer's thread. If the life number field already
									// contains the typed work number, the search is skipped, so
									// setData filling both fields does not reopen the search.
									if(!etLevensnr.getText().toString().contains(etDiernr.getText().toString())){
										egamDierZoek(); //methode om naar het zoek dier scherm toe te gaan na het invoeren van het diernummer
									}
								} 
							}, 
							DELAY
							);
				}
			});
		}
	}
		
	/**
	 * Opens ZoekDier with the typed work number as its filter. The result comes back through
	 * onActivityResult under ZOEK_DIALOG.
	 */
	public void egamDierZoek(){
		
		String mLevensNummer = etDiernr.getText().toString();

		Intent i = new Intent(this, ZoekDier.class);

		i.putExtra("activity", "com.ELDAREX.Ruma.Behandeling");
		i.putExtra("filterLifeNumber", mLevensNummer);
		startActivityForResult(i, ZOEK_DIALOG);
	}
	
	
	public void spinnerVullen(){
		List<String> omschrijving = new ArrayList<String>();	
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null;
		try {
			
			// The id column is aliased as _id. Only labels matching the kind, id and country
			// conditions in the query become status choices.
			String query1 = "select labid as '_id', lablabel from labels where labkind = 81 and labid >1 and labid <>4 and labcountry = 1";
			c = DBAdapter.db.rawQuery(query1, null);
			
			// Labels are added before the remarks, so list positions follow this order; statusIds
			// holds each entry's id at the same position.
			if (c.moveToFirst()) {
				do {
					// get the values from a row
					omschrijving.add(c.getString(1));
					statusIds.add(c.getInt(0));
				} while (c.moveToNext());
			}
			
			//Opmerkingen met LabId 130 worden ook als status aangeboden.
			String query2 = "select RemId as '_id', remlabel from remark " +
							" WHERE LabKind=2 and LabId=130";
			c = DBAdapter.db.rawQuery(query2, null);
			
			if (c.moveToFirst()) {
				do {
					omschrijving.add(c.getString(1));
					statusIds.add(c.getInt(0));
				} while (c.moveToNext());
			}
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, omschrijving);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner1.setAdapter(dataAdapter);	
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		
		// The close runs after the try block, so the cursor and database are closed even when an
		// exception was caught.
		if (c != null) c.close();
		dbA.close();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> spinner, View v, int position, long id) {
		// All rows are removed and the header row tRow is added back first, so the header stays on
		// top of the rebuilt grid.
		int selected = spinner1.getSelectedItemPosition();
		tLout.removeAllViews();
		tLout.addView(tRow);
		// The grid is queried with the label or remark id of the chosen entry, the value save stores.
		createGrid(statusIds.get(selected));
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {	
	}

	/**
	 * Joins status and animal on farm number and animal id, and adds one row per match with work
	 * number, country code and life number. Example: if two animals hold the chosen status id, two
	 * rows appear under the header.
	 */
	private void createGrid(int selected) {
		DBAdapter dbA = new DBAdapter(this);
		String query = "select AniWorkNumber as work, AniCountryCode as country, AniLifeNumber as life from status, animal" +
						" where status.farmnumber = animal.farmnumber" +
						" and status.aniid = animal.aniid" +
						" and status = " + selected;
		Log.d(tag, query);
		
		try{
			dbA.open();
			Cursor c = DBAdapter.db.rawQuery(query, null);
	
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
				
				int iWork = c.getColumnIndex("work"), iCountry= c.getColumnIndex("country"), iLife = c.getColumnIndex("life");
				String mWork = c.getString(iWork), mCountry = c.getString(iCountry), mLife = c.getString(iLife);
	
				TextView tvWork = new TextView(this), tvCountry = new TextView(this), tvLife = new TextView(this);
	
				tvWork.setText(mWork);
				tvCountry.setText(mCountry);
				tvLife.setText(mLife);
	
				tvWork.setTextColor(Color.BLACK);
				tvCountry.setTextColor(Color.BLACK);
				tvLife.setTextColor(Color.BLACK);
	
				tvWork.setBackgroundResource(R.drawable.cell);
				tvCountry.setBackgroundResource(R.drawable.cell);
				tvLife.setBackgroundResource(R.drawable.cell);
	
				TableRow row = new TableRow(this);
				row.addView(tvWork);
				row.addView(tvCountry);
				row.addView(tvLife);
	
				tLout.addView(row);
			}
		}catch(SQLException e){
			Log.e(tag, e.toString());
		}
	}

	@Override
	public void klik(View v) {
		// btnKies loads the animal from the typed work number, btnZoek searches by the life number
		// field, and imageButton saves.
		switch(v.getId()){
		case R.id.btnKies:
			String kiesInvoer = etDiernr.getText().toString();
			setAnimal(kiesInvoer);
			break;
			
		case R.id.btnZoek:
			String zoekInvoer = etLevensnr.getText().toString();
			Intent i = new Intent(this, ZoekDier.class);
			i.putExtra("activity", "com.ELDAREX.Ruma.HokStatus");
			i.putExtra("filterLifeNumber", zoekInvoer);
			startActivityForResult(i, ZOEK_DIALOG);
			break;

		case R.id.imageButton:
			// This default text is shown when save throws, because the catch below leaves it
			// unchanged.
			String text = "Er is iets misgegaan";
			try {
				if (etDiernr.getText().toString().length() == 0) {
					text = "Selecteer een dier";
				} else {
					save();
					text = (String) getResources().getText(R.string.saved);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			break;
		}

	}

	/**
	 * DierSelect builds the lookup query for the work number and creates the Dier from it; setData
	 * then copies its fields into the screen and into mAniId.
	 */
	private void setAnimal(String AniWorkNumber) {

		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this,AniWorkNumber);
		setData(d);
	}

	private void setData(DierSelect.Dier d) {
		etDiernr.setText(d.getAniWorkNumber());
		etLevensnr.setText(d.getAniLifeNumber());
		btnLand.setText(d.getAniCountryCode());
		mAniId = String.valueOf(d.getAniId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
		case ZOEK_DIALOG:
			// Only a confirmed search is handled; a cancelled search leaves the current animal and
			// fields as they are.
			if(resultCode == RESULT_OK){
				String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
				setAnimal(AniW);
			}
		}		
	}

	private void save(){
		XStream xs = new XStream();
		xs.autodetectAnnotations(true);	
		DBAdapter dbA = new DBAdapter(this);
		String query1, query2, FarmNumber = "", AniBirthDate = "", AniCountryCode= "", AniIdMother="", AniLifeNumber= "", AniWorkNumber="", MotherCountryCode= "", MotherLifeNumber= "", MotherWorkNumber= "";
		// EveOrder and EveKind are fixed for every event this screen writes.
		int Program = 0, AniSex = 0, AniCategory = 0, HcoId = 0, EventId = 0, Status1 = 0, AniId = Integer.parseInt(mAniId), EveOrder = 1, EveKind = 13;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String EveDate = sdf.format(new Date());
		// statusIds holds the label or remark id of each spinner position.
		Status1 = statusIds.get(spinner1.getSelectedItemPosition());
		
		dbA.open();
		// The new event id is one above the highest existing one; for example, a maximum of 41
		// gives 42.
		Cursor c = DBAdapter.db.rawQuery("select max(eventId) as eveId from Event", null);
		for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			int iRow = c.getColumnIndex("eveId");
			EventId = c.getInt(iRow) + 1;
		}
		c.close();
		
		// Looks the animal up by id. If no row matches, the fields keep their empty strings and
		// zeros; if several match, the last row wins.
		c = DBAdapter.db.rawQuery("select * from animal where aniId = " + AniId, null);
		for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			int iFarm = c.getColumnIndex("FarmNumber"), iAniBirth = c.getColumnIndex("AniBirthDate"), 
				iProg = c.getColumnIndex("Program"), iAniCat = c.getColumnIndex("AniCategory"),
				iAniCount = c.getColumnIndex("AniCountryCode"), iAniIdMoth = c.getColumnIndex("AniIdMother"),
				iAniLife = c.getColumnIndex("AniLifeNumber"), iAniSex = c.getColumnIndex("AniSex"),
				iAniWork = c.getColumnIndex("AniWorkNumber"), iHcoId = c.getColumnIndex("HcoId"), 
				iMotherC = c.getColumnIndex("MotherCountryCode"), 
				iMotherW = c.getColumnIndex("MotherWorkNumber"), 
				iMotherL = c.getColumnIndex("MotherLifeNumber");
			
			FarmNumber = c.getString(iFarm);
			Program = c.getInt(iProg);
			AniBirthDate = c.getString(iAniBirth);
			AniCategory = c.getInt(iAniCat);
			AniCountryCode = c.getString(iAniCount);
			AniIdMother = c.getString(iAniIdMoth);
			AniLifeNumber = c.getString(iAniLife);
			AniSex = c.getInt(iAniSex);
			AniWorkNumber = c.getString(iAniWork);
			HcoId = c.getInt(iHcoId);
			MotherCountryCode = c.getString(iMotherC);
			MotherLifeNumber = c.getString(iMotherL);
			MotherWorkNumber = c.getString(iMotherW);
		}
		c.close();
				
		// FarmNumber is concatenated without quotes, so it is inserted as a numeric literal.
		// EveDate is quoted in yyyy-MM-dd form, for example '2024-03-05'.
		query1 = "INSERT into Event (FarmNumber, AniId, EveDate, EveOrder,EventId, EveKind) VALUES ("
				+ FarmNumber + "," + AniId + ",'" + EveDate + "'," + EveOrder + "," + 
				EventId + "," + EveKind + ")";
		
		query2 = "INSERT into Status (FarmNumber, AniId, EventId, Status) VALUES ("
				+ FarmNumber + "," + AniId + "," + EventId + "," + Status1 + ")";
		
		Log.d(tag, query1);
		Log.d(tag, query2);
		
		// Any failure in either insert is only logged, and the XML file is still written
		// afterwards.
		try {			
			dbA.open();
			DBAdapter.db.execSQL(query1);
			DBAdapter.db.execSQL(query2);
			
            dbA.close();
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
		
		/********************
		 * Dier XML genereren
		 ********************/
		ANIMAL a = new ANIMAL();
		// The Animal, Status and Event objects repeat the values just inserted, so the exported
		// file matches the new database rows.
		xs.alias("Animal", ANIMAL.class);
		
		a.setAniId(AniId);
		a.setFarmNumber(FarmNumber);
		a.setProgram(Program);
		a.setAniIdMother(AniIdMother);
		a.setAniCountryCode(AniCountryCode);
		a.setAniLifeNumber(AniLifeNumber);
		a.setAniWorkNumber(AniWorkNumber);
		a.setAniBirthDate(AniBirthDate);
		a.setAnisex(AniSex);
		a.setAniCategory(AniCategory);

		//Moederinformatie:
		a.setHcoId(HcoId);
		a.setMotherWorkNumber(MotherWorkNumber);
		a.setMotherCountryCode(MotherCountryCode);
		a.setMotherLifeNumber(MotherLifeNumber);
		
		/*********************************
		 * Status XML genereren
		 *********************************/
		Status s = new Status();
		xs.alias("Status", Status.class);
		
		s.setFarmNumber(FarmNumber);
		s.setAniId(AniId);
		s.setEventId(EventId);
		s.setStatus(Status1);
		
		/*********************************
		 * Event XML genereren
		 *********************************/
		Event e = new Event();
		xs.alias("Event", Event.class);
		e.setFarmNumber(FarmNumber);
		e.setAniId(AniId);
		e.setEveDate(EveDate);
		e.setEvekind(EveKind);
		e.setEveOrder(EveOrder);
		e.setEventId(EventId);
		
		/********************************
		 * PDADEVICES XML genereren
		 ********************************/
		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// The device is identified by its ANDROID_ID and model name, along with the app version
		// strings from the resources.
		p.setPdaId(Settings.Secure.getString(getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID));
		p.setPdaName(Build.MODEL);
		p.setProgId(Program);
		p.setProgOpties(null);
		p.setVersie((String) getResources().getString(R.string.versie_nummer));
		p.setVersieDatum((String) getResources().getString(R.string.versie_datum));
		
		/*************
		 * Naar XML
		 *************/
		String an = xs.toXML(a);
		String st = xs.toXML(s);
		String ev = xs.toXML(e);
		String pd = xs.toXML(p);
		
		File file = FileUtils.file();

		try {
			// FileWriter truncates the file on open, so the file holds only the most recent save.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));

			writer.write("<Ruma>");

			writer.write(an);
			writer.write(st);
			writer.write(ev);
			writer.write(pd);

			writer.write("</Ruma>");

			writer.flush();
			writer.close();
			// This toast appears only after the file is written; klik shows its own message as
			// well.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();

		} catch (IOException ioe) {
			Log.e(tag, ioe.toString());
		}
		dbA.close();
	}

	@Override
	public boolean hasSaveButton() {
		return true;
	}
}
