/*
 * Lets the user enter an animal treatment, either as a single treatment or as a treatment plan. A
 * radio group switches between the two included panels. setup loads the medicine and condition
 * spinners from the database at start. The animal is picked either by typing a work number, or by
 * starting ZoekDier for a result; that result is looked up again through setAnimal. spinnerPlan
 * fills the plan spinner for the farm number held in the stored preferences.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;

import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.MedSpinner;
import com.ELDAREX.Ruma.units.Unit;

import java.util.ArrayList;
import java.util.List;

public class Behandeling2 extends Activity implements OnCheckedChangeListener{

	Spinner spinnerBehandel, spinnerAantal, spinnerType, spinnerAandoening, spinnerMedicijn;
	RadioGroup rg;
	EditText etDierNr, etLevensNr;
	View incEnkel, incPlan;
	UbnPrefs ubn;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	static final int resultZoek = 0;
	String tag = "behandeling";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.behandeling2);
		setup();
	}
	
	private void setup(){	
		// ubn must exist before spinnerPlan runs, since it supplies the farm number for the plan
		// query.
		ubn = new UbnPrefs(this);
		
		rg = (RadioGroup)findViewById(R.id.radioGroup1);
		incEnkel = (View)findViewById(R.id.incEnke);
		incPlan = (View)findViewById(R.id.incPlan);
		
		spinnerBehandel = (Spinner)findViewById(R.id.spinnerBehandeling);
		spinnerAantal = (Spinner)findViewById(R.id.spinnerAantal);
		spinnerType = (Spinner)findViewById(R.id.spinnerType);
		spinnerAandoening = (Spinner)findViewById(R.id.spinnerAandoening);
		spinnerMedicijn = (Spinner)findViewById(R.id.spinnerMedicijn);
		
		etDierNr = (EditText)findViewById(R.id.etDierNr);
		etLevensNr = (EditText)findViewById(R.id.etLevensNr);

		rg.setOnCheckedChangeListener(this);
		
		med_Adap();
		typeAandoening();
	}
	
	/**
	 * Dispatches on the clicked view's id. The choose button looks up the typed work number
	 * directly; the search button opens ZoekDier.
	 */
	public void klik(View v){
		switch (v.getId()) {
		//gebruiker wil niet zoeken maar kiezen
		case R.id.btnKies:
			setAnimal(etDierNr.getText().toString());
			break;
		
		case R.id.btnZoek:
			String levensNr = etLevensNr.getText().toString();
			Intent zoekIntent = new Intent(this, ZoekDier.class);
			// ZoekDier gets the calling activity's class name and the typed life number as its
			// initial filter.
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Behandeling2");
			zoekIntent.putExtra("filterLifeNumber", levensNr);
			startActivityForResult(zoekIntent, resultZoek);
			break;
		}
	}
	
	//vul de velden met dier info
	private void setAnimal(String workNr){
		// Fields are overwritten with the found animal's work and life numbers only when its id is
		// above 0. Otherwise the typed text stays as it was.
		DierSelect.Dier d;
        d = Unit.getCow(workNr, this);

        if (d.getAniId()> 0){
            etDierNr.setText(d.getAniWorkNumber());
            etLevensNr.setText(d.getAniLifeNumber());
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case resultZoek:
			// Any result other than RESULT_OK, such as a cancelled search, leaves the fields
			// untouched.
			if (resultCode == RESULT_OK){
				setAnimal(data.getStringExtra(ZoekDier.returnAniWorkNumber));
				}
			break;

		default:
			break;
		}
	}
	
	private void med_Adap(){
		List<MedSpinner> medSpin = new ArrayList<MedSpinner>();
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// A blank entry with id 0 sits at position 0, so the medicine spinner starts with no
		// medicine chosen.
		medSpin.add(new MedSpinner(0, ""));
		
		// Sorted by MedPreference first, then by name ignoring case. The id is column 0 and the
		// name column 1.
		Cursor c = DBAdapter.db.rawQuery("select MedId as '_id', MedName from Medicine order by MedPreference, MedName collate nocase asc",null);
		if (c.moveToFirst()){
			do{
				medSpin.add(new MedSpinner(c.getInt(0), c.getString(1)));
			}while (c.moveToNext());
		}
		dbA.close();

		ArrayAdapter<MedSpinner> mAdap = new ArrayAdapter<MedSpinner>(this, android.R.layout.simple_spinner_item,medSpin);
		mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerMedicijn.setAdapter(mAdap);
	}
	
	/**
	 * Fills the condition spinner with labels of kind 66, after one blank first entry. On an
	 * SQLiteException the error is logged and the spinner gets no adapter. The cursor, if opened,
	 * and the database are closed in both cases.
	 */
	private void typeAandoening() {
		List<String> LabKind = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null;
		LabKind.add("");
		
		try {
			c = DBAdapter.db
					.rawQuery(
							"select LabLabel from Labels where LabKind = 66",
							null);
			c.moveToFirst();

			while (!(c.isAfterLast())) {
				int iRow = c.getColumnIndex("LabLabel");
				String LabLabel = c.getString(iRow);
				LabKind.add(LabLabel);
				c.moveToNext();
			}

			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, LabKind);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spinnerAandoening.setAdapter(mAdap);
			
		} catch (SQLiteException e) {
			Log.e(tag, e.toString());
		}
		if (c != null) {
			c.close();
		}
		dbA.close();
	}

	
	/**
	 * Unlike the other spinners, the plan list has no blank first entry. Any exception is logged,
	 * and the cursor and database are still closed afterwards.
	 */
	public void spinnerPlan() {
		List<Behandeling.behandelPlanItem> omschrijving = new ArrayList<Behandeling.behandelPlanItem>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		Behandeling.behandelPlanItem item = null;

		dbA.open();
		Cursor c = null;
		try {
			c = DBAdapter.db
					.rawQuery(
							"select Internalnr as '_id', PlanOmschrijving from medplanm where farmnumber = "
									+ ubn.getBedrijfsnummer(), null);

			if (c.moveToFirst()) {
				do {
					item = new Behandeling.behandelPlanItem();
					item.Internalnr = c.getInt(0);
					item.PlanOmschrijving = c.getString(1);
					omschrijving.add(item);
				} while (c.moveToNext());
			}

			ArrayAdapter<Behandeling.behandelPlanItem> dataAdapter = new ArrayAdapter<Behandeling.behandelPlanItem>(this,
					android.R.layout.simple_spinner_item, omschrijving);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerBehandel.setAdapter(dataAdapter);
			
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		if (c != null) {
			c.close();
		}
		dbA.close();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup arg0, int rbtnId) {
		//check welke button nodig is
		switch (rbtnId) {
		case R.id.radio0:
			incEnkel.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left));
			incPlan.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right));
			incPlan.setVisibility(View.GONE);
			incEnkel.setVisibility(View.VISIBLE);
			break;

		case R.id.radio1:
			incPlan.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left));
			incEnkel.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right));
			incEnkel.setVisibility(View.GONE);
			incPlan.setVisibility(View.VISIBLE);
			break;

		default:
			break;

		}
	}
}
