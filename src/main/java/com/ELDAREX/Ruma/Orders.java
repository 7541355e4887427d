/*
 * Records a one-line order for one article and saves it both as an XML file and in the local
 * database. The article is picked through ArtikelZoek, and for sperm orders a KI code through
 * InseminatieKiCode; their results come back in onActivityResult and fill the form. The save
 * button first requires a non-blank quantity and article number. save then looks up the article's
 * Admisnumber, gives the order the next free id and builds an orders header with one ordregel
 * line. Only after the XML file is written are the same values inserted into the Orders and
 * OrdRegel tables and the form cleared.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import xml.PdaDevices;
import xml.orders;
import xml.ordregel;

public class Orders extends Activity implements CompoundButton.OnCheckedChangeListener{
	
	private UbnPrefs ubn;
	private EditText etAantal;
	private Button btnKiZoek;
	private CheckBox cbSperm;
	
	private RelativeLayout rlSperm;
	private CheckBox cbGratis;
	private EditText etKi, etCharge, etArtikelNaam;
	private EditText etArtikelNr;
	private CheckBox cbResSperm;
		
	/**
	 * Request codes that let onActivityResult tell the article search from the KI code search.
	 */
	private static final int ZOEK_ARTIKEL = 2;
	private static final int ZOEK_STIER = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(getApplicationContext());
		setContentView(R.layout.orders);
		
		Titlebar.setupTitlebar(this, ubn, "Orders", true);
		setup();
	}
	
	/**
	 * Today's date as a four-digit year, month and day joined by dashes; used for both the order
	 * date and the line date.
	 */
	private String date()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(new Date());
		
		return date;
	}
	
	private void setup()
	{
		etArtikelNaam = (EditText) findViewById(R.id.etArtNm);
		etArtikelNr = (EditText) findViewById(R.id.etArtNr);
		etAantal = (EditText) findViewById(R.id.etAantal);
		cbSperm = (CheckBox) findViewById(R.id.cbSperm);
		cbGratis = (CheckBox)findViewById(R.id.cbGratis);
		
		rlSperm = (RelativeLayout) findViewById(R.id.rlSperm);
		// The sperm panel starts hidden and is shown only while cbSperm is checked.
		rlSperm.setVisibility(RelativeLayout.INVISIBLE);
		
		cbSperm.setOnCheckedChangeListener(this);
		
		etKi = (EditText) findViewById(R.id.etKiCode);
		btnKiZoek = (Button) findViewById(R.id.btnKiZoek);
		etCharge = (EditText) findViewById(R.id.etChargeNr);
		cbResSperm = (CheckBox) findViewById(R.id.cbResSperm);
	}

	public void klik(View v)
	{
		switch(v.getId())
		{
		// Both buttons open the same article search.
		case R.id.button1:
			startActivityForResult(new Intent(this, ArtikelZoek.class), ZOEK_ARTIKEL);
			break;
			
		case R.id.button2:
			startActivityForResult(new Intent(this, ArtikelZoek.class), ZOEK_ARTIKEL);
			break;
			
		case R.id.btnKiZoek:
			startActivityForResult(new Intent(this, InseminatieKiCode.class), ZOEK_STIER);
			break;
			
		case R.id.imageButton:
			String aantal = etAantal.getText().toString();
			String artikel = etArtikelNr.getText().toString();
			
			// trim makes a field holding only spaces count as empty; either blank field stops the
			// save with a message.
			if(aantal != null && aantal.trim().length() > 0 && artikel != null && artikel.trim().length() > 0)
			{
				save(etArtikelNr.getText().toString());
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Nog niet alles ingevuld.", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	private void save(String ArtId)
	{
		XStream xs = new XStream();
		
		// Get admisnumber
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// ArtId must match a row in artikel. With an empty result nothing is saved.
		Cursor c = DBAdapter.db.rawQuery("select Admisnumber as an from artikel where ArtId = ?", new String[] { ArtId });
		// An ArtId with no artikel row ends the save here, so no file is written and no order id
		// is taken.
		if(!c.moveToFirst())
		{
			c.close();
			dbA.close();
			Toast.makeText(getApplicationContext(), "Artikel niet gevonden.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String admisnumber = c.getString(c.getColumnIndex("an"));
		
		// Make data for orders
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
		String n = sdf.format(new Date());
		
		String datum = date();
		
		// The price is stored as an empty string unless the free checkbox sets it to 0.
		String ordArtikelprijs = "";
		
		if(cbGratis.isChecked())
		{
			ordArtikelprijs = "0";
		}
		// Create a new orders
		orders o = new orders();
		xs.alias("orders", orders.class);
		
		// Fill the data
		o.setOrdOrderId(getNewOrderId() + "");
		o.setAdmisnumber(admisnumber);
		o.setOrdOrderSoort("1");
		o.setOrdOrderNumber(n);
		o.setOrdOrderDate(datum);
		
		// Create new ordregel
		ordregel or = new ordregel();
		xs.alias("ordregel", ordregel.class);
		
		// Fill data
		or.setAdmisnumber(admisnumber);
		or.setOrdOrderId(o.getOrdOrderId());
		// Each order has a single line, so the sequence number is fixed at 1.
		or.setOrdOrdervolgnummer("1");
		or.setOrdAantal(etAantal.getText().toString());
		or.setOrdArtikelId(ArtId);
		or.setOrdArtikelprijs(ordArtikelprijs);
		or.setOrdDatum(datum);
		or.setOrdMemo("");
		
		if(cbSperm.isChecked())
		{
			// The memo joins labels and values with commas, but the reserved flag follows its
			// label directly; with KI code K1, charge 7 and reserved checked it becomes
			// KICode,K1,Chargenr,7,Gereserveerdtrue.
			String memo = "KICode,"+etKi.getText().toString()+",Chargenr,"+ etCharge.getText().toString() + 
					",Gereserveerd"+ cbResSperm.isChecked();
			or.setOrdMemo(memo);
		}
		
		// PDA-info
		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		
		p = xmlData.pda(this);
		
			// Write and save
		File f = FileUtils.file();
		
		try
		{
			// FileWriter without append replaces the previous file content; the inserts come after
			// the write in the same try, so a failed write stores nothing in the database.
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			
			// Schrijf data naar bestand
			writer.write("<Ruma>");
			writer.write(xs.toXML(o));
			writer.write(xs.toXML(or));
			writer.write(xs.toXML(p));
			writer.write("</Ruma>");
			writer.flush();
			writer.close();
		 // Header values are spliced into the statement: id, Admisnumber and soort unquoted, order
		 // number and date in quotes.
		 String s = "INSERT INTO Orders( " +
		 		"OrdOrderId, " +
		 		"Admisnumber , " +
		 		"OrdOrderSoort, " +
		 		"OrdOrderNumber, " +
		 		"OrdOrderDate" +
		 		") VALUES (" +
		 		o.getOrdOrderId() + "," +
		 		o.getAdmisnumber() + "," +
		 		o.getOrdOrderSoort() + "," +
		 		"'" + o.getOrdOrderNumber() + "'," + 
		 		"'" + o.getOrdOrderDate() + "')";
		 
		 String s1 = "INSERT INTO OrdRegel (" +
		 		"AdmisNumber, " +
		 		"OrdOrderId, " +
		 		"OrdAantal, " +
		 		"OrdArtikelId, " +
		 		"OrdArtikelprijs, " +
		 		"OrdDatum, " +
		 		"OrdMemo" +
		 		") VALUES (?,?,?,?,?,?,?)";
			// The header goes in first, then the line with its seven values bound in the same
			// order as the column list.
			DBAdapter.db.execSQL(s);
			DBAdapter.db.execSQL(s1, new Object[] { or.getAdmisnumber(), or.getOrdOrderId(), or.getOrdAantal(),
					or.getOrdArtikelId(), or.getOrdArtikelprijs(), or.getOrdDatum(), or.getOrdMemo() });
		 	
				// Toast
			Toast.makeText(getApplicationContext(), "Opgeslagen", Toast.LENGTH_SHORT).show();
			
			// Clear data
			etAantal.setText("");
			etArtikelNaam.setText("");
			etArtikelNr.setText("");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Er is iets fout gegaan", Toast.LENGTH_SHORT).show();
		}
	
	}
	
	private int getNewOrderId()
	{
		int x = 0;
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		
		// SQLite matches table names regardless of case, so this reads the same table that save
		// inserts into as Orders.
		Cursor c = DBAdapter.db.rawQuery("select max(OrdOrderId) as max from orders", null);
		c.moveToFirst();
		
		if(c.getCount() != -1)
		{
			x = c.getInt(c.getColumnIndex("max"));
		}
		
		// The new id is one above the highest stored id; with a highest id of 41 it returns 42.
		x++;
		
		return x;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// In setup, cbSperm is the only view registered with this listener.
		if(buttonView == cbSperm)
		{
			if(isChecked)
			{
				rlSperm.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				rlSperm.setVisibility(RelativeLayout.VISIBLE);
			}
			else
			{
				rlSperm.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
				// INVISIBLE keeps the panel's space in the layout, so the form does not shift when
				// it hides.
				rlSperm.setVisibility(RelativeLayout.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
		case ZOEK_ARTIKEL:
			// A cancelled search leaves the fields as they were.
			if(resultCode == RESULT_OK)
			{
				String id = data.getStringExtra(ArtikelZoek.returnId);
				String naam = data.getStringExtra(ArtikelZoek.returnNaam);
				
				etArtikelNr.setText(id);
				etArtikelNaam.setText(naam);
			}
			break;
			
		case ZOEK_STIER:
			if(resultCode == RESULT_OK)
			{
				String stNr = data.getStringExtra(InseminatieKiCode.returnKiCode);
				etKi.setText(stNr);
			}
			break;
		}
		
	}
}
