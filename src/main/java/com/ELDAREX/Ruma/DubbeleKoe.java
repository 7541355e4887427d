/*
 * Shows the animals returned by a caller-supplied SQL query as tappable table rows and lets the
 * user pick one. onCreate reads the query from the intent and builds one row per result. Tapping a
 * row stores its AniId in mAniId and builds a DierSelect.Dier from the row's text views. The
 * choose button publishes both through the static returnAniId and dier and finishes; Droogzetten
 * reads and clears returnAniId in onResume. Each row keeps six text views in a fixed child order,
 * and onClick reads them back by index.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.DierSelect;

public class DubbeleKoe extends Activity implements View.OnClickListener {

	public static String returnLifeNr = "";
	// geselecteerd dier
	public static String returnAniId = "";
	/**
	 * Static results read by the calling activity after this one finishes.
	 */
	public static DierSelect.Dier dier = null;
	String tag = "DubbeleKoe", mAniId = "";
	TableLayout tLout;
	/**
	 * Ids given to rows and their cells; they are counted up so each row and view has its own id
	 * for findViewById.
	 */
	int rowId = 123, dierId = 456;
	String previousActivity;
	DierSelect.Dier d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dubbele_koe);
		tLout = (TableLayout) findViewById(R.id.tableLayout);
		getDubbleAnimal();
	}

	private String getWorkNr(){
		// Logging a null work number throws inside Log.d; the catch only prints the exception, and
		// null is still returned.
		String wNr = getIntent().getStringExtra("werkNummer");
		try {
			Log.d(tag, wNr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wNr;
	}
	
	// select animal:
	private void getDubbleAnimal() {
		String WorkNumber = getWorkNr();
		// The SQL comes from the caller and must return the AniId, AniWorkNumber, AniLifeNumber,
		// AniCountryCode, AniName and AniBirthDate columns.
		String query = getIntent().getStringExtra("query");

		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(query, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int AniId = c.getInt(c.getColumnIndex("AniId"));
			String AniWorkNumber = c.getString(c
					.getColumnIndex("AniWorkNumber"));
			String AniLifeNumber = c.getString(c
					.getColumnIndex("AniLifeNumber"));
			String AniCountryCode = c.getString(c
					.getColumnIndex("AniCountryCode"));
			String AniName = c.getString(c.getColumnIndex("AniName"));
			String AniBirthDate = c.getString(c
					.getColumnIndex("AniBirthDate"));
			TableRow row = new TableRow(this);
			TextView tvAniId = new TextView(this);
			TextView tvAniWorkNumber = new TextView(this);
			TextView tvAniLifeNumber = new TextView(this);
			TextView tvAniCountryCode = new TextView(this);
			TextView tvAniName = new TextView(this);
			TextView tvAniBirth = new TextView(this);

			tvAniId.setText("" + AniId);
			tvAniWorkNumber.setText(AniWorkNumber);
			tvAniLifeNumber.setText(AniLifeNumber);
			tvAniCountryCode.setText(AniCountryCode);
			tvAniName.setText(AniName);
			tvAniBirth.setText(AniBirthDate);
			
			// AniId and birth date stay hidden but remain in the row so onClick can read them.
			tvAniId.setVisibility(View.GONE);
			tvAniBirth.setVisibility(View.GONE);
			// color
			tvAniId.setTextColor(Color.BLACK);
			tvAniWorkNumber.setTextColor(Color.BLACK);
			tvAniLifeNumber.setTextColor(Color.BLACK);
			tvAniCountryCode.setTextColor(Color.BLACK);
			tvAniName.setTextColor(Color.BLACK);

			tvAniWorkNumber.setTextAppearance(getApplicationContext(),
					android.R.style.TextAppearance_Large);
			tvAniLifeNumber.setTextAppearance(getApplicationContext(),
					android.R.style.TextAppearance_Large);
			tvAniCountryCode.setTextAppearance(getApplicationContext(),
					android.R.style.TextAppearance_Large);
			tvAniName.setTextAppearance(getApplicationContext(),
					android.R.style.TextAppearance_Large);
			tvAniId.setTextColor(Color.BLACK);
			tvAniWorkNumber.setTextColor(Color.BLACK);
			tvAniLifeNumber.setTextColor(Color.BLACK);
			tvAniCountryCode.setTextColor(Color.BLACK);
			tvAniName.setTextColor(Color.BLACK);
			// id
			tvAniId.setId(dierId);
			dierId++;
			tvAniBirth.setId(dierId);
			dierId++;
			tvAniWorkNumber.setId(dierId);
			dierId++;
			tvAniLifeNumber.setId(dierId);
			dierId++;
			tvAniCountryCode.setId(dierId);
			dierId++;
			tvAniName.setId(dierId);
			dierId++;
			
			// eventlistener
			row.setId(rowId);
			row.setOnClickListener(this);
			row.setBackgroundResource(R.drawable.cell);
			// add views
			row.addView(tvAniWorkNumber);
			row.addView(tvAniCountryCode);
			row.addView(tvAniLifeNumber);
			row.addView(tvAniName);
			row.addView(tvAniId);
			row.addView(tvAniBirth);

			tLout.addView(row);
			rowId++;
			dierId++;
			c.moveToNext();
		}
	}

	@Override
	public void onClick(View arg0) {
		// clear all rows color
		int x = tLout.getChildCount();
		// Resets the background of every child from index 1 on; child 0 is left as it is.
		for (int i = 1; x > i; i++) {
			tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);
		}
		// get tablerow
		TableRow tRow = (TableRow) findViewById(arg0.getId());
		tRow.setBackgroundColor(R.drawable.selector);
		TextView tvAniId = (TextView) findViewById(tRow.getChildAt(4).getId());
		TextView tvAniB = (TextView) findViewById(tRow.getChildAt(5).getId());
		TextView tvAniW = (TextView) findViewById(tRow.getChildAt(0).getId());
		TextView tvAniL = (TextView) findViewById(tRow.getChildAt(2).getId());
		TextView tvAniC = (TextView) findViewById(tRow.getChildAt(1).getId());
		TextView tvAniN = (TextView) findViewById(tRow.getChildAt(3).getId());
		// set aniId
		mAniId = tvAniId.getText().toString();

		Log.d("Anibirth dubble animal", tvAniB.getText().toString() + " .");
		d = new DierSelect.Dier();
		// parseInt needs the hidden AniId text to be numeric.
		d.setAniId(Integer.parseInt(mAniId));
		d.setAniBirthDate(tvAniB.getText().toString());
		d.setAniCountryCode(tvAniC.getText().toString());
		d.setAniWorkNumber(tvAniW.getText().toString());
		d.setAniLifeNumber(tvAniL.getText().toString());
		d.setAniName(tvAniN.getText().toString());
	}

	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnKiezen:
			// A row must have been tapped; an id longer than one character is taken as a
			// selection.
			if (mAniId.length() > 1) {
				returnAniId = mAniId;
				dier = d;
				finish();
			} else
				Toast.makeText(getApplicationContext(),
						"Selecteer een dier.", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnAnnuleren:
			// Cancel leaves returnAniId and dier untouched.
			finish();
			break;
		}
	}
}
