/*
 * Records one medicine treatment for one animal, both in the local SQLite database and in an XML
 * change file. The animal can come from the work number field, a ZoekDier search, a DubbeleKoe
 * choice or Droogzetten. Each of these ends in setData, which sets aniId. Choosing a new disease
 * opens BehandelingZiekte, and its answer is kept in ziekteInfo. save inserts a new
 * Event/Treatment pair, or updates the pair named by loadedEventId when loadEvent filled the form
 * first; it then adds an optional DISEASE row and serialises animal, event, treatment, disease and
 * device data with XStream. After each save loadedEventId and ziekteInfo are reset, so the next
 * save inserts again.
 */
package com.ELDAREX.Ruma;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.Overz.AttentieLijst;
import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.MedSpinner;
import com.ELDAREX.Ruma.units.Unit;
import com.ELDAREX.Ruma.units.ZiekteInfo;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xml.ANIMAL;
import xml.DISEASE;
import xml.Event;
import xml.Medicine;
import xml.PdaDevices;
import xml.Treatment;

/**
 * Invoer van een behandeling: tab 0 van BehandelingTab. Een dier wordt gekozen op werknummer of
 * via ZoekDier; opslaan maakt een Event (soort 6) en een Treatment, of wijzigt die van een
 * meegegeven event (AttentieLijst.EventWijzigen of het changeTabString-extra van de tab).
 */
public class Behandeling extends CustomTab implements AdapterView.OnItemSelectedListener {

	/**
	 * Text of the disease last chosen or loaded. onItemSelected compares the new choice with it,
	 * so choosing the same disease again does not reopen BehandelingZiekte. onCreate empties it,
	 * because as a static it outlives the activity.
	 */
	public static String mZiekte = "";
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	static final int ZOEK_DIER = 1, DATUM = 2, ZIEKTE = 3;
	EditText etDierNr, etLevensNr, etHoeveelheid;
	TextView tvDatum;
	Spinner spinnerMedicijn, spinnerAantal, spinnerBehandelType, spinnerToedingsWijze, spinnerAandoening;
	UbnPrefs ubn;
	/**
	 * Id of the chosen animal; 0 means none, and klik then refuses to save.
	 */
	int aniId = 0;
	/**
	 * EventId of a treatment loaded for editing. While it is 0, save inserts a new event with the
	 * next free id; otherwise it updates that event.
	 */
	int loadedEventId = 0;
	/**
	 * Subdisease and legs returned by BehandelingZiekte. It is null when that dialog was cancelled
	 * or never opened, and then save writes no DISEASE row.
	 */
	ZiekteInfo ziekteInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.behandeling);
		mZiekte = "";
		ubn = new UbnPrefs(this);
		etDierNr = (EditText) findViewById(R.id.etDierNr);
		etLevensNr = (EditText) findViewById(R.id.etLevensNr);
		etHoeveelheid = (EditText) findViewById(R.id.etHoeveelheid);
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		spinnerMedicijn = (Spinner) findViewById(R.id.spinnerMedicijn);
		spinnerAantal = (Spinner) findViewById(R.id.spinnerAantal);
		spinnerBehandelType = (Spinner) findViewById(R.id.spinnerBehandelType);
		spinnerToedingsWijze = (Spinner) findViewById(R.id.spinnerToedingsWijze);
		spinnerAandoening = (Spinner) findViewById(R.id.spinnerAandoening);
		// Shown as dd-MM-yyyy; save converts this text with FormatDate.dateForDB, so any date
		// placed here must keep that form.
		tvDatum.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));

		// vulSpinner queries through the static DBAdapter.db, so the adapter has to stay open
		// until all three spinners are filled.
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		vulSpinner(spinnerMedicijn, "select MedId, MedName from Medicine order by MedPreference, MedName collate nocase");
		vulSpinner(spinnerToedingsWijze, "select LabId, LabLabel from Labels where LabKind = 18");
		// ziekten: labels soort 10, bij het geitenprogramma (5) soort 66
		vulSpinner(spinnerAandoening, "select LabId, LabLabel from Labels where LabKind = " + (ubn.getProgramId() == 5 ? 66 : 10));
		dbA.close();
		// The listener is attached only after the adapter is set; onItemSelected ignores position
		// 0, the blank row.
		spinnerAandoening.setOnItemSelectedListener(this);
	}

	/** Vult een spinner met (id, tekst)-paren uit de query, na een lege eerste regel met id 0. */
	private void vulSpinner(Spinner s, String query) {
		List<MedSpinner> items = new ArrayList<MedSpinner>();
		// The blank first row has id 0, so gekozen returns 0 for "nothing chosen". klik treats
		// that as no medicine, and a blank disease is saved as DisMainCode 0.
		items.add(new MedSpinner(0, ""));
		Cursor c = DBAdapter.db.rawQuery(query, null);
		while (c.moveToNext())
			items.add(new MedSpinner(c.getInt(0), c.getString(1)));
		c.close();
		ArrayAdapter<MedSpinner> adap = new ArrayAdapter<MedSpinner>(this, android.R.layout.simple_spinner_item, items);
		adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adap);
	}

	/**
	 * Id of the selected row, 0 for the blank row. This only works on spinners filled by
	 * vulSpinner, because items of any other type fail the cast.
	 */
	private int gekozen(Spinner s) {
		return ((MedSpinner) s.getSelectedItem()).getId();
	}

	/** Kiest de regel met dit id (MedSpinner) of deze tekst (vaste lijsten). */
	private void kies(Spinner s, int waarde) {
		// MedSpinner rows are matched by id, and rows of other types, such as the number lists of
		// spinnerAantal and spinnerBehandelType, by text. For example, waarde 3 selects the row
		// whose text is "3". The loop does not stop at a match, so with duplicates the last
		// matching row wins. With no match the selection stays as it was.
		for (int i = 0; i < s.getCount(); i++) {
			Object o = s.getItemAtPosition(i);
			if (o instanceof MedSpinner ? ((MedSpinner) o).getId() == waarde : o.toString().equals("" + waarde))
				s.setSelection(i);
		}
	}

	@Override
	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnKies:
			setAnimal(etDierNr.getText().toString());
			break;
		case R.id.btnZoek:
			Intent zoekIntent = new Intent(this, ZoekDier.class);
			// The "activity" extra names the calling screen for ZoekDier, and the life number
			// typed so far goes along as the search filter.
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Behandeling");
			zoekIntent.putExtra("filterLifeNumber", etLevensNr.getText().toString());
			startActivityForResult(zoekIntent, ZOEK_DIER);
			break;
		case R.id.btnDatum:
			startActivityForResult(new Intent(this, Datum.class), DATUM);
			break;
		case R.id.imageButton:
			// Only an animal and a medicine are required; a blank quantity, administration route
			// or disease is saved as 0.
			if (aniId > 0 && gekozen(spinnerMedicijn) > 0) {
				save();
			} else {
				Toast.makeText(getApplicationContext(), "Geen dier of medicijn gekozen", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// Bij meerdere dieren met dit werknummer start DierSelect DubbeleKoe; de keuze komt in onResume.
	private void setAnimal(String AniWorkNumber) {
		// Unit.getCow looks the work number up and setData takes the result; an id of 0 clears
		// aniId.
		setData(Unit.getCow(AniWorkNumber, this));
	}

	private void setData(DierSelect.Dier d) {
		// When no animal is found, aniId is cleared but the typed numbers stay in the fields;
		// saving stays blocked until a real animal is chosen.
		if (d.getAniId() > 0) {
			aniId = d.getAniId();
			etDierNr.setText(d.getAniWorkNumber());
			etLevensNr.setText(d.getAniLifeNumber());
		} else {
			aniId = 0;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String ziekte = parent.getItemAtPosition(position).toString();
		// Alleen een nieuw gekozen ziekte opent de keuze van subziekte en poten.
		if (position > 0 && !ziekte.equals(mZiekte)) {
			mZiekte = ziekte;
			// BehandelingZiekte returns its answer through the static
			// BehandelingZiekte.sharedZiekteInfo, which onActivityResult reads.
			startActivityForResult(new Intent(this, BehandelingZiekte.class), ZIEKTE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is handled before the RESULT_OK check so that a cancelled disease dialog also
		// clears ziekteInfo. The shared static is wiped either way, so a later call cannot pick up
		// an old answer.
		if (requestCode == ZIEKTE) {
			ziekteInfo = resultCode == RESULT_OK ? BehandelingZiekte.sharedZiekteInfo : null;
			BehandelingZiekte.sharedZiekteInfo = null;
		}
		if (resultCode != RESULT_OK)
			return;
		// ZoekDier returns a work number, not an id, so the choice goes through setAnimal again
		// and a duplicate work number can still lead to DubbeleKoe.
		if (requestCode == ZOEK_DIER)
			setAnimal(data.getStringExtra(ZoekDier.returnAniWorkNumber));
		else if (requestCode == DATUM)
			tvDatum.setText(data.getStringExtra(""));
	}

	private void save() {
		FormatDate fd = new FormatDate();
		String FarmNumber = ubn.getBedrijfsnummer();
		String EveDate = fd.dateForDB(tvDatum.getText().toString());
		int MedId = gekozen(spinnerMedicijn);
		String hoev = etHoeveelheid.getText().toString();
		double TreQuantity;
		try {
			// A blank field counts as 0 and a decimal comma is accepted, so "2,5" becomes 2.5. Any
			// other text that cannot be parsed ends the save before the database is opened.
			TreQuantity = hoev.length() > 0 ? Double.parseDouble(hoev.replace(',', '.')) : 0;
		} catch (NumberFormatException nfe) {
			Toast.makeText(getApplicationContext(), "Ongeldige hoeveelheid", Toast.LENGTH_SHORT).show();
			return;
		}
		// The medicine record supplies the milk and meat waiting days and the unit that are copied
		// into the treatment.
		Medicine m = xmlData.MedicineXML("" + MedId, null, this);

		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		int EventId = loadedEventId;
		// A new treatment gets one more than the highest EventId already stored; an edited one
		// keeps its id.
		if (EventId == 0) {
			Cursor c = DBAdapter.db.rawQuery("select max(EventId) from Event", null);
			c.moveToFirst();
			EventId = c.getInt(0) + 1;
			c.close();
		}

		// e is only serialised to the XML file, while t also feeds the SQL arguments below.
		Event e = new Event();
		e.setFarmNumber(FarmNumber);
		e.setAniId(aniId);
		e.setEveDate(EveDate);
		e.setEveOrder(1);
		e.setEventId(EventId);
		e.setEvekind(6);

		Treatment t = new Treatment();
		t.setFarmNumber(FarmNumber);
		t.setAniId(aniId);
		t.setEventId(EventId);
		t.setMedId(MedId);
		// These two spinners hold plain number texts rather than MedSpinner rows, so the selected
		// text itself is parsed as the value.
		t.setTreKind(Integer.parseInt(spinnerBehandelType.getSelectedItem().toString()));
		t.setTreQuantity(TreQuantity);
		t.setTreMedApply(gekozen(spinnerToedingsWijze));
		t.setTreMedDaysTreat(Integer.parseInt(spinnerAantal.getSelectedItem().toString()));
		t.setTreDaysWaitingMilk(m.getMedDaysWaitingMilk());
		t.setTreDaysWaitingMeat(m.getMedDaysWaitingMeat());
		t.setTreMedUnit(m.getMedUnit());
		t.setDisMainCode(gekozen(spinnerAandoening));

		// treArgs follows treKolommen column by column; both the INSERT and the UPDATE below
		// depend on that order.
		Object[] treArgs = { aniId, MedId, t.getTreKind(), TreQuantity, t.getTreMedApply(), t.getTreMedDaysTreat(),
				t.getTreDaysWaitingMilk(), t.getTreDaysWaitingMeat(), t.getTreMedUnit(), t.getDisMainCode(), EventId, FarmNumber };
		String treKolommen = "AniId, MedId, TreKind, TreQuantity, TreMedApply, TreMedDaysTreat, TreDaysWaitingMilk, TreDaysWaitingMeat, TreMedUnit, DisMainCode, EventId, FarmNumber";
		if (loadedEventId == 0) {
			DBAdapter.db.execSQL("INSERT INTO Event (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind) VALUES (?,?,?,1,?,6)",
					new Object[] { FarmNumber, aniId, EveDate, EventId });
			// TreGroupTreat 0: geen groepsbehandeling, zodat AttentieLijst hem toont
			DBAdapter.db.execSQL("INSERT INTO Treatment (" + treKolommen + ", TreGroupTreat) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,0)", treArgs);
		} else {
			// When editing, the Event row keeps its EventId, kind and order, and only the animal
			// and date change.
			DBAdapter.db.execSQL("UPDATE Event SET AniId = ?, EveDate = ? WHERE EventId = ?", new Object[] { aniId, EveDate, EventId });
			// The update binds all twelve treatment values and then EventId once more for the
			// WHERE clause, 13 arguments in total.
			Object[] updArgs = java.util.Arrays.copyOf(treArgs, treArgs.length + 1);
			updArgs[treArgs.length] = EventId;
			// Each comma becomes " = ?," so "AniId, MedId" turns into "AniId = ?, MedId = ?", and
			// the final column gets its " = ?" appended.
			DBAdapter.db.execSQL("UPDATE Treatment SET " + treKolommen.replace(",", " = ?,") + " = ? WHERE EventId = ?", updArgs);
		}
		// Subziekte en poten uit BehandelingZiekte: een DISEASE-regel per behandel-event.
		DISEASE d = null;
		if (ziekteInfo != null) {
			d = new DISEASE();
			d.setFarmNumber(FarmNumber);
			d.setAniId(aniId);
			d.setEventId(EventId);
			d.setDisMainCode(t.getDisMainCode());
			d.setDisSubCode(ziekteInfo.getSubZiekte());
			d.setDisLeftFront(ziekteInfo.isLinksVoor());
			d.setDisLeftBack(ziekteInfo.isLinksAchter());
			d.setDisRightFront(ziekteInfo.isRechtsVoor());
			d.setDisRightBack(ziekteInfo.isRechtsAchter());
			// Deleting first keeps at most one DISEASE row per event when an edited treatment is
			// saved again with disease details.
			DBAdapter.db.execSQL("DELETE FROM DISEASE WHERE EventId = ?", new Object[] { EventId });
			DBAdapter.db.execSQL("INSERT INTO DISEASE (FarmNumber, AniId, EventId, DisMainCode, DisSubCode, DisLeftFront, DisLeftBack, DisRightFront, DisRightBack) VALUES (?,?,?,?,?,?,?,?,?)",
					new Object[] { FarmNumber, aniId, EventId, d.getDisMainCode(), d.getDisSubCode(), d.isDisLeftFront(), d.isDisLeftBack(), d.isDisRightFront(), d.isDisRightBack() });
		}
		dbA.close();

		XStream xs = new XStream();
		xs.alias("Animal", ANIMAL.class);
		xs.alias("Event", Event.class);
		xs.alias("Treatment", Treatment.class);
		xs.alias("DISEASE", DISEASE.class);
		xs.alias("PdaDevices", PdaDevices.class);
		try {
			// A FileWriter opened without the append flag replaces any existing file. The root
			// Ruma element wraps animal, event, treatment, the optional disease and the device
			// data, in that order.
			BufferedWriter writer = new BufferedWriter(new FileWriter(FileUtils.file()));
			writer.write("<Ruma>");
			writer.write(xs.toXML(xmlData.AnimalXml("" + aniId, this)));
			writer.write(xs.toXML(e));
			writer.write(xs.toXML(t));
			if (d != null)
				writer.write(xs.toXML(d));
			writer.write(xs.toXML(xmlData.pda(this)));
			writer.write("</Ruma>");
			writer.flush();
			writer.close();
		} catch (IOException e1) {
			// A failed write is only logged; the database rows stay and the saved message is still
			// shown.
			e1.printStackTrace();
		}
		Toast.makeText(getApplicationContext(), "Behandeling opgeslagen", Toast.LENGTH_SHORT).show();
		// The animal and spinner choices stay for the next entry, but the next save inserts a new
		// event without disease details.
		loadedEventId = 0;
		ziekteInfo = null;
		etHoeveelheid.setText("");
	}

	/** Laadt een bestaand behandel-event; opslaan wijzigt daarna dat event. */
	private void loadEvent(String eventId) {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// The join requires a Treatment row with this EventId; if there is none, nothing is loaded
		// and the form keeps its contents.
		Cursor c = DBAdapter.db.rawQuery("select * from Event, Treatment where Event.EventId = Treatment.EventId and Event.EventId = ?",
				new String[] { eventId });
		if (c.moveToFirst()) {
			loadedEventId = c.getInt(c.getColumnIndex("EventId"));
			setData(new DierSelect.Dier().metAniId(c.getString(c.getColumnIndex("AniId")), this));
			tvDatum.setText(new FormatDate().fromDB(c.getString(c.getColumnIndex("EveDate"))));
			etHoeveelheid.setText(c.getString(c.getColumnIndex("TreQuantity")));
			kies(spinnerMedicijn, c.getInt(c.getColumnIndex("MedId")));
			kies(spinnerAantal, c.getInt(c.getColumnIndex("TreMedDaysTreat")));
			kies(spinnerBehandelType, c.getInt(c.getColumnIndex("TreKind")));
			kies(spinnerToedingsWijze, c.getInt(c.getColumnIndex("TreMedApply")));
			kies(spinnerAandoening, c.getInt(c.getColumnIndex("DisMainCode")));
			// Setting mZiekte to the loaded disease makes onItemSelected treat it as already
			// chosen, so loading does not open BehandelingZiekte.
			mZiekte = spinnerAandoening.getSelectedItem().toString();
		}
		c.close();
		dbA.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Waarden van andere schermen komen via statische velden en het intent van de tab; elk
		// wordt na gebruik gewist.
		if (DubbeleKoe.returnAniId.length() > 0) {
			setData(new DierSelect.Dier().metAniId(DubbeleKoe.returnAniId, this));
			DubbeleKoe.returnAniId = "";
		}
		if (Droogzetten.behand.length() > 0) {
			setAnimal(Droogzetten.behand);
			Droogzetten.behand = "";
		}
		if (AttentieLijst.EventWijzigen.length() > 0) {
			loadEvent(AttentieLijst.EventWijzigen);
			AttentieLijst.EventWijzigen = "";
		}
		// BehandelingOverzicht leaves the id of an event to edit on the parent tab activity's
		// intent. Removing it after loading stops a later resume from reloading the event over the
		// user's changes.
		Intent tabIntent = getParent().getIntent();
		String wijzig = tabIntent.getStringExtra(BehandelingOverzicht.changeTabString);
		if (wijzig != null) {
			loadEvent(wijzig);
			tabIntent.removeExtra(BehandelingOverzicht.changeTabString);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Het gekozen dier gaat naar de overzicht- en oormerktab.
		if (aniId > 0) {
			Intent intent = new Intent();
			intent.putExtra("mTabString", etDierNr.getText().toString());
			intent.putExtra("mTabAniId", "" + aniId);
			getParent().setIntent(intent);
		}
	}

	@Override
	public boolean hasSaveButton() {
		return true;
	}

	/**
	 * Een regel uit medplanm, getoond met zijn omschrijving.
	 */
	public static class behandelPlanItem {
		public int Internalnr;
		public String PlanOmschrijving;

		/**
		 * Adapters show toString, so the plan description is what appears in a list.
		 */
		public String toString() {
			return PlanOmschrijving;
		}
	}
}
