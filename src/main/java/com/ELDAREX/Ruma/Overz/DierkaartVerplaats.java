/*
 * Lists the movement history of the animal selected in Dierkaart2 as a table of date, movement
 * kind and cage number, newest first. setup runs in both onCreate and onResume and loads data only
 * when an animal is selected. Each getData call empties the table back to its header row before
 * adding rows.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.R;

public class DierkaartVerplaats extends Activity {
	/**
	 * Header row from the layout, re-added after each clear so it stays at the top.
	 */
	TableRow rowHeader;
	TableLayout tLout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dierkaart_verplaatsing);
		setup();

	}

	private void setup() {

		tLout = (TableLayout) findViewById(R.id.tableLayoutDierkaartVerplaats);
		rowHeader = (TableRow) findViewById(R.id.tableRow1);
		
		if (Dierkaart2.animal != null) {			
			getData(String.valueOf(Dierkaart2.animal.getAniId()));
		}
	}

	private void getData(String AniId) {
		// Removing all rows and re-adding the header keeps repeated loads from stacking rows.
		tLout.removeAllViews();
		tLout.addView(rowHeader);

		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();
		dbA.open();

		// Label kind 46 names the movement kind. The inner join on place means a movement without a
		// place row is not shown; each movement shows the cage of its own place row.
		String query = "select MovDate, LabLabel, cageNr as cnr from movement, labels, place"
				+ " where movkind = labid and labkind = 46 and movement.movid = place.movid and movement.aniid = '"
				+ AniId
				+ "' order by movdate desc";

		// Logs the full query text under the class name tag.
		Log.d("DierkaartVerplaats", query);

		Cursor c = dbA.db.rawQuery(query, null);

		// With no movements, no rows are added; the cursor and database are closed in either case.
		if (c.getCount() > 0) {
			c.moveToFirst();

			while (c.isAfterLast() == false) {

				String date = fd.fromDB(c.getString(c
						.getColumnIndex("MovDate")));
				String type = c.getString(c.getColumnIndex("LabLabel"));
				// cnr is the alias given to cageNr in the query.
				String cnr = c.getString(c.getColumnIndex("cnr"));

				TableRow row = new TableRow(this);
				TextView tvDate = new TextView(this);
				TextView tvType = new TextView(this);
				TextView tvHokNr = new TextView(this);

				tvDate.setText(date);
				tvType.setText(type);
				tvHokNr.setText(cnr);

				tvDate.setTextColor(Color.BLACK);
				tvDate.setBackgroundResource(R.drawable.cell);

				tvType.setTextColor(Color.BLACK);
				tvType.setBackgroundResource(R.drawable.cell);

				tvHokNr.setTextColor(Color.BLACK);
				tvHokNr.setBackgroundResource(R.drawable.cell);

				row.addView(tvDate);
				row.addView(tvType);
				row.addView(tvHokNr);

				tLout.addView(row);

				c.moveToNext();
			}

		}
		c.close();
		dbA.close();
	}

	/**
	 * Reloading on resume makes the table follow the current selection in Dierkaart2.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		setup();
	}

}
