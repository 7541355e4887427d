/*
 * Lists each group of the current farm and program that holds animals, with its id, name, kind
 * label and the number of animals currently placed in it. Tapping a row highlights it and
 * remembers its id in selectedGroupId. The info button, handled by klik, opens GroepInfo and
 * passes that id under GROUP_ID.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.TableClass;

public class GroepLijst extends Activity implements View.OnClickListener {

	/**
	 * Extra key that GroepInfo reads back as "groupId".
	 */
	public static final String GROUP_ID = "groupId";
	private TableLayout tLout;
	/**
	 * Null until a row is tapped; klik then passes null, and GroepInfo shows an empty table.
	 */
	private String selectedGroupId;
	private UbnPrefs ubn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groeplijst);

		setup();
	}

	private void setup() {
		tLout = (TableLayout) findViewById(R.id.tableLayout);
		ubn = new UbnPrefs(this);
		Titlebar.setupTitlebar(this, ubn, getResources().getString(R.string.GroepLijst));
		getData();
	}

	private void getData() {
		tLout.removeAllViews();

		TableClass tc = new TableClass(this);
		Resources r = getResources();
		// The header is added as child 0, which onClick skips when resetting row backgrounds.
		tLout.addView(tc.rowHeader(new String[] { "ID", r.getString(R.string.name), r.getString(R.string.SoortGroep),
				r.getString(R.string.AantalDieren) }));

		String fn = ubn.getBedrijfsnummer();
		int pg = ubn.getProgramId();

		// The inner query keeps one row per animal, taken from its latest movement by SQLite's MAX
		// bare-column rule. The outer query counts those rows per group and joins LABELS of kind
		// 28 to name the group kind. Example: three animals whose latest placement is group 7 give
		// Amount 3. Groups with no current animal or no matching label do not appear.
		String query = "SELECT GroupId, Groupname, LabLabel, COUNT(AniId) AS Amount FROM "
				+ "( SELECT g.GroupId, g.GroupKind, g.Groupname, m.AniId, m.MovID, MAX(MovDate) as LastDate FROM PLACE p "
				+ "JOIN MOVEMENT m ON m.MovId = p.MovId "
				+ "JOIN ANIMAL a on a.AniId = m.AniId AND a.FarmNumber = '" + fn + "' AND a.Program = '" + pg + "' "
				+ "JOIN Groups g on g.GroupId = p.Groupnr "
				+ "GROUP BY m.AniId " + ") "
				+ "JOIN LABELS l ON l.LabKind = '28' AND l.LabId = GroupKind " + "GROUP BY GroupId ";

		DBAdapter dbA = new DBAdapter(this);
		dbA.open();

		Cursor c = dbA.db.rawQuery(query, null);
		int gId = c.getColumnIndex("GroupId");
		int gName = c.getColumnIndex("Groupname");
		int gKind = c.getColumnIndex("LabLabel");
		int gAmount = c.getColumnIndex("Amount");

		int gid;
		String gname;
		String gkind;
		String gamount;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			gid = c.getInt(gId);
			gname = c.getString(gName);
			gkind = c.getString(gKind);
			gamount = c.getString(gAmount);

			// The id is written as text into the row, and onClick reads it back from that cell.
			TableRow row = tc.createRow(new String[] { gid + "", gname, gkind, gamount });
			row.setOnClickListener(this);
			tLout.addView(row);
			c.moveToNext();

		}
	}

	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnInfo:
			Intent intent = new Intent(this, GroepInfo.class);
			intent.putExtra(GROUP_ID, selectedGroupId);
			startActivity(intent);

			break;
		}
	}

	@Override
	public void onClick(View view) {

		int x = tLout.getChildCount();

		// Starts at 1 so the header keeps its own look while every data row is reset.
		for (int i = 1; x > i; i++) {
			tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);
		}
		TableRow row = (TableRow) view;
		row.setBackgroundColor(Color.GRAY);
		// Child 0 is a separator line; the first cell, child 1, holds the group id.
		TextView text = (TextView) row.getChildAt(1);
		selectedGroupId = text.getText().toString();
	}
}
