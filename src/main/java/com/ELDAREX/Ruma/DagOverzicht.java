/*
 * Lists every treatment given on one day, one table row each, showing the animal's work number,
 * medicine, quantity, country code and life number. On create the date button is set to today in
 * dd-MM-yyyy form, and the table is filled for that date. Tapping the button starts Datum for a
 * result, and a RESULT_OK reply replaces the button text and refills the table. getData converts
 * the shown date with FormatDate.dateForDB and matches it as a prefix of EveDate. The title bar
 * shows the company number from UbnPrefs when the custom title feature is granted.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DagOverzicht extends Activity {
	TableLayout tLout;
	TableRow tRow;
	String tag = "DagOverzicht";
	Button btnDatum;
	boolean customTitleSupported;
	static final int DATUM_DIALOG = 1;
	UbnPrefs ubn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The window feature must be requested before setContentView, and its result decides
		// whether customTitleBar fills the custom title.
		customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		ubn = new UbnPrefs(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dag_overzicht);
		
		customTitleBar("UBN: " + ubn.getBedrijfsnummer(), "Dag overzicht");
		
		tLout = (TableLayout) findViewById(R.id.tableLayout);
		tRow = (TableRow)findViewById(R.id.tableRow1);
		btnDatum = (Button)findViewById(R.id.btnDatum);
		date();
		// The first fill uses the button text, which is today's date from date().
		getData(btnDatum.getText().toString());
	}
	private void date(){
		
		 final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		 final String date = format.format(new Date());
		 btnDatum.setText(date);
		 
	}

	public void klik(View v){
		if(v == btnDatum){
			startActivityForResult(new Intent(this,Datum.class),DATUM_DIALOG);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other result, such as a cancel, leaves the date and the table unchanged.
		if(requestCode == DATUM_DIALOG && resultCode == RESULT_OK){
			
			 final String datum = data.getStringExtra("");
			 btnDatum.setText(datum);
			 getData(datum);
		}
	}
	
	/**
	 * The right-hand text is cut to at most 20 characters, so a 25-character title keeps its first
	 * 20. When the feature was not granted, nothing is shown.
	 */
	public void customTitleBar(String left , String right){
		
		if(right.length() > 20){
			right = right.substring(0, 20);
		}
		if(customTitleSupported){
		    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar);
		
		    TextView titleTvLeft = (TextView)findViewById(R.id.titleTvLeft);
		    TextView titleTvRight = (TextView)findViewById(R.id.titleTvRight);
			 titleTvLeft.setText(left);
			 titleTvRight.setText(right);
			 ProgressBar lead = (ProgressBar) findViewById(R.id.leadProgressBar);
		
			 lead.setVisibility(View.GONE);
			}
	}
	
	/**
	 * The table is cleared back to its header row, then filled with one row per Treatment joined
	 * with its Event, Animal and Medicine whose EveDate starts with the converted date.
	 */
	private void getData(String datum){
		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();
		
		datum = fd.dateForDB(datum);
		tLout.removeAllViews();
		tLout.addView(tRow);
		dbA.open();
		String query = "select * from Animal,Event, Treatment, Medicine where Animal.AniId = Event.AniId and Event.EventId = Treatment.EventId and Treatment.MedId = Medicine.MedId and EveDate like ?";
		Log.d(tag,query);
		// The trailing "%" makes LIKE a prefix match, so stored dates with extra text after the
		// day still match.
		Cursor c = dbA.db.rawQuery(query, new String[] { datum + "%" });
		c.moveToFirst();
		while(!c.isAfterLast()){
			String AniW = c.getString(c.getColumnIndex("AniWorkNumber"));
			String Med = c.getString(c.getColumnIndex("MedName"));
			String CC = c.getString(c.getColumnIndex("TreQuantity"));
			String Land = c.getString(c.getColumnIndex("AniCountryCode"));
			String Levens = c.getString(c.getColumnIndex("AniLifeNumber"));
			
			TextView tvWerk = new TextView(this);
			TextView tvCC = new TextView(this);
			TextView tvMed = new TextView(this);
			TextView tvLand = new TextView(this);
			TextView tvLevens = new TextView(this);
			
			tvWerk.setText(AniW);
			tvMed.setText(Med);
			tvCC.setText(CC);
			tvLand.setText(Land);
			tvLevens.setText(Levens);
			
			tvWerk.setTextColor(Color.BLACK);
			tvMed.setTextColor(Color.BLACK);
			tvCC.setTextColor(Color.BLACK);
			tvLand.setTextColor(Color.BLACK);
			tvLevens.setTextColor(Color.BLACK);
			
			tvWerk.setPadding(2, 0, 2, 0);
			tvMed.setPadding(2, 0, 2, 0);
			tvCC.setPadding(2, 0, 2, 0);
			tvLand.setPadding(2, 0, 2, 0);
			tvLevens.setPadding(2, 0, 2, 0);
			
			TableRow row = new TableRow(this);
			
			// Six 2-pixel black Views are placed before, between and after the five text cells to
			// draw the vertical cell borders.
			row.setBackgroundResource(R.drawable.onder_rand);
			 View v0 = new View(this);
			   v0.setBackgroundColor(Color.BLACK);
			   v0.setLayoutParams(new TableRow.LayoutParams(
			           2, TableRow.LayoutParams.FILL_PARENT));
			   
			   row.addView(v0);
			
			row.addView(tvWerk);
			 View v1 = new View(this);
			   v1.setBackgroundColor(Color.BLACK);
			   v1.setLayoutParams(new TableRow.LayoutParams(
			           2, TableRow.LayoutParams.FILL_PARENT));
			   
			row.addView(v1);
			row.addView(tvMed);
			
			View v2 = new View(this);
			   v2.setBackgroundColor(Color.BLACK);
			   v2.setLayoutParams(new TableRow.LayoutParams(
			           2, TableRow.LayoutParams.FILL_PARENT));
			   
			row.addView(v2);
			row.addView(tvCC);
			
			View v3 = new View(this);
			   v3.setBackgroundColor(Color.BLACK);
			   v3.setLayoutParams(new TableRow.LayoutParams(
			           2, TableRow.LayoutParams.FILL_PARENT));
			   
			row.addView(v3);
			row.addView(tvLand);
			
			View v4 = new View(this);
			   v4.setBackgroundColor(Color.BLACK);
			   v4.setLayoutParams(new TableRow.LayoutParams(
			           2, TableRow.LayoutParams.FILL_PARENT));
			   
			row.addView(v4);
			row.addView(tvLevens);
			
				 View v5 = new View(this);
				   v5.setBackgroundColor(Color.BLACK);
				   v5.setLayoutParams(new TableRow.LayoutParams(
				           2, TableRow.LayoutParams.FILL_PARENT));
				   
				   row.addView(v5);
			
			tLout.addView(row);
			c.moveToNext();
		}
		// The cursor and database are closed only after all rows are added.
		c.close();
		dbA.close();
	}
	
}
