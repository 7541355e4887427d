/*
 * Shows the 50 most recent births for the current farm and program, newest first. Each row holds
 * the mother's work number, her combined country code and life number, the birth date, the calf's
 * number or 'Afgevoerd', and the birth number. A header row comes from TableClass, and the data
 * rows are then built from a cursor in the same column order.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TableLayout;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.TableClass;

public class Aflamlijst extends Activity
{
	ImageButton btnSave;
	TableLayout tLout;
	UbnPrefs ubn;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.aflamlijst);
        setup();
	}
	
	private void setup()
	{
		tLout = (TableLayout)findViewById(R.id.tableLayout);
		ubn = new UbnPrefs(getApplicationContext());
		btnSave = (ImageButton) findViewById(R.id.imageButton);
		Titlebar.setupTitlebar(this, ubn, "Aflamlijst");
		getData();
	}
	
	
	private void getData()
	{	
		tLout.removeAllViews();
		TableClass tc = new TableClass(getApplicationContext());
		FormatDate fd = new FormatDate();
		tLout.addView(tc.rowHeader(new String[] {"DierNr" , "LevensNr", "LamDatum", "Lam", "GeboorteNr"}));
		
		String fn = ubn.getBedrijfsnummer();
		int pg = ubn.getProgramId();
		// The calf join is outer, so births whose calf row is missing still appear. ifnull then
		// shows 'Afgevoerd', which also replaces the number when either calf code part is null,
		// since || with NULL yields NULL. Farm and program are bound as ? parameters.
		String query = "SELECT "
				+" a.AniWorkNumber AS AWN, a.AniCountryCode AS ACC, a.AniLifeNumber AS ALN, e.EveDate AS ED, ifnull(CHILD.AniCountryCode || CHILD.AniLifeNumber,'Afgevoerd') AS CHILD, BirNumber AS BR"
				+" FROM Birth b"
				+" LEFT OUTER JOIN Animal child ON b.CalfId = child.AniId"
				+" JOIN Event e ON b.EventId = e.EventId"
				+" JOIN Animal a ON b.AniId = a.AniId AND a.FarmNumber = ? "
				+" AND a.Program = ?"
				+" ORDER BY e.EveDate DESC LIMIT 50";
		
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(query, new String[] {String.valueOf(fn), String.valueOf(pg)});	
		int awn, aln, ed, acc, child, br;
		// The aliases are fixed, so the indexes are looked up once before the loop.
		awn = c.getColumnIndex("AWN");
		aln = c.getColumnIndex("ALN");
		acc = c.getColumnIndex("ACC");
		ed = c.getColumnIndex("ED");
		child = c.getColumnIndex("CHILD");
		br = c.getColumnIndex("BR");
		
		c.moveToFirst();
		while(c.isAfterLast() == false)
		{
			String aniW = c.getString(awn);
			String aniL = c.getString(aln);
			String aniC =  c.getString(acc);
			String eveDate = fd.fromDB(c.getString(ed));
			String childS = c.getString(child);
			String birNr = c.getString(br);
			// Country code and life number are concatenated into one cell to match the single
			// LevensNr header column.
			tLout.addView(tc.createRow(new String[] {aniW, aniC+aniL, eveDate, childS, birNr}));
			c.moveToNext();
		}
	}
}
