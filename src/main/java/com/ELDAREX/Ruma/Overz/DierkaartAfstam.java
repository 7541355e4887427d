/*
 * Lists the birth records of the animal held in Dierkaart2.animal. Each row shows the calf's sex
 * symbol, the birth event date, the calf's country code and life number, and the birth number.
 * setup clears the table and loads the data on create and again on every resume, so the table is
 * rebuilt rather than appended to.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.units.TableClass;

public class DierkaartAfstam extends Activity {
	TableLayout tLout;
	TableRow tRow;	
	TableClass tc;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dierkaart_afstam);
        setup();
    }
    
    private void setup() {	
		tLout = (TableLayout)findViewById(R.id.tableLayout);
		tLout.removeAllViews();
		tc = new TableClass(getApplicationContext());
		
		try {
			// If Dierkaart2.animal is null, getAniId throws and the catch below prints the trace,
			// which leaves the table empty.
			String Animal = Dierkaart2.animal.getAniId()+"";
			// Empty ids are not looked up.
			if (Animal.length() >0)getData(Animal); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    }
    

    @Override
	protected void onResume() {
		super.onResume();
		setup();
    }
    
    private void getData(String AniId)
	{
		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();
		
		// The left outer join keeps births whose calf is missing from Animal; for those, the
		// concatenation is null and the calf column shows 'Afgevoerd'. Rows come out by event
		// date, oldest first.
		String query = " select  a.AniWorkNumber as AWN, a.AniCountryCode as ACC, a.AniLifeNumber as ALN," +
				" EveDate as ED,  ifnull(child.AniCountryCode || ' ' || child.AniLifeNumber,'Afgevoerd') as CHILD," +
				" BirNumber as BR, CHILD.AniSex as CSex" +
				" from Birth b " + 
				" left outer join Animal child " +
				" on b.CalfId = child.AniId" +
				" Join Event e " + 
				" on b.EventId = e.EventId " + 
				" Join Animal a " + 
				" on b.AniId = a.AniId " + 
				" where b.AniId = " + AniId + " order by evedate ";
		
		// define all variable
		String ED;
		String CHILD;
		String BR;
		String CSex;
	
		
		//	open database for select statement
		dbA.open();
		
		// run the query
		Cursor c = DBAdapter.db.rawQuery(query, null);	
		//-------------------------------------------------------------------------------------------
		//--------------		Start Draw the customized table layout			-------------------
		//-------------------------------------------------------------------------------------------
		
		//		Create header line
			
		TableRow trHead = tc.rowHeader(new String[] {"Geslacht", "Geb datum", "afstammeling","Geboorte nr"});
	    // The header is added before the loop, so an animal without births still shows the column
	    // titles.
	    tLout.addView(trHead);
	    c.moveToFirst();
	    
	    while (!c.isAfterLast()) 
		{
	    		
	    	c.getString(c.getColumnIndex("AWN"));
			c.getString(c.getColumnIndex("ACC"));
			c.getString(c.getColumnIndex("ALN"));
			ED = c.getString(c.getColumnIndex("ED"));	    		
			CHILD = c.getString(c.getColumnIndex("CHILD"));
			BR = c.getString(c.getColumnIndex("BR"));
			CSex = c.getString(c.getColumnIndex("CSex"));
			
			// symbolen toegevoegd voor mannelijk en vrouwelijk
			if(CSex == null){CSex="";}
			else if (CSex.length() > 0){	
				// A sex value containing "1" becomes ♂ and any other non-empty value becomes ♀;
				// null becomes an empty cell and an empty string stays empty.
				if (CSex.contains("1")){CSex="♂";}
				else CSex="♀";}
				
			//	EveDate omzetten naar datetime default string
			ED = fd.fromDB(ED);
			
			// Values go in the same order as the header titles given to rowHeader.
			TableRow row = tc.createRow(new String[] {CSex, ED, CHILD, BR});
			tLout.addView(row);
			c.moveToNext(); 	
		}
	}
}
