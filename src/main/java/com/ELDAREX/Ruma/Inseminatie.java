/*
 * Records an insemination or natural mating for one animal and saves it. The user picks the
 * animal, date, bull or KI code, straw amount, remark, sperm sex and performer. A new save inserts
 * Event and INSEMIN rows into the local SQLite database and writes a <Ruma> XML document to
 * FileUtils.file(). Animals arrive from the number fields, from the ZoekDier search, or from
 * static fields set by other screens; onResume and vanafTocht consume and clear those fields. When
 * the parent InseminatieTab's intent carries an EventId, loadData fills the form and sets
 * loadedEventId. The save button then takes the EditEvent path, which updates the existing rows
 * instead of inserting. AniId, animal, loadedEventId and third are shared by the load, pick and
 * save steps.
 */
package com.ELDAREX.Ruma;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.Overz.DagenLijst;
import com.ELDAREX.Ruma.Overz.TochtLijst;
import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.TabSetup.InseminatieTab;
import com.ELDAREX.Ruma.units.DierSelect;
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

import xml.ANIMAL;
import xml.Bulls;
import xml.Event;
import xml.Insemin;
import xml.PdaDevices;
import xml.Third;

public class Inseminatie extends CustomTab implements CompoundButton.OnCheckedChangeListener{
	Intent intent;
	TextView tvDatum;
	EditText etDiernr;
	EditText etLevensnr;
	EditText etStier;
	EditText etKiCode;
	EditText etCharge;
	EditText etOpmerking;
	EditText etUitvoerder;
	Button btnLandCode;
	Spinner spinner;
	Spinner spinnerRemark;
	RadioGroup rgSpermSex;
	RadioButton rbtnKi;
	RadioButton rbtnNatDek;
	RadioButton rbtnEV;
	RadioButton rbtnRES;
	UbnPrefs _ubn;
	CheckBox cbDHZ;
	CheckBox cbBetHerIns;
	/**
	 * Set from the ZOEK_THIRD result. saveToDb uses it to put a third id on the event and a Third
	 * element in the XML, and clearAfterSave resets it to null.
	 */
	Third third = null;
	/**
	 * Public static, so it can be read without a reference to this activity. It is set from
	 * etStier just before the bulls picker starts, and cleared by clearAfterSave.
	 */
	public static String stier;
	public static String kiCode;
	
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. They must stay
	 * distinct from one another.
	 */
	private static final int ZOEK_THIRD = 40;
	private static final int MY_CUSTOM_DIALOG = 0;	//datum dialoog
	private static final int BULLS_DIALOG = 10;		//Stierenlijst
	private static final int KI_DIALOG = 30;		//KiCode-lijst
	private static final int resultZoek = 20;		//zoek diernr
	String tag = "Inseminatie";
	/**
	 * Id of the currently selected animal. It stays 0 when no animal was found or loading failed,
	 * and a new save is only allowed when it is above 0.
	 */
	int AniId = 0;
	/**
	 * -1 means the form holds a new record. loadData sets it to the edited event, the save button
	 * takes the edit path when it is above 0, and EditEvent resets it to -1.
	 */
	int loadedEventId = -1;
	String bedrijfsNummer = "";
	SharedPreferences Ubn;
	public static String Levensnr = "";
	/**
	 * Loaded by setData. The save and life-number search steps compare its numbers with the field
	 * text to see whether the fields still show this animal.
	 */
	ANIMAL animal = null;

	@Override
	public boolean hasSaveButton() {
		
		return true;
	}
	
	/**
	 * The clear_menu item menuClearScreen is handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.clear_menu, menu);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inseminatie);
		
		// setup must run first, because setAnimal writes into the views that setup looks up.
		setup();
		vanafTocht();
		
	}
	/**
	 * Consumes Tocht.ShareDierNr once. Only a value longer than two characters is loaded, so "12"
	 * is ignored and "123" is loaded. The field is then emptied so later creations do not load it
	 * again.
	 */
	private void vanafTocht(){
		String t = Tocht.ShareDierNr;
		if(t.length() > 2){
			setAnimal(t);
			Tocht.ShareDierNr ="";
		}
	}
	
	/**
	 * Defaults the date label to today with zero-padded day and month. saveToDb later converts
	 * this text with FormatDate.dateForDB.
	 */
	private void date(){
		SimpleDateFormat format = new SimpleDateFormat( "dd-MM-yyyy" );
		String date = format.format( new Date());
		tvDatum.setText( date );
	}

	/**
	 * Shows label texts, not ids. saveToDb and EditEvent later look the selected text up again in
	 * Labels to get its labId as InsAmount. If the query throws, the error is logged and the
	 * spinner gets no adapter.
	 */
	private void spinner() {
		
		//Deze function haalt het spinner overzicht op uit de database
		List<String> omschrijving = new ArrayList<String>();
		
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		
		Cursor c = null;

		try{
			
			c = DBAdapter.db.rawQuery("select labkind + labid as '_id', lablabel from labels where labkind = 129 ",null); //Labkind = 129 / inseminatie spinner
			if (c.moveToFirst()){	//doorloopt alle records

				do {
					// Only column 1, lablabel, is read. The _id alias in the query is not used
					// here.
					omschrijving.add(c.getString(1));
					
				} while (c.moveToNext());
			}
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, omschrijving);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);
			
		}catch (Exception e){
			Log.e(tag, e.toString());
		}
		// Closing after the try releases the cursor whether or not building the adapter threw.
		if (c != null) c.close();
		dbA.close();
	} 
 
	/**
	 * Binds all views, makes KI the default kind, wires the kind buttons and the Done action,
	 * loads both spinners and sets today's date.
	 */
	public void setup(){
		_ubn = new UbnPrefs(getApplicationContext());
		etDiernr = (EditText) findViewById(R.id.etDiernr);
		etLevensnr = (EditText) findViewById(R.id.etLevensnr);
		etStier = (EditText) findViewById(R.id.etStier);
		etKiCode = (EditText) findViewById(R.id.etKiCode);
		etCharge = (EditText) findViewById(R.id.etCharge);
		etOpmerking = (EditText) findViewById(R.id.etOpmerking);
		btnLandCode = (Button)findViewById(R.id.btnLand);
		spinner = (Spinner) findViewById(R.id.kiRietjes);
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		rbtnKi = (RadioButton) findViewById(R.id.rbtnKi);
		rbtnNatDek = (RadioButton) findViewById(R.id.rbtnNatDek);
		rbtnEV = (RadioButton) findViewById(R.id.rbtnEV);
		rbtnRES = (RadioButton) findViewById(R.id.rbtnRes);
		cbDHZ = (CheckBox) findViewById(R.id.checkBox1);
		cbBetHerIns = (CheckBox) findViewById(R.id.cbBetHerIns);
		spinnerRemark = (Spinner)findViewById(R.id.spinnerRemark);
		etUitvoerder = (EditText)findViewById(R.id.etUitvoerder);
		rgSpermSex = (RadioGroup)findViewById(R.id.radioGroup1);
		
		// KI is checked before the listeners are registered, so this initial check does not fire
		// onCheckedChanged.
		rbtnKi.toggle();
		rbtnKi.setOnCheckedChangeListener(this);
		rbtnNatDek.setOnCheckedChangeListener(this);
		rbtnEV.setOnCheckedChangeListener(this);
		rbtnRES.setOnCheckedChangeListener(this);
		
		String UbnPrefs = "MySharedString";
		bedrijfsNummer = getSharedPreferences(UbnPrefs, MODE_PRIVATE).getString("bedrijfsnummer", "0"); //UBN nummer
		spinner();
		date();
		
		// Pressing Done on the keyboard loads the typed work number. Returning false lets the
		// default editor action still run.
		etDiernr.setOnEditorActionListener(new EditText.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	String x = etDiernr.getText().toString();		        		           
		            setAnimal(x);           
		        }  
		        return false;  
		    }
		});
		// INVISIBLE hides a view but keeps its layout space, while GONE also frees the space.
		if(_ubn.isInsem() == true){
			rbtnNatDek.setVisibility(View.INVISIBLE);//Bij inseminatie-instelling: verberg natuurlijke dekking
		}else{
			//anders: verberg de opties voor eigen voorraad, reservesperma en betaalde herinseminatie
			rbtnEV.setVisibility(View.GONE);
			rbtnRES.setVisibility(View.GONE);
			cbBetHerIns.setVisibility(View.INVISIBLE);
		}
		vulSpinnerRemark();
	} 
	
	/**
	 * Fills the remark spinner with remarks of LabKind 2 and LabId 2, after an empty first entry.
	 */
	private void vulSpinnerRemark() {
		List<String> Remarks = new ArrayList<String>();
		
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		
		Cursor c = null;
		// The empty entry at position 0 stands for "no remark". saveToDb only looks up a RemId
		// when the position is above 0.
		Remarks.add("");
		try{
			c = DBAdapter.db.rawQuery("select RemLabel from Remark where LabKind = 2 and LabId = 2 " , null);
			
			c.moveToFirst();
			while(!c.isAfterLast())
			{	
				Remarks.add(c.getString(c.getColumnIndex("RemLabel")));
				c.moveToNext();
			}
			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Remarks);		
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerRemark.setAdapter(mAdap);
		}catch(SQLiteException e){Log.e(tag, e.toString());}
		c.close();
		dbA.close();
	}
	
	@Override
	public void klik(View v){
		switch (v.getId()){
		case R.id.btnDatum:{
			Intent intent = new Intent(this, Datum.class);
			startActivityForResult(intent, MY_CUSTOM_DIALOG);
			
			break;
		}
		case R.id.btnKies://Button diernummer
			String DierNr = etDiernr.getText().toString();
			setAnimal(DierNr);
			break;
		case R.id.btnUitvoerder:
			
			Intent thirdIntent = new Intent(this, ZoekThird.class);
			// The extra is a raw SQL fragment. It starts with a comma to add table thirdkin, joins
			// it on thrid, and limits thkdescriptionid to 1, 5, 8 or 9.
			thirdIntent.putExtra("thirdQuery", " , thirdkin where third.thrid = thirdkin.thrid and thkdescriptionid in (1,5,8,9)");
			thirdIntent.putExtra("activity", "com.ELDAREX.Ruma.Inseminatie");
			startActivityForResult(thirdIntent, ZOEK_THIRD);
			break;
		case R.id.button3:{//Button stierennamen
			stier = etStier.getText().toString();
			Intent intent = new Intent(this, InseminatieBulls.class);	
			startActivityForResult(intent, BULLS_DIALOG);
			
			break;
		}
		// Tapping either number field clears both, so the shown work number and life number cannot
		// belong to different animals.
		case R.id.etDiernr:
			etDiernr.setText(null);
			etLevensnr.setText(null);
			
			break;
		case R.id.etLevensnr:
			etDiernr.setText(null);
			etLevensnr.setText(null);
			
			break;
		case R.id.btnLevensnr:
			
			String levensNr = etLevensnr.getText().toString();
			// If the field still shows the loaded animal's life number, the filter is emptied. The
			// pattern then becomes '%%', which matches every life number, so the search lists all
			// candidates instead of only that animal.
			if(animal != null){
				if(animal.getAniLifeNumber().equals(levensNr)){
					levensNr = "";
				}
			}
			Intent zoekIntent = new Intent(this, ZoekDier.class);
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Inseminatie");
			zoekIntent.putExtra("filterLifeNumber", levensNr);

			// Farm number and program id are concatenated unquoted. The typed life number is
			// wrapped in % for a substring match and escaped by sqlEscapeString. Rows are limited
			// to AniSex 2 and sorted by work number.
			zoekIntent.putExtra("query", "select AniId, AniLifeNumber, AniWorkNumber, AniCountryCode, AniName, AniSex from Animal"
					+" where FarmNumber = "+_ubn.getBedrijfsnummer()+" and Program = "+ _ubn.getProgramId()+" and AniLifeNumber like "+DatabaseUtils.sqlEscapeString("%"+levensNr+"%") +
					" and AniSex = 2 order by AniWorkNumber");
			startActivityForResult(zoekIntent, resultZoek);
			
			break;
		case R.id.btnKiCode:{
			kiCode = etKiCode.getText().toString();
			Intent intent = new Intent(this, InseminatieKiCode.class);	
			startActivityForResult(intent, KI_DIALOG);
			break;
		}
			
		case R.id.imageButton:
			
			if(loadedEventId > 0){	//Er is een event mee gegeven. Dan is Edit gekliked
				try {
					EditEvent();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "Er is iets misgegaan!", Toast.LENGTH_SHORT).show();
				}
			}else{
			
				// This local shadows the field, so the field is reached through this.animal in the
				// check below.
				String animal = etDiernr.getText().toString();
				String KiCode = etKiCode.getText().toString();

				// A work number typed without choosing it is looked up first.
				if(animal.length() > 1 && (this.animal == null || !animal.equals(this.animal.getAniWorkNumber())))
					setAnimal(animal);
				// A new save needs a work number of at least two characters and a found animal.
				if(animal.length() > 1 && AniId > 0)
					saveToDb();
	
				else
					Toast.makeText(this, "Niet alles ingevuld", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
		
	} 
		/**
		 * Every path that selects an animal by work number ends here. DierSelect builds the query
		 * and the Dier, and setData applies it to the form.
		 */
		private void setAnimal(String AniWorkNumber){
		
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		
		
		setData(d);
		
	}
	
	/**
	 * Copies the found animal's work number, life number and country code into the fields and
	 * records its id.
	 */
	private void setData(DierSelect.Dier d) {
		
		try{
			
			// AnimalXml runs first. If it throws, none of the fields change and AniId is reset
			// to 0.
			animal = xmlData.AnimalXml(d.getAniId()+"", this);
			etDiernr.setText(d.getAniWorkNumber());
			etLevensnr.setText(d.getAniLifeNumber());
			btnLandCode.setText(d.getAniCountryCode());
			AniId = d.getAniId();
			
		}catch(Exception e){e.printStackTrace(); AniId = 0; animal = null;}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		
		case MY_CUSTOM_DIALOG:
			
			if (resultCode == RESULT_OK) {
							// Datum returns the chosen date under the empty-string extra key, as
							// text for the date label.
							String finalDatum = data.getStringExtra("");
							tvDatum.setText(finalDatum);					
				}
			 break;
			 
		case BULLS_DIALOG:
			
			if (resultCode == RESULT_OK) {
							// The bulls picker and the KI-code picker both fill the KI code and
							// bull name fields. saveToDb later resolves the bull by the KI code
							// alone.
							String stNaam = data.getStringExtra(InseminatieBulls.returnNaam);
							String stNr = data.getStringExtra(InseminatieBulls.returnKiCode);
								
							etKiCode.setText(stNr);
							etStier.setText(stNaam);	
						
				}
			 break;
			 
		case resultZoek:
			
			if (resultCode == RESULT_OK) {
							String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
							// The chosen animal is reloaded by its work number through setAnimal,
							// the same path as typed input.
							setAnimal(AniW);
							
				}
			 break;
			 
		case KI_DIALOG:
			
			if (resultCode == RESULT_OK) {
							String stNaam = data.getStringExtra(InseminatieKiCode.returnNaam);
							String stNr = data.getStringExtra(InseminatieKiCode.returnKiCode);
								
							etKiCode.setText(stNr);
							etStier.setText(stNaam);
				}
			 break;
		case ZOEK_THIRD:
			if(resultCode == RESULT_OK){
				String thrSecond = data.getStringExtra(ZoekThird.returnThrSecond);
				// The third's id arrives as a string extra and is parsed. A non-numeric value
				// would throw NumberFormatException.
				int ThrId = Integer.parseInt(data.getStringExtra(ZoekThird.returnThrId));
				
				third = xmlData.ThirdXML(getApplicationContext(), ThrId);
				etUitvoerder.setText(thrSecond);
			}
			break;
			
		}
	
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
              
        switch (item.getItemId()) {
			          
			case R.id.menuClearScreen:
				clearAfterSave();				
				break;
				
			default:
				break;
        }
        return false;
	}
	
	/**
	 * Checks only the pressed RadioButton and unchecks the other insemination kind buttons.
	 * @param v a RadioButton has been pressed.
	 */
	public void RadioButtonSelect(View v)
	{
	    boolean checked = ((RadioButton) v).isChecked();
	    
	    List<RadioButton> test = new ArrayList<RadioButton>();
	    
	    test.add(rbtnEV);
	    test.add(rbtnKi);
	    test.add(rbtnNatDek);
	    test.add(rbtnRES);
	    
	    // Unchecking all four and then checking v leaves exactly one kind checked, whatever v's
	    // earlier state was.
	    for (RadioButton button : test)
		{
	    	button.setChecked(false);
		}
        ((RadioButton) v).setChecked(true);

	}

	/**
	 * Runs after each successful save and from the clear menu. It also empties the static stier
	 * and kiCode. The date, comment, remark spinner, sperm sex, AniId and animal are left as they
	 * were.
	 */
	public void clearAfterSave(){
		etDiernr.setText("");
		etLevensnr.setText("");
		etStier.setText("");
		etKiCode.setText("");
		btnLandCode.setText("");
		etCharge.setText("");
		stier = "";
		kiCode = "";
		spinner.setSelection(0);
		cbDHZ.setSelected(true);
		rbtnKi.setSelected(true);
		rbtnNatDek.setSelected(false);		
		etUitvoerder.setText("");
		third = null;
		
	}

	/**
	 * Gathers the form values and resolves the bull by KI code. It then derives a new EventId, the
	 * straw amount and the remark id, and inserts the Event and then the INSEMIN row. Finally it
	 * writes the XML file and clears the form. klik only calls it for a found animal.
	 */
	private void saveToDb() {
		DBAdapter dbA = new DBAdapter(this);
		XStream xs = new XStream();
		
		FormatDate fd = new FormatDate();
		String FarmNumber = _ubn.getBedrijfsnummer();
		String InsChargeNumber = etCharge.getText().toString();
		int InsKind = insKind();
		// Stays -1 when no Labels row matches the selected spinner text.
		float InsAmount = -1;
		int InsPayedReInsem = 0;
		if(cbBetHerIns.isChecked()){
			InsPayedReInsem = 1;
		} else {
			InsPayedReInsem = 0;
		}
		int InsFromOwnTank = 0; if(rbtnEV.isChecked()){InsFromOwnTank = 1;}
		int InsReservedSemen = 0; if(rbtnRES.isChecked()){InsReservedSemen = 1;}
		
		int Inseminatornr = 0;
		
		String EveDate = tvDatum.getText().toString();
		// Turns the displayed date text into the stored date format.
		EveDate = fd.dateForDB(EveDate);
		int EveOrder = 1;
		int EventId = -1;
		int EveKind = 2;
		String EveComment = etOpmerking.getText().toString();
		int RemId = -1;
		int bull_AniId = 0;
		String bull_FarmNumber = "";
		String BullLifeNumber = "";
		String BullCountryCode = "";
		String BullAINumber = "";
		String BullName = "";
		String BullShortName = "";
		String BullBirthDate = "";
		int BullPreference = 0;
		String BullFatherLifenr = "";
		String BullCountry = "";
		String BullFatherCountryCode = "";
		String BullMotherLifenr = "";
		String BullMotherCountry = "";
		
		dbA.open();
					
		String kiCode = etKiCode.getText().toString();
		/**Haal de data op voor BULLS **/
		if(kiCode.length() > 1){
			String bull_Query = "SELECT * from BULLS where BullAINumber = ?";


			Cursor c = DBAdapter.db.rawQuery(bull_Query, new String[]{kiCode});
			c.moveToFirst();
			while (!c.isAfterLast())
			{
				int iBullFarm 					= c.getColumnIndex("FarmNumber");
				int iBullID 					= c.getColumnIndex("AniId");
				int iBullLife 					= c.getColumnIndex("BullLifeNumber");
				int iBullCountryCode			= c.getColumnIndex("BullCountrycode");
				int iBullAINumber 				= c.getColumnIndex("BullAINumber");
				int iBullName 					= c.getColumnIndex("BullName");
				int iBullShortName 				= c.getColumnIndex("BullShortName");
				int iBullBirthDate 				= c.getColumnIndex("BullBirthDate");
				int iBullPref					= c.getColumnIndex("BullPreference");
				int iBullCountry 				= c.getColumnIndex("BullCountry");
				int iBullFatherLife 			= c.getColumnIndex("BullFatherLifenr");
				int iBullFatherCountry 			= c.getColumnIndex("BullFatherCountryCode");
				int iBullMotherLife 			= c.getColumnIndex("BullMotherLifenr");
				int iBullMotherCountry 			= c.getColumnIndex("BullMotherCountryCode");
					
				
				bull_FarmNumber 				= c.getString(iBullFarm);
				bull_AniId  					= c.getInt(iBullID);
				BullLifeNumber 					= c.getString(iBullLife);
				BullCountryCode					= c.getString(iBullCountryCode);
				BullAINumber	 				= c.getString(iBullAINumber);
				BullName		 				= c.getString(iBullName);
				BullShortName	 				= c.getString(iBullShortName);
				BullBirthDate	 				= c.getString(iBullBirthDate);
				BullPreference 					= c.getInt(iBullPref);
				BullCountry		 				= c.getString(iBullCountry);
				BullFatherLifenr 				= c.getString(iBullFatherLife);
				BullMotherLifenr 				= c.getString(iBullMotherLife);
				BullFatherCountryCode 			= c.getString(iBullFatherCountry);
				BullMotherCountry 				= c.getString(iBullMotherCountry);
				
				c.moveToNext();
			}
			c.close();
		}
		
		/** Genereer unieke ID voor EventId **/
		Cursor c = DBAdapter.db.rawQuery("select max(eventid) as eid from Event", null);
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			int iRow = c.getColumnIndex("eid");
			EventId = c.getInt(iRow)+1;
			c.moveToNext();
		}
		c.close();
		
		/**Haal de InsAmount op uit het Labels **/
		String spinnerValue = spinner.getSelectedItem().toString();
		
		// The lookup matches on lablabel alone, so any Labels row with the same text counts, and
		// the last one read wins.
		String labelsInsAmount_query = "select labId as lid from Labels where lablabel = ?";
		c = DBAdapter.db.rawQuery(labelsInsAmount_query, new String[]{spinnerValue});
		c.moveToFirst();
		while (!c.isAfterLast()){
			
			int iRow = c.getColumnIndex("lid");
			InsAmount = c.getInt(iRow);
			c.moveToNext();
		}
		c.close();
		
		/**Haal de RemId op uit de spinner dropdown menu **/
		if(spinnerRemark.getSelectedItemPosition() > 0 ) //Alleen als er een item is geselecteerd behalve "0" = leeg
		{
			c = DBAdapter.db.rawQuery("SELECT RemId from Remark where RemLabel = ?", new String[]{spinnerRemark.getSelectedItem().toString()});
			c.moveToFirst();
			RemId = c.getInt(c.getColumnIndex("RemId"));
		}
		
		int InsSexed = 0;
		// With no sperm-sex button checked, InsSexed stays 0.
		switch(rgSpermSex.getCheckedRadioButtonId()){ //0=FactoryValue, 1=mannelijk, 2=vrouwelijk, 3=Conventioneel
			case R.id.rbMan: InsSexed = 1; break;
			case R.id.rbVrouw: InsSexed = 2; break;
			case R.id.rbConventioneel: InsSexed = 3; break;
		}
		
		/**ANIMAL voor de xml**/
		ANIMAL a = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		// The new ANIMAL is replaced by the record loaded for the selected AniId.
		a = xmlData.AnimalXml(""+AniId, this);
		
		/** BULLS voor de xml **/
			Bulls b = new Bulls();
			xs.alias("Bulls", Bulls.class);
			b.setFarmNumber(bull_FarmNumber); 
			b.setAniId(bull_AniId);
			b.setBullLifeNumber(BullLifeNumber); 
			b.setBullCountrycode(BullCountryCode);
			b.setBullAINumber(BullAINumber); 
			b.setBullName(BullName); 
			b.setBullShortName(BullShortName);
			b.setBullBirthDate(BullBirthDate); 
			b.setBullCountry(BullCountry); 
			b.setBullPreference(BullPreference);
			b.setBullFatherLifenr(BullFatherLifenr); 
			b.setBullFatherCountryCode(BullFatherCountryCode); 
			b.setBullMotherLifenr(BullMotherLifenr); 
			b.setBullMotherCountryCode(BullMotherCountry);

		
		/** INSEMIN / INSEMINATIE voor de xml **/			
		Insemin i = new Insemin();
		xs.alias("Insemin", Insemin.class);
		i.setFarmNumber(FarmNumber);
		i.setAniId(AniId);
		i.setEventId(EventId);
		i.setAniIdFather(bull_AniId); //Nu nog alleen de Id van de stier
		i.setInsChargeNumber(InsChargeNumber); 
		i.setInsKind(InsKind); 
		i.setInsAmount(InsAmount); 
		i.setInsPayedReInsem(InsPayedReInsem); 
		i.setInsFromOwnTank(InsFromOwnTank); 
		i.setInsReservedSemen(InsReservedSemen); 
		i.setInseminatornr(Inseminatornr); 
		i.setInsSexed(InsSexed); 
		
		/** EVENT voor de xml **/
		Event e = new Event();
		xs.alias("Event", Event.class);
		e.setFarmNumber(FarmNumber);
		e.setAniId(AniId);
		e.setEveDate(EveDate);
		e.setEveOrder(EveOrder);
		e.setEventId(EventId);
		e.setEvekind(EveKind);
		e.setEveComment(EveComment);
		e.setRemId(RemId);

		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// The new PdaDevices is replaced by the device record from xmlData.pda.
		p = xmlData.pda(this);
		
		/**
		 * INSEMIN direct opslaan in database INSEMIN
		 */
		int InsPayedInsem = 0;
		int InsFromOWnTank = 0;
		
		// Numeric values are concatenated into the statement, and the free-text charge number is
		// bound as a parameter. InsSexed is carried only by the Insemin object for the XML, not by
		// this statement.
		String inseminQuery = "INSERT INTO INSEMIN (FarmNumber, AniId, EventId, AniIdFather, InsChargeNumber, InsKind, InsAmount, InsPayedReInsem, " +
				"InsFromOwnTank, InsReservedSemen, Inseminatornr) " +
				"VALUES ("+FarmNumber+","+AniId+","+EventId+","+b.getAniId()+",?,"+InsKind+
				","+InsAmount+","+InsPayedReInsem+","+InsFromOwnTank+","+InsReservedSemen+","+Inseminatornr+")";
		/**
		 * EVENT direct opslaan in database EVENT
		 */

		String eventQuery = "INSERT INTO Event (FarmNumber, AniId, EveDate,EveOrder,EventId, EveKind,EveComment) VALUES (" +
				FarmNumber+","+AniId+",'"+EveDate+"',"+EveOrder+","+EventId+","+EveKind+",?)";
		
		dbA.open();
		
		
		try{
		
			// The Event row is inserted before the Insemin row that carries the same EventId. If
			// an execSQL throws, an error toast is shown and no XML file is written.
			Log.d(tag, eventQuery);		DBAdapter.db.execSQL(eventQuery, new Object[]{EveComment});
			Log.d(tag, inseminQuery);	DBAdapter.db.execSQL(inseminQuery, new Object[]{InsChargeNumber});
		}catch(SQLException e1){
			e1.printStackTrace();
			Toast.makeText(getApplicationContext(), "Er is iets misgegaan!", Toast.LENGTH_SHORT).show();
			return;
		} 
		
		if(third != null){
			
			// This is set after the database inserts, so the third id reaches only the XML event.
			e.setThirdid(third.getThrId());
		}
		
		String an = xs.toXML(a);
		String bu = xs.toXML(b);
		String ev = xs.toXML(e);
		String in = xs.toXML(i);
		String pd = xs.toXML(p);
		
		
		// Write order inside <Ruma>: Animal, Bulls (only with a KI code longer than one
		// character), Insemin, Event, PdaDevices, and Third when one was chosen. An IOException is
		// only logged, and the saved toast and clearing still follow.
		File file = FileUtils.file();
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write("<Ruma>");
			writer.write(an);
			if(kiCode.length() > 1){
				writer.write(bu);
			}
			writer.write(in);
			writer.write(ev);
			writer.write(pd);
			if(third != null){
				xs.alias("Third", Third.class);
				writer.write(xs.toXML(third));
			}
			writer.write("</Ruma>");
			
			
			writer.flush();

			writer.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	
		
		Toast.makeText(getApplicationContext(), "Inseminatie opgeslagen.",
				Toast.LENGTH_SHORT).show();
		clearAfterSave();
		
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		String AniId = DubbeleKoe.returnAniId;
		
		// A DubbeleKoe id longer than one character is loaded by id through metAniId rather than
		// by work number.
		if(AniId.length() > 1){
			
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, this);
			
			setData(d);
			DubbeleKoe.returnAniId = "";
		}
		
		/** Is er een EventId meegegeven? **/
		 
		InseminatieTab ParentActivity = (InseminatieTab) getParent();
		ParentActivity.getIntent();
		// loadData runs once for each EventId on the parent tab's intent; the extra is then removed.
		String x = ParentActivity.getIntent().getStringExtra("EventId");
				
		if(x != null){
			
			loadData(x);
			ParentActivity.getIntent().removeExtra("EventId");
		}
		
		String AniW = DagenLijst.AniW;
		
		// Only a DagenLijst work number longer than two characters is loaded.
		if(AniW.length() > 2 && AniW != null){
			setAnimal(AniW);
			DagenLijst.AniW = "";
		}
		
		String Dier1 = TochtLijst.DierNr;
		// Any non-empty TochtLijst number is loaded.
		if(Dier1.length() > 0){
			
			setAnimal(Dier1);
			TochtLijst.DierNr = "";
		}
		
		// Drachtcontrole.animal loads that animal once as natural mating on the stored date with
		// DHZ disabled, and is cleared after use.
		if(Drachtcontrole.animal != null)
		{
			setAnimal(Drachtcontrole.animal.getAniWorkNumber());
			Drachtcontrole.animal = null;
			
			String evDat = Drachtcontrole.NatInsemDat;
			FormatDate fd = new FormatDate();
			// Converts the stored date into the display format used by the date label.
			tvDatum.setText(fd.fromDB(evDat));
			rbtnKi.setChecked(false);
			rbtnNatDek.setChecked(true);
			cbDHZ.setChecked(false);
			cbDHZ.setEnabled(false);
			
		}
		
	}
	
	/**
	 * Opens an existing insemination for editing. It reads the event, animal and insemin rows
	 * joined by event id, fills the date, comment, charge and kind, reloads the animal, and then
	 * fills the bull fields from AniIdFather.
	 */
	private void loadData(String eventId) {

		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();
		dbA.open();
		
		String query = "select Animal.AniId, AniWorkNumber, InsChargeNumber, InsKind, EveComment, EveDate, Insemin.AniIdFather from event, animal, insemin" +
				" where event.aniid = animal.aniid and insemin.eventid = event.eventid and insemin.eventid = ?";
		
		Cursor c = DBAdapter.db.rawQuery(query, new String[]{eventId});
		// Setting this makes the next save take the EditEvent path. A non-numeric eventId throws
		// NumberFormatException here.
		loadedEventId = Integer.parseInt(eventId);
		
		c.moveToFirst();
		
		//Vul deze in de layout
		String AniWorkNumber = c.getString(c.getColumnIndex("AniWorkNumber"));
		
		String datumEvent = c.getString(c.getColumnIndex("EveDate"));
		tvDatum.setText(fd.fromDB(datumEvent));
		
		int InsKind = c.getInt(c.getColumnIndex("InsKind"));
		String AniIdFather = c.getString(c.getColumnIndex("AniIdFather"));
		etOpmerking.setText(c.getString(c.getColumnIndex("EveComment")));
		etCharge.setText(c.getString(c.getColumnIndex("InsChargeNumber")));
		
		// Uses the same codes as insKind: 1 is KI, 2 is natural mating, and 4 is KI with DHZ. Any
		// other value leaves the kind buttons as they are.
		switch(InsKind){
		case 1: rbtnKi.setChecked(true); break;
		case 2: rbtnKi.setChecked(false); rbtnNatDek.setChecked(true); break;
		case 4: cbDHZ.setChecked(true); rbtnKi.setChecked(true); break;
		}
		
		
		setAnimal(AniWorkNumber);
		
		// The bull is found by its id. When no row matches, the bull and KI code fields keep their
		// current text.
		c=DBAdapter.db.rawQuery("select * from bulls where AniId = ?",new String[]{AniIdFather});
		if(c.moveToFirst()){
		
		etStier.setText(c.getString(c.getColumnIndex("BullShortName")));
		etKiCode.setText(c.getString(c.getColumnIndex("BullAINumber")));
		}
		
	}
	/**
	 * Saves edits to the event in loadedEventId. Farm, animal, date and order come from the stored
	 * Event row, so changing them on screen has no effect. The XML holds only Insemin, Event and
	 * PdaDevices. The UPDATEs run after the file is written, so an IOException, which propagates
	 * to klik, leaves the database rows unchanged.
	 */
	private void EditEvent() throws IOException{
		
		XStream xs = new XStream();
		
		DBAdapter dbA = new DBAdapter(this);
		
		Cursor c;
		dbA.open();
		
		String ev = "select * from event where EventId = '"+loadedEventId+"'";
		c = DBAdapter.db.rawQuery(ev, null);
		c.moveToFirst();
		int AniId = c.getInt(c.getColumnIndex("AniId"));
		String FarmNumber = c.getString(c.getColumnIndex("FarmNumber"));
		int EventId = c.getInt(c.getColumnIndex("EventId"));
		int EveOrder = c.getInt(c.getColumnIndex("EveOrder"));
		String EveDate = c.getString(c.getColumnIndex("EveDate"));
		int ThirdId = 0;
		// Starts at 1 when no label matches, whereas saveToDb starts at -1.
		int InsAmount = 1;
		
		String spinnerValue = spinner.getSelectedItem().toString();
			
		String labelsInsAmount_query = "select labId as lid from Labels where lablabel = ?";
		c = DBAdapter.db.rawQuery(labelsInsAmount_query, new String[]{spinnerValue});
		c.moveToFirst();
		while (!c.isAfterLast()){
			
			int iRow = c.getColumnIndex("lid");
			InsAmount = c.getInt(iRow);
			c.moveToNext();
		}
		c.close();
		
		String mKiCode = etKiCode.getText().toString();
		
		String toQuery = "select * from bulls where BullAiNumber = ?";
		c = DBAdapter.db.rawQuery(toQuery, new String[]{mKiCode});
		// 0 when the KI code matches no bull.
		int AniIdFather = c.moveToFirst() ? c.getInt(c.getColumnIndex("AniId")) : 0;
		c.close();
		
		
		
		/** INSEMIN / INSEMINATIE voor de xml **/			
		Insemin i = new Insemin();
		xs.alias("Insemin", Insemin.class);
		i.setFarmNumber(FarmNumber);
		i.setAniId(AniId);
		i.setEventId(EventId);
		i.setAniIdFather(AniIdFather); //Nu nog alleen de Id van de stier
		i.setInsAmount(InsAmount);
		i.setInsChargeNumber(etCharge.getText().toString());
		i.setInsKind(insKind());
		// For an edit the flags and inseminator number go into the XML as 0, and the UPDATE below
		// does not change them in the database.
		i.setInsPayedReInsem(0);
		i.setInsFromOwnTank(0);
		i.setInsReservedSemen(0);
		i.setInseminatornr(0);
		
		/** EVENT voor de xml **/
		Event e = new Event();
		xs.alias("Event", Event.class);
		e.setFarmNumber(FarmNumber);
		e.setAniId(AniId);
		e.setEveComment(etOpmerking.getText().toString());
		e.setEveOrder(EveOrder);
		e.setEvekind(2);
		e.setEveDate(EveDate);
		e.setEventId(EventId);
		// The edited event's XML always carries third id 0, whatever is shown in the performer
		// field.
		e.setThirdid(ThirdId);
		
		File f = FileUtils.file();
		
		BufferedWriter writer = new BufferedWriter(new FileWriter(f));
		
		writer.write("<Ruma>");
		writer.write(xs.toXML(i));
		writer.write(xs.toXML(e));
		xs.alias("PdaDevices", PdaDevices.class);
		writer.write(xs.toXML(xmlData.pda(this)));
		writer.write("</Ruma>");
		
		writer.flush();
	
		writer.close();

		DBAdapter.db.execSQL("UPDATE Event set EveComment = ? where EventId = ?", new Object[]{e.getEveComment(), EventId});
		DBAdapter.db.execSQL("UPDATE INSEMIN set AniIdFather = ?, InsAmount = ?, InsChargeNumber = ?, InsKind = ? where EventId = ?",
				new Object[]{AniIdFather, InsAmount, i.getInsChargeNumber(), i.getInsKind(), EventId});
		dbA.close();
		loadedEventId = -1;
		Toast.makeText(getApplicationContext(), "Inseminatie opgeslagen.", Toast.LENGTH_SHORT).show();
		clearAfterSave();
	}
	
	/**
	 * Returns 1 for KI, 4 for KI with DHZ checked, and 2 for natural mating. When only EV or RES
	 * is checked, or nothing is, the default 1 is returned. Example: KI checked and DHZ checked
	 * gives 4.
	 */
	private int insKind(){
		int InsKind = 1;
		if(rbtnKi.isChecked()){
			if(cbDHZ.isChecked()){
				InsKind = 4;
			} else if(cbDHZ.isChecked() == false){
				InsKind = 1;
			}
		} else if(rbtnNatDek.isChecked() == true){
			InsKind = 2;
		}
		return InsKind;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch(buttonView.getId()){
		case R.id.rbtnNatDek:
			cbDHZ.setChecked(false);
			cbDHZ.setEnabled(false);
			break;
		default:
			cbDHZ.setEnabled(true);
			break;
		}
		
	}
	
}
