/*
 * Records an insemination event for one animal and stores it both as an XML file and as rows in
 * the local database. Date, animal search and bull choice run as child activities under the
 * request codes below, and onActivityResult copies their answers into the form. setAnimal and
 * setData fill the animal fields and AniId, which save needs before it can run. onResume also
 * takes an animal id left in DubbeleKoe.returnAniId. An optional auto-search starts the animal
 * lookup once the work number has stopped changing for a configured delay.
 */
package com.ELDAREX.Ruma;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Timer;
import java.util.TimerTask;

import xml.ANIMAL;
import xml.Bulls;
import xml.Event;
import xml.Insemin;
import xml.PdaDevices;

public class Dekken extends CustomTab {

	/*
	 * Request codes voor startActivityForResult
	 */
	static final int DATE_DIALOG = 0;
	/**
	 * ZOEK_DIALOG covers both the auto-search started from egamDierZoek and the search button;
	 * both answers go through setAnimal.
	 */
	static final int ZOEK_DIALOG = 1;
	static final int ZOEK_RAM = 2;
	/*
	 * Instantie voor UbnPrefs.
	 */
	UbnPrefs ubn;
	/**
	 * Id of the animal now shown, kept as text. setData sets it and the save button passes it to
	 * save; it stays empty until an animal is chosen.
	 */
	String AniId ="";
	TextView tv, tvBullShort;
	String tag = "Dekken";
	EditText etDierNr, etLevensNr, etRam, etOpmerking;
	Button btnLand;

	ANIMAL animal = null;
	/**
	 * egamDierZoek writes the typed work number here before it opens the search.
	 */
	public static String mLevensNummer ="";
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		/** Called when the activity is first created. */ 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.dekken); 

		// create instance for preferences
		ubn = new UbnPrefs(this);

		setup();
	}

	private void setup() {
		datumVandaag();
		etDierNr = (EditText) findViewById(R.id.etDierNr);
		etLevensNr = (EditText) findViewById(R.id.etLevensNr);
		etOpmerking = (EditText) findViewById(R.id.etOpmerking);
		
		etRam = (EditText) findViewById(R.id.etRam);
		tv = (TextView) findViewById(R.id.tvDatumTest);
		tvBullShort =(TextView) findViewById(R.id.tvBullShort);
		btnLand = (Button) findViewById(R.id.btnLand);
		
		// Pressing done on the keyboard looks up the typed work number. Returning false leaves the
		// action unconsumed, so the default done handling still runs.
		etDierNr.setOnEditorActionListener (new  TextView.OnEditorActionListener () {
		    @Override
		    public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        		String x = etDierNr.getText().toString();
		        		setAnimal(x);
		        }
		      return false;
		    }
		});
		
		TextView tv3 = (TextView) findViewById(R.id.textView3);
		//App auto zoek 
		if (ubn.getProgramId() == 5){
			tv3.setText("Bok");
		}
		if (ubn.getAutoSearch()==true){
			if (ubn.getProgramId() == 5){
					// The delay is kept in preferences as text; a non-numeric value throws
					// NumberFormatException here, during onCreate.
					int delay = Integer.parseInt(ubn.getSearchDelay()); 
			    	etDierNr.addTextChangedListener(new TextWatcher() {
			    	    private Timer timer  = new Timer();
			    	    private final long DELAY = delay; // milliseconds

			    	    @Override
			    	    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    	    }
			    	    @Override
			    	    public void afterTextChanged(final Editable v)  {
			    	    	// Each edit cancels the pending search and schedules a new one, so the
			    	    	// search runs only after typing pauses for DELAY ms. A cancelled Timer
			    	    	// cannot schedule again, which is why a new one is made.
			    	    	timer.cancel();
			    	    	timer = new Timer();
			    	    	timer.schedule(
			    	    	    new TimerTask() 
			    	    	    {       
			    	    	        @Override
			    	    	        public void run() {
			    	    	        	// This runs on the timer thread. The search is skipped
			    	    	        	// when the life number field already contains the typed
			    	    	        	// text, such as after setData has filled both fields.
			    	    	        	if (!etLevensNr.getText().toString().contains(etDierNr.getText().toString())){
			                            egamDierZoek();
			    	    	        	}
			    	    	        }
			    	    	    }, 
			    	    	    DELAY
			    	    	);
			    	    }
			    	    @Override
			    	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			    	});
			}
			
		}
	}

	public void egamDierZoek (){

		mLevensNummer = etDierNr.getText().toString();
		Intent zoekIntent = new Intent(this,ZoekDier.class);
		zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Behandeling");
		zoekIntent.putExtra("filterLifeNumber", mLevensNummer);

		startActivityForResult(zoekIntent, ZOEK_DIALOG);
	}
	public void datumVandaag(){
		// The form used here matches what Datum returns, so tv always holds dd-MM-yyyy for
		// FormatDate.dateForDB in save.
		SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
		String date = s.format(new Date());
		Log.d("test", date + ".");
		TextView tv = (TextView) findViewById(R.id.tvDatumTest);
		tv.setText(date);
	}

	@Override
	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnDatum:
			Intent intent = new Intent(this, Datum.class);
			startActivityForResult(intent, DATE_DIALOG);
			break;
		case R.id.btnKies:
			setAnimal((etDierNr.getText().toString()));
			break;
		case R.id.btnZoek:
        	String levensNr = etLevensNr.getText().toString();

        	// When the field still shows the loaded animal's own life number, the filter is
        	// cleared so the search lists all matches instead of only that animal.
        	if (animal != null && animal.getAniLifeNumber().equals(levensNr))
        	{
        		levensNr = "";
        	}
        	
            Intent zoekIntent = new Intent(this,ZoekDier.class);
            zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Dekken");
            zoekIntent.putExtra("filterLifeNumber", levensNr);
            // The search is limited to the current farm and program, AniSex 2 and a life-number
            // substring. Single quotes in the filter are doubled so they stay inside the SQL
            // literal.
            zoekIntent.putExtra("query", "select AniId, AniLifeNumber, AniWorkNumber, AniCountryCode, AniName, AniSex from Animal "
	        		+ "where FarmNumber = " 
	        		+ ubn.getBedrijfsnummer()
	        		+ " and Program = " + ubn.getProgramId()
	        		+ " and AniLifeNumber like '%" + levensNr.replace("'", "''") +"%' and AniSex = 2 order by AniWorkNumber");
            
            startActivityForResult(zoekIntent, ZOEK_DIALOG);
			break;
		case R.id.btnRam:
			Intent ramIntent = new Intent(this, InseminatieBulls.class);
			startActivityForResult(ramIntent, ZOEK_RAM);
			break;
		case R.id.imageButton:
			try {
				// Any exception from save shows the failure toast. The success toast appears only
				// after both inserts have run.
				save(AniId);
				Toast.makeText(getApplicationContext(), "Opgeslagen", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Er is iets mis gegaan.", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	private void setAnimal(String AniWorkNumber) {
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, AniWorkNumber);

		setData(d);
	}	

		private void setData(DierSelect.Dier d) {
		// The ANIMAL XML is loaded only for a positive id. For id 0 the earlier animal object is
		// kept, while AniId becomes "0".
		if (d.getAniId() > 0)
			animal = xmlData.AnimalXml(d.getAniId() + "", this);

		etDierNr.setText(d.getAniWorkNumber());
		etLevensNr.setText(d.getAniLifeNumber());
		btnLand.setText(d.getAniCountryCode());

		AniId = d.getAniId() + "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case DATE_DIALOG:
			if (resultCode == RESULT_OK) {
				// The result intent carries the date under Datum's shared key, and the date label
				// shows it unchanged.
				tv.setText(data.getStringExtra(Datum.getDate));
			}
			break;
		case ZOEK_DIALOG:
			if (resultCode == RESULT_OK) {
				String x = data.getStringExtra(ZoekDier.returnAniWorkNumber);
				setAnimal(x);
			}
			break;
		case ZOEK_RAM:
			if(resultCode == RESULT_OK) {
				// The bull's name goes to the short label. Its code goes into etRam, which save
				// later uses to look up the Bulls record.
				String x=data.getStringExtra(InseminatieBulls.returnNaam);
				tvBullShort.setText(x);
				String t =data.getStringExtra(InseminatieBulls.returnKiCode);
				etRam.setText(t);
											}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// returnAniId initiate in DubbeleKoe
		String x = DubbeleKoe.returnAniId;
		// Ids of one character or less are ignored. The static field is cleared after use, so a
		// later resume does not apply the same animal again.
		if (x.length() > 1) {
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(x, this);
			setData(d);
			DubbeleKoe.returnAniId = "";
		}
	}

	@Override
	public boolean hasSaveButton()
	{
		return true;
	}

	/*
	 * Bewaren van de gegevens.
	 * 
	 * Eerst wordt er een XML aangemaakt en door middel van de
	 * FileUtils naar een bestand geschreven.
	 * 
	 * Daarna worden de gegevens in de database gezet.
	 * 
	 * Er wordt gebruik gemaakt van de Event class voor het maken van de xml
	 * 
	 * Er wordt gebruik gemaakt van de Bulls Class voor het maken van een xml
	 */
	private void save(String mAniId) throws IOException{
		XStream xs = new XStream();
		String EveDate = tv.getText().toString();

		FormatDate fd = new FormatDate();
		EveDate = fd.dateForDB(EveDate);
		String EveComment = etOpmerking.getText().toString();

		/*
		 * Indien Opmerking null is maak deze " "
		 */
		if (EveComment == null) {
			EveComment = " ";
		}

		ANIMAL animal = new ANIMAL();
		xs.alias("ANIMAL", ANIMAL.class);
		ANIMAL a = xmlData.AnimalXml(mAniId,  getApplicationContext());
		DBAdapter db = new DBAdapter(this);
		db.open();
		// The new event id is one above the current maximum, e.g. a maximum of 41 gives event 42;
		// the Insemin row reuses it to link to this Event.
		Cursor c = db.db.rawQuery("select max(eventId) as max from Event", null);
		c.moveToFirst();
		int EventId =  c.getInt(c.getColumnIndex("max"));
		EventId = EventId + 1;
		// Xml voor Event
		Event e = new Event();
		xs.alias("Event", Event.class);
		e.setAniId(a.getAniId());

		e.setFarmNumber((a.getFarmNumber()));
		e.setEventId(EventId);
		e.setEvekind(2);
		e.setEveDate(EveDate);
		e.setEveOrder(1);
		e.setEveComment(EveComment);

		// Xml voor Bulls
		Bulls b = new Bulls();
		xs.alias("Bulls", Bulls.class);
		// The bull is looked up by the code typed or chosen in etRam, and its AniId becomes the
		// father id of the insemination.
		b = xmlData.BullsXML(getApplicationContext(), etRam.getText().toString());

		Insemin i = new Insemin();
		xs.alias("Insemin", Insemin.class);
		i.setFarmNumber((a.getFarmNumber()));
		i.setAniId((a.getAniId()));
		i.setEventId(e.getEventId());
		i.setAniIdFather(b.getAniId());
		i.setInsKind(1);
		i.setInsAmount(new Float(1));

		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		p = xmlData.pda(getApplicationContext());

		// The XML is written before any insert. If writing throws IOException, save stops and no
		// database rows are added. FileWriter without append replaces the file's earlier content.
		File file = FileUtils.file();
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write("<Ruma>");
		writer.write(xs.toXML(a));
		writer.write(xs.toXML(e));

		writer.write(xs.toXML(i));
		writer.write(xs.toXML(b));
		writer.write(xs.toXML(p));
		writer.write("</Ruma>");
		writer.flush();
		writer.close();
		// Every value is written as a quoted string literal; only the comment, the one free-text
		// field, has its quotes doubled.
		String EventQuery = "INSERT INTO Event (AniId, FarmNumber, EventId, EveKind, EveDate, EveOrder, EveComment) "
				+ "VALUES ('"
				+ e.getAniId()
				+ "','"
				+ e.getFarmNumber()
				+ "','"
				+ e.getEventId()
				+ "','"
				+ e.getEvekind()
				+ "','"
				+ e.getEveDate()
				+ "','"
				+ e.getEveOrder()
				+ "','"
				+ e.getEveComment().replace("'", "''")
				+ "')";
		String InseminQuery = "INSERT INTO Insemin (FarmNumber, AniId, EventId, AniIdFather, InsKind, InsAmount) VALUES ('"
				+ i.getFarmNumber()
				+ "','"
				+ i.getAniId()
				+ "','"
				+ i.getEventId()
				+ "','"
				+ i.getAniIdFather()
				+ "','"
				+ i.getInsKind()
				+ "','"
				+ i.getInsAmount() + "')";

		/*
		 * Log de queries en voer ze uit.
		 */
		Log.d(tag, EventQuery);
		// The Event insert runs before the Insemin insert, and they share EventId.
		db.db.execSQL(EventQuery);
		Log.d(tag, InseminQuery);
		db.db.execSQL(InseminQuery);
		db.close();
	}
}
