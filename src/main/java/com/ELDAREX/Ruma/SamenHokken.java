/*
 * Links the animals that are currently in one cage to a chosen bull, using an event of kind
 * Samenweiden with an optional end date. The TextViews hold all state between steps. klik fills
 * the cage and bull fields from pick lists built from database queries. Begin and end dates come
 * back from the Datum activity through onActivityResult. The save button checks the cage, then the
 * dates, then the bull, and only then starts AsyncSave. AsyncSave writes one XML export file and
 * inserts Event and GRZTOGTH rows for every animal in the cage.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.Values;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import xml.ANIMAL;
import xml.Bulls;
import xml.Event;
import xml.GRZTOGTH;
import xml.PdaDevices;

public class SamenHokken extends Activity {
	public static final int ZOEK_HOK = 10;
	/**
	 * BEGIN_DATUM and EIND_DATUM are the request codes given to startActivityForResult for the
	 * Datum screen; onActivityResult uses them to decide which date field receives the result.
	 */
	public static final int BEGIN_DATUM = 20;
	public static final int EIND_DATUM = 30;
	public static final int BOK_ZOEK = 40;

	/**
	 * tvHokNummer, tvBeginDatum, tvEindDatum and tvBullAniId are read back as the save input, so
	 * their text is the form state; an empty tvBullAniId means no bull has been picked yet.
	 */
	TextView tvHokNummer, tvHokAantal, tvBeginDatum, tvEindDatum,
			tvBullAniId, tvBokNaam, tvHokGroep, tv6;
	RadioGroup rgType;
	RadioButton rbtnMengbok,radio0, rbtnEnkelBok,radio1;
	ProgressDialog mProgress;
	UbnPrefs ubn;
	String tag = "SamenHokken";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samenhokken);
		ubn = new UbnPrefs(this);
		Titlebar.setupTitlebar(this, ubn, "Samenhokken", true);
		setup();
	}

	private void setup() {
		tvBeginDatum = (TextView) findViewById(R.id.tvBeginDatum);
		tvEindDatum = (TextView) findViewById(R.id.tvEindDatum);

		tvHokAantal = (TextView) findViewById(R.id.tvHokAantal);
		tvHokNummer = (TextView) findViewById(R.id.tvHokNummer);

		rbtnEnkelBok = (RadioButton) findViewById(R.id.radio1);
		rbtnMengbok = (RadioButton) findViewById(R.id.radio0);

		tvBullAniId = (TextView) findViewById(R.id.tvBullAniId);
		tvBokNaam = (TextView) findViewById(R.id.tvBokNaam);
		tvHokGroep = (TextView) findViewById(R.id.textView1);
		// The begin date defaults to today in dd-MM-yyyy, the same pattern checkDate parses, so an
		// untouched form passes date parsing.
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		String date = format.format(new Date());
		tvBeginDatum.setText(date);
		// An empty end date means no end; checkDate accepts it, and the GRZTOGTH insert then
		// leaves out the EndDate column.
		tvEindDatum.setText("");
		tvBullAniId.setText("");
		tv6 = (TextView) findViewById(R.id.textView6);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		
		// The dialog is indeterminate and cannot be dismissed by the user; only AsyncSave shows
		// and dismisses it, around the background save.
		mProgress = new ProgressDialog(this);
		mProgress.setIndeterminate(true);
		mProgress.setCancelable(false);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setMessage("Even geduld aub");

		// Program 3 uses rams instead of bucks
		if (ubn.getProgramId() == 3) {
			ImageView iv = (ImageView) findViewById(R.id.ivLogo);
			Drawable d = getResources().getDrawable(R.drawable.belexpert);
			iv.setImageDrawable(d);
			tv6.setText("Ram");
			radio0.setText("Meng ram");
			radio1.setText("Enkele ram");
			tvHokGroep.setText("Groep");

		}

	}

	/**
	 * Returns one "cage(count)" label per cage, for example "12(5)", which klik later splits back
	 * into its two fields.
	 */
	private String[] hokken() {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// An animal counts toward a cage only when its PLACE row belongs to a movement whose date
		// equals that animal's latest MovKind 8 movement date, and the MovId is positive.
		String query = " SELECT  count(CageNr) as AantalDieren, "
				+ "cagenr as HokNummer  "
				+ "FROM PLACE p2  "
				+ "   INNER JOIN MOVEMENT m2  "
				+ " ON m2.MovId = p2.MovId   "
				+ " WHERE  m2.MovDate = ( "
				+ " SELECT MAX(m3.MovDate) "
				+ " FROM MOVEMENT m3 "
				+ "WHERE  m3.AniId=p2.AniId   "
				+ " AND MovKind=8 )"
				+ "             AND m2.MovId>0 "
				+ "group by CageNr ";

		Cursor c = DBAdapter.db.rawQuery(query, null);
		// The array is sized from the cursor count; with no rows, moveToFirst leaves the cursor
		// after the last row, the loop is skipped and an empty list is returned.
		String[] hokLijst = new String[c.getCount()];

		String hokNummer, aantalDieren;
		int i = 0;
		c.moveToFirst();
		while (!c.isAfterLast()) {

			hokNummer = c.getString(c.getColumnIndex("HokNummer"));
			aantalDieren = c.getString(c.getColumnIndex("AantalDieren"));
			hokLijst[i] = hokNummer + "(" + aantalDieren + ")";

			i++;
			c.moveToNext();
		}

		c.close();
		dbA.close();

		return hokLijst;
	}

	/**
	 * MengBok is appended as a number to the BullMixed filter; klik passes 0 for a single bull and
	 * 1 for a mixed bull.
	 */
	private Bok[] Bokken(int MengBok) {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		String query = "select * from bulls where BullMixed = " + MengBok;
		Cursor c = DBAdapter.db.rawQuery(query, null);
		Bok[] bokken = new Bok[c.getCount()];

		int i = 0;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Bok b = new Bok(c.getInt(c.getColumnIndex("AniId")),
					c.getString(c.getColumnIndex("BullName")));
			bokken[i] = b;

			i++;
			c.moveToNext();
		}

		c.close();
		dbA.close();
		return bokken;
	}

	/**
	 * Click handler for all buttons; the dialog title is the program name from UbnPrefs.
	 */
	public void klik(View v) {

		Intent i;
		String title = ubn.getProgramName();
		switch (v.getId()) {
		case R.id.btnHokZoek:
			final String[] h = hokken();

			new AlertDialog.Builder(SamenHokken.this).setTitle(title)
					.setItems(h, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reverses the label format: "12(5)" loses ")" to become "12(5", and
							// splitting on "(" gives "12" for the cage and "5" for the count.
							String s = h[which].replace(")", "");
							String[] split = s.split("\\(");
							tvHokNummer.setText(split[0]);
							tvHokAantal.setText(split[1]);
						}
					}).show();

			break;

		case R.id.btnBeginDatum:
			i = new Intent(this, Datum.class);
			startActivityForResult(i, BEGIN_DATUM);

			break;
		case R.id.btnEindDatum:
			i = new Intent(this, Datum.class);
			startActivityForResult(i, EIND_DATUM);

			break;

		case R.id.btnZoekBok:
			// Only the single-bull radio button is checked here, so any other state, including
			// neither button checked, searches mixed bulls (1).
			int bokType = 0;
			if (rbtnEnkelBok.isChecked()) {
				bokType = 0;
			} else {
				bokType = 1;
			}

			final Bok[] bokken = Bokken(bokType);
			String[] strBokken = new String[bokken.length];
			for (int j = 0; j < bokken.length; j++) {
				strBokken[j] = bokken[j].toString();
			}
			new AlertDialog.Builder(SamenHokken.this).setTitle(title)
					.setItems(strBokken, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog index matches the bokken array because strBokken was
							// built in the same order; the name is shown and the AniId is kept for
							// saving.
							Bok selected = bokken[which];
							tvBokNaam.setText(selected.toString());
							tvBullAniId.setText(selected.getAniId() + "");

						}
					}).show();

			break;
		case R.id.imageButton:

			// The checks run in a fixed order (cage, dates, bull), so only the first failing check
			// is reported.
			if (tvHokNummer.getText().length() > 0) {
				if (checkDate()) {
					if(tvBullAniId.getText().length() > 0){
						new AsyncSave().execute();
					}else{
						// The missing-bull message says "bok" only for program 5; every other
						// program id gets "ram".
						if (ubn.getProgramId() == 5) {	
							Toast.makeText(getApplicationContext(),
									"Selecteer een bok", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(),
									"Selecteer een ram", Toast.LENGTH_SHORT)
									.show();
						}
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Controleer de datums", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Selecteer een hok", Toast.LENGTH_SHORT).show();
			}

			break;

		}

	}

	/**
	 * An end date that is empty or shorter than 2 characters counts as absent and passes.
	 * Otherwise both dates are parsed as dd-MM-yyyy, and the begin date must be strictly before
	 * the end date, so the same day on both sides returns false.
	 */
	private boolean checkDate() {
		boolean retval = true;
		String eindDatum = tvEindDatum.getText().toString();
		if(eindDatum.equals("")){
			return true;
		}else if(eindDatum.length() < 2){
			return true;
		}else{
			DateTimeFormatter dt = DateTimeFormat.forPattern("dd-MM-yyyy");
			DateTime begin = dt.parseDateTime(tvBeginDatum.getText().toString());
			DateTime eind = dt.parseDateTime(tvEindDatum.getText().toString());
			if(begin.isBefore(eind))
				retval = true;
			else
				retval = false;
		}
		
		return retval;
	}

	/**
	 * Runs on the calling thread. It builds the same <Ruma> document and per-animal queries as
	 * AsyncSave, except that it converts the end date with fromDB.
	 */
	private void save() throws IOException {

		String cageNr = tvHokNummer.getText().toString();
		String query = " select p.AniId as AniId " + " from place p "
				+ " join movement m on m.MovId = p.MovId " + " where cageNr = "
				+ cageNr + " AND  m.MovDate = ( "
				+ "   SELECT MAX(m3.MovDate) "
				+ " FROM MOVEMENT m3         " + " WHERE  m3.AniId=p.AniId  "
				+ " AND MovKind=8 ) " + " AND m.MovId>0 ";

		XStream xs = new XStream();
		FormatDate fd = new FormatDate();
		xs.alias("ANIMAL", ANIMAL.class);
		xs.alias("Event", Event.class);
		xs.alias("GRZTOGTH", GRZTOGTH.class);
		xs.alias("Bulls", Bulls.class);

		File f = FileUtils.file();
		// FileWriter without an append flag replaces any earlier content of the export file.
		BufferedWriter writer = new BufferedWriter(new FileWriter(f));
		new DBAdapter(this).open();

		Cursor cEventId = DBAdapter.db.rawQuery("select max(eventid) as Max from Event",
				null);
		cEventId.moveToFirst();
		// Event ids continue from the current maximum in Event and are incremented once per animal
		// before use.
		int EventId = cEventId.getInt(cEventId.getColumnIndex("Max"));

		Cursor c = DBAdapter.db.rawQuery(query, null);

		writer.write("<Ruma>");

		c.moveToFirst();
		while (!c.isAfterLast()) {
			EventId++;

			ANIMAL a = new ANIMAL();
			a = xmlData.AnimalXml(c.getString(c.getColumnIndex("AniId")), getApplicationContext());

			Event e = new Event();
			e.setAniId(a.getAniId());
			e.setEveDate(fd.dateForDB(tvBeginDatum.getText().toString()));
			e.setEventId(EventId);
			e.setEvekind(Values.EveKind.Samenweiden.getValue());
			e.setEveOrder(1);
			e.setFarmNumber(a.getFarmNumber());

			Bulls b = new Bulls();
			b = xmlData.BullsXMLAniId(getApplicationContext(), tvBullAniId.getText().toString());

			String EndDate = tvEindDatum.getText().toString();
			GRZTOGTH g = new GRZTOGTH();
			g.setAniId(e.getAniId());
			g.setFarmNumber(a.getFarmNumber());
			g.setEventId(e.getEventId());
			if (EndDate.length() > 2) {
				EndDate = fd.fromDB(EndDate);
				g.setEndDate(EndDate);
			}
			g.setAniIdFather(b.getAniId());

			writer.write(xs.toXML(a));
			writer.write(xs.toXML(e));
			writer.write(xs.toXML(b));
			writer.write(xs.toXML(g));

			// Maak Querys voor insert in Sqllite database
			String eventQuery = "INSERT INTO ("
					+ "FarmNumber, AniId, EveDate, EventId, EveKind, EveOrder) "
					+ "VALUES (" + e.getFarmNumber() + "," + e.getAniId()
					+ ",'" + e.getEveDate() + "'," + e.getEventId() + ","
					+ e.getEvekind() + "," + e.getEveOrder() + ")";
			String grztogthQuery = "INSERT INTO ("
					+ "FarmNumber, AniId, EventId,AniIdFather, EndDate) "
					+ "VALUES (" + g.getFarmNumber() + "," + g.getAniId() + ","
					+ g.getAniIdFather() + ")";

			if (EndDate.length() > 2) {
				grztogthQuery = "INSERT INTO ("
						+ "FarmNumber, AniId, EventId,AniIdFather,E) "
						+ "VALUES (" + g.getFarmNumber() + "," + g.getAniId()
						+ "," + g.getAniIdFather() + ",'" + g.getEndDate()
						+ "')";
			}
			Log.d(tag, grztogthQuery);
			DBAdapter.db.rawQuery(grztogthQuery, null);

			Log.d(tag, eventQuery);
			DBAdapter.db.rawQuery(eventQuery, null);
			c.moveToNext();
		}

		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		p = xmlData.pda(getApplicationContext());
		writer.write(xs.toXML(p));
		writer.write("</Ruma>");
		writer.flush();
		writer.close();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BEGIN_DATUM:
				if (resultCode == RESULT_OK) {
					String finalDatum = data.getStringExtra("");
					tvBeginDatum.setText(finalDatum);
				}
				break;
			case EIND_DATUM:
				if (resultCode == RESULT_OK && resultCode == RESULT_OK) {
					String finalDatum = data.getStringExtra("");
					tvEindDatum.setText(finalDatum);
				}
				break;

			}
		}

	}

	/**
	 * Holds a bull's AniId and name; toString returns only the name, which serves as both the list
	 * label and the text of tvBokNaam.
	 */
	private class Bok {
		private int AniId;
		private String BullName;

		public Bok(int aniId, String bullName) {
			AniId = aniId;
			BullName = bullName;
		}

		@Override
		public String toString() {
			return this.BullName;
		}

		public int getAniId() {
			return AniId;
		}

	}
	
	/**
	 * Background save. onPreExecute shows the progress dialog, and doInBackground does the file
	 * and database work. onPostExecute dismisses the dialog and reports success or failure.
	 */
	public class AsyncSave extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			try {

				
				String cageNr = tvHokNummer.getText().toString();
				// Selects the same animals that hokken counted for this cage: those whose place
				// belongs to their latest MovKind 8 movement. The cage number is inserted unquoted
				// into the SQL.
				String query = " select p.AniId as AniId " + " from place p "
						+ " join movement m on m.MovId = p.MovId " + " where cageNr = "
						+ cageNr + " AND  m.MovDate = ( "
						+ "   SELECT MAX(m3.MovDate) "
						+ " FROM MOVEMENT m3         " + " WHERE  m3.AniId=p.AniId  "
						+ " AND MovKind=8 ) " + " AND m.MovId>0 ";

				XStream xs = new XStream();
				FormatDate fd = new FormatDate();
				xs.alias("ANIMAL", ANIMAL.class);
				xs.alias("Event", Event.class);
				xs.alias("GRZTOGTH", GRZTOGTH.class);
				xs.alias("Bulls", Bulls.class);

				File f = FileUtils.file();
				BufferedWriter writer = new BufferedWriter(new FileWriter(f));
				// Opening the adapter sets the shared static DBAdapter.db that the following
				// queries use.
				new DBAdapter(getApplicationContext()).open();

				Cursor cEventId = DBAdapter.db.rawQuery("select max(eventid) as Max from Event",
						null);
				cEventId.moveToFirst();
				// The starting id is the current maximum eventid; with a maximum of 40 and three
				// animals in the cage, the new events get 41, 42 and 43.
				int EventId = cEventId.getInt(cEventId.getColumnIndex("Max"));

				Cursor c = DBAdapter.db.rawQuery(query, null);

				// Everything written between here and the closing tag forms one <Ruma> root; a
				// failure before the closing tag leaves the file without it.
				writer.write("<Ruma>");

				c.moveToFirst();
				while (!c.isAfterLast()) {
					EventId++;

					ANIMAL a = new ANIMAL();
					a = xmlData.AnimalXml(c.getString(c.getColumnIndex("AniId")), getApplicationContext());

					Event e = new Event();
					e.setAniId(a.getAniId());
					e.setEveDate(fd.dateForDB(tvBeginDatum.getText().toString()));
					e.setEventId(EventId);
					e.setEvekind(Values.EveKind.Samenweiden.getValue());
					e.setEveOrder(1);
					e.setFarmNumber(a.getFarmNumber());

					Bulls b = new Bulls();
					// The same bull is looked up again for each animal; its AniId becomes
					// AniIdFather on the GRZTOGTH record.
					b = xmlData.BullsXMLAniId(getApplicationContext(), tvBullAniId.getText().toString());

					String EndDate = tvEindDatum.getText().toString();
					GRZTOGTH g = new GRZTOGTH();
					g.setAniId(e.getAniId());
					g.setFarmNumber(a.getFarmNumber());
					g.setEventId(e.getEventId());
					// Uses the same 2-character threshold as checkDate. A longer end date is
					// converted with dateForDB before it is stored on the GRZTOGTH.
					if (EndDate.length() > 2) {
						EndDate = fd.dateForDB(EndDate);
						g.setEndDate(EndDate);
					}
					g.setAniIdFather(b.getAniId());

					// The order per animal is fixed (ANIMAL, Event, Bulls, GRZTOGTH), so every
					// GRZTOGTH element follows the Event that shares its EventId.
					writer.write(xs.toXML(a));
					writer.write(xs.toXML(e));
					writer.write(xs.toXML(b));
					writer.write(xs.toXML(g));

					// Maak Querys voor insert in Sqllite database
					String eventQuery = "INSERT INTO Event ("
							+ "FarmNumber, AniId, EveDate, EventId, EveKind, EveOrder) "
							+ "VALUES (" + e.getFarmNumber() + "," + e.getAniId()
							+ ",'" + e.getEveDate() + "'," + e.getEventId() + ","
							+ e.getEvekind() + "," + e.getEveOrder() + ")";
					// By default the end date is written as a quoted string in the EndDate column.
					String grztogthQuery = "INSERT INTO GRZTOGTH ("
							+ "FarmNumber, AniId, EventId,AniIdFather, EndDate) "
							+ "VALUES (" + g.getFarmNumber() + "," + g.getAniId() + ","
							+ g.getEventId() + "," +g.getAniIdFather() + ",'"+g.getEndDate()+"'" + ")";

					// For an end date under 2 characters, which includes the empty default, the
					// statement is rebuilt without the EndDate column.
					if (EndDate.length() < 2) {
					 grztogthQuery = "INSERT INTO GRZTOGTH ("
								+ "FarmNumber, AniId, EventId,AniIdFather) "
								+ "VALUES (" + g.getFarmNumber() + "," + g.getAniId()
								+ "," + g.getEventId() + "," + g.getAniIdFather()	+ ")";
					}
					Log.d(tag, grztogthQuery);
					// The GRZTOGTH row is inserted before its Event row; both use the same
					// EventId.
					DBAdapter.db.execSQL(grztogthQuery);

					Log.d(tag, eventQuery);
					DBAdapter.db.execSQL(eventQuery);
					c.moveToNext();
				}

				// A single PdaDevices element is appended after all animals, just before the root
				// is closed.
				PdaDevices p = new PdaDevices();
				xs.alias("PdaDevices", PdaDevices.class);
				p = xmlData.pda(getApplicationContext());
				writer.write(xs.toXML(p));
				writer.write("</Ruma>");
				writer.flush();
				writer.close();

			} catch (Exception e) {
				e.printStackTrace();
				return e;
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mProgress.dismiss();
			// The progress dialog is dismissed before the outcome is checked, so it closes on
			// failure as well as on success.
			if (result instanceof Exception) {
				Toast.makeText(getApplicationContext(), "Opslaan mislukt", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "Opgeslagen", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.show();
		}
		
	}

}
