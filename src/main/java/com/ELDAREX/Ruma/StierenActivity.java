/*
 * Collects a bull's details from five text fields and stores the bull when the title bar's save
 * button is pressed and every field has text. Saving first reads the highest bull id from the
 * Bulls table to pick the next one. It then writes the bull and the device data as XML into the
 * file from FileUtils.file(), and finally inserts the same values into Bulls. The fields are
 * cleared only after a successful save; an IOException shows a failure toast and keeps the input.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import xml.NieuweStier;
import xml.PdaDevices;

public class StierenActivity extends Activity {
		
	private EditText etKi;
	private EditText etLand;
	private EditText etLife;
	private EditText etName;
	private EditText etShortName;
	private UbnPrefs ubn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);
		setContentView(R.layout.stieren_activity);
		setup();
		Titlebar.setupTitlebar(this, ubn, "Synchroniseren", true);
		
	}
	
	private void setup()
	{
		etKi = (EditText) findViewById(R.id.etKiCode);
		etLand = (EditText) findViewById(R.id.etLand);
		etLife = (EditText) findViewById(R.id.etLifeNumber);
		etName = (EditText) findViewById(R.id.etName);
		etShortName = (EditText) findViewById(R.id.etShortName);
		
	}
	
	/**
	 * Click handler for the layout; only the title bar's image button is handled, which onCreate
	 * makes visible by passing true to the title bar setup.
	 */
	public void klik(View v)
	{
		switch (v.getId()) 
		{
		
		case R.id.imageButton:
				
				if (checkStrEmpty(etKi.getText().toString()) || checkStrEmpty(etLand.getText().toString())
						|| checkStrEmpty(etLife.getText().toString()) || checkStrEmpty(etName.getText().toString())
						|| checkStrEmpty(etShortName.getText().toString()))
				{
					Toast.makeText(this, "Nog niet alles ingevuld", Toast.LENGTH_SHORT).show();
				}
				else
				{
					try {
						save();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "Opslaan mislukt", Toast.LENGTH_SHORT).show();
						// Leaves the switch so the success toast and field clearing are skipped
						// after a failed save.
						break;
					}
					Toast.makeText(this, "Opgeslagen", Toast.LENGTH_SHORT).show();
					etKi.setText("");
					etLand.setText("");
					etLife.setText("");
					etName.setText("");
					etShortName.setText("");
				}
				break;
			}
	}
	
	private void save() throws IOException
	{
		
		XStream xs = new XStream();
		xs.alias("PdaDevices", PdaDevices.class);
		PdaDevices p = xmlData.pda(getApplicationContext());
		xs.alias("BULLS", NieuweStier.class);
		String ki = etKi.getText().toString();
		String land = etLand.getText().toString();
		String life = etLife.getText().toString();
		String name = etName.getText().toString();
		String shortn = etShortName.getText().toString();
		// The id is taken from the database before anything is written, so the XML file and the
		// table row carry the same id.
		String AniId = newAniIdForBull(this) + "";
		NieuweStier s = new NieuweStier();
		
		s.setFarmNumber("999999");
		s.setAniId(AniId);
		s.setBullAINumber(ki);
		s.setBullcountrycode(land);
		s.setBullLifeNumber(life);
		s.setBullName(name);
		s.setBullShortName(shortn);
		
		File f = FileUtils.file();
		
		// FileWriter without the append flag replaces the file, so after each save it holds only
		// the latest bull plus the device data.
		BufferedWriter writer = new BufferedWriter(new FileWriter(f));
		// Wraps the two XStream fragments in one root element so the file is a single XML
		// document.
		writer.write("<Ruma>");
		writer.write(xs.toXML(s));
		writer.write(xs.toXML(p));
		writer.write("</Ruma>");
		writer.flush();
		writer.close();
		
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		String insertBull = "insert into Bulls (FarmNumber, AniId, BullAINumber, BullCountrycode,"
				+ " BullLifeNumber, BullName, BullShortName) VALUES (?, ?, ?, ?, ?, ?, ?)";
		// Values are passed as bound arguments, so quotes or other SQL characters typed in the
		// fields end up as plain text.
		DBAdapter.db.execSQL(insertBull, new Object[] { s.getFarmNumber(), s.getAniId(), s.getBullAINumber(),
				s.getBullcountrycode(), s.getBullLifeNumber(), s.getBullName(), s.getBullShortName() });
	}
	
	private boolean checkStrEmpty(String str)
	{
		return str.isEmpty() || str == null;
	}
	
	private int newAniIdForBull(Context ctx)
	{
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		int x = 0;
		Cursor c = DBAdapter.db.rawQuery("select max(AniId) as max from Bulls", null);
		
		c.moveToFirst();
		// When the table is empty, max returns NULL, which the cursor's getInt reads as 0, so the
		// first bull gets id 1; with a highest id of 41 the next is 42.
		x = c.getInt(c.getColumnIndex("max"));
		x++;
		
		c.close();
		dbA.close();
		
		return x;
	}

}
