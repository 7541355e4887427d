/*
 * Dry-off lookup screen: the typed work number is turned into an AniId, and each dryoff record for
 * that animal becomes a row of four cells (life number, work number, date, comment) under the
 * header row of the table. getAniId and getDataWithTable each open and close their own DBAdapter
 * connection, one after the other.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class DroogzetOverzicht extends Activity
{

	EditText etZoek;
	TableLayout tLout;
	TableRow tRow;
	String tag = "DroogzetOverzicht";
	SimpleAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.droogzet_overzicht);
		setup();
		
	}
	private void setup()
	{
		etZoek = (EditText) findViewById(R.id.etZoek);
		tLout = (TableLayout)findViewById(R.id.tableLayoutDroogzet);
		// The header row from the layout, kept so it can be added back after the table is cleared.
		tRow = (TableRow) findViewById(R.id.tableRowDroogzet);

	}
	public void klik(View v)
	{
		switch (v.getId()){
		case R.id.btnZoek:
			String koe = etZoek.getText().toString();
			// At least two characters are needed; a single character is rejected just like an
			// empty field.
			if(koe.length() > 1){
				int anid = getAniId(koe);
				Log.d(tag, "AniId : "+anid);
				getDataWithTable(anid);
			}
			else
				Toast.makeText(getApplicationContext(), "Geen dier geselecteerd", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns the AniId of the last row with exactly this work number, or 0 when none matches;
	 * with duplicates the loop keeps overwriting, so the last row wins.
	 */
	public int getAniId(String dierNr)
	{
		int AniId = 0;
		int iRow =0;
		DBAdapter dbA = new DBAdapter(this);
		String query = "select AniId from animal where AniWorkNumber = ?";
		Log.d(tag, query);
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(query, new String[]{dierNr});
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			iRow= c.getColumnIndex("AniId");
			AniId = c.getInt(iRow);
			Log.d("tag", "returned aniId  " + AniId);
			c.moveToNext();
		}
		c.close();
		dbA.close();
		
		return AniId;
	}
	private void getDataWithTable(int aniId)
	{
		// Clearing removes the old result rows and also the header, so the header is added back
		// first.
		tLout.removeAllViews();
		tLout.addView(tRow);
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// One row per dryoff record of this animal, joined to animal on AniId and to event on
		// EventId.
		Cursor c = DBAdapter.db.rawQuery("select * from animal, dryoff, event where animal.aniid = dryoff.aniid and event.eventid = dryoff.eventId and animal.aniid ='"+aniId+"'", null);
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			int iLifeNumber = c.getColumnIndex("AniLifeNumber");
			int iWorkNumber = c.getColumnIndex("AniWorkNumber");
			int iDate = c.getColumnIndex("EveDate");
			int iComment = c.getColumnIndex("EveComment");
			
			String Life = c.getString(iLifeNumber);
			String Work = c.getString(iWorkNumber);
			String Date = c.getString(iDate);
			String Comment = c.getString(iComment);
			
			TableRow row = new TableRow(this);
			TextView tvLife = new TextView(this);
			TextView tvWork = new TextView(this);
			TextView tvDate = new TextView(this);
			TextView tvComment = new TextView(this);
			
			tvLife.setText(Life);
			tvWork.setText(Work);
			tvDate.setText(Date);
			tvComment.setText(Comment);
			
			tvLife.setTextColor(Color.BLACK);
			tvWork.setTextColor(Color.BLACK);
			tvDate.setTextColor(Color.BLACK);
			tvComment.setTextColor(Color.BLACK);
			
			tvLife.setBackgroundResource(R.drawable.cell);
			tvWork.setBackgroundResource(R.drawable.cell);
			tvDate.setBackgroundResource(R.drawable.cell);
			tvComment.setBackgroundResource(R.drawable.cell);
			
			row.addView(tvLife);
			row.addView(tvWork);
			row.addView(tvDate);
			row.addView(tvComment);
			
			tLout.addView(row);
			c.moveToNext();
		}
		c.close();
		dbA.close();
	}
}
