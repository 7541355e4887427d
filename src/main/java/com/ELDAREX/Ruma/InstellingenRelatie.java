/*
 * Form for adding a relation, with eight text fields for farm number, names and address details,
 * plus nine checkboxes labelled from the labels table with labkind 131. Pressing the image button
 * runs save. save takes the next free thrId from Third and uses XStream to write an XML file
 * holding three parts: a Third built from the text fields, one ThirdKin per checked box, and the
 * device data from xmlData.pda. The order of boxList ties each label row to its box, and each box
 * to its kind id.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import xml.PdaDevices;
import xml.Third;
import xml.ThirdKin;

public class InstellingenRelatie extends Activity {

	CheckBox cb1,cb2,cb3,cb4,cb5,cb6,cb7,cb8,cb9;
	/**
	 * Boxes in screen order; the checkbox at index i receives label row i.
	 */
	ArrayList<CheckBox> boxList;
	EditText etUbn,etAchternaam,etBedrijfsnaam,etAdres,etHuisnummer,etPostcode,etPlaats,etTelefoonnummer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relatie_parent);
        Titlebar.setupTitlebar(this,new UbnPrefs(this), "Relatie toevoegen", true);
        setup();
	}
	private void setup() {
		etUbn = (EditText) findViewById(R.id.etUbn);
		etAchternaam = (EditText) findViewById(R.id.etAchternaam);
		etBedrijfsnaam = (EditText) findViewById(R.id.etBedrijfsnaam);
		etAdres = (EditText) findViewById(R.id.etAdres);
		etHuisnummer = (EditText) findViewById(R.id.etHuisnummer);
		etPostcode = (EditText) findViewById(R.id.etPostcode);
		etPlaats = (EditText) findViewById(R.id.etPlaats);
		etTelefoonnummer = (EditText) findViewById(R.id.etTelefoonnummer);
		
		
		cb1 = (CheckBox) findViewById(R.id.checkBox1);
		cb2 = (CheckBox) findViewById(R.id.checkBox2);
		cb3 = (CheckBox) findViewById(R.id.checkBox3);
		cb4 = (CheckBox) findViewById(R.id.checkBox4);
		cb5 = (CheckBox) findViewById(R.id.checkBox5);
		cb6 = (CheckBox) findViewById(R.id.checkBox6);
		cb7 = (CheckBox) findViewById(R.id.checkBox7);
		cb8 = (CheckBox) findViewById(R.id.checkBox8);
		cb9 = (CheckBox) findViewById(R.id.checkBox9);
		
		boxList = new ArrayList<CheckBox>();
		boxList.add(cb1);
		boxList.add(cb2);
		boxList.add(cb3);
		boxList.add(cb4);
		boxList.add(cb5);
		boxList.add(cb6);
		boxList.add(cb7);
		boxList.add(cb8);
		boxList.add(cb9);
		
		// Any exception while loading labels is printed, and the form still opens with the
		// layout's default box texts.
		try {
			data();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The cursor position picks the box, so the first label row names cb1, the second names cb2,
	 * and so on. With fewer rows, the remaining boxes keep their layout text.
	 */
	private void data() {
		
		
		String tagData1 = "aaa";
		Cursor c = null;
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		

			c = DBAdapter.db.rawQuery(
					"select lablabel as aaa from labels where labkind = 131",
					null);
			

			c.moveToFirst();
			while (!c.isAfterLast()) {
				
				int a = c.getColumnIndex(tagData1);
				String x = c.getString(a);
				
				CheckBox box = boxList.get(c.getPosition());
				box.setText(x);
				c.moveToNext();
				
			}
		
	}
		
		/**
		 * The new id is the highest thrId plus one, e.g. highest id 5 in Third gives id 6. The file is
		 * overwritten and holds one Ruma root with the Third, one ThirdKin per checked box, then
		 * the PdaDevices.
		 */
		private void save() throws IOException {
			XStream xs = new XStream();
			DBAdapter dbA = new DBAdapter(this);
			dbA.open();
			Cursor c = DBAdapter.db.rawQuery(
					"select max(thrId) as 'ThrId' from Third",
					null);
			c.moveToFirst();
			int ThrId = c.getInt(c.getColumnIndex("ThrId"));
			ThrId++;
			c.close();
			
			
			Third t = new Third();
			xs.alias("Third", Third.class);
			
			t.setThrId(ThrId);
			t.setThrCompanyName(etBedrijfsnaam.getText().toString());
			t.setThrSecondName(etAchternaam.getText().toString());
			// Street and house number are joined with a single space into one street field.
			t.setThrStreet1(etAdres.getText().toString()+" "+etHuisnummer.getText().toString());
			t.setThrZipCode(etPostcode.getText().toString());
			t.setThrCity(etPlaats.getText().toString());
			t.setThrPhoneNumber(etTelefoonnummer.getText().toString());
			t.setThrFarmNumber(etUbn.getText().toString());
			t.setThrPreference(1);
			File file = FileUtils.file();
			BufferedWriter writer = null;
			writer = new BufferedWriter(new FileWriter(file));
			// The Ruma tags are written by hand around the separate XStream outputs, so the file
			// has a single root element.
			writer.write("<Ruma>");
			writer.write(xs.toXML(t));
			int count = boxList.size();
			for(int i = 0; i < count; i++)
			{
				CheckBox box = boxList.get(i);
				if(box.isChecked())
				{
					ThirdKin tk = new ThirdKin();
					xs.alias("ThirdKin", ThirdKin.class);
					tk.setThrId(ThrId);
					// Kind ids are 1-based: the box at index 0 gives id 1, and cb9 gives 9.
					tk.setThkDescriptionId(i+1);
					tk.setThkSelectedKind(true);
					writer.write(xs.toXML(tk));
				}
			}
			PdaDevices p = new PdaDevices();
			xs.alias("PdaDevices", PdaDevices.class);
			// The empty PdaDevices created above is replaced by the object xmlData.pda returns;
			// only the alias set above still applies to it.
			p = xmlData.pda(this);
			writer.write(xs.toXML(p));
			writer.write("</Ruma>");
			writer.flush();
			writer.close();	
			Toast.makeText(this, "Let op! Werkt nog niet!", Toast.LENGTH_SHORT).show();
		}
	/**
	 * An IOException from save is printed and nothing else happens.
	 */
	public void klik(View v) {
		switch (v.getId()) {
		case R.id.imageButton:
			try {
				save();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
