/*
 * Shows the in-heat events of one animal in a table and lets the user pick one event, either to
 * hand it to the first tab for editing or to delete it. A typed work number goes through getAniId
 * to getData, which appends one row per event joined with its Event and animal records. Tapping a
 * row stores its hidden event id in eventId, which both buttons need. Deleting first writes an XML
 * file with the animal, the event, the INHEAT record and PdaDevices, and then removes the two
 * database rows. onResume reloads the table from the parent activity's "DierNr" extra.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.TochtTab;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import xml.ANIMAL;
import xml.Event;
import xml.INHEAT;
import xml.PdaDevices;

public class TochtOverzicht extends Activity implements View.OnClickListener {

	private UbnPrefs ubn;
	private String tag = "TochtOverzicht";
	/**
	 * Event id of the selected row; empty means nothing is selected, and both the edit and delete
	 * buttons check for that before acting.
	 */
	private String eventId = "";
	/**
	 * AniId of the last row getData read; deleteEvent uses it to build the animal element, so it
	 * keeps the previous animal's value when a search finds no rows.
	 */
	private String mAniId = "";
	/**
	 * Counters that give each generated row and hidden TextView a distinct id so onClick can find
	 * them with findViewById; they are never reset, so ids keep rising across reloads.
	 */
	private int rId = 1234;
	private int tvId = 5678;

	private TabHost tabs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tocht_overzicht);
		setup();

	}

	private TableRow tRow;

	private TableLayout tLout;
	private EditText etZoek;
	/**
	 * Static hand-off for the event chosen with the edit button; it is set only there, just before
	 * switching to tab 0.
	 */
	public static String EventId = "";

	private void setup() {
		this.ubn = new UbnPrefs(getApplicationContext());
		// Taken from TochtTab's static field, so that tab host must exist before this activity is
		// set up.
		this.tabs = TochtTab.tabHost;
		tRow = (TableRow) findViewById(R.id.kutDing);
		tLout = (TableLayout) findViewById(R.id.tableTocht);
		etZoek = (EditText) findViewById(R.id.etZoek);
		etZoek.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Clearing the table and re-adding the layout row keeps that row at index 0, which
				// onClick's highlight loop skips.
				tLout.removeAllViews();
				tLout.addView(tRow);
				String AniId = getAniId(etZoek.getText().toString());

				getData(AniId);
				// Returning false lets the keyboard's default handling of the action continue
				// after the search.
				return false;
			}
		});

	}

	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnZoek:
			tLout.removeAllViews();
			tLout.addView(tRow);
			String invoer = etZoek.getText().toString();
			String AniId = getAniId(invoer);

			getData(AniId);
			break;
		case R.id.btnWijzigen:
			
			// An empty id means no row has been tapped yet, or the selection was cleared by a
			// delete.
			if (eventId.length() > 0) {
				EventId = eventId;
				tabs.setCurrentTab(0);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						"geen geldige selectie", Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		case R.id.btnVerwijderen:
			if (eventId.length() > 0) {
				new AlertDialog.Builder(TochtOverzicht.this)
						.setTitle("Verwijder behandeling")
						.setMessage(
								"Weet je zeker dat je deze behandeling wilt verwijderen?")
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// Handle Yes
										try {
											// deleteEvent already appends the remaining rows
											// without clearing, so the table is cleared and
											// rebuilt here from the search field to avoid showing
											// them twice.
											deleteEvent();
											tLout.removeAllViews();
											tLout.addView(tRow);
											String invoer = etZoek.getText()
													.toString();
											String AniId = getAniId(invoer);

											getData(AniId);
										} catch (Exception e) {

											// An exception thrown before the two deletes, for
											// example while writing the file, leaves both database
											// rows in place; it is only printed.
											e.printStackTrace();

										}
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Handle No
									}
								}).setIcon(android.R.drawable.ic_dialog_alert)
						.show();
				
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						"geen geldige selectie", Toast.LENGTH_SHORT);
				toast.show();
			}
			break;
		}
	}

	private void deleteEvent() throws Exception {
		DBAdapter dbA = new DBAdapter(this);

		// With these arguments XStream writes a dollar sign in a name as "ddd" and keeps an
		// underscore as a single "_".
		XmlFriendlyReplacer replacer = new XmlFriendlyReplacer("ddd", "_");
		XStream xs = new XStream(new DomDriver("UTF-8", replacer));

		ANIMAL animal = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		// The aliases only set element names; the animal object itself is replaced by the one
		// xmlData builds from mAniId.
		animal = xmlData.AnimalXml(mAniId, this);
		dbA.open();

		// Copies the selected Event row into an object that is serialized under the DELETE_EVENT
		// element.
		Cursor c = dbA.db.rawQuery("select * from event where eventid = '"
				+ this.eventId + "'", null);
		c.moveToFirst();

		Event event = new Event();
		xs.alias("DELETE_EVENT", Event.class);
		event.setFarmNumber(c.getString(c.getColumnIndex("FarmNumber")));
		event.setAniId(c.getInt(c.getColumnIndex("AniId")));
		event.setEvekind(c.getInt(c.getColumnIndex("EveKind")));
		event.setEventId(c.getInt(c.getColumnIndex("EventId")));
		event.setEveOrder(c.getInt(c.getColumnIndex("EveOrder")));
		event.setEveDate(c.getString(c.getColumnIndex("EveDate")));
		event.setEveComment(c.getString(c.getColumnIndex("EveComment")));
		c.close();

		// Only the farm number, animal id and event id of the INHEAT row are copied into the
		// DELETE_INHEAT element.
		c = dbA.db.rawQuery("select * from INHEAT where eventid = '"
				+ this.eventId + "'", null);

		c.moveToFirst();

		INHEAT inheat = new INHEAT();
		xs.alias("DELETE_INHEAT", INHEAT.class);
		inheat.setFarmNumber(c.getString(c.getColumnIndex("FarmNumber")));
		inheat.setAniId(c.getInt(c.getColumnIndex("AniId")));
		inheat.setEventId(c.getInt(c.getColumnIndex("EventId")));

		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		pda = xmlData.pda(this);
		// Write xml to file
		File file = FileUtils.file();
		BufferedWriter writer = null;

		// FileWriter without the append flag replaces the file, so it holds only the four elements
		// of this delete, in the order animal, event, INHEAT, PdaDevices, inside a Ruma root.
		writer = new BufferedWriter(new FileWriter(file));
		writer.write("<Ruma>");
		writer.write(xs.toXML(animal));

		writer.write(xs.toXML(event));
		writer.write(xs.toXML(inheat));

		writer.write(xs.toXML(pda));
		writer.write("</Ruma>");
		writer.flush();
		writer.close();
		// The rows are deleted only after the file has been written and closed, so a failed write
		// stops the method before the database changes.
		dbA.db.execSQL("delete from INHEAT  where EventId = '" + eventId + "'");
		
		dbA.db.execSQL("delete from Event where EventId = '" + eventId + "'");
		// Clearing the selection makes both buttons show the "no valid selection" toast until a
		// new row is tapped.
		eventId = "";
		getData(getAniId(animal.getAniWorkNumber()));
	}

	/**
	 * Returns the AniId of the last animal row with this work number, or "" when none matches;
	 * getData then finds no rows and the table keeps only its layout row.
	 */
	private String getAniId(String AniWork) {
		String AniId = "";
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		Cursor c = dbA.db
				.rawQuery(
						"select * from animal where AniWorkNumber = ?",
						new String[] { String.valueOf(AniWork) });
		c.moveToFirst();
		while (!c.isAfterLast()) {

			AniId = c.getString(c.getColumnIndex("AniId"));
			c.moveToNext();
		}
		c.close();
		dbA.close();

		return AniId;
	}

	/**
	 * Appends one row per INHEAT event of the animal without clearing the table first, so callers
	 * clear it; it also writes the work number into the search field and updates mAniId.
	 */
	private void getData(String AniId) {
		FormatDate fd = new FormatDate();
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		Cursor c = dbA.db
				.rawQuery(
						"select animal.aniname, inheat.eventid, animal.aniid, animal.aniworknumber, event.evedate, event.eveorder, event.evecomment, Event.EventId from event join inheat on inheat.eventid = event.eventid join animal on animal.aniid = inheat.aniid and inheat.aniid = ?",
						new String[] { String.valueOf(AniId) });

		c.moveToFirst();
		while (!c.isAfterLast()) {
			String AniWorkNumber = c.getString(c
					.getColumnIndex("AniWorkNumber"));
			// fd.fromDB turns the stored date into the form shown in the table.
			String EveDate = fd.fromDB((c.getString(c.getColumnIndex("EveDate"))));

			String AniName = c.getString(c.getColumnIndex("AniName"));
			String EveComment = c.getString(c.getColumnIndex("EveComment"));
			mAniId = c.getString(c.getColumnIndex("AniId"));

			String eventId = c.getString(c.getColumnIndex("EventId"));
			TableRow row = new TableRow(this);
			TextView tvAniWork = new TextView(this);
			TextView tvEveDate = new TextView(this);
			TextView tvAniName = new TextView(this);
			TextView tvComment = new TextView(this);
			TextView tvEventId = new TextView(this);

			row.setId(rId);
			rId++;

			tvEventId.setId(tvId);
			tvId++;
			// Row taps are handled by this activity's onClick, which relies on the column order
			// built below.
			row.setOnClickListener(this);

			tvAniWork.setText(AniWorkNumber);
			tvEveDate.setText(EveDate);
			tvAniName.setText(AniName);
			tvComment.setText(EveComment);
			// Writing the work number back into the search field lets the reload after a delete
			// use the same animal.
			etZoek.setText(AniWorkNumber);

			tvEventId.setText(eventId);

			tvAniWork.setTextColor(Color.BLACK);
			tvEveDate.setTextColor(Color.BLACK);
			tvAniName.setTextColor(Color.BLACK);
			tvComment.setTextColor(Color.BLACK);
			row.setBackgroundResource(R.drawable.cell);
			tvEveDate.setPadding(5, 0, 5, 0);
			tvAniName.setPadding(5, 0, 5, 0);
			tvComment.setPadding(5, 0, 5, 0);
			// Column order is date, work number, name, comment and then the hidden event id, so
			// the event id is always child 4.
			row.addView(tvEveDate);
			row.addView(tvAniWork);
			row.addView(tvAniName);
			row.addView(tvComment);
			// hidden column holding the event id of the row
			tvEventId.setVisibility(View.GONE);
			row.addView(tvEventId);

			tLout.addView(row);

			c.moveToNext();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(tag, "resume");
		// The parent activity type depends on the program id: 5, which UbnPrefs names "Egam",
		// means Sponzen, and any other id means TochtTab; both branches reload from the same
		// "DierNr" extra.
		if (this.ubn.getProgramId() != 5) {
			TochtTab ParentActivity = (TochtTab) getParent();
			ParentActivity.getIntent();
			tLout.removeAllViews();
			tLout.addView(tRow);
			try {
				String data = ParentActivity.getIntent().getStringExtra(
						"DierNr");
				Log.e(tag, data + " data");
				// A missing or empty extra leaves the table with only the layout row.
				if (data != null && data.length() >= 1) {
					getData(getAniId(data));
				}
			} catch (Exception e) {
				Log.e(tag, e.toString());
			}
		} else if (this.ubn.getProgramId() == 5) {
			Sponzen ParentActivity = (Sponzen) getParent();
			ParentActivity.getIntent();
			tLout.removeAllViews();
			tLout.addView(tRow);
			try {
				String data = ParentActivity.getIntent().getStringExtra(
						"DierNr");
				Log.e(tag, data + " data");
				if (data != null && data.length() >= 1) {
					getData(getAniId(data));
				}
			} catch (Exception e) {
				Log.e(tag, e.toString());
			}
		}
	}

	public void onClick(View arg0) {
		// Resets every child except index 0 to the normal cell background, then grays the tapped
		// row; with three events the children are 0 to 3, so the loop resets 1, 2 and 3.
		int x = tLout.getChildCount();
		for (int i = 1; x > i; i++) {
			tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);
		}
		TableRow selected = (TableRow) findViewById(arg0.getId());
		selected.setBackgroundColor(Color.GRAY);
		// Reads the hidden event-id column, child 4 of the row, to make it the current selection.
		TextView tv = (TextView) findViewById(selected.getChildAt(4).getId());
		eventId = tv.getText().toString();
		Log.d(tag, eventId);
	}
}
