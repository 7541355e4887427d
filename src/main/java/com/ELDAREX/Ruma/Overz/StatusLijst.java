/*
 * Lets the user pick a status from a spinner and lists the animals that have it. spinnerVullen
 * loads the status labels into the spinner and their LabIds into labIds at the same positions.
 * Each selection clears the table down to its header row, and getData appends one row per matching
 * status record joined to its animal and event.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;

import java.util.ArrayList;
import java.util.List;

public class StatusLijst extends Activity implements AdapterView.OnItemSelectedListener
{
	Spinner spinner;
	TableLayout tLout;
	TableRow tRow;
	/**
	 * Filled in the same loop as the spinner's texts, which keeps the two lists index-aligned.
	 */
	List<Integer> labIds = new ArrayList<Integer>();

	String tag = "StatusLijst";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.status_lijst);
		Titlebar.setupTitlebar(this, new UbnPrefs(this), "StatusLijst");

		setup();
	}

	private void setup()
	{
		tLout = (TableLayout) findViewById(R.id.tableStatus);
		tRow = (TableRow) findViewById(R.id.tableRowStatus);
		spinner = (Spinner) findViewById(R.id.spinner1);
		// The listener is in place before the spinner first lays out with its adapter, so the
		// initial selection of the first entry already runs getData.
		spinner.setOnItemSelectedListener(this);
		spinnerVullen();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// The chosen entry's LabId is the status, read from labIds at the spinner's position.
		int selected = labIds.get(spinner.getSelectedItemPosition());
		// removeAllViews also drops the header row, so it is added back before the new rows.
		tLout.removeAllViews();
		tLout.addView(tRow);
		getData(selected);

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}

	private void getData(int selected)
	{
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		// Plain joins: a status record is listed only if both its animal and its event exist. The
		// chosen status id is appended to the SQL text.
		String query = "select AniWorkNumber as awn, AniName as an, EveDate as ed, AniCountryCode as acc, AniLifeNumber as aln from status, animal, event " +
		               " where status.aniid = animal.aniid and status.eventid = event.eventid " +
		               "and status =" +
		               selected;
		try
		{
			dbA.open();
			c = DBAdapter.db.rawQuery(query, null);
			for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
			{
				int iAwn = c.getColumnIndex("awn");
				int iAn = c.getColumnIndex("an");
				int iEd = c.getColumnIndex("ed");
				int Acc = c.getColumnIndex("acc");
				int Aln = c.getColumnIndex("aln");
				String mAwn = c.getString(iAwn);
				String mAn = c.getString(iAn);
				String mEd = c.getString(iEd);
				String mAcc = c.getString(Acc);
				String mAln = c.getString(Aln);

				FormatDate fd = new FormatDate();
				// Event dates are shown in the display form FormatDate.fromDB returns.
				mEd = fd.fromDB(mEd);

				TableRow row = new TableRow(this);
				TextView tvAwn = new TextView(this);
				TextView tvAn = new TextView(this);
				TextView tvEd = new TextView(this);
				TextView tvAcc = new TextView(this);
				TextView tvAln = new TextView(this);

				tvAwn.setText(mAwn);
				tvAn.setText(mAn);
				tvEd.setText(mEd);
				tvAcc.setText(mAcc);
				tvAln.setText(mAln);

				tvAwn.setTextColor(Color.BLACK);
				tvAn.setTextColor(Color.BLACK);
				tvEd.setTextColor(Color.BLACK);
				tvAcc.setTextColor(Color.BLACK);
				tvAln.setTextColor(Color.BLACK);

				tvAwn.setBackgroundResource(R.drawable.cell);
				tvAn.setBackgroundResource(R.drawable.cell);
				tvEd.setBackgroundResource(R.drawable.cell);
				tvAcc.setBackgroundResource(R.drawable.cell);
				tvAln.setBackgroundResource(R.drawable.cell);

				row.addView(tvAwn);
				row.addView(tvAn);
				row.addView(tvEd);
				row.addView(tvAcc);
				row.addView(tvAln);

				tLout.addView(row);

			}
		}
		catch (SQLException e)
		{
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

	private void spinnerVullen()
	{
		// Adapter

		List<String> omschrijving = new ArrayList<String>();

		// Dataadapter
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null;
		try
		{
			// Column 0 is the label id under the alias _id and column 1 the label text, read by
			// position below.
			c = DBAdapter.db.rawQuery("select labid as '_id', LabLabel from Labels where LabKind = 81 and labcountry = 1", null);
			// With no labels the adapter is empty, nothing is selected and getData never runs.
			if (c.moveToFirst())
			{
				do
				{
					omschrijving.add(c.getString(1));
					labIds.add(c.getInt(0));
				}
				while (c.moveToNext());
			}
			ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, omschrijving);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(mAdap);
		}
		catch (Exception e)
		{
			Log.e(tag, e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

}
