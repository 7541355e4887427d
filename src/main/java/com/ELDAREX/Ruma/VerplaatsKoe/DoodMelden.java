/*
 * Records an animal's death and sends it out as an XML file. On start the reason spinner is filled
 * from the labels table, and the collector field is pre-filled by looking up a third party by a
 * fixed second name. An animal is picked in one of three ways: by typing a work number, through
 * the ZoekDier search screen, or through DubbeleKoe.returnAniId on resume. Each route ends in
 * setData, which sets the shared aniId. saveToDb writes the animal, movement, loss, optional
 * collector and device data to the file from FileUtils.file(). It then inserts LOSS and Movement
 * rows and deletes the animal row, using the shared aniId and ThrId fields.
 */
package com.ELDAREX.Ruma.VerplaatsKoe;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.Datum;
import com.ELDAREX.Ruma.DubbeleKoe;
import com.ELDAREX.Ruma.FileUtils;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.LeeftijdCalc;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.ZoekDier;
import com.ELDAREX.Ruma.ZoekThird;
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
import java.util.Timer;
import java.util.TimerTask;

import xml.ANIMAL;
import xml.LOSS;
import xml.Movement;
import xml.PdaDevices;
import xml.Third;

/**
 * Acts as its own listener for the reason spinner, so that choosing a reason can refill or hide
 * the sub-reason spinner.
 */
public class DoodMelden extends Activity implements AdapterView.OnItemSelectedListener{

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the returning screen apart.
	 */
	public static final int DATUM_DIALOG = 0;
	public static final int ZOEK_DIALOG = 10;
	public static final int OPHAAL_DIALOG = 20;
	public static int levensnr;
	TextView tvDatum;
	EditText etDiernr;
	EditText etLevensnr;
	EditText etOpgehaald;
	EditText etGewicht;
	/**
	 * Id of the chosen collector in the third table. It is set by opgeHaald and by the
	 * OPHAAL_DIALOG result, and read by saveToDb. It stays 0 when no collector was found or
	 * chosen.
	 */
	int ThrId = 0;
	String tag = "Doodmelden";
	/**
	 * Id of the selected animal, where 0 means none. The save button refuses to save while it is
	 * 0, and it is reset to 0 after a successful save.
	 */
	int aniId = 0; 
	Button btnZoek, btnKies, btnLand, btnOpgehaald;
	int Program;
	Spinner spinnerReden, spinnerSubRede;
	UbnPrefs ubn;
	XStream xs = new XStream();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);
		setContentView(R.layout.dood_melden);
		Titlebar.setupTitlebar(this, ubn, "Doodmelden", true);
		setup();
		opgeHaald("Rendac");

	}

	private void setup() {

		btnLand = (Button) findViewById(R.id.btnLand);
		btnKies = (Button) findViewById(R.id.btnKies);
		btnZoek = (Button) findViewById(R.id.btnZoek);
		etDiernr = (EditText) findViewById(R.id.etDiernr);
		etLevensnr = (EditText) findViewById(R.id.etLevensnr);
		etOpgehaald = (EditText) findViewById(R.id.etOpgehaald);
		etGewicht = (EditText) findViewById(R.id.etGewicht);
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		spinnerReden = (Spinner) findViewById(R.id.spinnerDoodReden);
		spinnerSubRede= (Spinner) findViewById(R.id.spinnerSubRede);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		tvDatum.setText(sdf.format(new Date()));
		spinnerReden.setOnItemSelectedListener(this);

        vulSpinnerReden();

		// Auto-search only applies when it is enabled and the program id is 5. The delay is stored
		// as a string, so non-numeric text throws NumberFormatException here.
		if(ubn.getAutoSearch() && ubn.getProgramId()==5){
			int delay=Integer.parseInt(ubn.getSearchDelay());
			etDiernr.addTextChangedListener(new TextWatcher(){
				private Timer timer = new Timer();
				private final long DELAY = delay;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) { }
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

				@Override
				public void afterTextChanged(Editable s) {
					// A cancelled Timer cannot schedule again, so a fresh one is made on each
					// edit. The search therefore fires only once typing has paused for DELAY
					// milliseconds.
					timer.cancel();
					timer = new Timer();
					timer.schedule(
							new TimerTask() { 
								@Override
								public void run() {
									// This runs on the Timer's own thread. It skips the search
									// when the life number already contains the typed work number,
									// as it does right after setData has filled both fields.
									if(!etLevensnr.getText().toString().contains(etDiernr.getText().toString())){
										egamDierZoek();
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
	 * Opens ZoekDier filtered on the typed work number. The chosen animal comes back through
	 * onActivityResult under ZOEK_DIALOG.
	 */
	public void egamDierZoek() {
		String mLevensNummer = etDiernr.getText().toString();
		Intent zoekIntent = new Intent(DoodMelden.this, ZoekDier.class);
		zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Behandeling");
		zoekIntent.putExtra("filterLifeNumber", mLevensNummer);

		startActivityForResult(zoekIntent, ZOEK_DIALOG);
	}
	/**
	 * The first entry is empty, so position 0 means no reason and positions from 1 up follow the
	 * label rows in query order. saveToDb stores that position as the reason or disease id. Label
	 * kind 10 is used, or 66 for program 5.
	 */
	private void vulSpinnerReden() {
		List<String> label = new ArrayList<String>();
		label.add("");
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();

		try {
            String query = "select labkind + labid as '_id', lablabel from labels where labkind = 10 ";
            if(ubn.getProgramId() == 5 ){
                query = "select labkind + labid as '_id', lablabel from labels where labkind = 66 " ;
            }
			Cursor c = DBAdapter.db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {

					label.add(c.getString(1));
				} while (c.moveToNext());
			}

			// spinner aanmaken met daarin de labels (reden)
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, label);
			dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinnerReden.setAdapter(dataAdapter);

		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

		dbA.close();
	}

	/**
	 * Click handler for this screen's views, chosen by view id.
	 */
	public void klik(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.btnDatum: {
			i = new Intent(DoodMelden.this, Datum.class);
			startActivityForResult(i, DATUM_DIALOG);
			break;
		}
		case R.id.btnKies:
			String invoer = etDiernr.getText().toString();
			try {
				setAnimal(invoer);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnZoek:
			String levensNr = etLevensnr.getText().toString();
			i = new Intent(DoodMelden.this, ZoekDier.class);
			i.putExtra("activity",
					"com.ELDAREX.Ruma.VerplaatsKoe.DoodMelden");
			i.putExtra("filterLifeNumber", levensNr);
			startActivityForResult(i, ZOEK_DIALOG);
			break;
		// Tapping either number field clears both fields and forgets the animal, so a new one has
		// to be chosen before saving.
		case R.id.etDiernr:
			etDiernr.setText("");
			etLevensnr.setText("");
			aniId = 0;
			break;
		case R.id.etLevensnr:
			etDiernr.setText("");
			etLevensnr.setText("");
			aniId = 0;
			break;
		case R.id.btnOpgehaald:
			i = new Intent(DoodMelden.this, ZoekThird.class);
			i.putExtra("activity",
					"com.ELDAREX.Ruma.VerplaatsKoe.DoodMelden");
			i.putExtra("filter", etOpgehaald.getText().toString());
			startActivityForResult(i, OPHAAL_DIALOG);
			break;
		case R.id.imageButton:
			// Without a chosen animal, or with a work number of one character or less, no animal
			// is selected.
			if(aniId > 0 && etDiernr.getText().length()>1){
				try {
					saveToDb(aniId);
				} 	
				catch (Exception e) {
					e.printStackTrace();
				}
			} else {Toast.makeText(getApplicationContext(), "Geen dier geselecteerd", Toast.LENGTH_SHORT).show();}
		
			break;
		}
	}

	/**
	 * DierSelect builds the lookup query for the work number and the resulting Dier fills the form
	 * through setData.
	 */
	private void setAnimal(String AniWorkNumber) {
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		Log.d(tag,query);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this,AniWorkNumber);
		setData(d);
	}
	/**
	 * Copies the animal's numbers and country code into the form and sets aniId, which the save
	 * button checks.
	 */
	private void setData(DierSelect.Dier d) {
		etDiernr.setText(d.getAniWorkNumber());
		etLevensnr.setText(d.getAniLifeNumber());
		btnLand.setText(d.getAniCountryCode());
		String birthDate = d.getAniBirthDate();
		aniId = d.getAniId();
		UbnPrefs ubn = new UbnPrefs(this);

		int program = ubn.getProgramId();
		if(program==7 || program==6){
			String leeftijd = LeeftijdCalc.mDagen(birthDate);
			Integer.parseInt(leeftijd);
		}
	}

	/**
	 * When several thirds share the second name, the last row wins for both the text and ThrId.
	 * When none match, the field and ThrId are left unchanged.
	 */
	private void opgeHaald(String vervoer) {
		DBAdapter dbA =new DBAdapter(this);
		Cursor c = null;
		String query = "SELECT thrSecondName as tsn, thrId as tId from third where thrSecondName = ?";
		try{
			dbA.open();
			c = DBAdapter.db.rawQuery(query, new String[] { vervoer });
			 c.moveToFirst();
			  while ( !c.isAfterLast() )  {
				  int iRow = c.getColumnIndex("tsn");
				  int iId = c.getColumnIndex("tId");
				  String mRow = c.getString(iRow);
				  this.ThrId = c.getInt(iId);
				  etOpgehaald.setText(mRow);
				  c.moveToNext();
			  }

		}catch (SQLException e){
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DATUM_DIALOG:
			if (resultCode == Activity.RESULT_OK) {
				String datum = data.getStringExtra("");
				tvDatum.setText(datum);
			} 
			break;

		case ZOEK_DIALOG:
			if(resultCode==Activity.RESULT_OK){
				String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
				setAnimal(AniW);
			}		
			break;
		case OPHAAL_DIALOG:
			if (resultCode == Activity.RESULT_OK) {
				String thrSecond = data.getStringExtra(ZoekThird.returnThrSecond);
				// ZoekThird returns the id as a string, so it is parsed here. Non-numeric text
				// would throw NumberFormatException.
				this.ThrId = Integer.parseInt(data.getStringExtra(ZoekThird.returnThrId));
				etOpgehaald.setText(thrSecond);
			} 
			break;
		}
	}

	/**
	 * Order of work: get the next movement id, read the collector's details, build the XML
	 * objects, write the file, then change the database. A file write failure returns before any
	 * database change.
	 */
	public void saveToDb(int AniId) throws Exception{
		String FarmNumber = this.ubn.getBedrijfsnummer();
		FormatDate fd = new FormatDate();
		String MovDate = tvDatum.getText().toString(); //format dag-mnd-jr
		MovDate = fd.dateForDB(MovDate);
		int MovOrder = 1;
		int MovKind = 3;
		int MovId = 0;
		//Default gewicht maken
		float LosWeight = 0;
		String ThrSecondName = "";
		String ThrCity = "";
		String ThrEmail = "";
		String ThrFarmNumber = "";
		int ThrPreference = 0; 
		ANIMAL a = null;
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		//MovId een nieuwe waarde geven
		Cursor c = DBAdapter.db.rawQuery("select max(movid) as movid from movement", null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int iRow = c.getColumnIndex("movid");
			MovId = c.getInt(iRow) + 1;
			c.moveToNext();
		}
		c.close();


		// vervoerder (third)
		if (etOpgehaald.getText().toString().length() > 1) {
			// haal gegevens uit de tabel 'third'
			c = DBAdapter.db.rawQuery("select * from third where thrId = " + this.ThrId,
					null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int iSec = c.getColumnIndex("ThrSecondName");
				int iCity = c.getColumnIndex("ThrCity");
				int iEmail = c.getColumnIndex("ThrEmail");
				int iFarm = c.getColumnIndex("ThrFarmNumber");
				int iPref = c.getColumnIndex("ThrPreference");
				ThrSecondName = c.getString(iSec);
				ThrCity = c.getString(iCity);
				ThrEmail = c.getString(iEmail);
				ThrFarmNumber = c.getString(iFarm);
				ThrPreference = c.getInt(iPref);
				c.moveToNext();
			}
			c.close();

		}

		a = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		// The animal XML object comes from the field aniId, while the loss and movement use the
		// AniId parameter. klik passes aniId, so the two match.
		a = xmlData.AnimalXml(aniId + "",this);
		String gew = etGewicht.getText().toString();
		LOSS l = new LOSS();
		xs.alias("LOSS", LOSS.class);
		l.setFarmNumber(FarmNumber);
		l.setAniId(AniId);
		// An empty weight stays 0; "7" becomes 7.0 and "7,5" 7.5. Non-numeric text throws
		// NumberFormatException.
		if(gew!=null && gew.length()>0){
		l.setLosWeight(Float.parseFloat(gew.replace(',', '.')));
		}
		l.setMovId(MovId);
		// Programs 6 and 7 store the spinner position as LosReason. All other programs store it as
		// LosDiseaseId and may add a sub-reason.
		if(ubn.getProgramId()==6 || ubn.getProgramId()==7){
			l.setLosReason(spinnerReden.getSelectedItemPosition());
		}
		else{
			l.setLosDiseaseId(spinnerReden.getSelectedItemPosition());
			if(spinnerSubRede.getSelectedItemPosition() >0){
				String x = spinnerSubRede.getSelectedItem().toString();
				// The sub-reason label kind is "12" followed by the two-digit reason position, the
				// same scheme vulSubReden uses. For example, position 3 looks in LabKind 1203. If
				// several rows match the label, the last LabId wins.
				String id = String.format("%02d", spinnerReden.getSelectedItemPosition());
				String query = "select * from Labels where LabKind = 12" + id +" And LabLabel = ?";
				Cursor cLoss = DBAdapter.db.rawQuery(query, new String[] { x });
				cLoss.moveToFirst();
				while(!cLoss.isAfterLast()){
					int labId = cLoss.getInt(cLoss.getColumnIndex("LabId"));
					l.setLosDiseasesubId(labId);
					cLoss.moveToNext();
				}
			}
		}


	Third t = new Third();
	xs.alias("Third", Third.class);
	t.setThrId(ThrId);
	t.setThrSecondName(ThrSecondName);
	t.setThrCity(ThrCity);
	t.setThrEmail(ThrEmail);
	t.setThrFarmNumber(ThrFarmNumber);
	t.setThrPreference(ThrPreference);

	Movement m = new Movement();
	xs.alias("Movement", Movement.class);
	m.setFarmNumber(FarmNumber);
	m.setAniId(AniId);
	m.setMovDate(MovDate);
	m.setMovOrder(MovOrder);
	m.setMovId(MovId);
	m.setMovKind(MovKind);
	m.setThrId(ThrId);
	PdaDevices p = new PdaDevices();
	xs.alias("PdaDevices", PdaDevices.class);
	p = xmlData.pda(this);
	String an = xs.toXML(a);
	String mo = xs.toXML(m);
	String lo = xs.toXML(l);
	String th = xs.toXML(t);
	String pd = xs.toXML(p);
	// The file holds Animal, Movement, LOSS, Third only when the collector field is longer than
	// one character, and PdaDevices, all wrapped in a Ruma element.
	File file = FileUtils.file();
	try {
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write("<Ruma>");
		writer.write(an);
		writer.write(mo);
		writer.write(lo);
		if(etOpgehaald.length()>1){writer.write(th);}
		writer.write(pd);
		writer.write("</Ruma>"); 
		writer.flush();
		writer.close();
	} catch (IOException e) {
		Log.e(tag, e.toString());
		dbA.close();
		Toast.makeText(getApplicationContext(), "Niet gelukt om " +AniId + " dood te melden", Toast.LENGTH_SHORT).show();
		return;
	}


	dbA.open();

	String lossQuery = "INSERT INTO LOSS(FarmNumber, AniId,MovId,LosWeight, LosReason, LosDiseaseId, LosDiseasesubId) VALUES(?, ?, ?, ?, ?, ?, ?)";
	Object[] lossArgs = new Object[] { FarmNumber, AniId, MovId, l.getLosWeight(), l.getLosReason(), l.getLosDiseaseId(), l.getLosDiseasesubId() };

	String movementQuery = "INSERT INTO Movement (FarmNumber, AniId, MovDate, MovOrder, MovId, MovKind, ThrId) VALUES (?, ?, ?, ?, ?, ?, ?)";
	Object[] movementArgs = new Object[] { FarmNumber, AniId, MovDate, MovOrder, MovId, MovKind, ThrId };
	// The statements run one after another. An exception stops at the failing statement, shows the
	// failure toast and returns without clearing the form.
	try{
		Log.d(tag, lossQuery);
		DBAdapter.db.execSQL(lossQuery, lossArgs);
		Log.d(tag,movementQuery);
		DBAdapter.db.execSQL(movementQuery, movementArgs);
		DBAdapter.db.execSQL("DELETE FROM ANIMAL WHERE AniId =" + AniId); // verwijder dier
	}catch (SQLException sqle) {
		Log.d(tag, sqle.toString());
		Toast.makeText(getApplicationContext(), "Niet gelukt om " +AniId + " dood te melden", Toast.LENGTH_SHORT).show();
		dbA.close();
		return;
	}

	dbA.close();
	// The form is cleared and aniId reset so that the next save needs a newly chosen animal.
	etDiernr.setText(null);
	etLevensnr.setText(null);
	etGewicht.setText(null);
	btnLand.setText(null);
	aniId = 0;
	Toast.makeText(getApplicationContext(), "Dier dood gemeld.", Toast.LENGTH_SHORT).show();
}
	/**
	 * Picks up an animal id left in DubbeleKoe.returnAniId. The id is used only when longer than
	 * one character and is cleared afterwards, so it is applied once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String AniId = DubbeleKoe.returnAniId;
		if(AniId.length()>1){
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, this);
			setData(d);
			DubbeleKoe.returnAniId = "";
		}

	}

	/**
	 * For program 5 the sub-reason list depends on the chosen reason. Its label kind is "12" plus
	 * the two-digit position, so position 0 gives "1200" and position 12 gives "1212". Other
	 * programs hide the sub-reason spinner.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(ubn.getProgramId() == 5){
			String position1 = String.format("%02d", position);
			vulSubReden(position1);	
		}
		else {
			spinnerSubRede.setVisibility(Spinner.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	/**
	 * The position arrives as two digits. For example, "07" gives labkind 1207, which is compared
	 * as a number in the SQL. The leading empty entry makes position 0 mean no sub-reason, which
	 * saveToDb checks with "> 0".
	 */
	private void vulSubReden(String position) {

		String labKind = "12" + position;
		List<String> label = new ArrayList<String>();
		label.add("");
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();

		try {
			String query = "select labkind + labid as '_id', lablabel from labels where labkind =  " + labKind;
			Cursor c = DBAdapter.db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {
					label.add(c.getString(1));
				} while (c.moveToNext());
			}
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, label);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinnerSubRede.setAdapter(dataAdapter);
		}catch (Exception e) {
			Log.e(tag, e.toString());
		}
		dbA.close();
	}
}
