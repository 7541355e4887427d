/*
 * Lists animals whose latest insemination-type event (kinds 2, 9 or 12) has reached the configured
 * warning window before the expected date, one row per animal. onCreate sets the layout and title,
 * setup wires the views and relabels them for program 5, and getData rebuilds the table from the
 * SQL built by abcd plus a sort clause taken from the settings. getData runs again from onResume.
 * Tapping a row highlights it and stores its work number in the static selectedWorkId, which klik
 * passes to AfkalvenTab; for program 5, klik opens Aflammeren without it.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.Aflammeren;
import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TabSetup.AfkalvenTab;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.Settings;

public class AfkalvenLijst extends Activity implements View.OnClickListener
{
	Button btnAfkalven;
	TableLayout tLout;
	TableRow tRow;
	TextView tv5, tv6, tv7;
    /**
     * Starting ids for each data row and its first cell; both grow by one per row and are not
     * reset when getData rebuilds the table, so the ids keep climbing across refreshes.
     */
    int rowId = 12345, workNrId = 67890;   
    /**
     * Static, so it outlives this activity instance; it stays null until a row has been tapped.
     */
    public static String selectedWorkId;
    UbnPrefs ubn;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{	
    	ubn = new UbnPrefs(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afkalven_lijst);
		String pageTitle = "Afkalflijst";
		// Program id 5 switches the screen to its own wording here and in setup.
		if(ubn.getProgramId() == 5){pageTitle = "Attentielijst";} 
		Titlebar.setupTitlebar(this, ubn, pageTitle);
		setup();
	}

	private void setup()
	{
		tLout = (TableLayout)findViewById(R.id.tableLayoutAfkalvenLijst);
		tRow = (TableRow)findViewById(R.id.tableRow1);
		btnAfkalven = (Button)findViewById(R.id.btnAfkalven);
		tv5 = (TextView)findViewById(R.id.textView5);
		tv6 = (TextView)findViewById(R.id.textView6);
		tv7 = (TextView)findViewById(R.id.textView7);
		if(ubn.getProgramId() == 5){btnAfkalven.setText("Aflammeren");tv5.setText("Lam datum");tv6.setText("Dek datum");tv7.setText("Bok");} 
		getData();
	}
	
	/**
	 * Only the btnAfkalven id is acted on; any other view id falls through the switch and does
	 * nothing.
	 */
	public void klik(View v)
	{
		switch(v.getId())
		{
			case R.id.btnAfkalven:
				if(ubn.getProgramId() == 5){startActivity(new Intent(this,Aflammeren.class));}
				else
				{
					Intent intent = new Intent(this,AfkalvenTab.class);
					intent.putExtra("extra", selectedWorkId);
					startActivity(intent);
				}
			break;
		}
	}
	
	private void getData()
	{
		// removeAllViews also drops the header row, so it is re-added first and stays child 0,
		// which onClick skips.
		tLout.removeAllViews();
		tLout.addView(tRow);
		DBAdapter dbA = new DBAdapter(this);
		
		String FarmNumber = ubn.getBedrijfsnummer();
		int Program = ubn.getProgramId();
		
		String orderBy = "";
		// Settings values 1, 2 and 3 pick a sort order; any other value leaves orderBy empty, so
		// the query runs with no ORDER BY.
		switch(mSort())
		{
			case 1:
				orderBy = "ORDER BY Event.EveDate,ANIMAL.AniWorkNumber";
			break;
			case 2:
				orderBy = "ORDER BY ANIMAL.AniWorkNumber,Event.EveDate";
			break;
			case 3:
				orderBy = "ORDER BY ANIMAL.AniName,Event.EveDate,ANIMAL.AniWorkNumber";
			break;
		}
		
		// Both settings values are pasted straight into the SQL text, so they must be numeric
		// strings for the query to parse.
		String DraagtijdRund = mDraagtijdRund();		
		int DgnAfkalven1 = mDgnAfkalven1();

		// This query is only logged; the list is filled from the query built by abcd()
		String query =
				"SELECT ANIMAL.AniId, EVENT.EventId, ANIMAL.AniWorkNumber, ANIMAL.AniName, "
                +
				"\t( "+
				"\tSELECT BIRTH.BirNumber +1 AS Cycl "+
				"\tFROM  BIRTH, EVENT "+
				"\tWHERE ANIMAL.AniId = Event.AniId "+
				"\tAND BIRTH.EventId = Event.EventId "+
				"\tORDER BY BIRTH.EventId DESC"+
				"\tLIMIT 1"+
				"\t)"+
				"\tAS Cycl,"+
				"\t("+
				"\tSELECT  "+
				"\t(julianday(DATE('now')) - julianday(Event.EveDate)) AS DagenLactatie "+
				"\tFROM  BIRTH, EVENT "+
				"\tWHERE ANIMAL.AniId = Event.AniId "+
				"\tAND BIRTH.EventId = Event.EventId "+
				"\tORDER BY BIRTH.EventId DESC"+
				"\tLIMIT 1 ) AS DagenLactatie, "+
									
				" strftime('%d-%m-%Y',(datetime( strftime('%s',Event.EveDate) + "+
	 			"\t ("+DraagtijdRund+" * 86400), 'unixepoch'))) AS AfkalfDatum,"+
	 			" strftime('%d-%m-%Y',EVENT.EveDate) AS InsDatum,"+
	 			" Event.EveKind, BULLS.BullShortName"+
	 			" FROM ANIMAL"+
	 			" JOIN EVENT ON ANIMAL.AniId  = Event.AniId "+ 
	 			" LEFT OUTER JOIN INSEMIN ON EVENT.EventId = INSEMIN.EventId"+
	 			" LEFT OUTER JOIN BULLS ON BULLS.AniId   = INSEMIN.AniIdFather"+
	 			" WHERE ANIMAL.FarmNumber = "+FarmNumber+" AND ANIMAL.Program = "+Program+" "+
	 			" AND Event.EveKind IN (2,9,12) AND  DATE( strftime('%s',Event.EveDate) + "+
	 			" ((" +DraagtijdRund+ " - " +DgnAfkalven1+") * 86400), 'unixepoch') <= DATE('Now')"+
	 			" AND  EVENT.EveDate IN   (\t"+
	 			" SELECT MAX(EVENT.EveDate) AS LastDate\t"+
	 			" FROM EVENT\t"+
	 			"  LEFT OUTER JOIN GESTATIO\t"+
	 			" ON EVENT.EventId = GESTATIO.EventId\t"+
	 			" WHERE Event.EveKind IN (5,2,3,9,12)\t"+
	 			" AND ANIMAL.AniId  = Event.AniId \t"+
	 			" AND (typeof(GESTATIO.GesStatus) = 'null'\t"+
	 			" OR (GESTATIO.GesStatus > 2\t"+
	 			" AND EVENT.EventId IN\t"+
	 			" \t(\t"+
	 			" \tSELECT EVENT.EventId\t"+
	 			" \tFROM EVENT \t"+
	 			" \tJOIN GESTATIO\t"+
	 			" \tON EVENT.EventId = GESTATIO.EventId  \t"+
	 			" \tGROUP BY EVENT.AniId\t"+
	 			" \t)))\t"+
	 			" GROUP BY EVENT.AniId   )"+
	 			"\t" + orderBy;
		Log.d("tag",query);
		// The executed query is abcd() followed by the sort clause; orderBy refers to the EVENT
		// and ANIMAL tables that abcd's outer query joins.
		String x =  abcd() +" "+orderBy;
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(x, null);	
		int iAniWorkNumber, iAniName, iCycl, iDagenLactatie, iAfkalfDatum, iInsDatum, iBullShortName;
		
		c.moveToFirst();
		while(c.isAfterLast() == false)
		{
			// Column indexes are looked up by alias on every row, though the columns are the same
			// for the whole cursor.
			iAniWorkNumber = c.getColumnIndex("AniWorkNumber");
			iAniName = c.getColumnIndex("AniName");
			iCycl = c.getColumnIndex("Cycl");
			iDagenLactatie = c.getColumnIndex("DagenLactatie");
			iAfkalfDatum = c.getColumnIndex("AfkalfDatum");
			// abcd aliases the formatted event date as "D", not "InsDatum", so it is read under
			// that name.
			iInsDatum = c.getColumnIndex("D");
			iBullShortName = c.getColumnIndex("BullShortName");
			
			String AniWorkNumber 	= c.getString(iAniWorkNumber);
			String AniName 			= c.getString(iAniName);
			String Cycl				= c.getString(iCycl);
			String DagenLactatie	= c.getString(iDagenLactatie);
			String AfkalfDatum		= c.getString(iAfkalfDatum);
			String InsDatum 		= c.getString(iInsDatum);
			String BullShortName 	= c.getString(iBullShortName);
			
			TableRow row = new TableRow(this);
			
			TextView tvAniWorkNumber 	= new TextView(this);
			TextView tvAniName	 		= new TextView(this);
			TextView tvCycl		 		= new TextView(this);
			TextView tvDagenLactatie	= new TextView(this);
			TextView tvAfkalfDatum 		= new TextView(this);
			TextView tvInsDatum 		= new TextView(this);
			TextView tvBullShortName 	= new TextView(this);
			
			// Each row gets its own id and its first cell a matching id so that onClick can find
			// both again through findViewById.
			row.setOnClickListener(this);
			row.setId(rowId);
			tvAniWorkNumber.setId(workNrId);
			
			tvAfkalfDatum.setPadding(5, 0, 5, 0);
			tvInsDatum.setPadding(5, 0, 5, 0);
			
			tvAniWorkNumber.setText(AniWorkNumber);
			tvAniName.setText(AniName);
			tvCycl.setText(Cycl);
			tvDagenLactatie.setText(DagenLactatie);
			tvAfkalfDatum.setText(AfkalfDatum);
			tvInsDatum.setText(InsDatum);
			tvBullShortName.setText(BullShortName);
			
			tvAniWorkNumber.setTextColor(Color.BLACK);
			tvAniName.setTextColor(Color.BLACK);
			tvCycl.setTextColor(Color.BLACK);
			tvDagenLactatie.setTextColor(Color.BLACK);
			tvAfkalfDatum.setTextColor(Color.BLACK);
			tvInsDatum.setTextColor(Color.BLACK);
			tvBullShortName.setTextColor(Color.BLACK);

			row.setBackgroundResource(R.drawable.cell);

			row.addView(tvAniWorkNumber);
			row.addView(tvAniName);
			row.addView(tvCycl);
			row.addView(tvDagenLactatie);
			row.addView(tvAfkalfDatum);
			row.addView(tvInsDatum);
			row.addView(tvBullShortName);
			
			rowId++;
			workNrId++;
			tLout.addView(row);
			c.moveToNext();
		}		
	}
	
	/**
	 * Each settings helper builds a fresh Settings object and loads settings group 1 before
	 * reading. abcd alone calls mDraagtijdRund twice and mDgnAfkalven1 once.
	 */
	public int mSort()
	{
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(1);
		return s.sortering();
	}
	public String mDraagtijdRund()
	{
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(1);
		String x;
		// Program 5 reads the DraagtijdGeit key instead of DraagtijdRund; the value is returned as
		// a string for direct use in the SQL.
		if(ubn.getProgramId() == 5){x = s.ReadUbnString("DraagtijdGeit");}
		else{x = s.ReadUbnString("DraagtijdRund");}
		return x;
	}
	public int mDgnAfkalven1()
	{
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(1);
		s.sortering();
		return s.DgnAfkalven1();
	}
	
	@Override
	public void onClick(View arg0)
	{	    
	    // Reset all data rows (row 0 is the header) before highlighting the clicked one
	    int x = tLout.getChildCount();
	    for(int i = 1; x>i; i++)
    	{
	    	tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);
    	}
	    // arg0 is the row itself, because the listener is attached to rows only, so its id finds
	    // that row.
	    TableRow row = (TableRow)findViewById(arg0.getId());
	    row.setBackgroundColor(Color.GRAY); 
	    // The first cell holds the work number, and its text becomes the selection that klik hands
	    // on.
	    TextView text = (TextView)findViewById(row.getChildAt(0).getId());
	    selectedWorkId = text.getText().toString();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Because onResume follows onCreate, the table is queried twice when the screen first
		// opens, once from setup and once here.
		getData();
	}
	
	private String abcd()
	{
		// Completes the expression that the return string opens: for example, a setting of 280
		// adds 280 * 86400 = 24,192,000 seconds to the event's epoch seconds before the result is
		// formatted as day-month-year.
		String calvingDate = " (" +mDraagtijdRund()+ " * 86400), 'unixepoch'))) AS AfkalfDatum";
		String farmFilter = " WHERE ANIMAL.FarmNumber = " +ubn.getBedrijfsnummer()+" ";
		String programFilter = " AND ANIMAL.Program = "+ubn.getProgramId()+" ";
		// With a setting of 280 and DgnAfkalven1 of 14, (280 - 14) * 86400 = 22,982,400 seconds
		// are added, so an event qualifies once 266 days have passed.
		String dueFilter = " ((" +mDraagtijdRund()+ " - " +mDgnAfkalven1()+") * 86400), 'unixepoch') <= DATE('Now')";
	
		// Cycl is the latest birth number plus one, and DagenLactatie is the number of days since
		// that latest birth. The EveDate IN subquery keeps only events on the animal's latest date
		// among kinds 5, 2, 3, 9 and 12 that have no gestation status, or a status above 2 on the
		// event chosen by the grouped GESTATIO subquery. A later event of kind 5 or 3 therefore
		// removes the animal from the list.
		return "SELECT ANIMAL.AniId, EVENT.EventId, ANIMAL.AniWorkNumber, ANIMAL.AniName, "
		+
		" ( "+
		"\tSELECT BIRTH.BirNumber +1 AS Cycl "+
		"\tFROM  BIRTH, EVENT "+
		"\tWHERE ANIMAL.AniId = Event.AniId "+
		"\tAND BIRTH.EventId = Event.EventId "+
		"\tORDER BY BIRTH.EventId DESC "+
		"\tLIMIT 1 ) AS Cycl, "+

		"(  "+
		"\tSELECT  "+
		"\t(julianday(DATE('now')) - julianday(Event.EveDate)) AS DagenLactatie "+
		"\tFROM  BIRTH, EVENT "+
		"\tWHERE ANIMAL.AniId = Event.AniId "+
		"\tAND BIRTH.EventId = Event.EventId "+
		"\tORDER BY BIRTH.EventId DESC "+
		"\tLIMIT 1 ) AS DagenLactatie, "+
							
		
		" strftime('%d-%m-%Y',(datetime( strftime('%s',Event.EveDate) + "+
		calvingDate+", strftime('%d-%m-%Y',EVENT.EveDate) AS D,"+
		" Event.EveKind, BULLS.BullShortName"+
		" FROM ANIMAL"+
		" JOIN EVENT ON ANIMAL.AniId  = Event.AniId "+
		" LEFT OUTER JOIN INSEMIN ON EVENT.EventId = INSEMIN.EventId"+ 
		" LEFT OUTER JOIN BULLS ON BULLS.AniId   = INSEMIN.AniIdFather"+
		farmFilter+programFilter+
		" AND Event.EveKind IN (2,9,12) AND  DATE( strftime('%s',Event.EveDate) + "+
		dueFilter+
		" AND  EVENT.EveDate IN   (\t"+
		" SELECT MAX(EVENT.EveDate) AS LastDate\t"+
		" FROM EVENT\t"+
		"  LEFT OUTER JOIN GESTATIO\t"+
		" ON EVENT.EventId = GESTATIO.EventId\t"+ 
		" WHERE Event.EveKind IN (5,2,3,9,12)\t" +
		" AND ANIMAL.AniId  = Event.AniId \t"+ 
		" AND (typeof(GESTATIO.GesStatus) = 'null'\t" +
		" OR (GESTATIO.GesStatus > 2\t" +
		" AND EVENT.EventId IN\t"+ 
		" \t(\t" + 
		" \tSELECT EVENT.EventId\t" + 
		" \tFROM EVENT \t" +
		" \tJOIN GESTATIO\t" +
		" \tON EVENT.EventId = GESTATIO.EventId  \t" +
		" \tGROUP BY EVENT.AniId\t"+
		" \t)))\t"+
		" GROUP BY EVENT.AniId   )";
	}
}
