/*
 * Records a heat event for a female animal and exports it. The user picks the animal by work
 * number, keyboard Done, search or values handed over by other screens, then sets a date, an
 * optional remark, a comment and an optional performer. setAnimal and setData fill the views and
 * AniId, which saveToDb then writes into an Event row and an Inheat row sharing one new event id.
 * saveToDb also writes the animal, event, inheat, performer and device data as XML to a file.
 * Results from child screens come back through onActivityResult, and static fields are read once
 * in onResume.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.Overz.DierkaartTab;
import com.ELDAREX.Ruma.Overz.TochtLijst;
import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.TabSetup.InseminatieTab;
import com.ELDAREX.Ruma.TabSetup.TochtTab;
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
import xml.Event;
import xml.INHEAT;
import xml.PdaDevices;
import xml.Third;

public class Tocht extends CustomTab{
	private EditText etDier, etLevens, etOpmerk, etUitvoerder;
	private TextView tvTochtDatum;
	private Button btnLand;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * child screen returned.
	 */
	private final static int MY_CUSTOM_DIALOG = 0x00;
	private final static int KIES_DIALOG = 0x01;
	private final static int ZOEK_DIALOG = 0x02;
	private final static int ZOEK_THIRD = 0x03;
	/**
	 * Static so the insemination screen or animal card started from here can read the work number;
	 * it is set just before those screens are started.
	 */
	public static String ShareDierNr = "";
	private Spinner spinnerRemark;
	private final static String tag = "Tocht";
	public String mAniId = "";
	private Third third = null;
	/**
	 * Set by loadInheat when an existing event is shown, and reset to false and 0 at the end of
	 * each save.
	 */
	boolean loadedEvent = false;
	private int loadedEventId = 0;
	/**
	 * Id of the selected animal as copied by setData; saveToDb writes it into both inserted rows
	 * and uses it to load the exported animal.
	 */
	public int AniId;
	private UbnPrefs ubn;
	/**
	 * Loaded only when the selected id is positive; the search button uses it to drop the life
	 * number filter while the field still shows this animal.
	 */
	private ANIMAL animal = null;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.dierkaart_menu, menu);
	    return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tocht);
        // setup must run first because it binds tvTochtDatum, which datumVandaag fills with
        // today's date.
        setup();
        datumVandaag();
	}
	
	public void datumVandaag(){
		// Two-digit day and month and four-digit year separated by dashes; saveToDb converts this
		// text with FormatDate.dateForDB before storing it.
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		String date = df.format(new Date());
		tvTochtDatum.setText(date);
	}
	
	public void setup(){
		ubn = new UbnPrefs(this.getApplicationContext());
    	btnLand = (Button)findViewById(R.id.btnLand);
    	tvTochtDatum = (TextView) findViewById(R.id.tvTochtDatum);
		etDier = (EditText)findViewById(R.id.etDier);
		etLevens = (EditText)findViewById(R.id.etLevens);
		etOpmerk = (EditText)findViewById(R.id.etOpmerk);
		spinnerRemark = (Spinner)findViewById(R.id.spinnerRemark);
		etUitvoerder = (EditText)findViewById(R.id.etUitvoerder);
		
		etDier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the keyboard loads the animal by the typed work number; returning false
				// leaves the default editor action to run as well.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String x = etDier.getText().toString();
					setAnimal(x);
				}
				return false;					
			}
		});
		
		// Called after spinnerRemark is bound, since it sets the spinner's adapter.
		vulSpinnerRemark();
	}
	
	@Override
	public void klik(View v) {
		switch(v.getId()){
		case R.id.imageButton:
			final String t = etDier.getText().toString();
				// The country code on btnLand is only filled by setData from a chosen animal, so
				// an empty button stops the save, shows a toast and breaks before the dialog.
				if (btnLand.getText().toString().length() > 0){
					saveToDb(t);	
				} else {
					Toast.makeText(getApplicationContext(), "Niet alle verplichte velden zijn ingevuld", Toast.LENGTH_SHORT).show();
					break;
				}			
			
			String title = ubn.getProgramName();
			final Tocht tocht = this;
			
			// t was read before saveToDb clears etDier, so choosing Ja still passes the saved work
			// number through ShareDierNr to InseminatieTab.
			new AlertDialog.Builder(this).setTitle(title)
	        .setMessage("Tocht opgeslagen. Wilt u een inseminatie invoeren?")
	        .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ShareDierNr = t;
					Intent it = new Intent(tocht, InseminatieTab.class);
					startActivity(it);
				}
			}).setNegativeButton("Nee", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing
				}
			}).setIcon(android.R.drawable.ic_dialog_alert).show();
			break;
		case R.id.btnUitvoerder:
			Intent thirdIntent = new Intent(this, ZoekThird.class);
			// Passed to ZoekThird as a query fragment that joins thirdkin and keeps description
			// ids 1 through 15; the selected performer returns under request code ZOEK_THIRD.
			thirdIntent.putExtra("thirdQuery", " , thirdkin where third.thrid = thirdkin.thrid and thkdescriptionid in (1,2,3,4,5,6,7,8,9,10,11,12,13,14,15)");
			thirdIntent.putExtra("activity", "com.ELDAREX.Ruma.Tocht");
			startActivityForResult(thirdIntent, ZOEK_THIRD);
			break;
		case R.id.btnTochtKies:
			String aniW = etDier.getText().toString();
			setAnimal(aniW);
			break;
			
		case R.id.btnTochtZoek:
			String levensNr = etLevens.getText().toString();
			// When the field still holds the selected animal's own life number, the filter becomes
			// empty so the search lists all matching animals instead of only that one.
			if(animal != null){
				if (animal.getAniLifeNumber().equals(levensNr))
					levensNr = "";
			}
			Intent zoekIntent = new Intent(this, ZoekDier.class);			
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Tocht");
			zoekIntent.putExtra("filterLifeNumber", levensNr);
			// Limited to the current farm and program and to AniSex 2, ordered by work number; the
			// typed text is wrapped in percent signs and escaped, so "123" matches any life number
			// containing 123.
			zoekIntent.putExtra("query", "select AniId, AniLifeNumber, AniWorkNumber, AniCountryCode, AniName, AniSex from Animal where FarmNumber = " + ubn.getBedrijfsnummer() +  " and Program = " +  ubn.getProgramId() + " and AniLifeNumber like " + DatabaseUtils.sqlEscapeString("%" + levensNr + "%") + " and AniSex = 2 order by AniWorkNumber");
			startActivityForResult(zoekIntent, ZOEK_DIALOG);
			break;	
			
		case R.id.btnTochtDatum:
			Intent intent = new Intent(this, Datum.class);
	        startActivityForResult(intent, MY_CUSTOM_DIALOG);
			break;
		}
	}
	
    private void setAnimal(String AniWorkNumber) {
		// DierSelect builds the lookup query for the work number and creates the Dier; setData
		// then copies it into the views and fields.
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		setData(d);
	}

    /** Kopieer de gegevens uit het Dier naar de views */
	private void setData(DierSelect.Dier d) {
		if (d.getAniId() > 0)
			animal = xmlData.AnimalXml("" + d.getAniId(), this);
		etDier.setText(d.getAniWorkNumber());
		etLevens.setText(d.getAniLifeNumber());
		btnLand.setText(d.getAniCountryCode());
		AniId = d.getAniId();
	}
	
	private void vulSpinnerRemark(){
		List<String> Remarks = new ArrayList<String>();
		Cursor c = null;
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		
		Remarks.add("");
		try {
			// An empty first entry is added above, so spinner position 0 means no remark, which
			// saveToDb checks before looking up a RemId.
			c = DBAdapter.db.rawQuery("select RemLabel from Remark where LabKind = 2 and LabId = 1 ", null);
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				Remarks.add(c.getString(c.getColumnIndex("RemLabel")));			
				c.moveToNext();
			}
			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Remarks);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerRemark.setAdapter(mAdap);

		} catch (SQLiteException e) {
			Log.e(tag, e.toString());
		}
		
		// Runs after the try whether or not the query failed; on an SQLiteException the spinner is
		// left without an adapter.
		if (c != null) c.close();
		dbA.close();
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case (MY_CUSTOM_DIALOG) :
				if(resultCode == RESULT_OK){
					// Datum returns the chosen date under an empty-string key, already in the
					// display format.
					String finalDatum = data.getStringExtra("");
					tvTochtDatum.setText(finalDatum);
				}
				break;
			case (KIES_DIALOG) :
				if (resultCode == RESULT_OK) {
					Log.d(tag, "" + AniId);
					etDier.setText("" + AniId);
				}
				break;
			case (ZOEK_DIALOG) :
				if (resultCode == RESULT_OK) {
					String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
					setAnimal(AniW);					
				}
				break;
				
			case (ZOEK_THIRD) :
				if (resultCode == RESULT_OK) {					
					String thrSecond = data.getStringExtra(ZoekThird.returnThrSecond);
					// The id comes back as text and is parsed, so a non-numeric value throws here;
					// the full Third record is loaded for use in the insert and the XML export.
					int ThrId = Integer.parseInt(data.getStringExtra(ZoekThird.returnThrId));
					third = xmlData.ThirdXML(getApplicationContext(),ThrId);			
					etUitvoerder.setText(thrSecond);
				}
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		case R.id.menuDierkaart:
			// Starten dierkaart
			ShareDierNr = etDier.getText().toString();
			Intent intent = new Intent(this, DierkaartTab.class);	        
	        startActivity(intent);
			break;
		}
		return false;
	}

	private void saveToDb(String aniW){
		XStream xs = new XStream();
		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();
		String Comment;
		
		int pId, EveOrder, EveKind, EventId;
		int RemId = -1;
		String EveDate, FarmNumber;
		
		pId = ubn.getProgramId();
		FarmNumber = ubn.getBedrijfsnummer();
		EveDate = tvTochtDatum.getText().toString();
		EveDate = fd.dateForDB(EveDate);			
		
		EveOrder = 1;
		EventId = 0;
		EveKind = 1;
		
		Comment = etOpmerk.getText().toString();		
		
		dbA.open();
		// Haal laatste eventId uit db
		Cursor c = DBAdapter.db.rawQuery("select max(eventid) as evId from Event", null);
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			int iRow = c.getColumnIndex("evId");	
			EventId = c.getInt(iRow) + 1;
			c.moveToNext();									
		}
		c.close();
		// Haal remark uit spinner
		if (spinnerRemark.getSelectedItemPosition() > 0 ){
			c = DBAdapter.db.rawQuery("SELECT RemId from Remark where RemLabel = ?", new String[] { spinnerRemark.getSelectedItem().toString() });
			c.moveToFirst();
			RemId = c.getInt(c.getColumnIndex("RemId"));
		}
		
		// Het commentaar wordt als parameter meegegeven
		String queryEvent = "";
		// The comment is bound as the ? parameter, and the ThirdId column is added only when a
		// performer was chosen.
		if (third == null){
			queryEvent = "INSERT INTO Event (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind, EveComment) VALUES (" + FarmNumber + "," + AniId + ",'" + EveDate + "'," + EveOrder + "," + EventId + "," + EveKind + ",?);"; 
		}
		else{
			queryEvent = "INSERT INTO Event (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind, EveComment, ThirdId) VALUES (" + FarmNumber + "," + AniId + ",'" + EveDate + "'," + EveOrder + "," + EventId + "," + EveKind + ",?," + third.getThrId() + ");";						
		}
		// Linked to the event row through the same EventId.
		String queryInheat = "INSERT INTO Inheat (FarmNumber, AniId, EventId) VALUES (" + FarmNumber + "," + AniId + "," + EventId + ");";
		Log.d(tag, queryEvent);
		Log.d(tag, queryInheat);
		
		ANIMAL a = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		// Replaces the freshly created object with the stored record for the current AniId.
		a = xmlData.AnimalXml(""+AniId, this);
		
		Event e = new Event();
		xs.alias("Event", Event.class);			
		e.setAniId(AniId);
		e.setFarmNumber(FarmNumber);
		e.setEveDate(EveDate);
		e.setEveOrder(EveOrder);
		e.setEvekind(EveKind);
		e.setEventId(EventId);
		e.setEveComment(Comment);
		e.setRemId(RemId);
		
		if(third!=null)
			e.setThirdid(third.getThrId());

		INHEAT i = new INHEAT();
		xs.alias("INHEAT", INHEAT.class);
		i.setAniId(AniId);
		i.setFarmNumber(FarmNumber);
		i.setEventId(EventId);
		
		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// The device is identified by its ANDROID_ID and model, with version text taken from
		// string resources.
		p.setPdaId(Settings.Secure.getString(this.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		p.setPdaName(Build.MODEL);
		p.setProgId(pId);
		p.setProgOpties(null);
		p.setVersie(this.getResources().getString(R.string.versie_nummer));
		p.setVersieDatum(this.getResources().getString(R.string.versie_datum));
		
		try {
			dbA.open();
			Log.d(tag, "insert into blabla");
			// The comment is passed as a bind argument for the ? in queryEvent; on an SQLException
			// only a log entry is made and no toast appears, but the XML export below still runs.
			DBAdapter.db.execSQL(queryEvent, new Object[] { Comment });
			DBAdapter.db.execSQL(queryInheat);	
			
			Toast.makeText(getApplicationContext(), "Tocht aangemaakt", Toast.LENGTH_SHORT).show();		
			
		} catch (SQLException e1) {
			Log.e(tag, e1.toString());
		}
		dbA.close();
			
		String an = xs.toXML(a);
		String ev = xs.toXML(e);
		String in = xs.toXML(i);		
		String pda = xs.toXML(p);
		String thd = "";
		
		if (third != null){
			xs.alias("Third", Third.class);
			thd = xs.toXML(third);			
		}
		
		// FileWriter without an append flag replaces the file's contents, so each save overwrites
		// the previous export.
		File file = FileUtils.file();
		
		try{
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			// All parts go inside one Ruma root element; thd stays empty when no performer was
			// chosen.
			writer.write("<Ruma>");
			writer.write(an);
			writer.write(ev);
			writer.write(in);
			writer.write(thd);
			writer.write(pda);
			writer.write("</Ruma>");		
			writer.flush();		
			writer.close();
			
		} catch (IOException e1){
			Log.e(tag, e1.toString());
		}
		
		// Only the animal fields are cleared; the date, remark choice, performer text and stored
		// Third stay for the next save.
		etDier.setText("");
		etLevens.setText("");
		etOpmerk.setText("");
		btnLand.setText("");
			
		loadedEvent = false;
		loadedEventId = 0;
	}
	
	protected void onResume(){
		super.onResume();
		String AniId = DubbeleKoe.returnAniId;
			
		// Values from other screens arrive through static fields; the returned animal id is only
		// used when longer than one character, the other values when not empty, and each is
		// cleared after use so it is applied once.
		if (AniId.length() > 1){
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, this);
			setData(d);
			DubbeleKoe.returnAniId = "";
		}
		
		AniId = TochtLijst.DierNr;
		if (AniId.length() > 0){
			setAnimal(AniId);
			TochtLijst.DierNr = "";
		}	
		
		// This static holds an event id rather than an animal id, so it is loaded through
		// loadInheat.
		AniId = TochtOverzicht.EventId;
		if (AniId.length() > 0){
			loadInheat(AniId);
			TochtOverzicht.EventId="";
		}
	}
	
	protected void onPause(){
		super.onPause();
		// The number is handed to the parent tab, which for program 5 is a Sponzen and otherwise a
		// TochtTab.
		if (ubn.getProgramId() != 5){ //programId 5 = geitenprogramma
			switchTabWithIntent();
		}else if (ubn.getProgramId() == 5){ //programId 5 = geitenprogramma
			switchTabWithIntentGeiten();}
	}
	
	public void switchTabWithIntentGeiten(){
		Intent intent = new Intent();
		String diernr = etDier.getText().toString();
		// Nothing is handed over when the work number is empty, leaving the parent's intent
		// unchanged.
		if(diernr.length() > 0){
			intent.putExtra("DierNr", diernr);
			Sponzen ParentActivity = (Sponzen)getParent();
			ParentActivity.setIntent(intent);
		}
	}

	private void loadInheat(String eventId) {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		loadedEvent = true;
		// Joins the three tables on the given event id and reads the first row for the comment,
		// the date and the work number.
		Cursor c = DBAdapter.db.rawQuery("select * from Animal, Event, Inheat where Event.EventId = Inheat.EventId and Event.AniId = Animal.AniId and Event.EventId = ?", new String[] { eventId });
		c.moveToFirst();
		etOpmerk.setText(c.getString(c.getColumnIndex("EveComment")));
		String date = c.getString(c.getColumnIndex("EveDate"));
		FormatDate f = new FormatDate();
		// The stored date is converted back to the display format before being shown.
		tvTochtDatum.setText(f.fromDB(date));
		setAnimal(c.getString(c.getColumnIndex("AniWorkNumber")));
	}
	
	public void switchTabWithIntent(){
		Intent intent = new Intent();
		String diernr = etDier.getText().toString();
		// Only a non-empty work number is put on a new intent, which becomes the TochtTab parent's
		// intent.
		if(diernr.length() > 0){
			Log.d(tag, diernr);
			intent.putExtra("DierNr", diernr);
			TochtTab ParentActivity = (TochtTab)getParent();
			ParentActivity.setIntent(intent);
		}
	}
	
	@Override
	public boolean hasSaveButton() {
		return true;
	}
}
