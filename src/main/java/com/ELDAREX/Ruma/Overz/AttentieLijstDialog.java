/*
 * Asks the user to confirm cutting a treatment short and works out the new number of
 * administrations for it. On start an AsyncTask reads the event id from
 * AttentieLijst.EventWijzigen, computes the count in returnString and shows it in text2; the count
 * and the id are kept in NewTreMedDaysTreat and EID. On OK the count is written to the Treatment
 * table, and the animal, event, treatment, medicine and device data are written as one XML file.
 * Cancel and OK both clear the shared event id. OK reads the fields that the task sets, so it
 * relies on the task having finished first.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.FileUtils;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;

import xml.ANIMAL;
import xml.Event;
import xml.Medicine;
import xml.PdaDevices;
import xml.Treatment;

public class AttentieLijstDialog extends Activity {
	
	TextView text1, text2;
	
	/**
	 * Number of administrations computed by returnString; updateTable writes it to the table and
	 * saveData puts it in the exported Treatment.
	 */
	int NewTreMedDaysTreat;
	ProgressDialog mProgress;
	UbnPrefs ubn;
	/**
	 * Event id captured by the background task and used by OK for both the update and the export.
	 */
	String EID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attentie_lijst_dialog);
		setup();
	}
	    
	private void setup() {
		
		ubn = new UbnPrefs(AttentieLijstDialog.this);
		String x = "Weet u zeker dat u deze behandeling wilt afbreken?";
		// This starting text shows a count of 1 until the background task replaces it with the
		// computed message.
		String y = "(Aantal toedieningen wijzigen naar 1)";
		
		text1 	= (TextView)findViewById(R.id.textView1);
		text2 	= (TextView)findViewById(R.id.textView2);

		// Indeterminate spinner that AsyncData shows while the count is being computed.
		mProgress = new ProgressDialog(this);
		mProgress.setIndeterminate(true);
		mProgress.setMessage("even geduld aub");	
		
		text1.setText(x);
		text2.setText(y);
		
		new AsyncData().execute();
		
	}
	
	private String returnString(String evId){
		
		DBAdapter dbA = new DBAdapter(AttentieLijstDialog.this);
		Cursor eventC, treatmentC, animalC, medicineC, animediC;
		// HoursRepeat defaults to 24 and keeps that value when the medicine has no MedHoursRepeat.
		int MedId, HoursRepeat = 24;
		String returner, medHoursRepeat;
		
		dbA.open();
		
		// Event and treatment are looked up by the same event id, and the first row of each is
		// used.
		eventC = dbA.db.rawQuery("select * from event where eventid =" + evId,null);
		eventC.moveToFirst();
		treatmentC = dbA.db.rawQuery("select * from treatment where eventid = " + evId,null);
		treatmentC.moveToFirst();
		
		
		String AniId = eventC.getString(eventC.getColumnIndex("AniId"));
		MedId = treatmentC.getInt(treatmentC.getColumnIndex("MedId"));
		
		animalC = dbA.db.rawQuery("select * from animal where aniId = "+ AniId,null);
		animalC.moveToFirst();
		medicineC = dbA.db.rawQuery("select * from medicine where medid ="+ MedId,null);
		medicineC.moveToFirst();
		animediC = dbA.db.rawQuery("select * from animedi where eventid ="+evId,null);
		animediC.moveToFirst();
		
		// With no animedi row for the event, the count falls back to 1.
		if(animediC.getCount()>0) 
		{
				// TreatDate comes from the first animedi row the query returns, and the query sets
				// no order.
				String lastTreatDate = animediC.getString(animediC.getColumnIndex("TreatDate"));
				String eveDate = eventC.getString(eventC.getColumnIndex("EveDate"));
				
				FormatDate fd = new FormatDate();
				
				// Both dates go through fromDB and then dateForDB before Joda parses them.
				eveDate = fd.fromDB(eveDate);
				eveDate = fd.dateForDB(eveDate);
				lastTreatDate = fd.fromDB(lastTreatDate);
				lastTreatDate = fd.dateForDB(lastTreatDate);
				
				medHoursRepeat = medicineC.getString(medicineC.getColumnIndex("MedHoursRepeat"));
				
				if(medHoursRepeat != null)
				{
					HoursRepeat = Integer.parseInt(medHoursRepeat);
				}
				DateTime EveDate = new DateTime(eveDate);
				DateTime LastTreatDate = new DateTime(lastTreatDate);
				
				// daysBetween counts whole days, so the hours are always a multiple of 24. It is
				// positive when the last treat date is after EveDate.
				Hours x = Days.daysBetween(EveDate, LastTreatDate).toStandardHours();
				
				// Integer division drops any remainder. With a gap of two days (48 hours),
				// HoursRepeat 24 gives 2 and HoursRepeat 36 gives 1.
				int y = x.getHours()/HoursRepeat;
				
				// One is added so the administration on EveDate is counted too: 48 hours at 24
				// gives 3.
				NewTreMedDaysTreat = y + 1;
				
				returner= "(Aantal toedieningen wijzigen naar "+ NewTreMedDaysTreat +")";
		}
		else
		{
			NewTreMedDaysTreat = 1;
			returner= "(Aantal toedieningen wijzigen naar "+ NewTreMedDaysTreat +")";
		}
			
		return returner;
	}
	
	class AsyncData extends AsyncTask<Object, Object, Object> 
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work starts, so the spinner appears
			// first.
			mProgress.show();
		}
		
		@Override
		protected Object doInBackground(Object... params) 
		{
			// The event id is read from the list screen's static field when the task runs.
			String eventId = AttentieLijst.EventWijzigen;
			EID = eventId;
			// If returnString throws, the bare string "1" is returned and shown in place of the
			// full message.
			String x = "1";
			try
			{
				x = returnString(eventId);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return x;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mProgress.dismiss();
			// onPostExecute runs on the UI thread, so the view can be updated here.
			text2.setText(result.toString());
		}
	}
	
	public void klik(View v){
		switch(v.getId()){
		
		case R.id.btnAnnuleren:
			// Clearing the shared id on cancel leaves the treatment unchanged.
			AttentieLijst.EventWijzigen ="";
			finish();
			break;
		
		case R.id.btnOk:

			// The table and the exported Treatment both carry NewTreMedDaysTreat.
			// saveData sets that field itself, so this update does not reach the export.
			updateTable();
			// Both the update and the export use the EID and NewTreMedDaysTreat values set by the
			// background task.
			saveData(EID);
			AttentieLijst.EventWijzigen ="";
			finish();
			break;
		}
	}
	
	/**
	 * Sets TreMedDaysTreat on every Treatment row with this EventId; an SQLException is only
	 * printed, and the dialog still closes.
	 */
	private void updateTable(){
	
		DBAdapter dbA = new DBAdapter(AttentieLijstDialog.this);

		try{
			dbA.open();
			dbA.db.execSQL("UPDATE Treatment set TreMedDaysTreat = " + NewTreMedDaysTreat + " where EventId = " + EID );
			dbA.close();
		} catch (SQLException e){
			e.printStackTrace();
		}
	}

	private void saveData(String evId){
		
		// One XStream instance serialises all five objects, and each alias below makes the element
		// use the short name instead of the full class name.
		XStream xs = new XStream();
		
		DBAdapter dbA = new DBAdapter(AttentieLijstDialog.this);
		int MedId, AniId;
		
		dbA.open();
		
		Cursor eventC = dbA.db.rawQuery("select * from event where eventid =" + evId,null);
		eventC.moveToFirst();
		AniId = eventC.getInt(eventC.getColumnIndex("AniId"));
		
		Cursor treatmentC = dbA.db.rawQuery("select * from treatment where eventid = " + evId,null);
		treatmentC.moveToFirst();
		
		Cursor animalC = dbA.db.rawQuery("select * from animal where aniId = "+ AniId,null);
		animalC.moveToFirst();
		
		MedId = treatmentC.getInt(treatmentC.getColumnIndex("MedId"));
		
		Cursor medicineC = dbA.db.rawQuery("select * from medicine where medid ="+ MedId,null);
		medicineC.moveToFirst();
		
		
		
		//   ----------------------------------------  A N I M A L   ----------------------------------------------- //
		ANIMAL a = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		
		a.setAniId(animalC.getInt(animalC.getColumnIndex("AniId")));
		a.setAniLifeNumber(animalC.getString(animalC.getColumnIndex("AniLifeNumber")));
		a.setAniWorkNumber(animalC.getString(animalC.getColumnIndex("AniWorkNumber")));
		// Farm number and program come from the stored preferences, not from the animal row.
		a.setFarmNumber(ubn.getBedrijfsnummer());
		a.setProgram(ubn.getProgramId());
		a.setAniCountryCode(animalC.getString(animalC.getColumnIndex("AniCountryCode")));
		a.setAniCategory(animalC.getInt(animalC.getColumnIndex("AniCategory")));
		a.setAnisex(animalC.getInt(animalC.getColumnIndex("AniSex")));
		a.setAniBirthDate(animalC.getString(animalC.getColumnIndex("AniBirthDate")));
		
		//   ----------------------------------------  E V E N T   ----------------------------------------------- //
		
		Event e = new Event();
		xs.alias("Event", Event.class);
		
		e.setAniId(eventC.getInt(eventC.getColumnIndex("AniId")));
		e.setEventId(eventC.getInt(eventC.getColumnIndex("EventId")));
		e.setFarmNumber(eventC.getString(eventC.getColumnIndex("FarmNumber")));
		e.setEvekind(eventC.getInt(eventC.getColumnIndex("EveKind")));
		e.setEveOrder(eventC.getInt(eventC.getColumnIndex("EveOrder")));
		
		//   ----------------------------------------  T R E A T M E N T   ----------------------------------------------- //
		
		Treatment t = new Treatment();
		xs.alias("Treatment", Treatment.class);
		
		t.setAniId(treatmentC.getInt(treatmentC.getColumnIndex("AniId")));
		t.setFarmNumber(treatmentC.getString(treatmentC.getColumnIndex("FarmNumber")));
		t.setMedId(treatmentC.getInt(treatmentC.getColumnIndex("MedId")));
		t.setEventId(treatmentC.getInt(treatmentC.getColumnIndex("EventId")));
		t.setDisMainCode(treatmentC.getInt(treatmentC.getColumnIndex("DisMainCode")));
		t.setTreQuantity(treatmentC.getInt(treatmentC.getColumnIndex("TreQuantity")));
		// The exported count is the computed value, not the one read from the table.
		t.setTreMedDaysTreat(NewTreMedDaysTreat);
		
		//   ----------------------------------------  M E D I C I N E   ----------------------------------------------- //
		
		Medicine m = new Medicine();	
		xs.alias("Medicine", Medicine.class);
		
		m.setMedId(medicineC.getInt(medicineC.getColumnIndex("MedId")));
		m.setMedName(medicineC.getString(medicineC.getColumnIndex("MedName")));
		m.setMedCode(medicineC.getString(medicineC.getColumnIndex("MedCode")));
		m.setMedApply(medicineC.getInt(medicineC.getColumnIndex("MedApply")));
		m.setMedPreference(medicineC.getInt(medicineC.getColumnIndex("MedPreference")));
		m.setMedUnit(medicineC.getInt(medicineC.getColumnIndex("MedUnit")));
		
		
		//   ----------------------------------------  P D A   D E V I C E S   ----------------------------------------------- //
		
		PdaDevices pda = new PdaDevices();	
		xs.alias("PdaDevices", PdaDevices.class);
		
		// The device is identified by its ANDROID_ID and model, with the version name and date
		// taken from string resources.
		pda.setPdaId(Settings.Secure.getString(getBaseContext().getContentResolver(),
				  Settings.Secure.ANDROID_ID));
		pda.setPdaName(Build.MODEL);
		pda.setProgId(ubn.getProgramId());
		pda.setProgOpties(null);
		pda.setVersie(getResources().getString(R.string.versie_nummer));
		pda.setVersieDatum(getResources().getString(R.string.versie_datum));
			
		
		// Each toXML call yields a separate fragment with its own root element.
		String an = xs.toXML(a);
		String ev = xs.toXML(e);
		String tr = xs.toXML(t);
		String me = xs.toXML(m);
		String pd = xs.toXML(pda);
		
		File file = FileUtils.file();
		try {
			// FileWriter without append replaces whatever the file held. The fragments are wrapped
			// in a single Ruma element so the file is one XML document.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write("<Ruma>");
			writer.write(an);
			writer.write(ev);
			writer.write(tr);
			writer.write(me);
			writer.write(pd);
			writer.write("</Ruma>");
			writer.flush();
			writer.close();
		} catch (IOException e1) {
			// A write failure is only printed, and the dialog still finishes.
			e1.printStackTrace();
		}
		
	}
	
}
