/*
 * Fills a table with one row per purchase movement of the current farm: date, life number and the
 * other party's name. The table is rebuilt from the database each time the screen is shown.
 */
package com.ELDAREX.Ruma.VerplaatsKoe;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

/**
 * Overzicht van de aanvoer van het bedrijf: tab 2 van AanvoerTab. Per aanvoer (Movement met
 * MovKind 1 en zijn BUYING) datum, levensnummer en herkomst, nieuwste eerst.
 */
public class AanvoerOverzicht extends Activity {
	TableLayout tLout;
	UbnPrefs ubn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aanvoer_overzicht);
		ubn = new UbnPrefs(this);
		tLout = (TableLayout) findViewById(R.id.tableLayoutaanvoer);
	}

	// Bij elke keer tonen opnieuw, zodat een aanvoer uit tab 1 erbij staat.
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		// Clears the old rows first, because getData runs on every onResume.
		tLout.removeAllViews();
		FormatDate fd = new FormatDate();
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// The inner join keeps only movements that have a BUYING row. The left joins still show a
		// movement whose animal or third party is missing, with those cells empty. Movements on
		// the same date are ordered by descending MovId.
		Cursor c = DBAdapter.db.rawQuery("select m.MovDate, a.AniLifeNumber, t.ThrSecondName"
				+ " from Movement m join BUYING b on b.MovId = m.MovId and b.AniId = m.AniId"
				+ " left join Animal a on a.AniId = m.AniId left join Third t on t.ThrId = m.ThrId"
				+ " where m.MovKind = 1 and m.FarmNumber = ? order by m.MovDate desc, m.MovId desc",
				new String[] { ubn.getBedrijfsnummer() });
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			// Column order follows the select: date converted by FormatDate.fromDB, then life
			// number, then name.
			String[] cellen = { fd.fromDB(c.getString(0)), c.getString(1), c.getString(2) };
			TableRow row = new TableRow(this);
			for (String cel : cellen) {
				TextView tv = new TextView(this);
				tv.setText(cel);
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundResource(R.drawable.cell);
				tv.setPadding(5, 0, 5, 0);
				row.addView(tv);
			}
			tLout.addView(row);
		}
		c.close();
		dbA.close();
	}
}
