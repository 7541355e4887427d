/*
 * Runs one query in onCreate and turns each result row into a TableClass row appended to the
 * layout's table; nothing reloads it later. The custom title is requested before the content view
 * is set, then customTitleBar fills it with the farm number on the left and the heading on the
 * right.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.TableClass;

/**
 * Lists the current farm's animals with a category below 4, together with their sex and scrapie
 * labels, one table row per animal.
 */
public class Stallijst extends Activity
{
	UbnPrefs ubn;
	boolean customTitleSupported;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView; its result decides later whether
		// the custom title views are filled.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		ubn = new UbnPrefs(getApplicationContext());
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.stal_lijst);
		customTitleBar("UBN: " + ubn.getBedrijfsnummer(), "Stallijst");

		getData();

	}

	public void customTitleBar(String left, String right)
	{
		// The right-hand title is cut to its first 20 characters, so a 25-character heading loses
		// its last five.
		if (right.length() > 20)
		{
			right = right.substring(0, 20);
		}
		if (customTitleSupported)
		{

			// Skipped when the feature was refused, leaving the default title.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar);

			TextView titleTvLeft = (TextView) findViewById(R.id.titleTvLeft);
			TextView titleTvRight = (TextView) findViewById(R.id.titleTvRight);

			titleTvLeft.setText(left);
			titleTvRight.setText(right);

			ProgressBar pgr = (ProgressBar) findViewById(R.id.leadProgressBar);
			pgr.setVisibility(View.GONE);
		}
	}

	private void getData()
	{
		// The sex label is left-joined, so an animal without one is still listed with no sex
		// value; the scrapie label is an inner join, so an animal whose AniScrapie has no LabKind
		// 49 label is left out. Aliasing the scrapie label makes LabLabel below mean the sex
		// label.
		String query = "SELECT ANIMAL.AniId, ANIMAL.AniWorkNumber, ANIMAL.AniCountryCode, ANIMAL.AniLifeNumber,  ANIMAL.AniBirthDate, ANIMAL.AniName, LAB_SEX.LabLabel, ANIMAL.AniNling, LAB_SCRAPIE.LabLabel as 'LabScrapie' FROM ANIMAL LEFT OUTER JOIN LABELS AS LAB_SEX ON LAB_SEX.LabId = ANIMAL.AniSex    AND LAB_SEX.LabKind = 36    JOIN LABELS AS LAB_SCRAPIE   ON LAB_SCRAPIE.LabId = ANIMAL.AniScrapie   AND LAB_SCRAPIE.LabKind = 49   WHERE ANIMAL.Farmnumber = " +
		               ubn.getBedrijfsnummer() +
		               " AND ANIMAL.AniCategory < 4  ";
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(query, null);
		TableLayout tLout = (TableLayout) findViewById(R.id.tableLayout);
		int iWork = 0;
		int iCountry = 0;
		int iLife = 0;
		int iBirth = 0;
		int iName = 0;
		int iSex = 0;
		int iNling = 0;
		int iScrapie = 0;
		String Work = "";
		String Country = "";
		String Life = "";
		String Birth = "";
		String Name = "";
		String Sex = "";
		String Nling = "";
		String Scrapie = "";

		for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			iWork = c.getColumnIndex("AniWorkNumber");
			iCountry = c.getColumnIndex("AniCountryCode");
			iLife = c.getColumnIndex("AniLifeNumber");
			iBirth = c.getColumnIndex("AniBirthDate");
			iName = c.getColumnIndex("AniName");
			iSex = c.getColumnIndex("LabLabel");
			iNling = c.getColumnIndex("AniNling");
			iScrapie = c.getColumnIndex("LabScrapie");

			Work = c.getString(iWork);
			Country = c.getString(iCountry);
			Life = c.getString(iLife);
			Birth = c.getString(iBirth);
			Name = c.getString(iName);
			Sex = c.getString(iSex);
			Nling = c.getString(iNling);
			Scrapie = c.getString(iScrapie);
			// The array order sets the column order of each row.
			tLout.addView(new TableClass(this).createRow(new String[] { Work, Country, Life, Birth, Name, Sex, Nling, Scrapie }));

		}

	}
}
