/*
 * Records how a chosen animal is raised, optionally with a foster mother. The user picks the
 * animal by work number (btnKies) or through ZoekDier, whose result comes back in
 * onActivityResult. The spinner, filled from the labels table, selects the raising type; its third
 * entry reveals the foster-mother section, which has its own pick and search. AniId and
 * AniIdPleegMoeder are shared by the pick handlers and save. save writes the animal's XML, with
 * RaisedBy set, plus the PdaDevices XML into one file inside a Ruma root element.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xml.ANIMAL;
import xml.PdaDevices;

public class WerpenOpfok extends Activity implements AdapterView.OnItemSelectedListener{
	private String tag = "WerpenOpfok";
	private EditText etDierNr,etLevensNr,etPleegMoederLife,etPleegMoederWork;
	private Button btnLand,btnPleegLand;
	/**
	 * Stays empty until an animal is chosen. klik blocks saving while its length is below 1.
	 */
	private String AniId = "";
	private String AniIdPleegMoeder = "";
	/**
	 * The request codes tell onActivityResult whether the search result fills the animal fields or
	 * the foster-mother fields.
	 */
	private static final int ZOEK_DIALOG = 1;
	private static final int ZOEK_PLEEG_DIALOG = 2;
	private Spinner spinner;
	private RelativeLayout pleegMoeder;
	private UbnPrefs ubn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(getApplicationContext());
		setContentView(R.layout.werpen_opfok);
		Titlebar.setupTitlebar(this, ubn, "Werpen", true);
		setup();

	}	
	
	private void setup(){
		spinner = (Spinner) findViewById(R.id.spinner1);
		etDierNr = (EditText) findViewById(R.id.etDierNr);
		etLevensNr = (EditText) findViewById(R.id.etLevensnr);
		btnLand = (Button) findViewById(R.id.btnLand);
		pleegMoeder = (RelativeLayout) findViewById(R.id.pleegMoederLayout);
		spinner.setOnItemSelectedListener(this);
		fillSpinner();
		// pleegmoeder
		etPleegMoederLife = (EditText) findViewById(R.id.etPleegMoederLife);
		etPleegMoederWork = (EditText) findViewById(R.id.etPleegMoederWork);
		btnPleegLand = (Button) findViewById(R.id.btnPleegLand);
	}
	
	public void klik(View v){		
		switch (v.getId()){
	        case R.id.btnKies :
	        	setAnimal(etDierNr.getText().toString());	
	        	break;
	        case R.id.btnZoek :        
	        	Intent i = new Intent(this, ZoekDier.class);
    			// ZoekDier loads this fully qualified class name with Class.forName to build its
    			// return intent. filterLifeNumber pre-fills and filters its search.
    			i.putExtra("activity", "com.ELDAREX.Ruma.WerpenOpfok");
    			i.putExtra("filterLifeNumber", etLevensNr.getText().toString());
    			startActivityForResult(i, ZOEK_DIALOG);		        	
	        	break;
	        case R.id.imageButton :
	        	if(AniId.length() < 1){
	        		Toast.makeText(getApplicationContext(), "Selecteer wel een dier", Toast.LENGTH_SHORT).show();
	        		break;
	        	}
	        	save();
	        	break;
	        case R.id.btnPleegKies :
	        	setFosterAnimal(etPleegMoederWork.getText().toString());
	        	break;
	        case R.id.btnPleegZoek :
	        	Intent s = new Intent(this, ZoekDier.class);
    			s.putExtra("activity", "com.ELDAREX.Ruma.WerpenOpfok");
    			s.putExtra("filterLifeNumber", etPleegMoederLife.getText().toString());
    			startActivityForResult(s, ZOEK_PLEEG_DIALOG);		        
	        	break;
		}
	}
	
	/**
	 * setAnimal and setFosterAnimal do the same DierSelect lookup. They differ only in which
	 * fields and which id they write.
	 */
	private void setAnimal(String AniWorkNumber){
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		setData(d);
	}
	

	private void setData(DierSelect.Dier d){
		etDierNr.setText(d.getAniWorkNumber());
		etLevensNr.setText(d.getAniLifeNumber());
		btnLand.setText(d.getAniCountryCode());
		// Appending "" stores the id as a string, which save compares and passes to xmlData.
		AniId = d.getAniId() + "";		
	}
	
	private void setFosterAnimal(String AniWorkNumber){
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		setFosterData(d);
	}
	
	private void setFosterData(DierSelect.Dier d){
		etPleegMoederWork.setText(d.getAniWorkNumber());
		etPleegMoederLife.setText(d.getAniLifeNumber());
		btnPleegLand.setText(d.getAniCountryCode());
		AniIdPleegMoeder = d.getAniId() + "";		
	}
		
	/**
	 * The spinner positions follow the query's row order. onItemSelected and save both depend on
	 * these positions: 0, 1 and 2 become RaisedBy 1, 2 and 3.
	 */
	private void fillSpinner(){
		List<String> inhSpinner = new ArrayList<String>();
		Cursor c = null;
		final String query = "SELECT lablabel" +
		" from labels" +
		" where labkind = 32" +
		" and labid in (1,2,3)";

		DBAdapter dbA = new DBAdapter(this);
		try {
			dbA.open();
			c = DBAdapter.db.rawQuery(query, null);
            c.moveToFirst();
            while (c.isAfterLast() == false) {
            	int iRow = c.getColumnIndex("LabLabel");
            	String mRow = c.getString(iRow);
            	inhSpinner.add(mRow);
                c.moveToNext();
            }			
			
			ArrayAdapter<String> mAdap = new ArrayAdapter<String>
			(this, android.R.layout.simple_spinner_item, inhSpinner);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(mAdap);
		} catch(SQLException e){
			Log.e(tag, e.toString());
		}
		// Runs whether the query succeeded or threw an SQLException, so the cursor and database
		// are released either way.
		if (c != null) c.close();
		dbA.close();
		
	}	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
       
        switch(requestCode)
        {
        case ZOEK_DIALOG:
        	if (resultCode == Activity.RESULT_OK)        	
        	{
        		// Both sides use the same static key, ZoekDier.returnAniWorkNumber.
        		String x = data.getStringExtra(ZoekDier.returnAniWorkNumber);  
        		setAnimal(x);
        	}
        	break;
        case ZOEK_PLEEG_DIALOG:
        	if (resultCode == Activity.RESULT_OK)        	
        	{
        		String x = data.getStringExtra(ZoekDier.returnAniWorkNumber);
        		setFosterAnimal(x);
        	}
        	break;
        }
    }
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only the third spinner entry shows the foster-mother fields. Any other choice hides
		// them.
		if    (position == 2)	pleegMoeder.setVisibility(View.VISIBLE);
		else 	pleegMoeder.setVisibility(View.GONE);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}	

	private void save(){
		// klik only calls save with a non-empty AniId, so an unchosen foster mother (empty id)
		// never triggers this check.
		if(AniId.equals(AniIdPleegMoeder)){
    		Toast.makeText(getApplicationContext(), "Lam is eigen pleegmoeder!", Toast.LENGTH_SHORT).show();
    	} else {
		XStream xs = new XStream();
		ANIMAL a = new ANIMAL();		
		// The alias makes XStream write the element as ANIMAL instead of the fully qualified class
		// name.
		xs.alias("ANIMAL", ANIMAL.class);
		a = xmlData.AnimalXml(AniId, getApplicationContext());
		// Only position 2 sets AniIdRaisedBy, by loading the foster mother's ANIMAL through
		// xmlData and taking its id. The other choices set it to 0.
		switch (spinner.getSelectedItemPosition()){
		case 0:
			a.setRaisedBy(1);
			a.setAniIdRaisedBy(0);			
			break;
		case 1:
			a.setRaisedBy(2);
			a.setAniIdRaisedBy(0);			
			break;			
		case 2:
			a.setRaisedBy(3);
			a.setAniIdRaisedBy(xmlData.AnimalXml(AniIdPleegMoeder, getApplicationContext()).getAniId());
			break;
		}		
 		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		p = xmlData.pda(getApplicationContext());
		

		File file = FileUtils.file();
		
		BufferedWriter writer;
		try {
			// FileWriter without an append flag replaces any earlier content of the file. The
			// result is <Ruma>, then the animal XML, then the device XML, then </Ruma>.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write("<Ruma>");
			writer.write(xs.toXML(a));
			writer.write(xs.toXML(p));
			writer.write("</Ruma>");
			writer.flush();
			writer.close();
		} catch (IOException e) {
			// On an IOException the stack trace is printed and the method carries on.
			e.printStackTrace();
		}				
		
		DBAdapter db = new DBAdapter(getApplication());
		db.open();
    	}		
	}
	
}
