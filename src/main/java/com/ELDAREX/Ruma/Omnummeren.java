/*
 * Lets the user change an animal's life number, and optionally its work number, and writes the
 * change as an XML file. An animal is chosen either by a typed work number or through the ZoekDier
 * search screen. Both paths end in setAnimal, which loads the ANIMAL record into the shared animal
 * field and shows its current numbers. New numbers can be typed in or picked from the farm's stock
 * in the lifenr table. Saving is allowed only once an animal is loaded. It builds a LEVNRMUT with
 * the old and new life number, today's date and the program id, then writes it with the PdaDevices
 * data inside a Ruma root element.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import xml.ANIMAL;
import xml.LEVNRMUT;
import xml.PdaDevices;

public class Omnummeren extends Activity implements RadioGroup.OnCheckedChangeListener
{
	UbnPrefs ubn;
	/**
	 * Request code that onActivityResult matches against the ZoekDier search result.
	 */
	public static final int ZOEK_DIALOG = 10;
	/**
	 * Life-number filter passed to ZoekDier; it is emptied when it is just the loaded animal's own
	 * number.
	 */
	String invLev = "";
	
	EditText etLevensNr, etCountry, etDierNr;
	EditText etNieuwLevNr, etNieuwDierNr, etNieuwCountry;
	
	RadioButton rbtnDierNrJa, rbtnDierNrNee;
	RadioGroup rgDierNr;
	
	/**
	 * Set only by setAnimal after a lookup with a positive AniId; save and setData do nothing
	 * while it is null.
	 */
	ANIMAL animal = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.omnummeren);
		setup();
	}
	
	private void setup()
	{
		ubn = new UbnPrefs(getApplicationContext());
		Titlebar.setupTitlebar(this, ubn, "Omnummeren", true);
		
		etLevensNr = (EditText) findViewById(R.id.etLevensNrA);
		etDierNr   = (EditText) findViewById(R.id.etDierNrA);
		etCountry  = (EditText) findViewById(R.id.etLand);
		
		etNieuwDierNr = (EditText) findViewById(R.id.etNieuwDierNr);
		etNieuwLevNr  = (EditText) findViewById(R.id.etNieuwNummer);
		etNieuwCountry = (EditText) findViewById(R.id.etNieuwCountry);
		
		rbtnDierNrJa  = (RadioButton) findViewById(R.id.radio0);
		rbtnDierNrNee = (RadioButton) findViewById(R.id.radio1);
		
		rgDierNr = (RadioGroup) findViewById(R.id.radioGroup1);
		rgDierNr.setOnCheckedChangeListener(this);
	}
	
	public void klik(View v)
	{
		switch(v.getId())
		{
		case R.id.ibtnZoek:
			invLev = etLevensNr.getText().toString();
			if(animal != null)
			{
				// If the field still shows the loaded animal's life number, the search runs
				// unfiltered instead of finding only that animal again.
				if(invLev.equals(animal.getAniLifeNumber()+""))
				{
					invLev = "";
				}
			}
			
			Intent zoekIntent = new Intent(this, ZoekDier.class);
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Samenweiden");
			zoekIntent.putExtra("filterLifeNumber", invLev);
			startActivityForResult(zoekIntent, ZOEK_DIALOG);
			break;
			
		case R.id.ibtnKies:
			setAnimal(etDierNr.getText().toString());
			break;
			
		case R.id.btnLevNrVoorraad:
			// Declared final so the dialog listener can index it by the tapped position; the
			// dialog items come from the same array in the same order.
			final lifenr[] lifeNrs = levNrStock();
			String[] strLifeNrs = new String[lifeNrs.length];
			
			for(int i = 0; i < lifeNrs.length; i++)
			{
				strLifeNrs[i] = lifeNrs[i].toString();
			}
			
			new AlertDialog.Builder(this)
				.setTitle("Egam")
				.setItems(strLifeNrs, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						lifenr selected = lifeNrs[which];
						etNieuwLevNr.setText(selected.getLifLifenr());
						etNieuwDierNr.setText(selected.getLifSort());
						etNieuwCountry.setText(selected.getLifcountrycode());
						
						
					}
				})
				.show();
			
			break;
			
		case R.id.imageButton:
			// Nothing is written until an animal has been loaded.
			if(animal != null)
			{
				save();
			}
			break;
		}
	}
	
	private void save()
	{
		FormatDate fd = new FormatDate();
		Date d = new Date();
		
		XStream xs = new XStream();
		String date;
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date as a four-digit year, month and day joined by dashes.
		date = format.format(new Date());
		
		// The old life number must be read before the setter overwrites it, or the mutation record
		// would carry the new number twice.
		String levNrOud = animal.getAniLifeNumber();
		animal.setAniLifeNumber(etNieuwLevNr.getText().toString());
		animal.setAniCountryCode(etNieuwCountry.getText().toString());
		// The work number is changed only when rbtnDierNrJa is checked.
		if(rbtnDierNrJa.isChecked())
		{
			animal.setAniWorkNumber(etNieuwDierNr.getText().toString());
		}
		
		// Animal data van EGAMm
		ANIMAL a = animal;
		// XStream aliases give the XML elements these short names instead of fully qualified class
		// names.
		xs.alias("ANIMAL", ANIMAL.class);
		
		// Create a new Levnrmuts
		LEVNRMUT l = new LEVNRMUT();
		xs.alias("LEVNRMUT", LEVNRMUT.class);
		
		// fill the data
		l.setAniId(a.getAniId());
		l.setFarmNumber(a.getFarmNumber());
		l.setLevNrOud(levNrOud);
		l.setLevnrNieuw(etNieuwLevNr.getText().toString());
		l.setDatum(date);
		l.setProgram(ubn.getProgramId());
		
		// PDA-info
		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		
		p = xmlData.pda(getApplicationContext());
		
		// Write and save
		File f = FileUtils.file();
		
		try
		{
			// FileWriter without the append flag replaces any earlier content of the file.
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			
			// Schrijf data naar bestand
			writer.write("<Ruma>");
			writer.write(xs.toXML(l));
			writer.write(xs.toXML(p));
			writer.write("</Ruma>");
			writer.flush();
			writer.close();

			DBAdapter dbA = new DBAdapter(getApplicationContext());
			dbA.open();
		}
		catch (IOException e)
		{
			// A failed write is only printed, and the user gets no message.
			e.printStackTrace();
		}
	}
	
	private void setAnimal(String AniWorkNumber)
	{
		DierSelect.Dier d = new DierSelect.Dier();

		String query = DierSelect.animalQuery(this, AniWorkNumber);
		d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		
		// An AniId of zero or less leaves animal unchanged, so setData then shows the previously
		// loaded animal again, or nothing if none was loaded.
		if(d.getAniId() > 0)
		{
			animal = xmlData.AnimalXml("" + d.getAniId(), this);
		}
		
		setData(d);
	}
	
	private void setData(DierSelect.Dier d)
	{
		if(animal != null)
		{
			etDierNr.setText(animal.getAniWorkNumber());
			etLevensNr.setText(animal.getAniLifeNumber());
			etCountry.setText(animal.getAniCountryCode());
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		switch(checkedId)
		{
		// radio0 disables the new work number field and radio1 enables it.
		case R.id.radio0:
			etNieuwDierNr.setEnabled(false);
			break;
		case R.id.radio1:
			etNieuwDierNr.setEnabled(true);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful ZoekDier result is handled; its work number goes through the same
		// lookup as a typed one.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case ZOEK_DIALOG:
				if (resultCode == RESULT_OK)
				{
					String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
					setAnimal(AniW);
				}
			}
		}
	}
	
	private lifenr[] levNrStock()
	{
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery("select * from lifenr where FarmNumber =" + ubn.getBedrijfsnummer(), null);
		// Sized from the cursor count, so each row fills one slot in query order; an empty result
		// gives an empty array and an empty dialog list.
		lifenr[] list = new lifenr[c.getCount()];
		
		int i = 0;
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			String lcc = c.getString(c.getColumnIndex("LifCountrycode"));
			String lln = c.getString(c.getColumnIndex("LifLifenr"));
			String ls = c.getString(c.getColumnIndex("LifSort"));
			
			lifenr nr = new lifenr(lcc, lln, ls);
			
			list[i] = nr;
			i++;
			c.moveToNext();
		}
		c.close();
		dbA.close();
		
		return list;
	}
	
	/**
	 * Holds one stock entry: a country code, a life number and the sort value that the dialog
	 * copies into the new work number field.
	 */
	public class lifenr
	{
		String Lifcountrycode;
		String LifLifenr;
		String LifSort;
		
		public lifenr(String lcc, String lln, String ls)
		{
			Lifcountrycode = lcc;
			LifLifenr = lln;
			LifSort   = ls;
		}

		public String getLifcountrycode() 
		{
			return Lifcountrycode;
		}

		public String getLifLifenr() 
		{
			return LifLifenr;
		}

		public String getLifSort()
		{
			return LifSort;
		}
		
		@Override
		public String toString()
		{
			// Dialog label: country code and number separated by one space, then three spaces
			// before the sort value.
			return Lifcountrycode + " " + LifLifenr + "   " + LifSort;
		}
	}
}
