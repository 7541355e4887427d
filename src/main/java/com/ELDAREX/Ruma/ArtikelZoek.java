/*
 * Shows every row of the Artikel table in a table of selectable rows. Tapping a row highlights it
 * in white and restores the previously highlighted row's background. OK returns the highlighted
 * row's id and name, both in the result intent and in the static fields rid and rnm, and sets
 * reternAct; Cancel finishes without a result.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.TableClass;

public class ArtikelZoek extends Activity implements View.OnClickListener {
	TableLayout tLout;

	/**
	 * Row view ids are assigned from 2 upward, one per article.
	 */
	int RowId = 2;
	int TextId = 567;
	TableRow selected = null;
	Drawable selectedBg = null;
	public static String returnId = "id";
	public static String returnNaam = "naam";
	public static String rid = "";
	public static String rnm = "";
	public static boolean reternAct = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.artikel_zoek);
		tLout = (TableLayout) findViewById(R.id.tLout);
		getData();
	}

	private void getData() {
		TableClass tc = new TableClass(this);
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		tLout.removeAllViews();
		tLout.addView(tc.rowHeader(new String[]{"ArtikelNr","Naam","Naam"}));
		// Each article becomes one row of ArtId and both names, with this activity as its click
		// listener.
		Cursor c = dbA.db.rawQuery("select * from Artikel",null);
		c.moveToFirst();
		while (!c.isAfterLast()){
			String id = c.getString(c.getColumnIndex("ArtId"));
			String n1 = c.getString(c.getColumnIndex("ArtNaam1"));
			String n2 = c.getString(c.getColumnIndex("ArtNaam2"));
			TableRow row = tc.createRow(new String[]{id,n1,n2});
			row.setId(RowId++);
			row.setOnClickListener(this);
			tLout.addView(row);
			c.moveToNext();
		}
	}

	public void onClick(View v) {
		TableRow r = (TableRow)  v;
		// The original background is saved only when the selection changes, so tapping the same
		// row twice keeps its true background for the later restore.
		if (selected != r) {
			if (selected != null) selected.setBackgroundDrawable(selectedBg);
			selectedBg = r.getBackground();
		}
		r.setBackgroundColor(Color.WHITE);
		selected = r;
	}
	public void klik(View v) {
		if (v.getId() == R.id.btnOk) {
			if(selected == null) {
				Toast.makeText(getApplicationContext(), "Geen selectie",0).show();
			} else {
				// Reads row children 1 and 3 as id and name, which depends on the cell layout that
				// TableClass.createRow builds.
				TextView tvId = (TextView) selected.getChildAt(1);
				TextView tvNaam = (TextView) selected.getChildAt(3);
				returnValues(tvId.getText().toString(), tvNaam.getText().toString());
			}
		} else if (v.getId() == R.id.btnCancel) {
			finish();
		}
	}
	/**
	 * Stores the values both in the result intent and in the static fields, sets reternAct, and
	 * closes the activity.
	 */
	private void returnValues(String id, String naam) {
		Log.d("ArtikelZoek",id +"    " +naam);
		rid = id;
		rnm = naam;
		Intent returnIntent = new Intent(getApplicationContext(),Orders.class);
		returnIntent.putExtra(returnId, id);
		returnIntent.putExtra(returnNaam, naam);
		setResult(RESULT_OK,returnIntent);
		rid = id;
		rnm = naam;
		reternAct = true;
		finish();
	}
}
