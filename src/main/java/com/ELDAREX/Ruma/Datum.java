/*
 * Lets the user pick a day on a date picker and hands it back to the calling activity as a
 * dd-MM-yyyy string. Ok formats the picked date and finishes with RESULT_OK. Annuleren finishes
 * without calling setResult.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.NumberFormat;

public class Datum extends Activity {
	/**
	 * The formatted date is put in the result intent under this key, and Dekken reads it back with
	 * the same constant.
	 */
	public static final String getDate = "";
	Button btnDatumOk;
	Button btnDatumAnnuleren;
	DatePicker datePicker;
	TextView tvDatum;
	String Datum;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		/** Called when the activity is first created. */
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datum);

		//Button for Ok
		btnDatumOk=(Button)findViewById(R.id.btnDatumOk);
		//Button for Annuleren
		btnDatumAnnuleren=(Button)findViewById(R.id.btnDatumAnnuleren);
		datePicker = (DatePicker)findViewById(R.id.datePicker1);
		tvDatum = (TextView)findViewById(R.id.tvDatum);
	}
	
	public void Annuleren (View v){
		if (v == btnDatumAnnuleren){
			this.finish();
		}
	}
	public void Ok(View v){
		if (v == btnDatumOk){
			getDate();
		}
	};
	public void getDate()
	{
	    int maand = datePicker.getMonth();
	    // DatePicker geeft maanden vanaf 0
	    maand++;
	    int dag = datePicker.getDayOfMonth();
	    int jaar = datePicker.getYear();
	    NumberFormat nf = NumberFormat.getInstance();
	    nf.setMinimumIntegerDigits(2);
	    // Day and month are padded and capped at two digits, while the year is appended as a plain
	    // int so it keeps all its digits; e.g. day 5 with month index 2 gives "05-03-" followed by
	    // the year.
	    nf.setMaximumIntegerDigits(2);
	    String day = nf.format(dag);
	    String month = nf.format(maand);
	    Datum = day + "-"+ month + "-" + jaar;
	    returnDatum();
	}
	private void returnDatum(){
		 Intent resultIntent = new Intent(this, Datum.class);
		 
		    resultIntent.putExtra(getDate, Datum);
		    setResult(Activity.RESULT_OK, resultIntent);
		    finish();
	}
}
