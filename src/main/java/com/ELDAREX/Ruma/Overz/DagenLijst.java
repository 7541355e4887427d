/*
 * Shows a table of animals whose most recent event of kind 2, 9 or 12 falls inside a day window
 * taken from Settings, and lets the user pick one row before opening InseminatieTab. getData reads
 * the window and the sort order through the m* helpers, builds one SQL query and rebuilds the
 * table from the cursor, keeping the layout's header row first. onClick greys the tapped row and
 * copies its first cell into the static AniW, which klik checks before starting InseminatieTab.
 * getData runs from both onCreate and onResume, so the list is rebuilt each time the screen comes
 * back.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TabSetup.InseminatieTab;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.Settings;

public class DagenLijst extends Activity implements View.OnClickListener {
	TableLayout tLout;
	TableRow tRow;
	UbnPrefs ubn;
	String tag = "21DagenLijst";
	/**
	 * Work number of the last tapped row, copied from its first cell in onClick; klik requires
	 * more than one character. Being static and not reset by getData, it keeps its previous value
	 * across reloads and activity instances.
	 */
	public static String AniW = "";
	/**
	 * Start ids for each row's work-number TextView and for the rows; both are incremented per row
	 * and not reset by getData, so the rows of a reload get ids that continue from the previous
	 * load.
	 */
	int tvId = 5678;
	/**
	 * Passed to zoekInstellingen by every m* helper, so all five settings come from the same
	 * selection.
	 */
	int lijstNr = 1;
	int rowId = 1234;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before setup because getData reads the farm number and program id from it.
		ubn = new UbnPrefs(getApplicationContext());
	    
		setContentView(R.layout.dagen_lijst);
				
		setup();
		Titlebar.setupTitlebar(this, ubn, "21 Dagen Lijst"); 
	}

	private void setup() {	
				
		tLout = (TableLayout)findViewById(R.id.tableLayoutDagen);	
		tRow = (TableRow)findViewById(R.id.tableRowDagen);
		getData();
	}
		
	private void getData() {
		
		// Clearing the table and re-adding the header row tRow keeps the repeated loads from
		// onCreate and onResume from stacking duplicate rows.
		tLout.removeAllViews();		
		tLout.addView(tRow);
							
		DBAdapter dbA = new DBAdapter(DagenLijst.this);
			
		String FarmNumber = ubn.getBedrijfsnummer();
		int Program = ubn.getProgramId();
		String orderBy = ""; 
	
		//	OPROEPEN SORTERING	
		int sortering = mSort(); 
		
		//	OPROEPEN INSTELLING TUSSENTOCHT RUND
		String DgnTussenTochtRund = mDgnTussenTochtRund();
	
		//	OPROEPEN INSTELLING TUSSENTOCHT RUND PLUS 1
		int DgnTussenTochtRundPlus =  mDgnTussenTochtRundPlus1();
		
		//	OPROEPEN INSTELLING 21 DAGEN TUSSENTOCHT RUND 1
		int Dgn21Dagen1 = mDgn21Dagen1();
		
		//	OPROEPEN INSTELLING 21 DAGEN TUSSENTOCHT RUND 2
		int Dgn21Dagen2 = mDgn21Dagen2();
		
		// Sort choice 1 orders by event date, 2 by work number and 3 by name; any other value
		// leaves orderBy empty and SQLite returns rows in no defined order.
		switch (sortering)
		{
			case 1:
				orderBy=" ORDER BY Event.EveDate,ANIMAL.AniWorkNumber";
				break;
			case 2:
				orderBy=" ORDER BY ANIMAL.AniWorkNumber,Event.EveDate";
				break;
			case 3:
				orderBy=" ORDER BY ANIMAL.AniName,Event.EveDate,ANIMAL.AniWorkNumber";
				break;
		}
		
		// Query
		String query = "	 SELECT ANIMAL.AniId, EVENT.EventId," +
				" ANIMAL.AniWorkNumber, ANIMAL.AniName," +
				"	(  " +
				"	SELECT BIRTH.BirNumber +1 AS Cycl" +
				"	FROM  BIRTH, EVENT" +
				"	WHERE ANIMAL.AniId = Event.AniId " +
				"	AND BIRTH.EventId = Event.EventId " +
				"	ORDER BY BIRTH.EventId DESC" +
				"	LIMIT 1 ) AS Cycl," +
				" (  " +
				"	SELECT  " +
				"	(julianday(DATE('now')) - julianday(Event.EveDate)) AS DagenLactatie " +
				"	FROM  BIRTH, EVENT " +
				"	WHERE ANIMAL.AniId = Event.AniId " +
				"	AND BIRTH.EventId = Event.EventId " +
				"	ORDER BY BIRTH.EventId DESC " +
				"	LIMIT 1 ) AS DagenLactatie, " +
				"strftime('%d-%m-%Y',datetime(strftime('%s',Event.EveDate) +  (" + DgnTussenTochtRund + " * 86400), 'unixepoch')) AS ControleDate," +
				" strftime('%d-%m-%Y',Event.EveDate) AS EveDate, BULLS.BullShortName" +
				" FROM ANIMAL JOIN EVENT ON ANIMAL.AniId  = Event.AniId " +
				" LEFT OUTER JOIN INSEMIN ON EVENT.EventId = INSEMIN.EventId" +
				" LEFT OUTER JOIN BULLS ON BULLS.AniId   = INSEMIN.AniIdFather" +
				" WHERE ANIMAL.Farmnumber = "+ FarmNumber +"  AND ANIMAL.Program = "+ Program +"  " +
				"AND Event.EveKind IN (2,9,12) " +
				"AND  EVENT.EveDate IN   (" +
				"	 SELECT MAX(EVENT.EveDate) AS LastDate" +
				"	 FROM EVENT" +
				"	 WHERE Event.EveKind IN (5,2,9,12)   " +
				" 	 AND ANIMAL.AniId  = Event.AniId " +
				"	  AND Event.EveDate  <= datetime(strftime('%s',DateTime('Now')) -  (("+ DgnTussenTochtRund +" - "+ Dgn21Dagen1 +") * 86400), 'unixepoch') " +
				" AND Event.EveDate  >= datetime(strftime('%s',DateTime('Now')) -  (("+ DgnTussenTochtRundPlus +" + "+ Dgn21Dagen2 +") * 86400), 'unixepoch')" +
				"	 GROUP BY EVENT.AniId" +
				"	)"+ orderBy;
		
		String AniWorkNumber;
		String ControleDate;
	    String EveDate;
		String BullName;
		String AniName;
		String Cycl;						
		String DagenLactatie;	
		
		dbA.open();
		Log.d(tag,query);
		// Keeps events of kind 2, 9 or 12 whose date equals the latest date among that animal's
		// kind 5, 2, 9 or 12 events between now minus (T+1+D2) days and now minus (T-D1) days. T
		// is DgnTussenTochtRund and D1, D2 are Dgn21Dagen1/2, so T=21, D1=3, D2=3 keeps events 25
		// to 18 days old. ControleDate is the event date plus T days. Cycl is the BirNumber of the
		// birth with the highest EventId plus one, and DagenLactatie is the number of days since
		// that birth's event.
		Cursor c = DBAdapter.db.rawQuery(query, null);
		
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and only the header row remains.
		c.moveToFirst();
		while (c.isAfterLast() == false) 
		{
			int iAniWork = c.getColumnIndex("AniWorkNumber");
			int iAniName = c.getColumnIndex("AniName");
			int iCycl = c.getColumnIndex("Cycl");
			int iDagenLactatie = c.getColumnIndex("DagenLactatie");
			int iControleDate = c.getColumnIndex("ControleDate"); 
			int iEveDate = c.getColumnIndex("EveDate"); 
			int iBullShortName = c.getColumnIndex("BullShortName");

			AniWorkNumber = c.getString(iAniWork);
			AniName = c.getString(iAniName);
			Cycl = c.getString(iCycl);
			DagenLactatie = c.getString(iDagenLactatie);
			ControleDate = c.getString(iControleDate);
			EveDate = c.getString(iEveDate);
			BullName  = c.getString(iBullShortName);
	  	
			TableRow row = new TableRow(this);
		
			TextView tvDierNr = new TextView(this);
			TextView tvDierNaam = new TextView(this);
			TextView tvCycleNr = new TextView(this);
			TextView tvLactatie = new TextView(this);
			TextView tvControle = new TextView(this);
			TextView tvInsemDatum = new TextView(this);
			TextView tvStier = new TextView(this);
	 		
			// The row id and the first TextView's id let onClick find the tapped row and read its
			// work number through findViewById.
			row.setId(rowId);
			row.setOnClickListener(this);
			
			tvDierNr.setId(tvId);
			
			tvDierNr.setTextAppearance(this,android.R.attr.textAppearanceMedium);			
			tvDierNaam.setTextAppearance(this, android.R.attr.textAppearanceMedium);
			tvCycleNr.setTextAppearance(this,android.R.attr.textAppearanceMedium);
			tvLactatie.setTextAppearance(this,android.R.attr.textAppearanceMedium);
			tvControle.setTextAppearance(this,android.R.attr.textAppearanceMedium);
			tvInsemDatum.setTextAppearance(this,android.R.attr.textAppearanceMedium);
			tvStier.setTextAppearance(this,android.R.attr.textAppearanceMedium);
			
			tvDierNr.setText(AniWorkNumber);
			tvDierNaam.setText(AniName);
			tvCycleNr.setText(Cycl);
			tvLactatie.setText(DagenLactatie);
			tvControle.setText(ControleDate);
			tvInsemDatum.setText(EveDate);
			tvStier.setText(BullName);

			tvDierNr.setTextColor(Color.BLACK);
			tvDierNaam.setTextColor(Color.BLACK);
			tvCycleNr.setTextColor(Color.BLACK);
			tvLactatie.setTextColor(Color.BLACK);
			tvControle.setTextColor(Color.BLACK);
			tvInsemDatum.setTextColor(Color.BLACK);
			tvStier.setTextColor(Color.BLACK);
			
			tvControle.setPadding(5,0,5,0);
			tvDierNaam.setPadding(5,0,5,0);
			tvCycleNr.setPadding(5,0,5,0);
			// Gravity value 1 is Gravity.CENTER_HORIZONTAL, which centres the cycle number.
			tvCycleNr.setGravity(1);
			tvInsemDatum.setPadding(5,0,0,0);
			
			row.setBackgroundResource(R.drawable.cell);
			
			// The work-number TextView must be the first child, because onClick reads child 0 of
			// the tapped row.
			row.addView(tvDierNr);
			row.addView(tvDierNaam);	
			row.addView(tvCycleNr);
			row.addView(tvLactatie);
			row.addView(tvControle);
			row.addView(tvInsemDatum);
			row.addView(tvStier);

	 		tLout.addView(row);			
			rowId ++;
			tvId++;	
			c.moveToNext(); 	
		}		
			
		c.close();
		dbA.close();	
	}
	
	/**
	 * Handles a clicked view by id; only btnInseminatie is handled, and it opens InseminatieTab
	 * only when AniW holds more than one character, otherwise a toast is shown.
	 */
	public void klik(View v) {
		Intent intent;
 		switch(v.getId()) {
        case R.id.btnInseminatie:
        	if (AniW.length()>1)
        	{
        		intent = new Intent(this, InseminatieTab.class);
        		startActivity(intent);
        	 } else 
  	        {
  	           Toast.makeText(this,  "Geen geldige selectie!", Toast.LENGTH_SHORT).show();
  	        }
        	break;
	 	}
	    
	}
	
	/**
	 * Returns the setting as text because getData splices it straight into the SQL date
	 * arithmetic; each m* helper builds and loads its own Settings for lijstNr before reading one
	 * value.
	 */
	public String mDgnTussenTochtRund(){
		
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(lijstNr);
		return s.ReadUbnString("DgnTussenTochtRund");

	}
	/**
	 * Reads the same key as a number plus one for the window's lower bound, e.g. a setting of 21
	 * gives 22.
	 */
	public int mDgnTussenTochtRundPlus1(){
		
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(lijstNr);
		return s.ReadUbnInt("DgnTussenTochtRund")+1;

	}
	
	public int mDgn21Dagen1(){
		
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(lijstNr);
		return s.Dgn21Dagen1();

	}
	
	public int mDgn21Dagen2(){
		
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(lijstNr);
		return s.Dgn21Dagen2();

	}
	
	/**
	 * Sort choice used by the switch in getData; only 1, 2 and 3 map to an ORDER BY clause.
	 */
	public int mSort(){
		
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(lijstNr);
		return s.sortering();

	}
	@Override
	public void onClick(View v) {
		// Every child, header row included, gets the cell background back before the tapped row is
		// greyed, so only one row stays highlighted.
		int x = tLout.getChildCount();
		
		for (int i=0;x>i;i++)
		{
			tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);
		}
			
		// v is the tapped row; the lookup by id works because each row in the current table
		// received a distinct id.
		TableRow selectedRow = (TableRow) findViewById(v.getId());		
		selectedRow.setBackgroundColor(Color.GRAY); 
		TextView tekst = (TextView)findViewById(selectedRow.getChildAt(0).getId());
		// Child 0 is the work-number TextView set in getData.
		AniW = tekst.getText().toString();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list so changed settings or data show up on return; on first start this
		// runs right after the load in onCreate.
		getData();
	}
}
