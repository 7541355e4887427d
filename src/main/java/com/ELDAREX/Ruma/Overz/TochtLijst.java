/*
 * Lists animals of the current farm number and program that the SQL rules select, shows them in a
 * table, and lets the user pick one row. Each time the screen resumes, getDataTwoDotZero adds the
 * sort setting's ORDER BY to the SQL from buildTochtigQuery and reads the rows into rowItem
 * objects. testDate then moves each row's date forward to a date after today before a TableRow is
 * created for it. The SQL's day offsets come from the settings readers, which need the application
 * context, so they work only once the activity exists. Tapping a row highlights it and stores its
 * work number in DierNr; the two buttons open other tab screens through klik.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TabSetup.InseminatieTab;
import com.ELDAREX.Ruma.TabSetup.TochtTab;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.Settings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TochtLijst extends Activity implements OnClickListener 
{	
	String 				tag		= "TochtLijst";
	UbnPrefs			_ubn;
	Button				btnTochtig, btnInsemineren;
	TableLayout 		tLout;
	TableRow			tRow;
	TableRow			row1;
	/**
	 * Starting view ids for generated rows and their first and last cells; each is incremented per
	 * row so onClick can find a row and its cells by id, and they keep counting upward across
	 * refreshes. lijstNr selects which settings list every settings reader loads.
	 */
	int 				rowId = 1234, tvId = 5678, drnrID = 9012, lijstNr = 1;
	
	/**
	 * Set by onClick to the work number of the last tapped row; being static, it is shared by all
	 * instances and outlives this activity.
	 */
	public	static	String	DierNr		= "";
			
			
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must exist before the title bar is set up and before any query is built, since
		// buildTochtigQuery reads the farm number and program id from it.
		_ubn = new UbnPrefs(getApplicationContext());	
		setContentView(R.layout.tocht_lijst);
		tRow = (TableRow) findViewById(R.id.kutDing);
		
		Titlebar.setupTitlebar(this, _ubn, "Tochtig Lijst");
		setup();
	}

	/**
	 * Caches the buttons, the table and its header row; the loaders clear the table and add row1
	 * back first, so the header stays at child index 0.
	 */
	private void setup()
	{
		btnTochtig		= (Button)findViewById(R.id.btnTochtig);
		btnInsemineren	= (Button)findViewById(R.id.btnInsemineren);
		tLout 			= (TableLayout)findViewById(R.id.tableLayoutTochtLijst);
		row1 			= (TableRow)findViewById(R.id.tableRow1);
	
		buttonWidth();
	
		
	}

	/**
	 * Splits the screen width between the two buttons after taking off 15 pixels; a 480-pixel
	 * display gives (480 - 15) / 2 = 232 pixels per button.
	 */
	private void buttonWidth()
	{
		
        Display display = getWindowManager().getDefaultDisplay(); 
        int width = display.getWidth();
        int newWidth = (width - 3 * 5) / 2;
        btnTochtig.setWidth(newWidth);
        btnInsemineren.setWidth(newWidth);
	}
	
	/**
	 * Starts TochtTab or InseminatieTab depending on which button was pressed; a view with any
	 * other id does nothing.
	 */
	public void klik(View v) 
	{
		switch(v.getId())
		{
			case R.id.btnTochtig:
					Intent intent = new Intent(this,TochtTab.class);
					startActivity(intent);
				 break;
			case R.id.btnInsemineren:
					Intent intent2 = new Intent(this,InseminatieTab.class);
					startActivity(intent2);
				 break;
		}
	}
	
	/**
	 * Builds one SQL string with one result row per selected event. Cycl is the latest birth's
	 * BirNumber plus one and DagenLactatie is the days since that birth, as a julianday difference
	 * that can be fractional; the latest birth is the one with the highest EventId. The string has
	 * no ORDER BY, so callers can append one. Settings values are pasted in as text, so each must
	 * be numeric or the SQL will not parse.
	 */
	private String buildTochtigQuery()
	{
		StringBuilder QRY_Tochtig = new StringBuilder();
		
				// QUERY
				QRY_Tochtig.append ("\r\n SELECT DISTINCT ANIMAL.AniId, ANIMAL.AniWorkNumber, ANIMAL.AniName,");
				QRY_Tochtig.append ("\r\n (");
				QRY_Tochtig.append ("\r\n \tSELECT BIRTH.BirNumber +1 AS Cycl");
				QRY_Tochtig.append ("\r\n \tFROM  BIRTH, EVENT");
				QRY_Tochtig.append ("\r\n \tWHERE ANIMAL.AniId = Event.AniId");
				QRY_Tochtig.append ("\r\n \tAND BIRTH.EventId = Event.EventId");
				QRY_Tochtig.append ("\r\n \tORDER BY BIRTH.EventId DESC");
				QRY_Tochtig.append ("\r\n \tLIMIT 1");
				QRY_Tochtig.append ("\r\n )");
				QRY_Tochtig.append ("\r\n AS Cycl,");
				QRY_Tochtig.append ("\r\n ( ");
				QRY_Tochtig.append ("\r\n \tSELECT ");
				QRY_Tochtig.append ("\r\n \t(julianday(DATE('now')) - julianday(Event.EveDate)) AS DagenLactatie");
				QRY_Tochtig.append ("\r\n \tFROM  BIRTH, EVENT");
				QRY_Tochtig.append ("\r\n \tWHERE ANIMAL.AniId = Event.AniId");
				QRY_Tochtig.append ("\r\n \tAND BIRTH.EventId = Event.EventId");
				QRY_Tochtig.append ("\r\n \tORDER BY BIRTH.EventId DESC");
				QRY_Tochtig.append ("\r\n \tLIMIT 1");
				QRY_Tochtig.append ("\r\n ) AS DagenLactatie,");
				QRY_Tochtig.append ("\r\n strftime('%d-%m-%Y',datetime( ");
				QRY_Tochtig.append ("\r\n CASE ");
				// ControleDate works in Unix seconds, with a day count multiplied by 86400: 21
				// days adds 1,814,400 seconds. Kind 1 counts from the event date, kind 3 from the
				// animal's latest event of kinds 1, 2, 9 or 12, and any other kind adds
				// DgnEersteTochtRund days to the event date.
				QRY_Tochtig.append (" WHEN Event.EveKind IN (1) THEN strftime('%s',Event.EveDate) + (" + mDgnTussenTochtRund() + " * 86400)");
				QRY_Tochtig.append (" WHEN Event.EveKind IN (3) THEN (" + mDgnTussenTochtRund() + " * 86400) + " );
				QRY_Tochtig.append ("\r\n strftime('%s',");
				QRY_Tochtig.append ("\r\n ( ");
				QRY_Tochtig.append ("\r\n    SELECT MAX(EVENT.EveDate) AS LastDate");
				QRY_Tochtig.append ("\r\n    FROM EVENT");
				QRY_Tochtig.append ("\r\n    WHERE Event.EveKind IN (1,2,9,12)");
				QRY_Tochtig.append ("\r\n    AND ANIMAL.AniId  = Event.AniId");
				QRY_Tochtig.append ("\r\n  )");
				QRY_Tochtig.append ("\r\n )");
				QRY_Tochtig.append (" ELSE strftime('%s',Event.EveDate) +  (" + mDgnEersteTochtRund() + " * 86400) ");
				QRY_Tochtig.append ("\r\n END ");
				QRY_Tochtig.append ("\r\n , 'unixepoch')) AS ControleDate,");
				QRY_Tochtig.append ("\r\n ( ");
				QRY_Tochtig.append ("\r\n \tSELECT EveComment AS Opmerking");
				QRY_Tochtig.append ("\r\n \tFROM  BIRTH, EVENT");
				QRY_Tochtig.append ("\r\n \tWHERE ANIMAL.AniId = Event.AniId");
				QRY_Tochtig.append ("\r\n \tAND BIRTH.EventId = Event.EventId");
				QRY_Tochtig.append ("\r\n \tORDER BY BIRTH.EventId DESC");
				QRY_Tochtig.append ("\r\n \tLIMIT 1");
				QRY_Tochtig.append ("\r\n ) AS Opmerking,");
				QRY_Tochtig.append ("\r\n strftime('%d-%m-%Y',Event.EveDate)  AS EveDate, Event.Evekind as EveKind");
				QRY_Tochtig.append ("\r\n FROM ANIMAL");
				QRY_Tochtig.append ("\r\n  LEFT OUTER JOIN EVENT ");
				QRY_Tochtig.append ("\r\n ON ANIMAL.AniId  = Event.AniId  ");
				QRY_Tochtig.append ("\r\n LEFT OUTER JOIN INSEMIN ");
				QRY_Tochtig.append ("\r\n ON EVENT.EventId = INSEMIN.EventId ");
				QRY_Tochtig.append ("\r\n LEFT OUTER JOIN GESTATIO");
				QRY_Tochtig.append ("\r\n ON EVENT.EventId = GESTATIO.EventId ");
				// A row passes if the animal has no event at all (the left join gives null) and
				// its birth date plus DgnEersteInsemRund days is today or earlier, or if it passes
				// the event branch that follows.
				QRY_Tochtig.append (" WHERE ANIMAL.Farmnumber = " + _ubn.getBedrijfsnummer() + " ");
				QRY_Tochtig.append (" AND ANIMAL.Program = " + _ubn.getProgramId() + " AND ANIMAL.AniSex = 2   ");
				QRY_Tochtig.append ("\r\n " + "AND (");
				QRY_Tochtig.append ("\r\n " + "\t \t( typeof(EVENT.EventId) = 'null'");
				QRY_Tochtig.append ("\r\n " + "\t \tAND DATE( strftime('%s',ANIMAL.AniBirthDate) + ");
				QRY_Tochtig.append ("\t \t\t (" + mDgnEersteInsemRund() + " * 86400), 'unixepoch') <= DATE('Now') ");
				QRY_Tochtig.append ("\r\n " + "\t\t)");
				// Kinds 1 and 3 need DgnTussenTochtRund days to have passed; kinds 5 and 7 need
				// DgnEersteTochtRund minus DgnTocht1 days, for example 42 - 10 = 32 days.
				QRY_Tochtig.append ("\r\n" + "\t OR ( Event.EveKind IN (1,3,5,7)");
				QRY_Tochtig.append ("\r\n" + "\t AND  (( DATE( strftime('%s',Event.EveDate) + ");
				QRY_Tochtig.append ("\t \t\t (" + mDgnTussenTochtRund() + " * 86400), 'unixepoch') <= DATE('Now')");
				QRY_Tochtig.append ("\r\n" + "\t \t  \tAND Event.EveKind IN (1,3)) OR \t\t");
				QRY_Tochtig.append ("\r\n" + "\t\t\t( DATE( strftime('%s',Event.EveDate) + ");
				QRY_Tochtig.append ("\t \t\t ((" + mDgnEersteTochtRund() + " - " + mDgnTocht1() + " ) * 86400), 'unixepoch') <= DATE('Now')");
				QRY_Tochtig.append ("\r\n" + "\t \t  \tAND Event.EveKind IN (5,7))");
				QRY_Tochtig.append ("\r\n" + "\t \t  \t)");
				// The event must have no GESTATIO record, or status 3 on the EventId that the
				// GROUP BY subquery returns for its animal.
				QRY_Tochtig.append ("\r\n" + "\t\t\t \tAND (typeof(GESTATIO.GesStatus) = 'null'");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t \tOR (GESTATIO.GesStatus = 3");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t\t\tAND EVENT.EventId IN");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t\t \t(");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t\t \t\tSELECT EVENT.EventId");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t\t \t\tFROM EVENT ");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t\t \t\tJOIN GESTATIO");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t\t \t\tON EVENT.EventId = GESTATIO.EventId  ");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t\t \t\tGROUP BY EVENT.AniId");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t\t \t)");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t\t )");
				QRY_Tochtig.append ("\r\n" + "\t\t\t\t )");
				// The event must also be the animal's latest among kinds 1, 2, 3, 5, 7, 9 and 12.
				// The self-join looks for a later e2 event, meaning a later date or the same date
				// with a higher EveOrder, and e2.EventId being null means none exists. Both sides
				// count only events whose date plus DgnEersteInsemRund days is still in the
				// future, and whose DISEASE record is absent or has main code 5 under the same
				// GROUP BY rule.
				QRY_Tochtig.append ("\r\n" + "\t AND  EVENT.EventId IN");
				QRY_Tochtig.append ("\r\n ( SELECT e.EventID ");
				QRY_Tochtig.append ("\r\n FROM EVENT e");
				QRY_Tochtig.append ("\r\n LEFT JOIN");
				QRY_Tochtig.append ("\r\n (");
				QRY_Tochtig.append ("\r\n SELECT *");
				QRY_Tochtig.append ("\r\n FROM EVENT e2");
				QRY_Tochtig.append ("\r\n LEFT OUTER JOIN DISEASE d2 ON e2.EventId = d2.EventId");
				QRY_Tochtig.append ("\r\n WHERE e2.EveKind IN (1,2,3,5,7,9,12) ");
				QRY_Tochtig.append ("\r\n AND  datetime( strftime('%s',e2.EveDate) + (" + mDgnEersteInsemRund() + " * 86400), 'unixepoch') > DATE('Now') ");
				QRY_Tochtig.append ("\r\n AND (typeof(d2.DisMainCode) = 'null'");
				QRY_Tochtig.append ("\r\n OR (d2.DisMainCode = 5");
				QRY_Tochtig.append ("\r\n AND e2.EventId IN");
				QRY_Tochtig.append ("\r\n (");
				QRY_Tochtig.append ("\r\n SELECT EVENT.EventId");
				QRY_Tochtig.append ("\r\n FROM EVENT");
				QRY_Tochtig.append ("\r\n JOIN DISEASE");
				QRY_Tochtig.append ("\r\n ON EVENT.EventId = DISEASE.EventId");
				QRY_Tochtig.append ("\r\n GROUP BY EVENT.AniId");
				QRY_Tochtig.append ("\r\n )");
				QRY_Tochtig.append ("\r\n )");
				QRY_Tochtig.append ("\r\n )");
				QRY_Tochtig.append ("\r\n ) e2 ON e.EventId <> e2.EventId AND e.AniId = e2.AniId AND ((e2.EveDate > e.EveDate) OR (e2.EveDate = e.EveDate AND e2.EveOrder > e.EveOrder)) ");
				QRY_Tochtig.append ("\r\n LEFT OUTER JOIN DISEASE d ON e.EventId = d.EventId");
				QRY_Tochtig.append ("\r\n WHERE e.EveKind IN (1,2,3,5,7,9,12)");
				QRY_Tochtig.append ("\r\n AND   e2.EventId is null");
				QRY_Tochtig.append ("\r\n AND  datetime( strftime('%s',e.EveDate) + (" + mDgnEersteInsemRund() + " * 86400), 'unixepoch') > DATE('Now') ");
				QRY_Tochtig.append ("\r\n AND (typeof(d.DisMainCode) = 'null'");
				QRY_Tochtig.append ("\r\n OR (d.DisMainCode = 5");
				QRY_Tochtig.append ("\r\n AND e.EventId IN");
				QRY_Tochtig.append ("\r\n (");
				QRY_Tochtig.append ("\r\n SELECT EVENT.EventId");
				QRY_Tochtig.append ("\r\n FROM EVENT");
				QRY_Tochtig.append ("\r\n JOIN DISEASE");
				QRY_Tochtig.append ("\r\n ON EVENT.EventId = DISEASE.EventId");
				QRY_Tochtig.append ("\r\n GROUP BY EVENT.AniId");
				QRY_Tochtig.append ("\r\n )");
				QRY_Tochtig.append ("\r\n )");
				QRY_Tochtig.append ("\r\n )");
				QRY_Tochtig.append ("\r\n )");
				QRY_Tochtig.append ("\r\n )");
				QRY_Tochtig.append ("\r\n )");
		Log.d(tag, QRY_Tochtig.toString());
		return QRY_Tochtig.toString();
	}
	
	/**
	 * Rebuilds the table on every resume. It reads the rows into a list, rewrites each date with
	 * testDate, and only then creates the views, so the shown date is the computed next date
	 * rather than the stored event date. An HTML copy of the table is built alongside and only
	 * written to the debug log.
	 */
	private void getDataTwoDotZero()
	{
		List<rowItem> l = new ArrayList<rowItem>();
	
		tLout.removeAllViews();
		
		tLout.addView(row1);
		
		
		DBAdapter dbA = new DBAdapter(this);
		
		
		String DgnTussenTochtRund 	= mDgnTussenTochtRund();
		String DgnEersteTochtRund 	= mDgnEersteTochtRund();
		int sortering				= mSort();
		// parseInt throws NumberFormatException if a setting is not integer text, which happens
		// before any row is read.
		int DgnEersteTocht			= Integer.parseInt(DgnEersteTochtRund);
		int DgnTussenTocht 			= Integer.parseInt(DgnTussenTochtRund);
		dbA.open();

		String querySort			= "";
		
		
		// Sort values other than 1, 2 or 3 leave querySort empty, and SQLite then returns rows in
		// no defined order.
		switch (sortering)
		{
			case 1:
					// OPLOPEND OP ELKAAR VOLGENDE ODATUM, DIERNUMMER
					querySort	= " ORDER BY Event.EveDate,ANIMAL.AniWorkNumber";
				break;
				
			case 2:
					querySort	= " ORDER BY ANIMAL.AniWorkNumber,Event.EveDate";
					// OPLOPEND OP DIERNUMMER, ODATUM
				break;
				
			case 3:
					querySort	= " ORDER BY ANIMAL.AniName,Event.EveDate,ANIMAL.AniWorkNumber";
					// OPLOPEND OP NAAMVOLGORDE, ODATUM, DIERNUMMER
				break;
		}
		
		String queryOverz			= buildTochtigQuery() + querySort;
		Log.d(tag, queryOverz);
		dbA.open();
	
		String htmlString			= "<html> <body> <table border = 1>";
		Cursor c					= DBAdapter.db.rawQuery(queryOverz, null);
		// On an empty result, isAfterLast is already true, so the loop adds nothing and only the
		// header row stays.
		c.moveToFirst();
		
		while(c.isAfterLast() == false) 
    	{
	        String AniWorkNumber 	= c.getString(c.getColumnIndex("AniWorkNumber"));
	        String AniName		 	= c.getString(c.getColumnIndex("AniName"));
	        String Cycl 		 	= c.getString(c.getColumnIndex("Cycl"));
	        String DgnLac  		 	= c.getString(c.getColumnIndex("DagenLactatie"));
	        String EveDate 			= c.getString(c.getColumnIndex("EveDate"));
	        // An animal with no events has a null EveKind, which getInt reads as 0, and a null
	        // EveDate, which testDate turns into an empty string.
	        int EveKind				= c.getInt(c.getColumnIndex("EveKind"));
	        
	        
	        rowItem ri				= new rowItem();
	        ri.setDiernr(AniWorkNumber);
	        ri.setDate(EveDate);
	        ri.setDierNaam(AniName);
	        ri.setCycl(Cycl);
	        ri.setDgnLac(DgnLac);
	        ri.setEveKind(EveKind);
	        l.add(ri);
	        
			c.moveToNext();
    	}
		
		// CONTROLEDATUM BEREKENEN: EERSTVOLGENDE TOCHTDATUM NA VANDAAG
		for(int i = 0; i < l.size(); i++  )
	    {
			rowItem item 	= l.get(i);
			String d1		= item.getDate();
			d1				= testDate( d1, DgnEersteTocht, DgnTussenTocht, item.getEveKind()); 
			l.get(i).setDate(d1);
	    }
		for(rowItem rr: l)
	    {
		
			TableRow row		= new TableRow(this);
			
			TextView tvDiernr	= new TextView(this);
			TextView tvDierNaam = new TextView(this);
			TextView tvCycl		= new TextView(this);
			TextView tvDgnLac   = new TextView(this);
			TextView tvDate		= new TextView(this);
			TextView tvEventId	= new TextView(this);
	
		
	        tvDiernr.setText(rr.getDiernr());
	        tvDierNaam.setText(rr.getDierNaam());
	        tvCycl.setText(rr.getCycl());
	        tvDgnLac.setText(rr.getDgnLac());
	        tvDate.setText(rr.getDate());
	        tvEventId.setText(rr.getEventId());
	        
	        // onClick reads the cells by child index, 0 for the work number and 5 for this hidden
	        // cell, so the order of the addView calls below must stay as it is.
	        tvEventId.setVisibility(View.GONE);
	        tvDiernr.setTextColor(Color.BLACK);
			tvDierNaam.setTextColor(Color.BLACK);
			tvCycl.setTextColor(Color.BLACK);
			tvDgnLac.setTextColor(Color.BLACK);
			tvDate.setTextColor(Color.BLACK);

			row.setBackgroundResource(R.drawable.cell);
	        // onClick gets the row back with findViewById on these ids, which is why each new row
	        // takes the next number.
	        row.setId(rowId);
	        tvEventId.setId(tvId);
	        tvDiernr.setId(drnrID);
	        
	        row.setOnClickListener(this);
	        
			tvCycl.setPadding(5, 0, 5, 0);
			tvDierNaam.setPadding(0, 0, 5, 0);

			row.addView(tvDiernr);
			row.addView(tvDierNaam);
			row.addView(tvCycl);
			row.addView(tvDgnLac);
			row.addView(tvDate);
			row.addView(tvEventId);
			tLout.addView(row);
			
			htmlString			= htmlString + "<tr> <td>" + rr.getDiernr() + "</td> <td>" + rr.getDierNaam() + "</td> "
									+ "<td>" + rr.getCycl() + "</td><td>" + rr.getDgnLac() + "</td> <td>" + rr.getDate() + "</td> </tr>";
			rowId++;
			tvId++;
			drnrID++;
	    }
		htmlString					= htmlString + " </body></html>";
		Log.d(tag, htmlString);
		c.close();
		dbA.close();
	
	}
	
	/**
	 * Fills the table straight from the cursor, showing the stored event date without testDate,
	 * and gives every row's hidden cell the same text.
	 */
	private void getData()
	{
	
		tLout.removeAllViews();
		
		tLout.addView(row1);
		
		
		DBAdapter dbA 						= new DBAdapter(this);
		
		_ubn.getBedrijfsnummer();
	
		_ubn.getProgramId();
		String DgnTussenTochtRund 			= mDgnTussenTochtRund();
		mDgnEersteTochtRund();
		mDgnEersteInsemRund();
		mDgnTocht1();
		int sortering						= mSort();
		Integer.parseInt(DgnTussenTochtRund);
		mDgnTocht1();
		dbA.open();

		String querySort					= "";
		
		switch (sortering)
		{
			case 1:
					// OPLOPEND OP ELKAAR VOLGENDE ODATUM, DIERNUMMER
					querySort = " ORDER BY Event.EveDate,ANIMAL.AniWorkNumber";
				break;
				
			case 2:
					querySort = " ORDER BY ANIMAL.AniWorkNumber,Event.EveDate";
					// OPLOPEND OP DIERNUMMER, ODATUM
				break;
				
			case 3:
					querySort = " ORDER BY ANIMAL.AniName,Event.EveDate,ANIMAL.AniWorkNumber";
					// OPLOPEND OP NAAMVOLGORDE, ODATUM, DIERNUMMER
				break;
		}
		
		String queryOverz					= buildTochtigQuery() + querySort;
	
		Log.d(tag, queryOverz);
		dbA.open();
	
		Cursor c							= DBAdapter.db.rawQuery(queryOverz, null);
		c.moveToFirst();
		
		while(c.isAfterLast() == false) 
    	{
			c.getColumnIndex("EventId");
	        int iAniWorkNumber 		= c.getColumnIndex("AniWorkNumber");
	        int iAniName		 	= c.getColumnIndex("AniName");
	        int iCycl 		 		= c.getColumnIndex("Cycl");
	        int iDgnLac  		 	= c.getColumnIndex("DagenLactatie");
	        int iEveDate 			= c.getColumnIndex("EveDate");
	       
	        String EventId			= "1234";
	        String AniWorkNumber 	= c.getString(iAniWorkNumber);
	        String AniName		 	= c.getString(iAniName);
	        String Cycl 		 	= c.getString(iCycl);
	        String DgnLac  		 	= c.getString(iDgnLac);
	        String EveDate 			= c.getString(iEveDate);
	        
			TableRow row			= new TableRow(this);
			
			TextView tvDiernr		= new TextView(this);
			TextView tvDierNaam 	= new TextView(this);
			TextView tvCycl			= new TextView(this);
			TextView tvDgnLac   	= new TextView(this);
			TextView tvDate			= new TextView(this);
			TextView tvEventId		= new TextView(this);
	        tvDiernr.setText(AniWorkNumber);
	        tvDierNaam.setText(AniName);
	        tvCycl.setText(Cycl);
	        tvDgnLac.setText(DgnLac);
	        tvDate.setText(EveDate);
	        tvEventId.setText(EventId);
	        
	        tvEventId.setVisibility(View.GONE);
	        
	        tvDiernr.setTextColor(Color.BLACK);
			tvDierNaam.setTextColor(Color.BLACK);
			tvCycl.setTextColor(Color.BLACK);
			tvDgnLac.setTextColor(Color.BLACK);
			tvDate.setTextColor(Color.BLACK);

			row.setBackgroundResource(R.drawable.cell);
	        row.setId(rowId);
	        tvEventId.setId(tvId);
	        tvDiernr.setId(drnrID);
	        
	        row.setOnClickListener(this);
	        
			tvCycl.setPadding(5, 0, 5, 0);
			tvDierNaam.setPadding(0, 0, 5, 0);

			row.addView(tvDiernr);
			row.addView(tvDierNaam);
			row.addView(tvCycl);
			row.addView(tvDgnLac);
			row.addView(tvDate);
			row.addView(tvEventId);
			tLout.addView(row);
	
			rowId++;
			tvId++;
			drnrID++;
			c.moveToNext();
    	}
				
		c.close();
		dbA.close();
	
	}
	
	/**
	 * Each settings reader makes a new Settings, binds the application context, loads list lijstNr
	 * and returns one value. Settings are therefore reloaded for every value, and
	 * buildTochtigQuery alone calls these readers several times.
	 */
	public String mDgnTussenTochtRund()
	{
		Settings s				= new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(lijstNr);
		return s.ReadUbnString("DgnTussenTochtRund");
		
	}
	
	public String mDgnEersteTochtRund()
	{
		Settings s				= new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(lijstNr);
		return s.ReadUbnString("DgnEersteTochtRund");
	}

	public String mDgnEersteInsemRund()
	{
		Settings s				= new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(lijstNr);
		return s.ReadUbnString("DgnEersteInsemRund");
	}
	
	/**
	 * Returns the day count that is subtracted from DgnEersteTochtRund for events of kinds 5 and 7
	 * in the query.
	 */
	public int mDgnTocht1()
	{
		int x					= 0;
		Settings s				= new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(lijstNr);
		
		x = s.DgnTocht1();
		
		return x;
	}
	
	/**
	 * Returns 1, 2 or 3 to pick the ORDER BY in the loaders; any other value means no ordering.
	 */
	public int mSort()
	{
		Settings s				= new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(lijstNr);
		return s.sortering();
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    // Recomputes the button widths so they follow the new screen width after rotation.
	    super.onConfigurationChanged(newConfig);
		buttonWidth();
	}

	@Override
	public void onClick(View arg0) 
	{
		TableRow row2	= null;
		int x = tLout.getChildCount();
		

		// Starts at 1 so the header row at index 0 keeps its own background while every data row
		// goes back to the cell drawable before the tapped row is grayed.
		for (int i = 1; x > i; i++)
			tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);

		row2 			= (TableRow) findViewById(arg0.getId());
		row2.setBackgroundColor(Color.GRAY);
		
	
		// Child 5 is the hidden cell and child 0 the work number, matching the order in which the
		// loaders add the cells.
		TextView text 		= (TextView)findViewById(row2.getChildAt(5).getId());
		TextView tvAniW		= (TextView)findViewById(row2.getChildAt(0).getId());
		DierNr				= tvAniW.getText().toString();
		String t 			= text.getText().toString();
		Log.d(tag, t);
	
	}	
	
	@Override
	protected void onResume()
	{
		
		super.onResume();
		// Reloads on every resume, so the list is rebuilt whenever the screen comes back to the
		// foreground.
		getDataTwoDotZero();
	}
	
	
	/**
	 * Parses a dd-MM-yyyy date, the format the query gives EveDate. Kind 1 steps forward by
	 * DgnTussenTocht days; other kinds first add DgnEerstetocht. Both then step until the date is
	 * after now, and since the parsed date is midnight, today's date also moves forward. Example
	 * for kind 1 with 21 days, a stored date of 01-03 and today 15-04: 22-03, 12-04, then 03-05 is
	 * returned. Null or empty input returns "", and text in another format makes Joda throw
	 * IllegalArgumentException.
	 */
	private String testDate(String evDat, int DgnEerstetocht, int DgnTussenTocht, int eveKind)
	{
		String s 			= "";
		if(!(evDat == null || evDat == ""))
		{
			DateTimeFormatter fmt = DateTimeFormat.forPattern("dd-MM-yyyy");
			DateTime today	= DateTime.now();
			DateTime eveDate;
			eveDate			= fmt.parseDateTime(evDat);
			if (eveKind == 1)
			{	
				// The loop ends only when DgnTussenTocht is positive.
				while (eveDate.isBefore(today) ||  eveDate.isEqualNow())
				{
					eveDate = eveDate.plusDays(DgnTussenTocht);
				}		
			}
			else
			{	
				eveDate = eveDate.plusDays(DgnEerstetocht);
				while (eveDate.isBefore(today) ||  eveDate.isEqualNow())
				{
					eveDate = eveDate.plusDays(DgnTussenTocht);
				}	
			}
			return (fmt.print(eveDate));
		}
		return s;
	}
	
	/**
	 * Holds one result row as display strings plus EveKind. compare orders two items by dtDate,
	 * while compareTo treats all items as equal.
	 */
	public class rowItem implements Comparator<rowItem>, Comparable<rowItem> 
	{	
		
		int EveKind;
		String Diernr,				
		
					   DierNaam,
					   Cycl,
					   DgnLac,
					   Date,
					   EventId;
		DateTime dtDate;
	
		public int getEveKind() 
		{
			return EveKind;
		}
		public void setEveKind(int eveKind)
		{
			this.EveKind = eveKind;
		}
		public String getDiernr()
		{
			return Diernr;
		}
		public void setDiernr(String diernr)
		{
			Diernr = diernr;
		}
	
	
		public String getDierNaam()
		{
			return DierNaam;
		}
		public void setDierNaam(String dierNaam)
		{
			DierNaam = dierNaam;
		}
		public String getCycl()
		{
			return Cycl;
		}
		public void setCycl(String cycl)
		{
			Cycl = cycl;
		}
		public String getDgnLac()
		{
			return DgnLac;
		}
		public void setDgnLac(String dgnLac)
		{
			DgnLac = dgnLac;
		}
		public String getDate()
		{
			return Date;
		}
		public void setDate(String date)
		{
			Date = date;
		}
		public String getEventId() 
		{
			return EventId;
		}
		public void setEventId(String eventId) 
		{
			EventId = eventId;
		}
		public DateTime getDtDate() 
		{
			return dtDate;
		}
		public void setDtDate(DateTime dtDate)
		{
			this.dtDate = dtDate;
		}
		/**
		 * Uses the same dd-MM-yyyy pattern as testDate, so its output can be parsed back there.
		 */
		public String DateToString(DateTime dt)
	    {
	        DateTimeFormatter fmt = DateTimeFormat.forPattern("dd-MM-yyyy");   
	        return fmt.print(dt);
	    }
		@Override
		public int compareTo(rowItem another) 
		{
	
			return 0;
		}
		@Override
		public int compare(rowItem lhs, rowItem rhs)
		{
			int x = lhs.dtDate.compareTo(rhs.dtDate);
			return x;
		}	
		
	}
}
