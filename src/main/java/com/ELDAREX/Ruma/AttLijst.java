/*
 * Shows an attention-list screen whose table shows one predefined row at a time, chosen with a
 * spinner. onCreate requests a custom title bar before the layout is set, then fills the title
 * with the UBN number. setup loads the spinner items from the labels table and keeps handles on
 * four rows from the layout. Each selection clears the table and adds back the row mapped to the
 * chosen label id. SpinnerItem pairs each label id with the text the spinner displays.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AttLijst extends Activity implements OnItemSelectedListener{

	TableLayout tLout;
	TableRow trAfkalven, trTocht, trDroog, trDracht;
	Spinner spinner;
	boolean customTitleSupported;
	UbnPrefs ubn;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before setContentView. Its result is stored so
        // customTitleBar touches the custom title views only when the feature was granted.
        customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
        ubn = new UbnPrefs(getApplicationContext());
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.att_lijst);
	    // The left title shows the business number with a "UBN: " prefix; the right title is
	    // truncated by customTitleBar if longer than 20 characters.
	    customTitleBar(("UBN: "+ ubn.getBedrijfsnummer()), "Attentielijst");
	    setup();
	}
	
	private void setup(){
		tLout = (TableLayout)findViewById(R.id.tableAttent);
		spinner = (Spinner)findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener((OnItemSelectedListener) this);
		// The spinner gets its adapter before the row fields below are assigned. This is fine
		// because selection callbacks only arrive after the view is laid out, by which time setup
		// has finished.
		fillSpinner();
		//layout initialisatie, nu alleen voor TablRows!
		trAfkalven = (TableRow)findViewById(R.id.trAfkalven);
		// These fields are the only way onItemSelected can reach the rows. It detaches every child
		// of the table, and a detached row can no longer be found with findViewById.
		trTocht = (TableRow)findViewById(R.id.trTocht);
		trDroog = (TableRow)findViewById(R.id.trDroog);
		trDracht = (TableRow)findViewById(R.id.trDracht);
	}

	/**
	 * Sets the left and right title texts and hides the title's progress bar. If the custom title
	 * feature was refused, it does nothing at all.
	 */
	public void customTitleBar(String s1, String s2){

		// keep max 20 characters for s2
		if (s2.length() > 20) {
			// For example, a 25-character s2 keeps only its first 20 characters.
			s2 = s2.substring(0,20);
		}

		if ( customTitleSupported ) {
			// The custom_titlebar layout must be installed before its TextViews and progress bar
			// can be looked up by id.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar);

			TextView titleTvLeft = (TextView) findViewById(R.id.titleTvLeft);
			TextView titleTvRight = (TextView) findViewById(R.id.titleTvRight);
			titleTvLeft.setText(s1);
			titleTvRight.setText(s2);

			ProgressBar pb1 = (ProgressBar) findViewById( R.id.leadProgressBar);
			pb1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads labels of kind 2 with an id below 7 through the shared static DBAdapter.db handle.
	 * Each row becomes a SpinnerItem carrying LabId and LabLabel.
	 */
	private void fillSpinner(){
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		List<SpinnerItem> list = new ArrayList<SpinnerItem>();
		Cursor c = DBAdapter.db.rawQuery("select * from labels where labkind = 2 and labId < 7",null);
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and the spinner stays empty.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			list.add(new SpinnerItem(c.getInt(c.getColumnIndex("LabId")),c.getString(c.getColumnIndex("LabLabel"))));
			c.moveToNext();
		}
		
		// ArrayAdapter shows each item's toString, which is the label text.
		ArrayAdapter<SpinnerItem> mAdap = new ArrayAdapter<SpinnerItem>(this,
				android.R.layout.simple_spinner_item, list);
		mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(mAdap);
	}

	/**
	 * Reads the selection from the spinner itself rather than from the position arguments. After
	 * removing all rows, it re-adds one: id 5 gives trAfkalven, 1 gives trTocht, 4 gives trDroog
	 * and 3 gives trDracht. Any other id, such as 2 or 6, leaves the table empty.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		SpinnerItem si = (SpinnerItem)spinner.getSelectedItem();
		tLout.removeAllViews();
		
		switch(si.getId()){
		case 5:
			tLout.addView(trAfkalven);
			// The row is made visible explicitly, whatever visibility it had in the layout.
			trAfkalven.setVisibility(View.VISIBLE);
			break;
		case 1:
			tLout.addView(trTocht);
			trTocht.setVisibility(View.VISIBLE);
			break;
		case 4:
			tLout.addView(trDroog);
			trDroog.setVisibility(View.VISIBLE);
			break;
		case 3:
			tLout.addView(trDracht);
			trDracht.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	// vult de tabel met 100 testrijen met voorbeelddata, gescheiden door zwarte lijnen
	private void test(){
		for (int i = 0; i <100 ; i++) {
			TableRow row = new TableRow(AttLijst.this);
			row.setBackgroundResource(R.drawable.onder_rand);
			
			String nr = "000";
			String naam = "berta 32";
			String cycli = "2";
			String dgnLac = "12";
			String nrIns = "2";
			String verwacht = "05-08-2014";
			String laatse = "06-05-2013";
			String LW = "50";
			String opmerkKalf = "geen";
			String opmerkTocht = "geen";
			String dagenTocht = "280";
			//daadwerkelijke fill
			TextView tvNr = new TextView(AttLijst.this);
			TextView tvNaam = new TextView(AttLijst.this);
			TextView tvCycli = new TextView(AttLijst.this);
			TextView tvDgnLac = new TextView(AttLijst.this);
			TextView tvNrIns = new TextView(AttLijst.this);
			TextView tvVerwacht = new TextView(AttLijst.this);
			TextView tvLaatste = new TextView(AttLijst.this);
			TextView tvLW = new TextView(AttLijst.this);
			TextView tvOpmerkingAfkalf = new TextView(AttLijst.this);
			TextView tvOpmerkingVorigeTocht = new TextView(AttLijst.this);
			TextView tvDagenTussenTocht = new TextView(AttLijst.this);
			
			tvNr.setText(nr);
			tvNaam.setText(naam);
			tvCycli.setText(cycli);
			tvDgnLac.setText(dgnLac);
			tvNrIns.setText(nrIns);
			tvVerwacht.setText(verwacht);
			tvLaatste.setText(laatse);
			tvLW.setText(LW);
			tvOpmerkingAfkalf.setText(opmerkKalf);
			tvOpmerkingVorigeTocht.setText(opmerkTocht);
			tvDagenTussenTocht.setText(dagenTocht);
			
			View v = new View(AttLijst.this);
			v.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v.setBackgroundColor(Color.BLACK);
			row.addView(v);
			row.addView(tvNr);
			View v1 = new View(AttLijst.this);
			v1.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v1.setBackgroundColor(Color.BLACK);
			row.addView(v1);
			row.addView(tvNaam);
			View v2 = new View(AttLijst.this);
			v2.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v2.setBackgroundColor(Color.BLACK);
			row.addView(v2);
			row.addView(tvCycli);
			View v3 = new View(AttLijst.this);
			v3.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v3.setBackgroundColor(Color.BLACK);
			row.addView(v3);
			row.addView(tvDgnLac);
			View v4 = new View(AttLijst.this);
			v4.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v4.setBackgroundColor(Color.BLACK);
			row.addView(v4);
			row.addView(tvNrIns);
			View v5 = new View(AttLijst.this);
			v5.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v5.setBackgroundColor(Color.BLACK);
			row.addView(v5);
			row.addView(tvVerwacht);
			View v6 = new View(AttLijst.this);
			v6.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v6.setBackgroundColor(Color.BLACK);
			row.addView(v6);
			row.addView(tvLaatste);
			View v7 = new View(AttLijst.this);
			v7.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v7.setBackgroundColor(Color.BLACK);
			row.addView(v7);
			row.addView(tvLW);
			View v8 = new View(AttLijst.this);
			v8.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v8.setBackgroundColor(Color.BLACK);
			row.addView(v8);
			row.addView(tvOpmerkingAfkalf);
			View v9 = new View(AttLijst.this);
			v9.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v9.setBackgroundColor(Color.BLACK);
			row.addView(v9);
			row.addView(tvOpmerkingVorigeTocht);
			View v10 = new View(AttLijst.this);
			v10.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v10.setBackgroundColor(Color.BLACK);
			row.addView(v10);
			row.addView(tvDagenTussenTocht);
			View v11 = new View(AttLijst.this);
			v11.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v11.setBackgroundColor(Color.BLACK);
			row.addView(v11);
			View v12 = new View(AttLijst.this);
			v12.setLayoutParams(new LayoutParams(2, android.widget.TableRow.LayoutParams.MATCH_PARENT));
			v12.setBackgroundColor(Color.BLACK);
			row.addView(v12);
			
			//actual addition
			tLout.addView(row);
		}
	}
	
	/**
	 * toString returns the label so ArrayAdapter can display it. getId returns the label id that
	 * onItemSelected switches on.
	 */
	class SpinnerItem{
		String Name;
		int eventId;
		
		SpinnerItem(int id, String name){
			eventId = id;
			Name = name;
		}
		
		public String toString(){
			return Name;
		}
		
		public int getId(){
			return eventId;
		}

	}
}
