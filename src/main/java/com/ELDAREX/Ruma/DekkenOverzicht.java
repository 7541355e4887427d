/*
 * Shows recent inseminations in a table. getData joins insemin, animal, event, bulls and labels,
 * keeps at most 40 events from the past year with the newest first, and adds one TableClass row
 * per result to tLout. The nested thread fills a numbered test grid, and the handler takes its
 * progress messages: 101 after each row and 102 at the end.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.units.TableClass;

import java.util.ArrayList;
import java.util.List;

public class DekkenOverzicht extends Activity{
	private TextView tv;
	private ProgressDialog pd;
	Context context = null;
	
	TableLayout tLout;
	private LinearLayout mainLayout, innerLayout;
	
    int increment = 0;   	
    int size = 50;

    TableLayout table;
    TableRow newRow;	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dekken_overzicht);
		tLout = (TableLayout)findViewById(R.id.tableLayout1);
		context = this;
		try {
			getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TableClass t = new TableClass(this);
	}

	private void getData() {
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		FormatDate fd = new FormatDate();
		
		// Only inseminations whose kind is a label of kind 3 are listed. EveDate is compared as
		// text with SQLite's yyyy-MM-dd date, so the one-year cut works when EveDate uses that
		// same form.
		String query = "select AniCountryCode, AniLifeNumber, AniWorkNumber, "
			+ "Evedate, BullAINumber, AniName, BullShortName, Event.EventId from insemin, animal, event, bulls, labels "
			+ "where inskind in (select labid from labels where labkind = 3) "
			+ "and labkind= 3 "
			+ "and inskind = labid "
			+ "and animal.aniid = insemin.aniid and event.aniid = animal.aniid "
			+ "and event.eventid = insemin.eventid "
			+ "and insemin.aniidfather = bulls.aniid "
			+ "and EveDate > (select date('now','-1 year')) "
			+ "order by evedate desc limit 40"
			;
		
		dbA.open();
		Cursor c = dbA.db.rawQuery(query, null);
		
		List<String[]> l = new ArrayList();
		// On an empty result isAfterLast is true at once, so no rows are added.
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			String country =c.getString(c.getColumnIndex("AniCountryCode"));
			String life = c.getString(c.getColumnIndex("AniLifeNumber"));
			String date = c.getString(c.getColumnIndex("EveDate"));
			String ki = c.getString(c.getColumnIndex("BullShortName"));
			String charge = c.getString(c.getColumnIndex("BullAINumber"));
			String part = c.getString(c.getColumnIndex("AniWorkNumber"));
			String type = c.getString(c.getColumnIndex("AniName"));
			
			// The array order sets the column order passed to createRow: country, life number,
			// date, bull short name, AI number, work number, name.
			String[] abc = {country, life, date, ki, charge, part, type};
			l.add(abc);
			c.moveToNext();
		}
		
		TableClass t = new TableClass(this);
		for (String[] s : l){		
			TableRow tr = t.createRow(s);
			tLout.addView(tr);
		}
	}
	
	private class ThreadRender extends Thread{
		
		@Override
		public void run(){
			Looper.prepare();
			// Builds size rows of 12 cells each, and increment counts finished rows for the
			// progress bar.
			for (int i = 0; i < size; i++) {
 
				newRow = new TableRow(context);
				newRow.setLayoutParams( new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
				);
		
				for (int j = 0; j < 12; j++) {
					Log.i("Test", Integer.toString(i) + "-" + Integer.toString(j));
					TextView label = new TextView(context);
		
					label.setText(Integer.toString(i) + "-" + Integer.toString(j) + " ");
			    	label.setLayoutParams(new TableRow.LayoutParams(
			    		TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT)
			    	);
			    	label.setGravity(Gravity.CENTER_VERTICAL);
					newRow.addView(label);
				}
				
				// Even rows are dark grey and odd rows black, so neighbouring rows stand apart.
				if(i%2==0) {
					newRow.setBackgroundColor(Color.rgb(34, 34, 34));
				}
				else {
					newRow.setBackgroundColor(Color.rgb(0, 0, 0));
				}
		    	
		    	table.addView(newRow);
		    	
				increment++;
				// The handler is made when the activity is created, so these messages are handled
				// on the main thread, not on this thread.
				handler.sendEmptyMessage(101);
			}
			handler.sendEmptyMessage(102);
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 101:
				Log.i("Test", " " + increment);
				pd.setProgress(increment);
				break;
			// Message 102 comes after the last row. It attaches the grid, replaces the content
			// view and dismisses the progress dialog.
			case 102:
				innerLayout.addView(tv);
				innerLayout.addView(table);
				mainLayout.addView(innerLayout);
				setContentView(mainLayout);
				pd.dismiss();
				tv.setText("ok");
				break;
			}
		}
	};
}
