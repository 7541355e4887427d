/*
 * Lets the user move one animal to another pen (hok), with an optional status. An animal is chosen
 * by typed work number, by a ZoekDier search result, or by an id left in DubbeleKoe.returnAniId.
 * In each case setData fills the fields and AniId, and hokInfo then shows the latest group and
 * pen. The spinner offers status texts from two tables. The save button checks that an animal and
 * a pen are given, then saveToDb writes one XML file of Animal, Movement, optional Status and
 * Event, Place and device fragments and inserts Event, Movement and Status rows. AniId links
 * selecting and saving and is reset to 0 after a save.
 */
package com.ELDAREX.Ruma;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import xml.ANIMAL;
import xml.Event;
import xml.Movement;
import xml.PdaDevices;
import xml.Place;
import xml.Status;

public class Hokverpl extends CustomTab {
	EditText etDiernr, etLevensnr, etHok;
	TextView tvgId, tvgName, tvHuidig;
	Button btnKies, btnZoek, btnLand;
	Spinner spinner1;
	/**
	 * Id of the selected animal: 0 means none is selected, and the save button refuses to save
	 * then. Only setData sets it, and a successful save resets it.
	 */
	int AniId;
	String tag = "Hokverpl";
	UbnPrefs _ubn;
	
	public static final int LEVENS_NR = 0;
	public static int lvnr;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hok);
        setup();
    }
    @Override
    public boolean hasSaveButton() {
    	return true;
    }
    private void setup() {
    	_ubn = new UbnPrefs(this);
    	etDiernr = (EditText) findViewById(R.id.etDiernr);
    	etLevensnr = (EditText) findViewById(R.id.etLevensnr);
    	etHok = (EditText) findViewById(R.id.etHok);
    	btnKies = (Button) findViewById(R.id.btnKies);
    	btnZoek = (Button) findViewById(R.id.btnZoek);
    	btnLand = (Button) findViewById(R.id.btnLand);
    	tvgId = (TextView) findViewById(R.id.tvGroupId);
    	tvgName = (TextView) findViewById(R.id.tvGroupName);
    	tvHuidig = (TextView) findViewById(R.id.tvHuidig);
    	spinner1 = (Spinner) findViewById(R.id.spinner1);
    
    	spinnerVullen();
    	// Pressing Done on the keyboard of the work number field looks the animal up. Returning
    	// false lets the default Done handling run as well.
    	etDiernr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		@Override
    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    			if (actionId == EditorInfo.IME_ACTION_DONE) {
    				String x = etDiernr.getText().toString();
    				setAnimal(x);
    			}
    			return false;
    		}
    	});
    	
    	// Numeriek of tekst toetsenbord voor het hok, afhankelijk van de instelling.
		if (_ubn.enableNumericHok()) etHok.setInputType(InputType.TYPE_CLASS_NUMBER);
		else etHok.setInputType(InputType.TYPE_CLASS_TEXT);
		
		/**
    	 * Setup voor Zoeken automatisch bij het invoeren van het levensnummer.
    	 */
    	if (_ubn.getAutoSearch() && _ubn.getProgramId() == 5) {
    		// The delay preference is stored as text; a non-numeric value makes parseInt throw
    		// here, during setup.
    		int delay = Integer.parseInt(_ubn.getSearchDelay());
    		etDiernr.addTextChangedListener(new TextWatcher() {
    			// Each edit cancels the pending timer and schedules a new one, so the search
    			// starts only after typing has paused for DELAY milliseconds. A cancelled Timer
    			// cannot schedule again, which is why a new instance is created.
    			private Timer timer = new Timer();
    			private final long DELAY = delay;

    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {}
    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
    			@Override
    			public void afterTextChanged(Editable s) {
    				timer.cancel();
    				timer = new Timer();
    				// The task runs on the Timer's own thread. For example, typing 4567 while the
    				// life number field already holds 123454567 starts no search, because the
    				// animal shown already matches.
    				timer.schedule(new TimerTask() {
    					@Override
    					public void run() {
    						// check of het levensnr correspondeerd met werknr
    						if (!etLevensnr.getText().toString().contains(etDiernr.getText().toString())) {
    							egamDierZoek();
    						}
    					}
    				}, DELAY);
    			}
    		});
    	}
    }
    
    /**
	 * Roept ZoekDier aan om een Koe op te zoeken.
	 */
	public void egamDierZoek() {
		 // Sends the typed work number as filterLifeNumber with request code 0, so the chosen
		 // animal comes back through onActivityResult just like with the search button.
		 String mLevensNummer = etDiernr.getText().toString();
		 
		  Intent zoekIntent = new Intent(this, ZoekDier.class);
		  zoekIntent.putExtra("activity","com.ELDAREX.Ruma.Behandeling");
		  zoekIntent.putExtra("filterLifeNumber",mLevensNummer);
		  startActivityForResult(zoekIntent, 0);
	}
    
	/**
	 * Fills the status spinner. Entry 0 is an empty string meaning no status, and saveToDb checks
	 * getSelectedItemPosition() > 0 for that. Only the texts are kept; saveToDb finds the id again
	 * by matching the text.
	 */
	public void spinnerVullen() {
		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null; // Voor spinner met omschrijving
		omschrijving.add("");
		try {   
			c = DBAdapter.db.rawQuery("select labid as '_id', lablabel from labels where labkind = 81 and labcountry = 1", null);
			
				if (c.moveToFirst()) {
	       			do {
	       				omschrijving.add( c.getString(1) );
	       							       			
	       			} while (c.moveToNext());
				}
			// Remark texts are added after the label texts, so the spinner positions after the
			// label rows belong to remarks.
			c = DBAdapter.db.rawQuery("select RemId as '_id', Remlabel from remark where LabKind =2 and LabId = 130", null);
		
				if (c.moveToFirst()) {
	       			do {
	       				omschrijving.add( c.getString(1) );
	       							       			
	       			} while (c.moveToNext());
				}
					
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	        		android.R.layout.simple_spinner_item, omschrijving);
	        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner1.setAdapter(dataAdapter);	// spinner1
	        
		} catch (Exception e) {
			// A query failure is only logged. If it happens before setAdapter, the spinner does
			// not get the new list.
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
	}

	@Override
	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnKies:
			String invoer = etDiernr.getText().toString();
			setAnimal(invoer);
			break;
			
		case R.id.btnZoek:
			invoer = etLevensnr.getText().toString();
			Intent intent = new Intent(this, ZoekDier.class);
			intent.putExtra("activity","com.ELDAREX.Ruma.Hokverpl");
			intent.putExtra("filterLifeNumber", invoer);
			// Hij pakt een result terug
			startActivityForResult(intent, 0);
		break;
		
		// Clicking either number field clears both, so a new animal can be entered without old
		// values next to it.
		case R.id.etDiernr:
			etLevensnr.setText(null);
			etDiernr.setText(null);
			break;
			
		case R.id.etLevensnr:
			etLevensnr.setText(null);
			etDiernr.setText(null);
			break;
		
		// Save handler. The checks run in order: a missing work number or an AniId of 0 gives the
		// animal message before the pen is checked. An exception from saveToDb is printed and
		// leaves the default failure text for the toast.
		case R.id.imageButton :
			String text = "Er is iets misgegaan";
			try {
	    		if (etDiernr.getText().toString().length() == 0 || AniId == 0) {
	    			text = "Selecteer een dier";
	    		}
	    		else if (etHok.getText().toString().length() == 0) {
	    			text = "Selecteer een hok";
	    		}  
	    		else {
	    			saveToDb();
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
	 * Haalt data uit de db en stopt deze in de tekst velden.
	 * @param AniWorkNumber Werknummer.
	 */
	private void setAnimal(String AniWorkNumber) {
		// DierSelect builds the query and the Dier from the work number. setData then copies its
		// fields and loads pen info only when the id is positive.
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		setData(d);
	}
	
	private void setData(DierSelect.Dier d) {
		etDiernr.setText(d.getAniWorkNumber());
		etLevensnr.setText(d.getAniLifeNumber());
		btnLand.setText(d.getAniCountryCode());
		
		AniId = d.getAniId();
		
		// Pen info is loaded only for an animal that was found. Otherwise tvgId and tvHuidig keep
		// their previous text.
		if (AniId > 0) hokInfo(AniId);
	}
	
	// Haalt de huidige groep en het huidige hok van het dier op
	private void hokInfo(int AniId) {
		DBAdapter dbA = new DBAdapter(this);
		// Joins movement with place on aniid and keeps only the row with the highest movid, which
		// is the latest movement. Its group number and cage number are shown.
		String query = "select movement.groupnr as gnr, cagenr as cnr from movement, place"
				+ " where movement.aniid = place.aniid and movement.aniid = '" + AniId + "'" + " order by movement.movid desc limit 1";

		try {
			dbA.open();
			Cursor c = DBAdapter.db.rawQuery(query, null);
			
	        c.moveToFirst();
       		while (c.isAfterLast() == false) {
       			int igroupId = c.getColumnIndex("gnr");
       			int icageNr = c.getColumnIndex("cnr");
       			
       			String mGroupId = c.getString(igroupId);
       			String mcageNr = c.getString(icageNr);

       			tvgId.setText(mGroupId);
       			tvHuidig.setText(mcageNr);
       			
    			c.moveToNext();
        	}
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both search paths use request code 0. On RESULT_OK the returned work number is looked up
		// again like a typed one; any other result leaves the fields as they are.
		switch (requestCode) {
			case 0: 
				if (resultCode == RESULT_OK) {
					String aniWnumber = data.getStringExtra(ZoekDier.returnAniWorkNumber);
					setAnimal(aniWnumber);
				}
			break;
		}
	}
	
	// Opslaan naar XML en db
		public void saveToDb() {
			 
			XStream xs = new XStream();
			xs.autodetectAnnotations(true);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			String date = sdf.format(new Date());
			// Fixed codes for this kind of record: movement kind 8, event kind 13, order 1, and
			// program 0 for the device entry. Both dates are today, formatted as yyyy-MM-dd.
			int Program = 0;
			int Status1 = 0;
			String MovDate = date;
			int MovOrder = 1;
			int MovId = 0; 
			int MovKind = 8;
			
			String EveDate = date;
			int EveOrder = 1;
			int EveKind = 13;
			int EventId = 0;
			String CageNr = etHok.getText().toString();
			String spinnerSelected = spinner1.getSelectedItem().toString();
			DBAdapter dbA = new DBAdapter(this);
			dbA.open();
			
			// The next movement id is one above the current maximum. For example, if the highest
			// movid is 41, this movement gets 42.
			Cursor c = DBAdapter.db.rawQuery("select max(movid) as movid from movement", null);
			
        	c.moveToFirst();
        	while (c.isAfterLast() == false) {
       			int iRow = c.getColumnIndex("movid");
       			MovId = c.getInt(iRow) + 1; // even +1 voor de volgende.
       			
       			c.moveToNext();
        	}
        	Log.d(tag, MovId + "");
        	c.close();
			
			// Status1 stays 0 when no status is chosen. The code looks the text up first in labels
			// with LIKE, then in Remark with an exact match. If several rows match, the id of the
			// last row is used.
			if (spinner1.getSelectedItemPosition() > 0) {
			// Zoekt de juiste antwoordId erbij
			c = DBAdapter.db.rawQuery("select LabId from labels where labkind = 81 and lablabel like ?", new String[] { spinnerSelected });

				if (c.getCount() > 0) {
					c.moveToFirst();
					while (c.isAfterLast() == false) {
					int iRow = c.getColumnIndex("LabId");
						Status1 = c.getInt(iRow);
			   			c.moveToNext();
					}
				} else {		
					c = DBAdapter.db.rawQuery("select RemId from Remark where Labkind = 2 and LabId = 130 and RemLabel = ?", new String[] { spinnerSelected });
					c.moveToFirst();
					while (c.isAfterLast() == false) {
						int iRow = c.getColumnIndex("RemId");
						Status1 = c.getInt(iRow);
						c.moveToNext();
						}
					}
					c.close();
			}
			// The next event id comes from max(eventid) + 1 in the same way as MovId.
			c = DBAdapter.db.rawQuery("select max(eventid) as eventid from event", null);
			
        	c.moveToFirst();
        	while (c.isAfterLast() == false) {
       			int iRow = c.getColumnIndex("eventid");
       			EventId = (c.getInt(iRow) + 1);
       			c.moveToNext();
        	}
        	c.close();
			
			// vul voor de XML
			ANIMAL a = new ANIMAL();
			xs.alias("Animal", ANIMAL.class);
			// The Animal record comes from xmlData. Its FarmNumber is reused for every other XML
			// record and for every insert below.
			a = xmlData.AnimalXml(AniId+"", this);
			
			String FarmNumber = a.getFarmNumber();
			
			Movement m = new Movement();
			xs.alias("Movement", Movement.class);
			m = xmlData.MovementXML(FarmNumber, AniId, MovDate, MovId, MovKind, MovOrder);
			
			Event e = new Event();
			xs.alias("Event", Event.class);
			e.setFarmNumber(FarmNumber);
			e.setAniId(AniId);
			e.setEveDate(EveDate);
			e.setEveOrder(EveOrder);
			e.setEvekind(EveKind);
			e.setEventId(EventId);
			
			Place p = new Place();
			xs.alias("Place", Place.class);
			p = xmlData.PlaceXML(FarmNumber, AniId, MovId, CageNr);
			
			Status s = new Status();
			// The Status fields are filled only when a status is picked. Otherwise s stays empty
			// and is not written.
			if (spinner1.getSelectedItemPosition() > 0) {
				xs.alias("Status", Status.class);
				s.setFarmNumber(FarmNumber);
				s.setAniId(AniId);
				s.setEventId(EventId);
				s.setStatus(Status1);
			}
			
			PdaDevices pda = new PdaDevices();
			xs.alias("PdaDevices", PdaDevices.class);
			// Identifies the device by its ANDROID_ID and model name, and adds the version strings
			// from the resources.
			pda.setPdaId(Settings.Secure.getString(getBaseContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
			pda.setPdaName(Build.MODEL);
			pda.setProgId(Program);
			pda.setProgOpties(null);
			pda.setVersie(getResources().getString(R.string.versie_nummer));
			pda.setVersieDatum(getResources().getString(R.string.versie_datum));
			
			String an, mo, st = "", ev, pl, pd;
			an = xs.toXML(a);
			mo = xs.toXML(m);
			if (spinner1.getSelectedItemPosition() > 0) {
				st = xs.toXML(s);
			}
			ev = xs.toXML(e);
			pl = xs.toXML(p);
			pd = xs.toXML(pda);
			
			// The fragments are wrapped in a Ruma root in this order: Animal, Movement, then
			// Status and Event only when a status is picked, then Place and PdaDevices. A write
			// error is only logged, and the database inserts below still run.
			File file = FileUtils.file();
			try {
				BufferedWriter writer = new BufferedWriter(new FileWriter(file));
				writer.write("<Ruma>");
				writer.write(an);
				writer.write(mo);
				if (spinner1.getSelectedItemPosition() > 0) {
					writer.write(st);
					writer.write(ev);
				}
				writer.write(pl);
				writer.write(pd);
				writer.write("</Ruma>");
				writer.flush();
				writer.close();
			} catch (IOException e1) {
				Log.e(tag, e1.toString());
			}
		
		// Values are joined straight into the SQL. Only the date is quoted; FarmNumber and the ids
		// go in unquoted.
		String eventQuery = "insert into Event (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind) VALUES ("
							+ FarmNumber + "," + AniId + ",'" + EveDate + "'," + EveOrder + "," + EventId + "," + EveKind + ")";
		String MovementQuery = "insert into Movement (FarmNumber, AniId, MovDate, MovOrder, MovId, MovKind) values ("
								+ FarmNumber + "," + AniId + ",'" + MovDate + "'," +  MovOrder + "," + MovId + "," + MovKind + ")";
		String statusQuery = "insert into Status (FarmNumber, AniId, EventId, Status) VALUES (" + FarmNumber + "," + AniId + ","
								+ EventId + "," + Status1 + ")";
		verplaatsHokHelper.changeAnimalPlace(MovId+"", CageNr, this, a);
		// Inserts the Event row, then the Movement row, updates the place, and inserts the Status
		// row. The Status row is inserted even with no status picked, with Status1 0. An
		// SQLException is logged and rethrown, so klik shows the failure text and the fields stay
		// filled.
		try {
			dbA.open();
			Log.d(tag, eventQuery);
			DBAdapter.db.execSQL(eventQuery);
			Log.d(tag, MovementQuery);
			DBAdapter.db.execSQL(MovementQuery);
			verplaatsHokHelper.changeAnimalPlace(MovId+"", CageNr, this, a);
			Log.d(tag, statusQuery);
			DBAdapter.db.execSQL(statusQuery);
		} catch (SQLException e1){
			Log.e(tag, e1.toString());
			throw e1;
		}
		// The inputs are cleared only after the inserts succeeded.
		etDiernr.setText(null);
		etLevensnr.setText(null);
		etHok.setText(null);
		btnLand.setText(null);
		AniId = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Another screen leaves an animal id in DubbeleKoe.returnAniId. Only a value longer than
		// one character is loaded. It is then cleared, so the next resume does not load the same
		// animal again.
		String AniId = DubbeleKoe.returnAniId;
    	
    	if (AniId.length() > 1) {
    		DierSelect.Dier d = new DierSelect.Dier();
    		d = d.metAniId(AniId, this);
    		setData(d);
    		DubbeleKoe.returnAniId = "";
    	}	
	}
}
