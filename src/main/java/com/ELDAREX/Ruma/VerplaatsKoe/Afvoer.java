/*
 * Screen for recording the sale and removal of animals from the farm. The user sets a date, a
 * buyer and an optional transporter, each of the last two picked in a search screen that returns a
 * third-party id. Animals are added as table rows, each holding a hidden animal id and the price
 * typed at that moment. On save, each row becomes a movement and a sale record, the animal record
 * is deleted, and everything is also written as one XML document to a file. The screen then
 * restarts itself empty.
 */
package com.ELDAREX.Ruma.VerplaatsKoe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.Datum;
import com.ELDAREX.Ruma.FileUtils;
import com.ELDAREX.Ruma.FormatDate;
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
import xml.Movement;
import xml.PdaDevices;
import xml.Sale;
import xml.Third;
import xml.Transporteur;

public class Afvoer extends Activity implements View.OnClickListener{

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to know which
	 * picker answered.
	 */
	public final static int DATUM_DIALOG 				= 0;
	public final static int TRANSPORTEUR_DIALOG 		= 666;
	public final static int ZOEK_DIALOG  				= 999;
	public final static int AFNEMER_DIALOG				= 333;
	
	TextView tvAantal, tvDatum;
	Button btnLand;
	Spinner spinner;	
	EditText etDiernr, etLevensnr, etAfnemer, etTransporteur, etPrijs;
	/**
	 * aantal mirrors the counter shown in tvAantal. rowId, textId and prijsId are starting view
	 * ids, each raised by one per added row, so rows and their cells can be found again with
	 * findViewById. selectedRow is 0 while no row is selected. tId and transpId stay -1 until the
	 * buyer or transporter picker returns an id.
	 */
	int aantal = 0, rowId = 1234, textId = 5678, prijsId = 9123, selectedRow = 0, tId = -1, transpId = -1;
	TableLayout tLout;
	String tag = "Afvoer", bedrijfNr;
	UbnPrefs ubn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afvoer);
		
		setup();
		
		
	}
	
	@SuppressLint("SimpleDateFormat") private void setup(){
		ubn = new UbnPrefs(this);
		Titlebar.setupTitlebar(this, ubn, "Afvoer", true);
		btnLand = (Button) findViewById(R.id.btnLand);
		etAfnemer = (EditText) findViewById(R.id.etAfnemer);
		etTransporteur = (EditText) findViewById(R.id.etTransporteur);
		etDiernr = (EditText) findViewById(R.id.etDiernr);
		etLevensnr = (EditText) findViewById(R.id.etLevensnr);
		etPrijs = (EditText) findViewById(R.id.etPrijs);		
		spinner = (Spinner) findViewById(R.id.spinner1);		
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		tLout = (TableLayout) findViewById(R.id.tableLayoutAfvoer);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		tvDatum.setText(sdf.format(new Date()));
		tvAantal = (TextView) findViewById(R.id.tvAantal);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run after ubn is created, because the label kind queried depends on the program id.
		spinnerVullen();
		//speciale voorwaarden voor programma 5: automatisch zoeken na ingestelde vertraging
		if (ubn.getAutoSearch() && ubn.getProgramId() == 5) {
			// The delay setting is stored as text; a non-numeric value throws here while the
			// screen is being set up.
			final int delay = Integer.parseInt(ubn.getSearchDelay());
			etDiernr.addTextChangedListener(new TextWatcher(){
				private Timer timer = new Timer();
				private final long DELAY = delay;
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Each keystroke cancels the pending search and schedules a new one, so only
					// the last change within the delay starts a search. For example, with a 500 ms
					// delay, typing three digits 200 ms apart gives one search, 500 ms after the
					// third digit.
					timer.cancel();
					timer = new Timer();
					timer.schedule(
						new TimerTask(){
							@Override
							public void run(){
								// No search is started when the life-number field already contains
								// the typed number.
								if(!etLevensnr.getText().toString().contains(etDiernr.getText().toString())) {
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
	
	public void spinnerVullen(){
		List<String> LabKind = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null;
		// Label kind 130 is used by default and 2002 for program 5; only labels with country 1 are
		// listed, in alphabetical order.
		int LabKindId = 130;
		int programId = ubn.getProgramId();
		try{
			if (programId == 5) {
				LabKindId = 2002;
			}
			String query = "select LabLabel from Labels where LabKind = " + LabKindId + " and LabCountry = 1 order by lablabel";
			c = DBAdapter.db.rawQuery(query ,null);
			c.moveToFirst();
			while (c.isAfterLast() == false) {
				int iRow = c.getColumnIndex("LabLabel");
				String LabLabel= c.getString(iRow);
				LabKind.add(LabLabel);
				c.moveToNext();
			}
			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, LabKind);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(mAdap); 
		}catch (SQLiteException e){
			Log.e(tag, e.toString());
		}
		// The cursor and the database are closed on both the success and the error path.
		if (c != null) c.close();
		dbA.close();
	}
	
	public void klik(View v){
		Intent datumIntent;
		switch(v.getId()){
		case R.id.btnDatum:
			datumIntent = new Intent(this, Datum.class);
			startActivityForResult(datumIntent, DATUM_DIALOG);
			break;
		case R.id.btnTransporteur:
			Intent thirdIntent = new Intent(this,ZoekThird.class);
			thirdIntent.putExtra("activity", "com.ELDAREX.Ruma.VerplaatsKoe.Afvoer");
			// This text is appended by the picker to its own query, so only third parties linked
			// to description id 7 are offered as transporters.
			String thirdQuery = " , thirdkin where third.thrid = thirdkin.thrid and thkdescriptionid in (7)";
			thirdIntent.putExtra("thirdQuery", thirdQuery);
			thirdIntent.putExtra("filter", etTransporteur.getText().toString());
			startActivityForResult(thirdIntent, TRANSPORTEUR_DIALOG);
			break;
		case R.id.btnDel:
			// Row ids start at 1234, so any selected row gives a value above 0. Deleting clears
			// the selection, so a second delete needs a new selection.
			if(selectedRow > 0){
				TableRow row = (TableRow) findViewById(selectedRow);
				tLout.removeView(row);
				selectedRow = 0;
				// The counter is read back from the label rather than from aantal, and the two are
				// set equal again afterwards.
				int x = Integer.parseInt(tvAantal.getText().toString());
				x--;
				aantal = x;
				tvAantal.setText(aantal + "");
			}else Toast.makeText(getApplicationContext(), "Niks geselecteerd",Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnKies:
			String kiesInvoer = etDiernr.getText().toString();
			getCow(kiesInvoer);
			break;
		case R.id.btnZoek:
			String levensNr = etLevensnr.getText().toString();
			Intent zoekIntent = new Intent(this, ZoekDier.class);
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.VerplaatsKoe.Afvoer");
			zoekIntent.putExtra("filterLifeNumber", levensNr);
			startActivityForResult(zoekIntent, ZOEK_DIALOG);
			break;
		case R.id.btnAfn:
			Intent thirdIntent2 = new Intent(this,ZoekThird.class);
			thirdIntent2.putExtra("activity", "com.ELDAREX.Ruma.VerplaatsKoe.Afvoer");
			thirdIntent2.putExtra("filter", etAfnemer.getText().toString());
			startActivityForResult(thirdIntent2, AFNEMER_DIALOG);
			break;
		case R.id.imageButton:
			String afnemer = etAfnemer.getText().toString();
			// Saving needs a buyer name of at least two characters and at least one animal row.
			// The buyer id tId is not checked here.
			if(afnemer.length() > 1 && aantal >0){
				try { saveToDb(); } 
				catch (IOException e) {
					Log.e(tag,e.toString());
				}
				catch (NumberFormatException e) {
					Log.e(tag,e.toString());
					Toast.makeText(getApplicationContext(), "Prijs ongeldig", Toast.LENGTH_SHORT).show();
				}
			}else Toast.makeText(getApplicationContext(), "Niet alles ingevuld", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case DATUM_DIALOG:
			if(resultCode == Activity.RESULT_OK){
				String datum = data.getStringExtra("");
				tvDatum.setText(datum);
			}
			break;
		case TRANSPORTEUR_DIALOG:
			if(resultCode == Activity.RESULT_OK){
				// The picker returns the third-party id as a string; it is parsed and kept for the
				// sale record and the XML.
				transpId = Integer.parseInt(data.getStringExtra(ZoekThird.returnThrId));
				etTransporteur.setText(data.getStringExtra(ZoekThird.returnThrSecond));
			}
			break;
		case ZOEK_DIALOG:
			if(resultCode == Activity.RESULT_OK){
				String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
				// The work number from the search goes through the same lookup as a typed number.
				getCow(AniW);
			}
			break;
		
		case AFNEMER_DIALOG:
			if(resultCode == Activity.RESULT_OK){
				tId = Integer.parseInt(data.getStringExtra(ZoekThird.returnThrId));
				etAfnemer.setText(data.getStringExtra(ZoekThird.returnThrSecond));
			}
			break;
		}
	}
	
	private void getCow(String invoer) {
		String query = DierSelect.animalQuery(this,invoer);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this,invoer);
		// Only animals found with an id above 1 are passed on to be added.
		if(d.getAniId() > 1) setCow(d);
	}
	
	private void setCow(DierSelect.Dier d){
		//string.length > 1 then test else do nothing
		//if dier nog niet toegevoegd
		if (d.getAniWorkNumber().length() > 1 && !cowAlreadyAdded(d.getAniId())) {
			TableRow row = new TableRow(this);
			TextView tvLand = new TextView(this);
			TextView tvLevens = new TextView(this);
			TextView tvDier = new TextView(this);
			TextView tvNaam = new TextView(this);
			TextView tvAniId = new TextView(this);
			TextView tvPrijs = new TextView(this);
			
			tvLand.setText(d.getAniCountryCode());
			tvLevens.setText(d.getAniLifeNumber());
			tvDier.setText(d.getAniWorkNumber());
			tvNaam.setText(d.getAniName());
			tvAniId.setText(d.getAniId() + "");
			// The price typed now is copied into the row, so each animal keeps the price that was
			// in the field when it was added.
			tvPrijs.setText(etPrijs.getText());
			
			tvLand.setTextColor(Color.BLACK);
			tvLevens.setTextColor(Color.BLACK);
			tvDier.setTextColor(Color.BLACK);
			tvNaam.setTextColor(Color.BLACK);
			tvPrijs.setTextColor(Color.BLACK);
			
			tvLand.setPadding(2,0,2,0);
			tvLevens.setPadding(2,0,2,0);
			tvDier.setPadding(2,0,2,0);
			tvNaam.setPadding(2,0,2,0);
			tvPrijs.setPadding(2,0,2,0);
			
			// The animal id sits in cell 0 but is hidden. getCows reads cell 0 and getPrice reads
			// cell 5, so this cell order must not change.
			tvAniId.setVisibility(View.GONE);
			
			row.setBackgroundResource(R.drawable.cell);
			// Rows use this activity as click listener, so onClick sees only row clicks.
			row.setOnClickListener(this);
			row.setId(rowId);
			tvAniId.setId(textId);
			tvPrijs.setId(prijsId);
			
			row.addView(tvAniId);
			
			row.addView(tvLand);
			row.addView(tvLevens);
			row.addView(tvDier);
			row.addView(tvNaam);
			row.addView(tvPrijs);
			
			tLout.addView(row);
			rowId++;
			textId++;
			prijsId++;
			
			//aantal bijhouden
			int x = Integer.parseInt(tvAantal.getText().toString());
			x++;
			aantal = x;
			tvAantal.setText(aantal + "");
			
			// Clearing both fields makes the form ready for the next animal.
			etDiernr.setText(""); etLevensnr.setText("");
		}
	}
	
	public void egamDierZoek(){
		String mLevensNummer = etDiernr.getText().toString();
		Intent zoekIntent = new Intent(this, ZoekDier.class);
		zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Behandeling");
		zoekIntent.putExtra("filterLifeNumber", mLevensNummer);
		startActivityForResult(zoekIntent, ZOEK_DIALOG);
	}
	
	@Override
	public void onClick(View v) {
		TableRow row = (TableRow) findViewById(v.getId());		
		int x = tLout.getChildCount();
		// Child 0 is skipped here and in getCows and getPrice, so the table's first child is never
		// treated as an animal row. All other rows get their normal background back before the
		// clicked one is greyed.
		for (int i = 1;x > i;i++) {
			tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);
		}
		
		selectedRow = v.getId();
		row.setBackgroundColor(Color.GRAY);
		Log.d(tag,v.getId() + "");
		
	}
	
	/**
	 * Returns the hidden animal ids of all rows after the first, in table order. With no rows, the
	 * array is empty.
	 */
	private int[] getCows(){
		int x = tLout.getChildCount();
		int y = x - 1;
		int[] aniIds = new int[y];
		int arrayIndex = 0;
		for(int i = 1;x > i;i++){
			TableRow row = (TableRow) findViewById(tLout.getChildAt(i).getId());
			TextView tvTekst = (TextView) findViewById(row.getChildAt(0).getId());
			String t = tvTekst.getText().toString();
			
			int aid = Integer.parseInt(t);
			aniIds[arrayIndex] = aid;
			arrayIndex++;
		}
		return aniIds;
	}
	
	/**
	 * Parallel to getCows: index i of both arrays belongs to the same row. A non-integer price
	 * throws NumberFormatException.
	 */
	private int[] getPrice(){
		int x = tLout.getChildCount();
		int y = x  - 1;
		int[] prices = new int[y];
		int arrayIndex = 0;
		for (int i = 1;x > i;i++) {
			TableRow row = (TableRow) findViewById(tLout.getChildAt(i).getId());
			TextView tvTekst = (TextView) findViewById(row.getChildAt(5).getId());
			String t = tvTekst.getText().toString();
			int p = Integer.parseInt(t);
			prices[arrayIndex] = p;
			arrayIndex++;
		}
		return prices;
	}
	
	private void saveToDb() throws IOException{
		// Both arrays are built before the database or the file is opened, so a bad price stops
		// the save with nothing written.
		int[] aniIds = getCows();
		int[] prices = getPrice();
		DBAdapter dbA = new DBAdapter(this);
		XStream xs = new XStream();
		xs.autodetectAnnotations(true);
		
		File file = FileUtils.file();
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		
		//globale variables voor queries
		String FarmNumber = ubn.getBedrijfsnummer();
		int TransThrId = transpId;
		int ThrId = tId;
		//dieren info
		FormatDate fd = new FormatDate();
		String MovDate =  tvDatum.getText().toString();
		MovDate = fd.dateForDB(MovDate);
		int AniId, MovId = 0, SalReason = 0, SalTransporter, SalTransporterID = 0, SalType;
		SalTransporter = TransThrId;
		// Sale type is the spinner position, which is its index in the alphabetically sorted label
		// list.
		SalType = spinner.getSelectedItemPosition();
		
		
		writer.write("<Ruma>");
		
		for(int i = 0; aniIds.length > i;i++){
			AniId = aniIds[i];
			//select max of movid
			dbA.open();
			Cursor c = DBAdapter.db.rawQuery("select max(movId) as movId from Movement",null);
			c.moveToFirst();
			while(c.isAfterLast() == false){
				int iRow = c.getColumnIndex("movId");
				MovId = c.getInt(iRow);
				MovId++;
				c.moveToNext();
			}
			c.close();
			//move naar movement table
			int MovOrder = 1, MovKind = 2, MovThrId = ThrId;
			ANIMAL animal = new ANIMAL();
			xs.alias("Animal", ANIMAL.class);
			// The animal's data is loaded before its record is deleted below, so the XML still
			// holds the values it had before removal.
			ANIMAL a = xmlData.AnimalXml("" + AniId,this);
			Movement m = new Movement();
			xs.alias("Movement", Movement.class);
			m.setFarmNumber(FarmNumber);
			m.setAniId(AniId);
			m.setMovDate(MovDate);
			m.setMovOrder(MovOrder);
			m.setMovId(MovId);
			m.setMovKind(MovKind);
			m.setThrId(MovThrId);
			//dan naar sale
			Sale s = new Sale();
			xs.alias("Sale", Sale.class);
			float SalPrice = prices[i];
			s.setFarmNumber(FarmNumber);
			s.setAniId(AniId);
			s.setMovId(MovId);
			s.setSalPrice(SalPrice);
			s.setSalReason(SalReason);
			s.setSalTransporter(SalTransporter);
			s.setSalTransporterID(SalTransporterID);
			s.setSalType(SalType);
			
			//queries
			String querymovement = "insert into movement (FarmNumber, AniId, MovDate, MovOrder, MovId, MovKind, ThrId) values(?,?,?,?,?,?,?)";
			// The database rows take the farm number from the loaded animal data, while the XML
			// Movement and Sale objects use the farm number from the preferences.
			Object[] movementArgs = new Object[] { a.getFarmNumber(), AniId, MovDate, MovOrder, MovId, MovKind, ThrId };
			String querySale     = "insert into sale (FarmNumber, AniId, MovId, SalPrice, SalReason, SalTransporter) values (?,?,?,?,?,?)";
			Object[] saleArgs = new Object[] { a.getFarmNumber(), AniId, MovId, SalPrice, SalReason, SalTransporter };
			// After its movement and sale are stored, the animal is removed from the animal table.
			String deleteQuery = "DELETE FROM ANIMAL WHERE AniId = '" + AniId + "'";
			dbA.open();
			Log.d(tag,querymovement);
			DBAdapter.db.execSQL(querymovement, movementArgs);
			Log.d(tag,querySale);
			DBAdapter.db.execSQL(querySale, saleArgs);
			Log.d(tag,deleteQuery);
			DBAdapter.db.execSQL(deleteQuery);
			dbA.close();
			
			// For each animal the file gets Animal, then Movement, then Sale, inside the Ruma root
			// element.
			String an = xs.toXML(a);
			String mo = xs.toXML(m);
			String sa = xs.toXML(s);
			writer.write(an);
			writer.write(mo);
			writer.write(sa);
			
		}
		
		//xmlData
		Third third = new Third();
		xs.alias("Third",Third.class);
		Third t = xmlData.ThirdXML(this, ThrId);
		Transporteur trans = new Transporteur();
		
		// Transporter data is added only when the transporter field holds at least two characters;
		// the same test decides below whether it is written.
		if (etTransporteur.getText().toString().length() > 1) {
			xs.alias("Transporteur",Transporteur.class);
			trans = xmlData.TransporteurXML(this, TransThrId);
		}
		
		PdaDevices pdaD = new PdaDevices();
		xs.alias("PdaDevices",PdaDevices.class);
		PdaDevices p = xmlData.pda(this);
		
		String th = xs.toXML(t);
		
		if (etTransporteur.getText().toString().length() > 1) {
			String tr = xs.toXML(trans);
			writer.write(tr);
		}
		String pd = xs.toXML(p);
		// After all animals, the file gets the optional transporter, then the buyer third party,
		// then the device data, before the closing root tag.
		writer.write(th);
		writer.write(pd);
		writer.write("</Ruma>");
		writer.flush();
		writer.close();
		
		Toast.makeText(getApplicationContext(),"Wijzigingen opgeslagen", Toast.LENGTH_SHORT).show();
		// Finishing and restarting the same screen leaves a blank form with an empty table and
		// counter.
		Intent intent = new Intent(this,Afvoer.class);
		this.finish();
		this.startActivity(intent);
	}
	/**
	 * Compares aniId with every id already in the table and shows a message when it is found, so
	 * the same animal cannot be listed twice.
	 */
	boolean cowAlreadyAdded(int aniId){
		boolean added = false;
		//get current ids
		int[] allIds = getCows();
    	int x = allIds.length;
    	for(int i = 0;x > i;i++){
    		if(allIds[i] == aniId){
    			Toast.makeText(getApplicationContext(), "Dier al toegevoegd", Toast.LENGTH_SHORT).show();
    			added = true;
    			break;
    		}
    	}
		return added;
	}
}
