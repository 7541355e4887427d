/*
 * Form that adds a bull to the BULLS table, labelled as a ram for program ids 3 and 5. The birth
 * date starts at today and can be replaced by a date returned from the Datum activity. The save
 * button inserts a row only when all six inputs are non-empty. After a successful insert the form
 * goes back to today's date and empty fields.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VoegStierToe extends Activity {
	EditText etNaam;
	EditText etNaamKort;
	EditText etLand;
	EditText etLevens;
	EditText etAi;
	TextView tvGeboorteDatum;
	/**
	 * Request code for the Datum activity, matched again in onActivityResult.
	 */
	public static final int DATE_DIALOG = 1;
	UbnPrefs ubn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this.getApplicationContext());
		this.setContentView(R.layout.stier_toevoegen);

		setup();

	}

	private void setup() {
		String ani = "Stier";
		// Program ids 3 and 5 change the title word to Ram. Every other id keeps Stier.
		switch (ubn.getProgramId()) {
			case 3:
			case 5:
				ani = "Ram";
				break;
		}

		Titlebar.setupTitlebar(this, ubn, ani + " toevoegen", true);
		tvGeboorteDatum = (TextView) findViewById(R.id.tvDatum);
		etAi = (EditText) findViewById(R.id.etAINumber);
		etLand = (EditText) findViewById(R.id.etLand);
		etLevens = (EditText) findViewById(R.id.etLevensNr);
		etNaam = (EditText) findViewById(R.id.etNaam);
		etNaamKort = (EditText) findViewById(R.id.etKorteNaam);

		datumVandaag();
	}

	public void datumVandaag() {
		// Two-digit day and month plus a four-digit year, joined by dashes. save stores the birth
		// date as this text.
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		String datumString = df.format(new Date());
		tvGeboorteDatum.setText(datumString);
	}

	public void klik(View v) {
		switch (v.getId()) {
			case R.id.btnDatum:
				Intent i = new Intent(this, Datum.class);
				startActivityForResult(i, DATE_DIALOG);
				break;
			case R.id.imageButton:
				// The form is reset only when save returns true. After a validation failure the
				// entries stay so the user can correct them.
				if (save()) {
					Toast.makeText(this, "Nog in de maak", Toast.LENGTH_SHORT).show();
					datumVandaag();
					etAi.setText("");
					etLand.setText("");
					etLevens.setText("");
					etNaam.setText("");
					etNaamKort.setText("");
				}

				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case DATE_DIALOG:
				// The picked date replaces the shown one only on RESULT_OK. A cancel keeps the
				// previous date.
				if (resultCode == Activity.RESULT_OK) {
					tvGeboorteDatum.setText(data.getStringExtra(""));
				}
				break;
		}

	}

	private boolean save() {
		boolean saved = false;
		String name = etNaam.getText().toString();
		String nameShort = etNaamKort.getText().toString();
		String country = etLand.getText().toString();
		String lifeNr = etLevens.getText().toString();
		String aiNum = etAi.getText().toString();
		String birthDate = tvGeboorteDatum.getText().toString();

		// The non-short-circuit | checks every field, and any empty one sets invalid. For example,
		// if only the country is empty, invalid becomes true, the toast appears and nothing is
		// inserted.
		boolean invalid = false;
		invalid = invalid | name.length() == 0;
		invalid = invalid | nameShort.length() == 0;
		invalid = invalid | country.length() == 0;
		invalid = invalid | lifeNr.length() == 0;
		invalid = invalid | aiNum.length() == 0;
		invalid = invalid | birthDate.length() == 0;
		if (invalid) {
			Toast.makeText(this, "Niet alle informatie ingevuld.", Toast.LENGTH_SHORT).show();
		} else {

			String farmNumber = ubn.getBedrijfsnummer();
			switch (ubn.getProgramId()) {
				case 3:
					// For these programs the fixed farm number of their ram list replaces the
					// one from the preferences.
					farmNumber = "9999993";
					break;
				case 5:
					farmNumber = "9999995";
					break;
			}
			// The seven ? placeholders are bound in order to the array passed to execSQL, so that
			// array must follow this column order. BullMixed is always the literal '0'.
			String query = "INSERT INTO BULLS (`BullName`, `BullShortName`, `BullCountryCode`, `BullLifeNumber`, `BullAINumber`, `FarmNumber`,`BullBirthDate`,`BullMixed`) VALUES (";
			query += "?,";
			query += "?,";
			query += "?,";
			query += "?,";
			query += "?,";
			query += "?,";
			query += "?,";
			query += "'" + "0')";

			DBAdapter dbA = new DBAdapter(this);
			dbA.open();
			DBAdapter.db.execSQL(query, new Object[] { name, nameShort, country, lifeNr, aiNum, farmNumber, birthDate });
			dbA.close();
			System.out.println(query);
			saved = true;
		}

		return saved;
	}
}
