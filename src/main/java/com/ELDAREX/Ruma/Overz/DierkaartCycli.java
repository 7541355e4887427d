/*
 * Shows the reproductive-cycle history of the animal currently selected in Dierkaart2 as a table
 * of date, event label and comment. setup clears the table back to its header row and passes the
 * animal id to getData. getData queries events of kinds 1 to 5 and 12 with their labels, newest
 * first, and adds one row per event. Each event's comment comes from a lookup method for its kind,
 * which runs its own query by event id. setup runs in both onCreate and onResume, so the table is
 * rebuilt each time the activity returns to the front.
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
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.AlertDialogs;

public class DierkaartCycli extends Activity {
	/**
	 * Table that receives the event rows; tRow is its header row, which is kept while the other
	 * rows are removed.
	 */
	TableLayout tLout;
	TableRow tRow;
	UbnPrefs ubn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dierkaart_cycli);
		setup();

	}
	
	
	private void setup() {
		
		ubn = new UbnPrefs(getApplicationContext());
		
		tLout = (TableLayout) findViewById(R.id.tableLayoutCycli);
		tRow = (TableRow) findViewById(R.id.tableRow1);
		// Clearing and re-adding the header first means repeated setup calls do not stack
		// duplicate rows.
		tLout.removeAllViews();
		tLout.addView(tRow);

		try {
			// If Dierkaart2.animal is null, calling getAniId throws; the catch below absorbs it
			// and only the header row remains.
			String Animal = String.valueOf(Dierkaart2.animal.getAniId());

			// Empty ids are not looked up.
			if (Animal.length() > 0) {
				getData(Animal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	private void getData(String AniId) {
		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();

		// Label kind used to turn event kinds into label text; programs 3 and 5 use kind 57
		// instead of 2, so program id 5 gives labKind 57.
		int labKind = 2;
		if (ubn.getProgramId() == 3 || ubn.getProgramId() == 5){
			labKind = 57;
		}
		// The join evekind = labid picks the label for each event kind; events on the same date
		// keep their eveorder sequence.
		String query = "select EveDate, LabLabel, EveComment, EveKind, EventId from event, labels where evekind in (1,2,3,4,5,12)"
				+ " and aniid = "
				+ AniId
				+ " and labkind = "+ labKind +" and evekind = labid order by evedate desc, eveorder asc";
		dbA.open();
		Cursor c = dbA.db.rawQuery(query, null);
		// On an empty result isAfterLast is already true, so the loop adds no rows.
		c.moveToFirst();

		while (c.isAfterLast() == false) {

			String EveDate = fd.fromDB(c.getString(c.getColumnIndex("EveDate")));
			String LabLabel = c.getString(c.getColumnIndex("LabLabel"));
			int EventId = c.getInt(c.getColumnIndex("EventId"));
			int eveKind = c.getInt(c.getColumnIndex("EveKind"));
			String comment = "";

			// Kinds 1 and 5 fall through to default and keep an empty comment.
			switch (eveKind) {
			case 2:
				comment = inseminatie(EventId);
				break;

			case 3:
				comment = dracht(EventId);
				break;

			case 4:
				comment = droogzetten(EventId);

				break;

			case 12:
				// If the query fails on a missing table, a dialog is shown; any exception leaves
				// the comment empty and the row is still added.
				try {
					comment = stierKorteNaam(EventId);
				} catch (Exception e) {
					if(e.toString().contains("no such table")) {
						Log.e("error", "Tabel bestaat niet");
						AlertDialogs.noSuchTable(this).show();
					}
				}
				break;

			default:
				break;
			}

			// Each event becomes one row of date, label and comment cells, padded on the sides
			// where they meet.
			TableRow row = new TableRow(this);
			TextView tvDate = new TextView(this);
			TextView tvLabel = new TextView(this);
			TextView tvComment = new TextView(this);

			tvDate.setText(EveDate);
			tvLabel.setText(LabLabel);
			tvComment.setText(comment);

			tvDate.setPadding(0, 0, 5, 0);
			tvLabel.setPadding(5, 0, 5, 0);
			tvComment.setPadding(5, 0, 0, 0);

			tvDate.setTextColor(Color.BLACK);
			tvLabel.setTextColor(Color.BLACK);
			tvComment.setTextColor(Color.BLACK);

			tvDate.setBackgroundResource(R.drawable.cell);
			tvLabel.setBackgroundResource(R.drawable.cell);
			tvComment.setBackgroundResource(R.drawable.cell);

			row.addView(tvDate);
			row.addView(tvLabel);
			row.addView(tvComment);

			tLout.addView(row);

			c.moveToNext();
		}

	}

	/**
	 * Finds the bull linked to the event through GRZTOGTH.AniidFather; when there is no matching
	 * row, getString throws and the caller's catch leaves the comment empty.
	 */
	private String stierKorteNaam(int eventId) {
		DBAdapter dbA = new DBAdapter(this);

		String query = "SELECT BullShortName,BullName from Event, GRZTOGTH, Bulls "
				+ "where Event.EventId = GRZTOGTH.EventId and GRZTOGTH.AniidFather = Bulls.AniId "
				+ "and Event.EventId =" + eventId;
		dbA.open();
		Cursor c = dbA.db.rawQuery(query, null);
		c.moveToFirst();
		String comment = c.getString(c.getColumnIndex("BullShortName"));

		// Fall back to the full bull name when no short name is set
		if (comment == null || comment.isEmpty()) {
			comment = c.getString(c.getColumnIndex("BullName"));
		}
		c.close();

		return comment;

	}

	private String tocht(int EventId) {
		DBAdapter dbA = new DBAdapter(this);

		String query = "SELECT * from Event, Inheat where event.eventid = inheat.eventid and inheat.eventid = '"
				+ EventId + "'";
		dbA.open();
		Cursor c = dbA.db.rawQuery(query, null);
		c.moveToFirst();
		String comment = c.getString(c.getColumnIndex(""));
		c.close();

		return comment;
	}

	/**
	 * Returns the short name of the bull used for the insemination, or an empty string when there
	 * is no matching row.
	 */
	private String inseminatie(int EventId) {
		String comment = "";
		DBAdapter dbA = new DBAdapter(this);

		String query = "SELECT BullShortName from INSEMIN,Bulls where Insemin.AniIdFather = Bulls.AniId and insemin.eventid ='"
				+ EventId + "'";
		dbA.open();
		Cursor c = dbA.db.rawQuery(query, null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			// A null short name becomes the text "null" through the concatenation, which the check
			// below turns back into an empty comment.
			comment = c.getString(c.getColumnIndex("BullShortName")) + "";
			if (comment == "null" || comment.contains("null")) {
				comment = "";
			}
		}
		c.close();

		return comment;
	}

	/**
	 * Returns the pregnancy status label (label kind 8) for the gestation event, or an empty
	 * string when none is found.
	 */
	private String dracht(int EventId) {
		String comment = "";
		DBAdapter dbA = new DBAdapter(this);

		String query = "SELECT LabLabel FROM Gestatio, Labels where Gestatio.GesStatus = LabId and Labkind = '8' and Gestatio.EventId = '"
				+ EventId + "'";

		dbA.open();
		Cursor c = dbA.db.rawQuery(query, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			comment = c.getString(c.getColumnIndex("LabLabel"));
		}
		c.close();

		return comment;
	}

	/**
	 * Follows DryOff to its Treatment and that treatment's Medicine to return the medicine name,
	 * or an empty string when there is no match.
	 */
	private String droogzetten(int EventId) {
		String comment = "";
		DBAdapter dbA = new DBAdapter(this);
		String query = "SELECT * FROM DryOff, Treatment, Medicine where DryOff.TreatmentId = Treatment.EventId and Treatment.MedId = Medicine.MedId and DryOff.EventId = '"
				+ EventId + "'";
		dbA.open();
		Cursor c = dbA.db.rawQuery(query, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			comment = c.getString(c.getColumnIndex("MedName"));

		}

		return comment;
	}

	private String afkalven(int EventId) {
		DBAdapter dbA = new DBAdapter(this);
		String query = "SELECT * FROM Birth ";
		dbA.open();
		Cursor c = dbA.db.rawQuery(query, null);
		c.moveToFirst();
		String comment = c.getString(c.getColumnIndex(""));
		c.close();
		return comment;
	}
	
	/**
	 * onCreate also calls setup, so on first display the table is built twice, with a clear in
	 * between.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		setup();
	}

}
