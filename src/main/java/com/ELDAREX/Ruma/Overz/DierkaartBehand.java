/*
 * Shows the treatment history of the animal held in Dierkaart2.animal, newest first. getData
 * clears the table, restores the layout's header row and adds one row per treatment, with thin
 * black separator views between the columns and the event id in a hidden last cell. Loading
 * happens in onCreate and again in onResume whenever an animal is set. Leaving with back clears
 * that shared animal.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.R;

public class DierkaartBehand extends Activity {
	TableLayout tLout;
	TableRow tRow;
	/**
	 * Start ids for the rows and the hidden event-id cells; each is incremented per row and not
	 * reset between reloads.
	 */
	int rId = 1234;
	int tvId = 5678;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dierkaart_behand);
        tRow = (TableRow)findViewById(R.id.tableRow1);
        tLout = (TableLayout)findViewById(R.id.tableLayoutBeh);	
        
        // Without a selected animal nothing is queried and the table keeps its layout contents.
        if (Dierkaart2.animal != null) {
        	String id =Dierkaart2.animal.getAniId()+"";
        	getData(id);
        }
        
           
    }

    private void getData(String AniId)
	{
		// Removing every view and re-adding tRow keeps the loads from both onCreate and onResume
		// from duplicating rows.
		tLout.removeAllViews();
		tLout.addView(tRow);
	
		DBAdapter dbA = new DBAdapter(DierkaartBehand.this);
		Cursor c=null;
		dbA.open();
				
		// Joins treatment to medicine, animal and event through their ids in the WHERE clause, so
		// a treatment lacking a match in any of those tables is left out.
		String query = "select Event.AniId, Event.EventId, EveDate, MedName, EveOrder, TreMedDaysTreat, Treatment.TreQuantity, Animal.AniWorkNumber" +
				" from Medicine, Treatment, Animal, Event" + 
				" where Treatment.MedId = Medicine.MedId and Treatment.AniId = Animal.AniId" +
				" and Event.EventId = Treatment.EventId and Animal.AniId = '" + AniId + "' " +
				" order by evedate desc";
		
		// An SQLiteException ends the loop and is logged; rows added before it stay in the table.
		try {
			c = DBAdapter.db.rawQuery(query, null);
			c.moveToFirst();
			while (c.isAfterLast() == false) 
			{
				// uit database halen
				String mEveDate = c.getString(c.getColumnIndex("EveDate"));
				String mEveOrder =  c.getString(c.getColumnIndex("EveOrder"));
				String mMedName = c.getString(c.getColumnIndex("MedName"));
				String mTreMedDaysTreat = c.getString(c.getColumnIndex("TreMedDaysTreat"));
				String mTreQuantity = c.getString(c.getColumnIndex("TreQuantity"));
				c.getString(c.getColumnIndex("AniWorkNumber"));
				String EventId = c.getString(c.getColumnIndex("EventId"));
				
				TextView tvEveDate = new TextView(this);
				TextView tvEveOrder = new TextView(this);
				TextView tvMedName = new TextView(this);
				TextView tvTredMedDaysTreat = new TextView(this);
				TextView tvTreQuantity = new TextView(this);
				TextView tvEventId = new TextView(this);
				
				View vie = new View(this);
				vie.setBackgroundColor(Color.BLACK);
		        // Each separator is 2 pixels wide and fills the row height, drawing a vertical
		        // line in front of the next column.
		        vie.setLayoutParams(new LayoutParams(2,LayoutParams.FILL_PARENT));
		    
		        //EveDate omzetten naar datetime default string	
				FormatDate fd = new FormatDate();
				mEveDate = fd.fromDB(mEveDate);
				tvEveDate.setText(mEveDate);
				
				tvEveOrder.setGravity(Gravity.CENTER_HORIZONTAL);
				tvEveOrder.setText(mEveOrder); 
				
				tvMedName.setText(mMedName);
				tvTredMedDaysTreat.setText(mTreMedDaysTreat);
				tvTreQuantity.setText(mTreQuantity);
				tvEventId.setText(EventId);
				
				tvEveDate.setPadding(2,0,2,0);
				tvEveOrder.setPadding(2,0,2,0);
				tvMedName.setPadding(2,0,2,0);
				tvTreQuantity.setPadding(2,0,2,0);
			
				
		        
				tvEventId.setId(tvId);
				// GONE hides the event id and takes no space, while the view stays in the row as
				// its last child.
				tvEventId.setVisibility(View.GONE);
				TableRow row = new TableRow(this);
				row.setId(rId);
				row.addView(vie);
				row.addView(tvEveDate);
				View vie1 = new View(this);
				vie1.setBackgroundColor(Color.BLACK);
				vie1.setLayoutParams(new LayoutParams(2,LayoutParams.FILL_PARENT));

				row.addView(vie1);
				row.addView(tvEveOrder);
				View vie2 = new View(this);
				vie2.setBackgroundColor(Color.BLACK);
				vie2.setLayoutParams(new LayoutParams(2,LayoutParams.FILL_PARENT));

				row.addView(vie2);
				row.addView(tvMedName);
				View vie3 = new View(this);
				vie3.setBackgroundColor(Color.BLACK);
				vie3.setLayoutParams(new LayoutParams(2,LayoutParams.FILL_PARENT));

				row.addView(vie3);
				row.addView(tvTredMedDaysTreat);
				View vie4 = new View(this);
				vie4.setBackgroundColor(Color.BLACK);
				vie4.setLayoutParams(new LayoutParams(2,LayoutParams.FILL_PARENT));

				row.addView(vie4);
				row.addView(tvTreQuantity);
				View vie5 = new View(this);
				vie5.setBackgroundColor(Color.BLACK);
				vie5.setLayoutParams(new LayoutParams(2,LayoutParams.FILL_PARENT));

				row.addView(vie5);
				row.addView(tvEventId);
				
				
				
				tvEveDate.setTextColor(Color.BLACK);
				tvMedName.setTextColor(Color.BLACK);
				tvEveOrder.setTextColor(Color.BLACK);
				tvTredMedDaysTreat.setTextColor(Color.BLACK);
				tvTreQuantity.setTextColor(Color.BLACK);
				
				row.setBackgroundResource(R.drawable.onder_rand);
		 		tLout.addView(row);			
				rId ++;
				tvId ++;
				c.moveToNext();
			}
		} catch (SQLiteException e) {
			Log.e("Dierkaart", e.toString());
		}
		// c stays null when rawQuery threw, so the cursor is closed only if a query returned one.
		if (c != null) c.close();
	}    
    @Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first start loads the table twice; the clear
		// at the top of getData keeps a single copy.
		if (Dierkaart2.animal != null) {
        	String id =Dierkaart2.animal.getAniId()+"";
        	getData(id);
        }		
	}
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// With the shared animal cleared, a later create or resume of this screen skips loading
		// until another animal is set.
		Dierkaart2.animal=null;
	}
    
}
