/*
 * Shows a table of this farm's inseminations from the past year, newest first and at most 40, and
 * lets the user pick one to edit in the parent tab host. getData joins insemin, animal, event and
 * bulls and adds one TableRow per record. Each row gets a sequential id and a hidden eighth
 * TextView holding the EventId. onClick highlights the tapped row and reads that hidden EventId
 * into Event. klik with btnWijzigen passes the id to the parent InseminatieTab and switches it to
 * tab 0.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.InseminatieTab;

public class InseminatieOverzicht extends Activity implements View.OnClickListener {
	
	TableLayout tLout;
	/**
	 * Starting values for generated view ids; both go up by one per row, so rows and hidden id
	 * views get distinct ids that findViewById can resolve. For example, the third row gets 1236
	 * and its EventId view 5680.
	 */
	int rowId = 1234;
	int EventIdtv = 5678;
	UbnPrefs ubn;
	String tag ="InseminatieOVerzicht";
	String query = "";
	String Event = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inseminatie_overzicht);
		
		ubn = new UbnPrefs(this);
		tLout = (TableLayout) findViewById(R.id.tableLayout1);
		
		
		getData();
		
	}

	
	//Data opvragen	
	private void getData() {
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		FormatDate fd = new FormatDate();
		Cursor c = null;
		
		
		// The farm number is joined into the SQL text, and SQLite's date('now','-1 year') sets the
		// one-year cutoff.
		query = "select AniCountryCode, AniLifeNumber, AniWorkNumber, Evedate, BullAINumber, AniName, BullShortName, Event.EventId " +
				"from insemin, animal, event, bulls where " +
				"animal.aniid = insemin.aniid and " +
				"event.aniid = animal.aniid and event.eventid = insemin.eventid and " +
				"insemin.aniidfather = bulls.aniid " +
				"and EveDate > (select date('now','-1 year')) " +
				"and event.Farmnumber = " + ubn.getBedrijfsnummer() +
				" order by evedate desc limit 40";
		
		
		Log.i(tag, query);
		try{dbA.open();
		c = DBAdapter.db.rawQuery(query, null);
		c.moveToFirst();
		while(c.isAfterLast() == false){
			
			//format content
			String mLand  = c.getString(c.getColumnIndex("AniCountryCode"));
			String mLevens  = c.getString(c.getColumnIndex("AniLifeNumber"));
			String mWerk  = c.getString(c.getColumnIndex("AniWorkNumber"));
			String mDatum  = c.getString(c.getColumnIndex("EveDate"));
			String mKi  = c.getString(c.getColumnIndex("BullAINumber"));
			String AniName = c.getString(c.getColumnIndex("AniName"));
			String BullShortName = c.getString(c.getColumnIndex("BullShortName"));
			String EventId = c.getString(c.getColumnIndex("EventId"));
			
			// FormatDate converts the stored date into its display form.
			mDatum = fd.fromDB(mDatum);
			
			//TextViews
			TextView tvLand = new TextView(getApplicationContext());
			TextView tvLevens = new TextView(getApplicationContext());
			TextView tvWerk = new TextView(getApplicationContext());
			TextView tvDatum = new TextView(getApplicationContext());
			TextView tvKi = new TextView(getApplicationContext());
			TextView tvAniName = new TextView(getApplicationContext());
			TextView tvBullShortName = new TextView(getApplicationContext());
			TextView tvEventId = new TextView(InseminatieOverzicht.this);
			
			//Rows
			TableRow row = new TableRow(getApplicationContext());
			
			
			//row's id
			row.setId(rowId);
			
			//listener om row op te vangen
			row.setOnClickListener(this);
			
			//row's achtergrond
			row.setBackgroundResource(R.drawable.cell);
			
			//nieuwe id voor volgende row
			rowId++;
			
			//tv's text
			tvEventId.setText(EventId);
			// GONE keeps the EventId out of the visible columns while it stays a child of the row
			// for onClick to read.
			tvEventId.setVisibility(View.GONE);
			tvEventId.setId(EventIdtv);
			EventIdtv++;
			tvLand.setText(mLand);
			tvLevens.setText(mLevens);
			tvWerk.setText(mWerk);
			tvDatum.setText(mDatum);
			tvKi.setText(mKi);
			tvAniName.setText(AniName);
			tvBullShortName.setText(BullShortName);
			
			//tv's tekst kleur
			tvLand.setTextColor(Color.BLACK);
			tvLevens.setTextColor(Color.BLACK);
			tvWerk.setTextColor(Color.BLACK);
			tvDatum.setTextColor(Color.BLACK);
			tvKi.setTextColor(Color.BLACK);
			tvAniName.setTextColor(Color.BLACK);
			tvBullShortName.setTextColor(Color.BLACK);
			
			
			//tv's bij row toevoegen
			row.addView(tvLand); 
			// The order of the addView calls sets the columns: country, life number, work number,
			// name, date, AI number, bull name, then the hidden EventId at index 7.
			row.addView(tvLevens);
			row.addView(tvWerk);
			row.addView(tvAniName);
			row.addView(tvDatum);
			row.addView(tvKi);
			row.addView(tvBullShortName);
			row.addView(tvEventId);
			
			//row bij tabel toevoegen
			tLout.addView(row);
			
			
			c.moveToNext();
		}
		
		
		}catch (SQLiteException e){
			Log.e(tag,e.toString());
		}
		
		// Reached after the loop or after a caught SQLiteException, so rows added before an error
		// stay in the table.
		if (c != null) c.close();
		dbA.close();
		
		
		
		
	}


	//geselecteerde row onthouden
	@Override
	public void onClick(View view) {
		
		// Every child from index 1 on is reset to the cell background, which clears the previous
		// highlight; the first child of the table is left unchanged.
		int x = tLout.getChildCount();
		
	    for(int i=1; i<x; i++)
	    {
	        tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);
	        
	    }	
		TableRow row = (TableRow) findViewById(view.getId());
		row.setBackgroundColor(Color.GRAY);
		
		// Child 7 is the hidden EventId TextView added last in getData.
		TextView tv = (TextView) findViewById(row.getChildAt(7).getId());
		Event = tv.getText().toString();
		
	}
	
	
	public void klik(View v){
		
		switch(v.getId()){
		
		case R.id.btnWijzigen:
			// Event starts as "", so without a tapped row the toast is shown instead of switching
			// tabs.
			if(Event != "" && Event != null){
			switchTab();
			}else{Toast.makeText(InseminatieOverzicht.this, "Niks geselecteerd",Toast.LENGTH_SHORT ).show();}
			break;
			
		default:
			break;
		
		
		
		}
		
	}


	/**
	 * The parent must be an InseminatieTab, or the cast throws. The EventId travels in a new
	 * intent that is set on the parent before its first tab is shown.
	 */
	private void switchTab() {
		Intent intent = new Intent();
		intent.putExtra("EventId", Event);
		InseminatieTab it = (InseminatieTab)getParent();
		it.setIntent(intent);
		it.switchToTab(0);
		
	}

}
