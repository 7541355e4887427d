/*
 * Lists the animals of the current farm and program whose most recent movement placed them in a
 * given group, showing work number and country code plus life number. setup reads the group id
 * from the "groupId" extra (GroepLijst sends it under GROUP_ID) and loads it at once if present.
 * The search button, handled by klik, reloads the table for the id typed into etGroepId.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.TableClass;

public class GroepInfo extends Activity {

	private TableLayout tLout;
	private EditText etGroepId;
	private UbnPrefs ubn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groepinfo);

		setup();
	}

	private void setup() {
		ubn = new UbnPrefs(this);
		Titlebar.setupTitlebar(this, ubn, getResources().getString(R.string.GroepInfo));

		tLout = (TableLayout) findViewById(R.id.tableLayout);
		etGroepId = (EditText) findViewById(R.id.etGroepId);

		String groepId = getIntent().getStringExtra("groupId");
		// A missing or empty extra, as when GroepLijst had no row selected, leaves the table
		// empty. Non-numeric text makes parseInt throw NumberFormatException.
		if (groepId != null && groepId.length() > 0) {
			int id = Integer.parseInt(groepId);
			etGroepId.setText("" + id);
			getData(id);
		}
	}

	private void getData(int id) {
		tLout.removeAllViews();

		TableClass tc = new TableClass(this);
		Resources r = getResources();
		// The header row is added first, after the table is cleared, so each search replaces the
		// previous result.
		tLout.addView(tc.rowHeader(new String[] { r.getString(R.string.WerkNr), r.getString(R.string.LifeNr) }));

		String fn = ubn.getBedrijfsnummer();
		int pg = ubn.getProgramId();
		
		// Rows are grouped per animal, and with MAX(MovDate) SQLite takes the bare columns,
		// including p.Groupnr, from the animal's latest movement. HAVING then keeps animals whose
		// current group equals the bound id. Example: an animal placed in group 3 and later in
		// group 5 is listed only for 5.
		String query ="SELECT a.AniWorkNumber AS AWN, "
				+ " a.AniCountryCode AS ACC, "
				+ " a.AniLifeNumber AS ALN, MAX(MovDate) as LastDate "
				+ "FROM PLACE p "
				+ "JOIN MOVEMENT m ON m.MovId = p.MovId "
				+ "JOIN Groups g ON g.GroupId = p.Groupnr "
				+ "JOIN ANIMAL a ON a.AniId = m.AniId AND a.FarmNumber = '" + fn + "' AND a.Program = '" + pg + "' "
				+ "GROUP BY m.AniId HAVING p.Groupnr = ? ";

		DBAdapter dbA = new DBAdapter(this);
		dbA.open();

		Cursor c = dbA.db.rawQuery(query, new String[] { String.valueOf(id) });
		int awn = c.getColumnIndex("AWN");
		int aln = c.getColumnIndex("ALN");
		int acc = c.getColumnIndex("ACC");
		String aniW;
		String aniL;
		String aniC;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			aniW = c.getString(awn);
			aniL = c.getString(aln);
			aniC = c.getString(acc);

			// Country code and life number are joined without a separator; for example, "NL" and
			// "0123" show as "NL0123".
			tLout.addView(tc.createRow(new String[] { aniW, aniC + aniL }));
			c.moveToNext();

		}

	}

	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnZoek:
			String text = etGroepId.getText().toString();
			if (text.length() > 0) {
				// Same parsing as in setup: non-numeric text throws NumberFormatException, while
				// empty text only shows the toast.
				int id = Integer.parseInt(text);
				getData(id);
			} else {
				Toast.makeText(this, "Eerst ID invullen", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}
}
