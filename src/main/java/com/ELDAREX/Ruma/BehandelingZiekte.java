/*
 * Lets the user choose a sub-condition and mark the affected legs for the condition chosen in
 * Behandeling, then returns that choice. setup shows Behandeling.mZiekte and turns it into a label
 * id: 3 for "Benen/Klauwen", otherwise 0, which means no filter. It then fills the spinner from
 * Remark rows with LabKind 10 and keeps each entry's RemId in subIds at the same position. OK
 * stores the selection and the four checkboxes in a ZiekteInfo in the static sharedZiekteInfo and
 * finishes with RESULT_OK, while cancel finishes without setting a result.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.ELDAREX.Ruma.TabSetup.BehandelingTab;
import com.ELDAREX.Ruma.units.ZiekteInfo;

import java.util.ArrayList;
import java.util.List;

public class BehandelingZiekte extends Activity {

	/**
	 * The returned intent carries no extras; the result is left only in this static field.
	 */
	public static ZiekteInfo sharedZiekteInfo;
	public static String resultInfo = "resultInfo";
	Spinner spinnerSubZiekte;
	/** The RemId of each entry in spinnerSubZiekte. */
	List<Integer> subIds = new ArrayList<Integer>();
	CheckBox cbLA, cbLV, cbRA, cbRV;
	TextView tvZiekte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.behandeling_sub);
		setup();

	}

	private void setup() {
		spinnerSubZiekte = (Spinner) findViewById(R.id.spinnerSubZiekte);

		cbLV = (CheckBox) findViewById(R.id.cbLV);
		cbLA = (CheckBox) findViewById(R.id.cbLA);
		cbRV = (CheckBox) findViewById(R.id.cbRV);
		cbRA = (CheckBox) findViewById(R.id.cbRA);

		tvZiekte = (TextView) findViewById(R.id.tvZiekte);
		tvZiekte.setText(Behandeling.mZiekte);

		String ziekte = tvZiekte.getText().toString();

		int ziekteNr = 0;
		if ("Benen/Klauwen".equals(ziekte)) {
			ziekteNr = 3;
		}

		spinnerSub(ziekteNr);
	}

	/**
	 * With LabId 0 every LabKind 10 remark is listed; with LabId 3 the query ends in "LabKind = 10
	 * and LabId = 3". Any exception is caught and leaves the spinner without an adapter, and the
	 * cursor and database are closed in either case.
	 */
	private void spinnerSub(int LabId) {

		String mlabid = "";
		if (LabId != 0) {
			mlabid = " and LabId = " + LabId;
		}

		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null;
		// zet de inhoud van de spinner in een view.
		try {
			c = dbA.db.rawQuery(
					"select remId as '_id', remlabel from Remark where LabKind = 10"
							+ mlabid, null);
			if (c.moveToFirst()) {
				do {
					omschrijving.add(c.getString(1));
					// Ids are added in the same order as the labels, so a spinner position indexes
					// both lists.
					subIds.add(c.getInt(0));
				} while (c.moveToNext());
			}

			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, omschrijving);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerSubZiekte.setAdapter(mAdap);
		} catch (Exception e) {
		}
		if (c != null) c.close();
		dbA.close();
	}

	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			setResult();
			break;
		case R.id.btnAnnuleren:
			this.finish();
			break;
		default:
			break;
		}

	}

	private void setResult() {

		ZiekteInfo zi = new ZiekteInfo();

		zi.setEmptyInfo("notnull");
		int sub = spinnerSubZiekte.getSelectedItemPosition();
		// An empty spinner reports position -1, and then no sub-condition is set.
		if (sub >= 0)
			zi.setSubZiekte(subIds.get(sub));
		zi.setLinksAchter(cbLA.isChecked());
		zi.setLinksVoor(cbLV.isChecked());
		zi.setRechtsAchter(cbRA.isChecked());
		zi.setRechtsVoor(cbRV.isChecked());

		returnData(zi);

	}

	public void returnData(ZiekteInfo z) {
		sharedZiekteInfo = z;

		Intent resultIntent = new Intent(this, BehandelingTab.class);
		setResult(Activity.RESULT_OK, resultIntent);
		// Finishing here delivers RESULT_OK to the activity that started this screen.
		this.finish();

	}
}
