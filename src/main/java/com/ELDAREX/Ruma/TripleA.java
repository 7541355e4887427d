/*
 * Lets the user choose an animal by work number, typed or picked through ZoekDier, and shows its
 * work number, life number, country and AAA value. A valid new AAA value is written to the ANIMAL
 * table and into an XML file together with PdaDevices. The field ani holds the current animal;
 * while it is null the fields are empty and the save button is disabled, and after a successful
 * save it is cleared again.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import xml.ANIMAL;
import xml.PdaDevices;

public class TripleA extends Activity {
	private final static String TAG = "TripleA";
	private UbnPrefs ubn;
	private ImageButton saveButton;
	private EditText dierNr,levensNr,country;
	private EditText aaaView;
	/**
	 * Currently selected animal, or null; setData mirrors it onto the screen and uses it to enable
	 * or disable the save button.
	 */
	private ANIMAL ani;
	private static final int ZOEK_DIALOG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);
		setContentView(R.layout.triple_a);
		Titlebar.setupTitlebar(this, ubn, getResources().getString(R.string.InsertTripleA), true);
		aaaView = (EditText)findViewById(R.id.tvTripleA);
		dierNr = (EditText)findViewById(R.id.etDierNrA);
		levensNr = (EditText)findViewById(R.id.etLevensNrA);
		country = (EditText)findViewById(R.id.etLand);
		saveButton = (ImageButton)findViewById(R.id.imageButton);
	
		setData();
	}

	public void klik(View v){
		switch (v.getId()) {
		case R.id.ibtnZoek:
			String invLev = levensNr.getText().toString();
			// When the life-number field still shows the selected animal's own number, the search
			// gets no filter rather than one limited to that animal.
			if (ani != null && invLev.equals(ani.getAniLifeNumber() + "")) {
				invLev = "";
			}
			Intent zoekIntent = new Intent(this, ZoekDier.class);
			zoekIntent.putExtra("activity",
					"com.ELDAREX.Ruma.TripleA");
			zoekIntent.putExtra("filterLifeNumber",invLev);
			// The picked work number comes back in onActivityResult under ZOEK_DIALOG.
			startActivityForResult(zoekIntent, ZOEK_DIALOG);
			break;
		case R.id.ibtnKies:
			String AniW = dierNr.getText().toString();
			setAnimal(AniW);
			break;
		case R.id.imageButton:
			int value = getTripleA();
			if(value > 0) {
				save(value);
			} else {
				Toast.makeText(this, "Error in Triple A", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ZOEK_DIALOG:
			if (resultCode == RESULT_OK) {
				String AniW = data
						.getStringExtra(ZoekDier.returnAniWorkNumber);
				setAnimal(AniW);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Accepts only text of exactly 3 characters with a value from 1 to 654, or exactly 6
	 * characters with a value from 1 to 654321; anything else returns -1. For example "123" gives
	 * 123, "700" and "000" give -1, and "12" gives -1 because of its length.
	 */
	private int getTripleA() {
		String value = aaaView.getText().toString();
		try {
			int result = Integer.parseInt(value);
			if(value.length() == 3) {
				if(result >0 && result <= 654) {
					return result;
				}
			} else if(value.length() == 6) {
				if(result > 0 && result <= 654321) {
					return result;
				}
			}
		} catch(NumberFormatException e) {
			Log.w(TAG, e.getMessage());
		}
		return -1;
	}

	private void save(int tripleA) {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// Reached only through the save button, which setData enables only while ani is set.
		ani.setAniTripleA(tripleA);
		String q = "UPDATE ANIMAL SET AniTripleA='" + tripleA +"' WHERE AniId='" + ani.getAniId() +"'";
		// The database is updated before the file is written, so an IOException leaves the new
		// value stored, keeps ani selected and shows no toast.
		DBAdapter.db.execSQL(q);
		
		XStream xs = new XStream();
		
		xs.alias("Animal", ANIMAL.class);
		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		pda = xmlData.pda(this);
		// Write xml to file
		File file = FileUtils.file();
		BufferedWriter writer = null;
		
		try {
			// FileWriter replaces the file, which ends up holding only this animal and the
			// PdaDevices element.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write("<ruma>");
			writer.write(xs.toXML(ani));
			writer.write(xs.toXML(pda));
			writer.write("</ruma>");
			writer.flush();
			writer.close();
			// Clearing ani and calling setData empties the fields and disables saving until the
			// next animal is chosen.
			ani = null;
			setData();
			String saved = getResources().getString(R.string.saved);
			Toast.makeText(getApplicationContext(), saved,
						Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dbA.close();
	}
	
	private void setAnimal(String AniWorkNumber) {
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier dier = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		// An unknown work number leaves ani unchanged, so setData shows the previous animal again
		// or blanks the fields if none was chosen.
		if (dier.getAniId() > 0) {

			ani = xmlData.AnimalXml(dier.getAniId()  + "",
					this);
			
		}
		setData();
	}
	
	private void setData() {
		if(ani != null) {
			dierNr.setText(ani.getAniWorkNumber());
			levensNr.setText(ani.getAniLifeNumber());
			country.setText(ani.getAniCountryCode());
			aaaView.setText( ani.getAniTripleA() + "");
			saveButton.setEnabled(true);
		} else {
			dierNr.setText("");
			country.setText("");
			levensNr.setText("");
			aaaView.setText("");
			saveButton.setEnabled(false);
		}
	}

}
