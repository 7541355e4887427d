/*
 * Shows one animal's card. A work number is either typed or picked on the ZoekDier search screen;
 * setAnimal resolves it, and setData loads the animal's record into the static animal field.
 * setData then fills the general, parent, treatment, event, milk and production views from SQLite
 * queries on DBAdapter.db. The program id from UbnPrefs decides which sections are shown, and some
 * views are relabelled and reused for other data per program. Search results return through
 * onActivityResult under ZOEK_DIALOG, and onResume picks up an id left in DubbeleKoe.returnAniId.
 * Most fill helpers read animal, so they must run after setData has set it; onBackPressed clears
 * it again.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.DubbeleKoe;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.LeeftijdCalc;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.ZoekDier;
import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.Settings;
import com.ELDAREX.Ruma.units.xmlData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import xml.ANIMAL;

public class Dierkaart2 extends Activity {

	TextView tvNaam, tvGeboortDatum, tvGeslacht, tvLactDagen, tvResponder,
			tvHaarkleur, tvLeeftijd, tvHKTekst, tvaAa;
	TextView tvVaderNaam, tvMoederNaam, tvVaderLand, tvMoederLand,
			tvVaderLife, tvMoederLife, tvBullShort;
	TextView tvMedName, tvMedAantal, tvMedType, tvBehandelDatum,
			tvWaitingMeat, tvWaitingMilk;
	TextView tvMelkDatum, tvLiters, tvVet, tvEiwit;
	TextView tvTochtDate, tvInsemDate, tvDrachtDate, tvAfkalfDate,
			tvDrachtStat, tvDroogMiddel;
	TextView tvLactNummer, tvLactatieDagenTekst, tvLactTekst, tvTripleA,
			tvTripleATekst;
	/**
	 * The animal currently on the card. It is static, so it is shared by every instance and
	 * outlives the activity until onBackPressed sets it to null. setData replaces it, and klik
	 * compares the typed life number with it.
	 */
	public static ANIMAL animal = null;

	TextView tvVerwachteKalfDatum, tvVerwachteDroogzetDatum, tvInsemDagen,
			tvDroogDagen, tvDrachtDagen, tvAfkalfDagen;

	TextView tvTotDek, tvTotAflam, tvPercAflamDek, tvDek5Maand;
	TextView tvAanwZonen, tvAanwDochters;
	TextView tvTotGeboren, tvWorpNr, tvWorpIndex, tvGemTWT, tvTotDood,
			tvTotGroot;

	EditText etDierNr, etLevNr, etLand;
	ImageButton btnKies, btnZoek;
	RelativeLayout rlColapse, rlExpand, rlColEvent, rlExpEvent, rlColMelk,
			rlExpMelk, rlColMed, rlExpMed;
	View incEvent, incMelk, incProductie;
	/**
	 * Request code used when ZoekDier is launched from both egamDierZoek and klik, and matched in
	 * onActivityResult to take the chosen work number.
	 */
	public static final int ZOEK_DIALOG = 10;
	RelativeLayout rlProductVrouw, rlProductMan, rlProductKlein;
	/**
	 * Preference source for the program id, the auto-search switch and delay, and the four saved
	 * expand flags that expandCards reads and klik writes.
	 */
	UbnPrefs ubn;
	/**
	 * Life-number filter last sent to the search screen. klik sets it to empty when the field
	 * still holds the loaded animal's number, so the search then opens without a filter.
	 */
	public static String invLev = "";

	String tag = "Dierkaart";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dierkaart2);
		setup();
	}

	/**
	 * Binds every view once, then sets visibility and label text per program id. The program
	 * checks run in sequence and a later one overrides an earlier one on the same view. For
	 * program 6, the else branch first makes both cards visible and the following block hides them
	 * again.
	 */
	private void setup() {
		ubn = new UbnPrefs(this);
		// Checks voor animal cards
		incEvent = (View) findViewById(R.id.incEvent);
		incMelk = (View) findViewById(R.id.incMelk);
		incProductie = findViewById(R.id.incProductie);

		rlExpand = (RelativeLayout) findViewById(R.id.rlOudersExp);
		rlColapse = (RelativeLayout) findViewById(R.id.rlOudersCol);

		rlColEvent = (RelativeLayout) findViewById(R.id.rlColEvent);
		rlExpEvent = (RelativeLayout) findViewById(R.id.rlExpEvent);
		rlColMelk = (RelativeLayout) findViewById(R.id.rlColMelk);
		rlExpMelk = (RelativeLayout) findViewById(R.id.rlExpMelk);
		rlColMed = (RelativeLayout) findViewById(R.id.rlColMed);
		rlExpMed = (RelativeLayout) findViewById(R.id.rlExpMed);
		rlProductKlein = (RelativeLayout) findViewById(R.id.productieKlein);
		rlProductMan = (RelativeLayout) findViewById(R.id.productieMan);
		rlProductVrouw = (RelativeLayout) findViewById(R.id.productieVrouw);

		etDierNr = (EditText) findViewById(R.id.etDierNrA);
		etLevNr = (EditText) findViewById(R.id.etLevensNrA);
		etLand = (EditText) findViewById(R.id.etLand);

		tvTochtDate = (TextView) findViewById(R.id.tvTochtDate);
		tvInsemDate = (TextView) findViewById(R.id.tvInsemDate);
		tvDrachtDate = (TextView) findViewById(R.id.tvDrachtDate);
		tvAfkalfDate = (TextView) findViewById(R.id.tvAfkalfDate);
		tvBullShort = (TextView) findViewById(R.id.tvBullShort);
		tvDrachtStat = (TextView) findViewById(R.id.tvDrachtStat);
		tvDroogMiddel = (TextView) findViewById(R.id.tvDroogMiddel);
		tvLactTekst = (TextView) findViewById(R.id.textView11);
		tvLactatieDagenTekst = (TextView) findViewById(R.id.textView12);
		tvTripleA = (TextView) findViewById(R.id.tvTripleA);
		tvTripleATekst = (TextView) findViewById(R.id.textView13);
		tvInsemDagen = (TextView) findViewById(R.id.tvInseminDagen);
		tvDroogDagen = (TextView) findViewById(R.id.tvDroogDagen);
		tvDrachtDagen = (TextView) findViewById(R.id.tvDrachtDagen);
		tvAfkalfDagen = (TextView) findViewById(R.id.tvAfkalvenDagen);
		tvVerwachteKalfDatum = (TextView) findViewById(R.id.tvVerwachteKalfDatum);
		tvVerwachteDroogzetDatum = (TextView) findViewById(R.id.tvVerwachteDroog);

		tvNaam = (TextView) findViewById(R.id.tvNaam);
		tvGeboortDatum = (TextView) findViewById(R.id.tvGeboorteDatum);
		tvGeslacht = (TextView) findViewById(R.id.tvGeslacht);
		tvLactDagen = (TextView) findViewById(R.id.tvLactDagen);
		tvResponder = (TextView) findViewById(R.id.tvResponder);
		tvHaarkleur = (TextView) findViewById(R.id.tvHaarkleur);
		tvLeeftijd = (TextView) findViewById(R.id.tvLftd);
		tvHKTekst = (TextView) findViewById(R.id.tvHKtekst);
		tvaAa = (TextView) findViewById(R.id.tvaAa);
		tvLactNummer = (TextView) findViewById(R.id.tvLactNummer);

		tvVaderNaam = (TextView) findViewById(R.id.tvVaderNaam);
		tvMoederNaam = (TextView) findViewById(R.id.tvMoederNaam);
		tvVaderLand = (TextView) findViewById(R.id.tvVaderLand);
		tvMoederLand = (TextView) findViewById(R.id.tvMoederLand);
		tvVaderLife = (TextView) findViewById(R.id.tvVaderLife);
		tvMoederLife = (TextView) findViewById(R.id.tvMoederLife);

		tvMedName = (TextView) findViewById(R.id.tvMedName);
		tvMedAantal = (TextView) findViewById(R.id.tvMedAantal);
		tvMedType = (TextView) findViewById(R.id.tvMedType);
		tvBehandelDatum = (TextView) findViewById(R.id.tvBehandelDatum);
		tvWaitingMeat = (TextView) findViewById(R.id.tvWachtVlees);
		tvWaitingMilk = (TextView) findViewById(R.id.tvWachtMelk);

		tvMelkDatum = (TextView) findViewById(R.id.tvLaatsteMelk);
		tvLiters = (TextView) findViewById(R.id.tvLiters);
		tvVet = (TextView) findViewById(R.id.tvVet);
		tvEiwit = (TextView) findViewById(R.id.tvEiwit);

		tvTotDek = (TextView) findViewById(R.id.tvTotDek);
		tvDek5Maand = (TextView) findViewById(R.id.tvDek5Maand);
		tvTotAflam = (TextView) findViewById(R.id.tvTotAflam);
		tvPercAflamDek = (TextView) findViewById(R.id.tvPercAflamDek);
		tvAanwDochters = (TextView) findViewById(R.id.tvAanwDochters);
		tvAanwZonen = (TextView) findViewById(R.id.tvAanwZonen);

		tvWorpNr = (TextView) findViewById(R.id.tvWorpNr);
		tvTotGeboren = (TextView) findViewById(R.id.tvTotGeboren);
		tvTotGroot = (TextView) findViewById(R.id.tvTotGroot);
		tvTotDood = (TextView) findViewById(R.id.tvTotDood);
		tvWorpIndex = (TextView) findViewById(R.id.tvWorpIndex);
		tvGemTWT = (TextView) findViewById(R.id.tvGemTWT);

		// Starting state before saved flags apply: the parents card shows its expanded layout, and
		// the event, milk and treatment cards have their rlExp layouts hidden.
		rlColapse.setVisibility(View.GONE);
		rlExpEvent.setVisibility(View.GONE);
		rlExpMelk.setVisibility(View.GONE);
		rlExpMed.setVisibility(View.GONE);
		if (ubn.getProgramId() == 1) {
			incEvent.setVisibility(View.GONE);
			incMelk.setVisibility(View.VISIBLE);
		}
		if (ubn.getProgramId() == 5) {
			tvHKTekst.setVisibility(View.GONE);
			tvHaarkleur.setVisibility(View.GONE);
			incEvent.setVisibility(View.GONE);
		} else {
			incEvent.setVisibility(View.VISIBLE);
			incMelk.setVisibility(View.VISIBLE);
		}

		if (ubn.getProgramId() == 6 || ubn.getProgramId() == 7) {
			incEvent.setVisibility(View.GONE);
			incMelk.setVisibility(View.GONE);
		}
		// Program 3 reuses views for other meanings. textView8 becomes the days-since-littering
		// label, the responder label becomes the litter count, and animalGeneralInfo later writes
		// the sex word into tvNaam under the relabelled name caption.
		if (ubn.getProgramId() == 3) {// Sh
			incEvent.setVisibility(View.GONE);
			incMelk.setVisibility(View.GONE);
			tvHKTekst.setVisibility(View.GONE);
			tvHaarkleur.setVisibility(View.GONE);
			TextView tvtekstNaam = (TextView) findViewById(R.id.tvNaamTekst);
			TextView textv8 = (TextView) findViewById(R.id.textView8);
			textv8.setText("Dagen na werpen");
			tvtekstNaam.setText("Geslacht");
			tvGeslacht.setVisibility(View.INVISIBLE);
			TextView tvResponderTekst = (TextView) findViewById(R.id.tvResponderTekst);
			tvResponderTekst.setText("Aantal worpen");
			tvLactNummer.setVisibility(View.INVISIBLE);
		}

		// Program 2 reuses the lactation-days, responder and hair-colour views for the cage
		// number, purchase price and purchase date. getHok and getPurchasePrice fill them.
		if (ubn.getProgramId() == 2) {
			incEvent.setVisibility(View.GONE);
			incMelk.setVisibility(View.GONE);
			TextView textv8 = (TextView) findViewById(R.id.textView8);
			textv8.setText("Hok nummer");
			TextView tvResponderTekst = (TextView) findViewById(R.id.tvResponderTekst);
			tvResponderTekst.setText("Aankoop prijs");
			tvHKTekst.setText("Aankoop dat");
		}

		// The production card exists only for program 3. Its female and small panels start hidden,
		// and productieData chooses the male or female panel once an animal is loaded.
		if (ubn.getProgramId() != 3)
			incProductie.setVisibility(View.GONE);
		else {
			rlProductVrouw.setVisibility(View.GONE);
			rlProductKlein.setVisibility(View.GONE);
		}
		
		// Search while typing runs only with auto-search enabled and program 5. The delay setting
		// is a string, and Integer.parseInt throws NumberFormatException during setup if it is not
		// a whole number.
		if(ubn.getAutoSearch() && ubn.getProgramId() == 5){
			int delay = Integer.parseInt(ubn.getSearchDelay());
			etDierNr.addTextChangedListener(new TextWatcher(){
				// One Timer per watcher. A cancelled Timer cannot schedule again, so
				// afterTextChanged cancels the old one and creates a fresh one on every edit.
				private Timer timer = new Timer();
				private final long DELAY = delay;
				
				@Override
				public void onTextChanged(CharSequence s, int start,  int before, int count) {}				
				@Override
				public void beforeTextChanged(CharSequence s, int start,  int count, int after) {}
				@Override
				public void afterTextChanged(final Editable s) {
					// Debounce: each keystroke drops the pending search, so a search runs only
					// DELAY ms after the last change. With a delay of 500 and three digits typed
					// 200 ms apart, one search fires 500 ms after the third digit.
					timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Runs on the timer's thread. The search is skipped when the
							// life-number field already contains the typed work number, as it does
							// after setData has written both fields, so filling the card does not
							// start a new search by itself.
							if(!etLevNr.getText().toString().contains(etDierNr.getText().toString())){
								egamDierZoek();
							}
						}
					}, DELAY);
				}				
			});
		}
		
		// geef opgeslagen instellingen weer
		expandCards();
		
		// Sets the program 3 name caption again here; onResume sets it once more.
		if (ubn.getProgramId() == 3) {// shi
			TextView tvtekstNaam = (TextView) findViewById(R.id.tvNaamTekst);
			tvtekstNaam.setText("Geslacht");
		}
	}

	/**
	 * Changes only the cards whose saved flag is false. With a true flag, a card keeps the state
	 * setup gave it. Each changed card gets fade animations and a visibility swap of its two
	 * layouts.
	 */
	private void expandCards() {

		if (!ubn.expandTreatment()) {
			rlColMed.setAnimation(AnimationUtils.loadAnimation(Dierkaart2.this,
					android.R.anim.fade_out));
			rlExpMed.setAnimation(AnimationUtils.loadAnimation(Dierkaart2.this,
					android.R.anim.fade_in));
			rlColMed.setVisibility(View.VISIBLE);
			rlExpMed.setVisibility(View.GONE);
		}

		if (!ubn.expandParents()) {
			rlColapse.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_in));
			rlExpand.setAnimation(AnimationUtils.loadAnimation(Dierkaart2.this,
					android.R.anim.fade_out));
			rlColapse.setVisibility(View.VISIBLE);
			rlExpand.setVisibility(View.GONE);
		}

		if (!ubn.expandEvents()) {
			rlColEvent.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_out));
			rlExpEvent.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_in));
			rlColEvent.setVisibility(View.GONE);
			rlExpEvent.setVisibility(View.VISIBLE);
		}

		if (!ubn.expandMilk()) {
			rlColMelk.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_in));
			rlExpMelk.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_out));
			rlColMelk.setVisibility(View.GONE);
			rlExpMelk.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the search screen filtered on the text of the work-number field. It is called from the
	 * auto-search timer, and the chosen animal comes back in onActivityResult under ZOEK_DIALOG.
	 */
	public void egamDierZoek() {
		String mLevensNummer = etDierNr.getText().toString();
		Intent i = new Intent(this, ZoekDier.class);
		i.putExtra("activity", "com.ELDAREX.Ruma.Overz.Dierkaart2");
		i.putExtra("filterLifeNumber", mLevensNummer);
		startActivityForResult(i, ZOEK_DIALOG);
	}

	/**
	 * The query is built from the number as entered, and only afterwards is the number passed
	 * through voorLoopNullen, for programs other than 3 and 5. The card is filled only when the
	 * created Dier has a life number; otherwise it stays unchanged.
	 */
	private void setAnimal(String AniWorkNumber) {
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		if (ubn.getProgramId() != 3 && ubn.getProgramId() != 5)
			AniWorkNumber = DierSelect.voorLoopNullen(AniWorkNumber);
		DierSelect.Dier d = new DierSelect.Dier();
		d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		if (d.getAniLifeNumber() != null) {
			setData(d);
		}
	}

	/**
	 * Loads animal d into the static animal and fills the card from it. Treatment, milk and
	 * production always run. Event data is skipped for programs 3 and 5, and a date that fails to
	 * parse there is only logged.
	 */
	private void setData(DierSelect.Dier d) {
		// The full record is looked up by the numeric animal id, turned into a string.
		animal = xmlData.AnimalXml(String.valueOf(d.getAniId()), this);
		if (animal != null) {
			
			etDierNr.setText(animal.getAniWorkNumber());
			etLevNr.setText(animal.getAniLifeNumber());
			etLand.setText(animal.getAniCountryCode());					
			
			// Both expected dates are cleared first, because verwachteAfkalfDatum and
			// droogzetDatum write them only when a matching source row exists.
			tvVerwachteDroogzetDatum.setText("");
			tvVerwachteKalfDatum.setText("");
		}
		animalGeneralInfo();
		getLastTreatment(animal.getAniId());
		// Only eventsData sits in the try, so a date that cannot be parsed in its cross-checks
		// still lets the milk and production sections fill.
		try {
			if (ubn.getProgramId() != 3 && ubn.getProgramId() != 5)
				eventsData(String.valueOf(animal.getAniId()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		MelkData();
		productieData();
	}

	/**
	 * Handles clicks by view id. The search and choose buttons load an animal. Every other case
	 * swaps one card's paired layouts with fade animations and saves a flag through UbnPrefs,
	 * which expandCards reads at the next setup.
	 */
	public void klik(View v) {

		switch (v.getId()) {

		case R.id.ibtnZoek:
			// When the life-number field still shows the loaded animal's number, the filter is
			// emptied, so the search lists all animals instead of only the current one.
			invLev = etLevNr.getText().toString();
			if (animal != null
					&& invLev.equals(animal.getAniLifeNumber() + ""))
				invLev = "";
			Intent i = new Intent(this, ZoekDier.class);
			i.putExtra("activity", "com.ELDAREX.Ruma.Overz.Dierkaart");
			i.putExtra("filterLifeNumber", invLev);
			startActivityForResult(i, ZOEK_DIALOG);

			break;
		// Loads directly from the typed work number, without the search screen.
		case R.id.ibtnKies:
			String mDierNr = etDierNr.getText().toString();
			setAnimal(mDierNr);
			break;

		case R.id.btnColMed:
			rlColMed.setAnimation(AnimationUtils.loadAnimation(Dierkaart2.this,
					android.R.anim.fade_out));
			rlExpMed.setAnimation(AnimationUtils.loadAnimation(Dierkaart2.this,
					android.R.anim.fade_in));
			rlColMed.setVisibility(View.GONE);
			rlExpMed.setVisibility(View.VISIBLE);
			ubn.setExpandTreatment(false);
			break;

		case R.id.btnExpMed:
			rlColMed.setAnimation(AnimationUtils.loadAnimation(Dierkaart2.this,
					android.R.anim.fade_in));
			rlExpMed.setAnimation(AnimationUtils.loadAnimation(Dierkaart2.this,
					android.R.anim.fade_out));
			rlColMed.setVisibility(View.VISIBLE);
			rlExpMed.setVisibility(View.GONE);
			ubn.setExpandTreatment(true);
			break;

		case R.id.btnColEvent:
			rlColEvent.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_out));
			rlExpEvent.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_in));
			rlColEvent.setVisibility(View.GONE);
			rlExpEvent.setVisibility(View.VISIBLE);
			ubn.setExpandEvents(false);
			break;

		case R.id.btnExpEvent:
			rlColEvent.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_in));
			rlExpEvent.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_out));
			rlColEvent.setVisibility(View.VISIBLE);
			rlExpEvent.setVisibility(View.GONE);
			ubn.setExpandEvents(true);
			break;

		case R.id.btnColMelk:
			rlColMelk.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_out));
			rlExpMelk.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_in));
			rlColMelk.setVisibility(View.GONE);
			rlExpMelk.setVisibility(View.VISIBLE);
			ubn.setExpandMilk(false);
			break;

		case R.id.btnExpMelk:
			rlColMelk.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_in));
			rlExpMelk.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_out));
			rlColMelk.setVisibility(View.VISIBLE);
			rlExpMelk.setVisibility(View.GONE);
			ubn.setExpandMilk(true);
			break;

		case R.id.btnCollapse:
			rlColapse.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_in));
			rlExpand.setAnimation(AnimationUtils.loadAnimation(Dierkaart2.this,
					android.R.anim.fade_out));
			rlColapse.setVisibility(View.VISIBLE);
			rlExpand.setVisibility(View.GONE);
			ubn.setExpandParents(false);
			break;

		case R.id.btnExp:
			rlColapse.setAnimation(AnimationUtils.loadAnimation(
					Dierkaart2.this, android.R.anim.fade_out));
			rlExpand.setAnimation(AnimationUtils.loadAnimation(Dierkaart2.this,
					android.R.anim.fade_in));
			rlColapse.setVisibility(View.GONE);
			rlExpand.setVisibility(View.VISIBLE);
			ubn.setExpandParents(true);
			break;

		}

	}

	/**
	 * Zoekt de laatste behandeling van het opgegeven dier en toont die.
	 * 
	 * @param AniId
	 */
	private void getLastTreatment(int AniId) {

		FormatDate fd = new FormatDate();
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// Reads event kind 6 joined to treatment and medicine, newest first. Limit 1 means at most
		// one pass through the loop, and without a row the fields stay empty.
		Cursor c = DBAdapter.db
				.rawQuery(
						"select MedName, EveDate, TreQuantity, MedDaysWaitingMilk, MedDaysWaitingMeat from event, treatment, medicine where event.eventid = treatment.eventid and treatment.medid = medicine.medid and evekind = 6 and event.aniid ="
								+ AniId + " order by eveDate desc limit 1",
						null);
		// The five fields are cleared before reading, so a previous animal's treatment does not
		// stay visible when this animal has none.
		tvMedName.setText("");
		tvBehandelDatum.setText("");
		tvMedAantal.setText("");
		tvWaitingMeat.setText("");
		tvWaitingMilk.setText("");

		c.moveToFirst();
		while (!c.isAfterLast()) {
			int iMedName = c.getColumnIndex("MedName");
			int iEveDate = c.getColumnIndex("EveDate");
			int iQuantity = c.getColumnIndex("TreQuantity");
			String MedName = c.getString(iMedName);
			String EveDate = c.getString(iEveDate);
			String Quantity = c.getString(iQuantity);
			String WaitingMeat = c.getString(c
					.getColumnIndex("MedDaysWaitingMeat"));
			String WaitingMilk = c.getString(c
					.getColumnIndex("MedDaysWaitingMilk"));
			tvMedName.setText(MedName);
			tvBehandelDatum.setText(fd.fromDB(EveDate));
			tvMedAantal.setText(Quantity);
			tvWaitingMeat.setText(WaitingMeat);
			tvWaitingMilk.setText(WaitingMilk);
			c.moveToNext();
		}
		c.close();
		dbA.close();
	}

	/**
	 * Looks up the father in Bulls by its animal id and writes name, life number and country. If
	 * several rows match, the last one read wins. With no match, the father views keep what they
	 * showed before.
	 */
	private void getBullInfo(int AniIdFather) {
		DBAdapter dbA = new DBAdapter(this);
		String query = "select BullShortName as bn, BullLifeNumber as bln, BullCountryCode as bcc from Bulls where AniId = '"
				+ AniIdFather + "'";
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(query, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			String mBullName;
			String mBullLifeNumber;
			String mBullCountry;

			int iBullName = c.getColumnIndex("bn");
			int iBullLife = c.getColumnIndex("bln");
			int iBullCountry = c.getColumnIndex("bcc");
			mBullName = c.getString(iBullName);
			mBullLifeNumber = c.getString(iBullLife);
			mBullCountry = c.getString(iBullCountry);

			tvVaderLife.setText(mBullLifeNumber);
			tvVaderNaam.setText(mBullName);
			tvVaderLand.setText(mBullCountry);

			c.moveToNext();
		}
		c.close();
		dbA.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case ZOEK_DIALOG:
			// return data van dieren zoek activity
			if (resultCode == RESULT_OK) {

				// The search screen returns a work number under ZoekDier.returnAniWorkNumber.
				// setAnimal resolves it the same way as a typed number.
				String t = data.getStringExtra(ZoekDier.returnAniWorkNumber);
				setAnimal(t);
			}
			break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// DubbeleKoe.returnAniId carries an animal id from another screen. A value longer than one
		// character is loaded by id. It is then reset to empty, so the next resume does not load
		// the same animal again.
		String AniId = DubbeleKoe.returnAniId;
		if (AniId.length() > 1) {
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, this);
			setData(d);
			DubbeleKoe.returnAniId = "";
		}

		if (ubn.getProgramId() == 3) {// shi
			TextView tvtekstNaam = (TextView) findViewById(R.id.tvNaamTekst);
			tvtekstNaam.setText("Geslacht");
		}
	}

	/**
	 * Fills the header and parent fields from animal, then calls getLactatie and
	 * verwachteAfkalfDatum. The program 2 and 3 overrides follow, and they must come after
	 * getLactatie because they overwrite or copy its output.
	 */
	private void animalGeneralInfo() {

		if (animal != null) {

			FormatDate fd = new FormatDate();

			tvNaam.setText(animal.getAniName());

			tvGeboortDatum.setText(fd.fromDB(animal.getAniBirthDate()));

			// The aAa text is written only for a non-zero value; for zero the view keeps its
			// earlier text.
			if (animal.getAniTripleA() != 0)
				tvaAa.setText("aAa:" + animal.getAniTripleA());

			// Sex code 1 shows "M". Every other code, including 2 and unknown values, shows "V".
			if (animal.getAnisex() == 1) {
				tvGeslacht.setText("M");
			} else {
				tvGeslacht.setText("V");
			}

			LeeftijdCalc lftd = new LeeftijdCalc();

			tvLeeftijd.setText(lftd.mJaren(animal.getAniBirthDate()));

			tvMoederNaam.setText(animal.getMotherName());
			tvMoederLand.setText(animal.getMotherCountryCode());
			// Concatenating with an empty string turns the value into text for setText.
			tvMoederLife.setText(animal.getMotherLifeNumber() + "");

			getBullInfo(animal.getAniIdFather());

			// Program 3 keeps the hair-colour views hidden from setup, so the label query is
			// skipped there.
			if (ubn.getProgramId() != 3)
				tvHaarkleur.setText(haarKleur(animal.getHcoId(),
						animal.getAniId()));

			// For program 5 the milk card follows the sex: it is hidden for code 1 and shown for
			// all other codes.
			if (ubn.getProgramId() == 5) {
				if (animal.getAnisex() == 1)
					incMelk.setVisibility(View.GONE);
				else
					incMelk.setVisibility(View.VISIBLE);
			}

			getLactatie(animal.getAniId());

			verwachteAfkalfDatum();

			// getHok overwrites the lactation-days view that getLactatie may have just set, and
			// getPurchasePrice overwrites the hair-colour text set above.
			if (ubn.getProgramId() == 2) {
				getHok();
				getPurchasePrice();
			}

			// Copies the calving-event count that getLactatie put in tvLactNummer into the view
			// labelled "Aantal worpen". tvNaam gets the sex word: code 2 is "Ooij", any other code
			// "Ram".
			if (ubn.getProgramId() == 3) {
				tvResponder.setText(tvLactNummer.getText().toString());
				if (animal.getAnisex() == 2)
					tvNaam.setText("Ooij");
				else
					tvNaam.setText("Ram");
			}

		}
	}

	/**
	 * Takes the newest place row (highest movid) and shows its CageNr in the lactation-days view.
	 * Without a row that view keeps its text. The lactation number view is always emptied.
	 */
	private void getHok() {
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(
				"select * from place p " + "join animal a "
						+ "on a.aniid = p.aniid " + "where a.AniId = "
						+ animal.getAniId() + " order by movid desc", null);
		c.moveToFirst();
		if (c.getCount() > 0)
			tvLactDagen.setText(c.getString(c.getColumnIndex("CageNr")));
		tvLactNummer.setText("");
	}

	/**
	 * Joins buying, animal and movement for this animal. The price goes into tvResponder and the
	 * movement date into tvHaarkleur. If several purchases match, the last row read wins.
	 */
	private void getPurchasePrice() {
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		FormatDate fd = new FormatDate();

		Cursor c = DBAdapter.db.rawQuery("select PurPrice as pp, MovDate as md "
				+ "from buying b join animal a " + "on b.aniid = a.aniid  "
				+ "join movement m " + "on m.MovId = b.MovId  "
				+ "where a.aniid = " + animal.getAniId(), null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			tvResponder.setText(c.getString(c.getColumnIndex("pp")));
			tvHaarkleur.setText(fd.fromDB(c.getString(c.getColumnIndex("md"))));
			c.moveToNext();
		}

	}

	/**
	 * Counts the label 5 (calving) events. The result is shown as lactation number and, for
	 * females in production, as litter number.
	 */
	private String getLactatie(int mAniId) {

		DBAdapter dbA = new DBAdapter(this);
		// count(*) always returns exactly one row, so aantal always comes from the cursor, for
		// example "0" when there are no calvings.
		String query = "select count(*) as count from event, labels where AniId = '"
				+ mAniId + "' and evekind = labid and labkind = 2 and labid = 5";
		String aantal = "0";
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(query, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int iRow = c.getColumnIndex("count");
			aantal = c.getString(iRow);
			Log.d(tag, aantal);
			c.moveToNext();
		}
		Log.d("lact", "aantal in cursor :" + c.getCount());
		c.close();
		dbA.close();
		tvLactNummer.setText(aantal);
		if (aantal != "0")
			getDaysLactatie(mAniId);
		// The count is also returned, so productieData can show it as the litter number.
		return aantal;
	}

	/**
	 * Takes the newest kind 5 event date and shows DagenTussenDatums of that date with null as the
	 * second argument. When there is no row, or the value holds no "-", the view gets an empty
	 * string.
	 */
	private void getDaysLactatie(int aniId) {
		DBAdapter dbA = new DBAdapter(this);

		String date = "";
		dbA.open();
		Cursor c = DBAdapter.db
				.rawQuery(
						"select eveDate from event where AniId = '"
								+ aniId
								+ "' and evekind = 5 order by EveDate desc limit 1",
						null);
		c.moveToFirst();

		while (!c.isAfterLast()) {
			int iRow = c.getColumnIndex("EveDate");
			date = c.getString(iRow);
			c.moveToNext();

		}
		c.close();
		dbA.close();
		Log.d(tag, date);

		if (date.contains("-")) {
			date = LeeftijdCalc.DagenTussenDatums(date, null);
		} else
			date = "";
		tvLactDagen.setText(date);
	}

	/**
	 * Reads the kind 9 label whose id equals the animal's hcoid. On an empty cursor, moveToFirst
	 * leaves no current row, getString throws, and the catch returns the default message asking
	 * for the hair colour.
	 */
	private String haarKleur(int hcoId, int aniId) {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(
				"select LabLabel from labels, animal where AniId = '" + aniId
						+ "' and hcoid = labid and labkind = 9 ", null);
		String kleur = "Vul haarkleur in Ruma in!";
		try {
			c.moveToFirst();
			kleur = c.getString(c.getColumnIndex("LabLabel"));
		} catch (Exception e) {
			return kleur;
		}

		dbA.close();
		return kleur;
	}

	/**
	 * Shows the expected calving date from the newest event of kind 2, 3 or 12. If the newest is
	 * kind 2 or 12, the DraagtijdRund setting is added to its date; with 280 days the date moves
	 * 280 days on. If the newest is kind 3, the next row is used instead, and if there is none or
	 * it is not kind 2 or 12 either, the Gestatio record of the newest event is used. Without
	 * days pregnant there and without any kind 2 or 12 event the date stays empty.
	 */
	private void verwachteAfkalfDatum() {

		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();
		// Database dates are stored as yyyy-MM-dd, so parsing and printing here use that pattern;
		// fd.fromDB turns the printed result into display form.
		DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
		dbA.open();
		Cursor c = DBAdapter.db
				.rawQuery(
						"select * from Event e, Animal a "
								+ "where a.AniId = e.AniId and EveKind  in (2,3,12) and a.AniId = "
								+ animal.getAniId()
								+ " order by EveDate desc", null);

		c.moveToFirst();
		if (c.getCount() > 0) {
			c.moveToFirst();
			// The id of the newest event is kept for the Gestatio lookup, which is only used when
			// neither of the two newest events is kind 2 or 12.
			int EveKind = c.getInt(c.getColumnIndex("EveKind"));
			int EventId = c.getInt(c.getColumnIndex("EventId"));
			if (EveKind == 2 || EveKind == 12) {

				String EveDate = c.getString(c.getColumnIndex("EveDate"));

				int dgnDraagtijd = mDgnDraagtijd();

				DateTime insDat = fmt.parseDateTime(EveDate);
				insDat = insDat.plusDays(dgnDraagtijd);

				String dat = fmt.print(insDat);

				tvVerwachteKalfDatum.setText(fd.fromDB(dat));
				droogzetDatum(dat);
			} else {

				c.moveToNext();
				// With a single row the cursor is after the last row here, so 0 is used as the
				// kind and the Gestatio branch runs.
				int EveKind1 = c.isAfterLast() ? 0 : c.getInt(c.getColumnIndex("EveKind"));
				if (EveKind1 == 2 || EveKind1 == 12) {

					String EveDate = c.getString(c.getColumnIndex("EveDate"));

					int dgnDraagtijd = mDgnDraagtijd();

					DateTime insDat = fmt.parseDateTime(EveDate);
					insDat = insDat.plusDays(dgnDraagtijd);

					String dat = fmt.print(insDat);

					tvVerwachteKalfDatum.setText(fd.fromDB(dat));
					droogzetDatum(dat);
					return;

				} else {
					c = DBAdapter.db
							.rawQuery(
									"select * from Event e, Gestatio g where e.EventId = g.EventId and e.EventId = "
											+ EventId
											+ "  order by EveDate desc", null);
					c.moveToFirst();
					while (!c.isAfterLast()) {
						int dagenDracht = c.getInt(c
								.getColumnIndex("GesDaysPregnant"));

						// A positive days-pregnant value dates the pregnancy back from the check
						// and then adds the gestation setting. With 60 days pregnant and 280 days
						// gestation, the expected date is 220 days after the check.
						if (dagenDracht > 0) {

							String EveDate = c.getString(c
									.getColumnIndex("EveDate"));

							DateTime drDate = fmt.parseDateTime(EveDate);
							drDate = drDate.minusDays(dagenDracht);

							int dgnDraagTijd = mDgnDraagtijd();
							drDate = drDate.plusDays(dgnDraagTijd);
							String x = fmt.print(drDate);
							Log.d("verwachte kalf datum", ":" + x);
							tvVerwachteKalfDatum.setText(fd.fromDB(x));
							droogzetDatum("");
						} else {
							// Without days pregnant, the newest kind 2 or 12 event plus the
							// gestation setting gives the date. With no such event the field stays
							// empty.
							String query = "select EveDate as ev from event where evekind in (2,12) and AniId = "
									+ animal.getAniId()
									+ " order by EveDate desc";
							Cursor c2 = DBAdapter.db.rawQuery(query, null);
							if (c2.moveToFirst()) {
							String EveDate = c2.getString(c2
									.getColumnIndex("ev"));
							DateTime drDate = fmt.parseDateTime(EveDate);
							int dgnDraagTijd = mDgnDraagtijd();
							drDate = drDate.plusDays(dgnDraagTijd);
							String x = fmt.print(drDate);
							Log.d("verwachte kalf datum", ":" + x);
							tvVerwachteKalfDatum.setText(fd.fromDB(x));
							droogzetDatum("");
							}
						}

						c.moveToNext();
					}
				}
			}

		}
		dbA.close();

	}

	/**
	 * Reads the number of dry days from Dryoffdays for the row whose LactationNr equals the count
	 * of kind 5 events and whose BCS equals the animal's ScCondition, or 3.5 without a score. It
	 * subtracts those days from the expected calving date as shown in tvVerwachteKalfDatum, so it
	 * must run after that view is set. With 60 dry days the result is 60 days before calving.
	 */
	private void droogzetDatum(String afkalfDatum) {
		
		Log.d("verwachte afkalf", tvVerwachteKalfDatum.getText().toString());
		
		String query = " select  Days  " + "from animal a  " +
				"left join Score s  on " +
				"a.AniId = s.AniId  , " +
				"Dryoffdays   " + "where a.AniId = " + animal.getAniId() + " AND "
				+ "(select count(*) from Animal a2  " +
				"join Event e2 on a2.AniId = e2.AniId  " +
				"where EveKind = 5 and a2.AniId = a.AniId) = LactationNr  AND "
				+ "ifnull(s.ScCondition, 3.5) = BCS";

		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery(query, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			int dagenDroog = c.getInt(c.getColumnIndex("Days"));
			
			String afkalfDat = tvVerwachteKalfDatum.getText().toString();
			// The view holds display text, so it is parsed as dd-MM-yyyy and printed back in the
			// same pattern.
			DateTimeFormatter fmt = DateTimeFormat.forPattern("dd-MM-yyyy");
			DateTime afkalf = fmt.parseDateTime(afkalfDat);
			afkalf = afkalf.minusDays(dagenDroog);
			
			tvVerwachteDroogzetDatum.setText(afkalf.toString(fmt) );
		}
	}

	/**
	 * Sex code 1 gets the male panel with service and offspring counts. Every other code gets the
	 * female panel with the birth count, the litter number and the average interval between
	 * litters.
	 */
	private void productieData() {
		if (animal.getAnisex() != 1) {
			rlProductVrouw.setVisibility(View.VISIBLE);
			rlProductMan.setVisibility(View.GONE);
			DBAdapter dbA = new DBAdapter(getApplicationContext());
			dbA.open();
			Cursor c = DBAdapter.db
					.rawQuery(
							"select count(*) as aantal from Birth where AniId = "
									+ animal.getAniId(), null);
			c.moveToFirst();
			tvTotGeboren.setText(c.getString(c.getColumnIndex("aantal")));
			// getLactatie also rewrites tvLactNummer and may update tvLactDagen as a side effect.
			tvWorpNr.setText(getLactatie(animal.getAniId()));

			dbA.open();

			// Distinct birth-event dates, oldest first, so neighbouring array entries give the
			// interval between successive litters.
			String query = "select distinct(Evedate), e.AniId from event e join birth b "
					+ "on e.eventid = b.eventid  "
					+ "where e.AniId = "
					+ animal.getAniId() + " order by EveDate asc";

			c = DBAdapter.db.rawQuery(query, null);
			c.moveToFirst();
			DateTime[] werpDatums = new DateTime[c.getCount()];

			int index = 0;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String datum = c.getString(c.getColumnIndex("EveDate"));
				DateTimeFormatter formatter = DateTimeFormat
						.forPattern("yyyy-MM-dd");
				DateTime d = formatter.parseDateTime(datum);
				werpDatums[index] = d;
				index++;
				c.moveToNext();
			}
			// Math.max keeps the array length at zero when no birth dates are found, instead of a
			// negative size.
			int[] TWT = new int[Math.max(index - 1, 0)];

			for (int i = 0; i < werpDatums.length - 1; i++) {
				int y = i;
				y++;
				// Each interval is the day count between a litter and the one after it. Dates at
				// day 0, 365 and 715 give intervals 365 and 350.
				TWT[i] = Integer
						.parseInt(LeeftijdCalc.DagenTussenDatums(werpDatums[y],
								werpDatums[i]));
			}
			int sum = 0;
			if (TWT.length != 0) {
				for (int d : TWT) {
					sum += d;
				}
				// Integer average of the intervals: (365 + 350) / 2 = 357. Without any interval
				// the field is emptied.
				int average = sum * 1 / TWT.length;
				tvGemTWT.setText(average + "");
			} else {
				tvGemTWT.setText("");
			}

		} else {
			rlProductMan.setVisibility(View.VISIBLE);
			rlProductVrouw.setVisibility(View.GONE);
			DBAdapter dbA = new DBAdapter(getApplicationContext());
			dbA.open();
			Cursor c = DBAdapter.db
					.rawQuery(
							"select count(*) as count from insemin i join bulls b "
									+ "on i.AniIdFather = b.AniId where b.AniId = "
									+ animal.getAniId(), null);
			c.moveToFirst();
			tvTotDek.setText(c.getString(c.getColumnIndex("count")));

			// date('now', '-5 month') is evaluated by SQLite, so only services dated after that
			// point count.
			c = DBAdapter.db
					.rawQuery(
							"select count(*) as aantal from insemin i join event e "
									+ "on e.eventid = i.eventid "
									+ "where evedate > (select date('now', '-5 month')) and AniIdFather = "
									+ animal.getAniId(), null);
			c.moveToFirst();
			tvDek5Maand.setText(c.getString(c.getColumnIndex("aantal")));

			c = DBAdapter.db.rawQuery(
					"select count(*) as aantal from animal where AniIdFather = "
							+ animal.getAniId(), null);
			c.moveToFirst();
			tvTotAflam.setText(c.getString(c.getColumnIndex("aantal")));

			int aflam = Integer.parseInt(tvTotAflam.getText().toString());
			int dekking = Integer.parseInt(tvTotDek.getText().toString());
			// The percentage is integer offspring times 100 divided by services: 45 offspring from
			// 60 services gives 75. When either count is zero nothing is written, which also
			// avoids dividing by zero.
			if (aflam != 0 && dekking != 0) {
				tvPercAflamDek.setText(String.valueOf(aflam * 100 / dekking));
			}

			// Sons and daughters are counted by sex codes 1 and 2 among animals with this animal
			// as father.
			c = DBAdapter.db.rawQuery(
					"select count(*) as aantal from animal where AniSex =  1 and AniIdFather = "
							+ animal.getAniId(), null);
			c.moveToFirst();
			tvAanwZonen.setText(c.getString(c.getColumnIndex("aantal")));

			c = DBAdapter.db.rawQuery(
					"select count(*) as aantal from animal where AniSex =  2 and AniIdFather = "
							+ animal.getAniId(), null);
			c.moveToFirst();
			tvAanwDochters.setText(c.getString(c.getColumnIndex("aantal")));

			dbA.close();

		}

	}

	/**
	 * Zoekt de ingestelde dagen tot droogzetten van de instellingen.
	 */
	public int mDgnDroogzetRund() {

		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(1);
		int RundDgnDroogzet = s.ReadUbnInt("DgnDroogzetRund");
		return RundDgnDroogzet;
	}

	private int mDgnDroogzetRund2() {

		String s = " where a.AniId = " + animal.getAniId();

		DBAdapter dbA = new DBAdapter(this);
		dbA.open();

		Cursor c = DBAdapter.db
				.rawQuery(
						" select  Days  "
								+ "from animal a  "
								+ "left join Score s  on "
								+ "a.AniId = s.AniId  , "
								+ "Dryoffdays "
								+ s
								+ " AND "
								+ "(select count(*) from Animal a2 "
								+ "\t\tjoin Event e2 on a2.AniId = e2.AniId "
								+ "\t\twhere EveKind = 5 and a2.AniId = a.AniId) = LactationNr  AND "
								+ "ifnull(s.ScCondition, 3.5) = BCS ", null);
		c.moveToFirst();
		return c.getInt(c.getColumnIndex("Days"));

	}

	/**
	 * Zoekt de ingestelde dagen draagtijd van de instellingen.
	 */
	private int mDgnDraagtijd() {

		Settings s = new Settings();
		s.getContext(getApplicationContext());
		// Settings needs the context and a zoekInstellingen call before ReadUbnInt can return the
		// gestation value in days.
		s.zoekInstellingen(1);
		int RundDgnDraag = s.ReadUbnInt("DraagtijdRund");
		return RundDgnDraag;
	}

	/**
	 * Shows the newest event of kinds 1, 2, 3, 5 and 4 for the given id, each query limited to one
	 * row, and clears the matching views when a kind has none. It then compares the displayed
	 * dates and clears day counts that belong to an earlier cycle.
	 */
	private void eventsData(String id) throws ParseException {

		DBAdapter dbA = new DBAdapter(this);

		FormatDate fd = new FormatDate();

		// TOCHT
		dbA.open();
		Cursor c = DBAdapter.db
				.rawQuery(
						"select lablabel, evedate as EVEDATE from event, labels where labkind = 2 and labid = evekind and evekind = 1 and aniid = "
								+ id + " order by evedate desc limit 1", null);

		c.moveToFirst();
		if (c.getCount() <= 0)
			tvTochtDate.setText("");
		else {
			String tochtDate = fd.fromDB(c.getString(c
					.getColumnIndex("EVEDATE")));
			tvTochtDate.setText(tochtDate);
		}
		// INSEMIN
		c = DBAdapter.db.rawQuery(
				"select lablabel, EveDate , EventId from event, labels "
						+ "where labkind = 2 and labid = evekind and evekind = 2 and aniid = "
						+ id + " order by evedate desc limit 1", null);

		c.moveToFirst();
		if (c.getCount() <= 0) {
			tvInsemDate.setText("");
			tvBullShort.setText("");
			tvInsemDagen.setText("");
		} else {

			int insemId = c.getInt(c.getColumnIndex("EventId"));
			String in = c.getString(c.getColumnIndex("EveDate"));
			tvInsemDate.setText(fd.fromDB(in));
			tvInsemDagen.setText("Dagen na inseminatie "
					+ LeeftijdCalc.DagenTussenDatums(in, null));

			// The bull's short name comes from the insemination record of that same newest kind 2
			// event.
			c = DBAdapter.db.rawQuery(
					"select BullShortName from bulls, insemin "
							+ "where Insemin.AniIdFather = Bulls.AniId and Insemin.EventId = "
							+ insemId, null);
			c.moveToFirst();

			if (c.getCount() <= 0)
				tvBullShort.setText("");
			else
				tvBullShort.setText(c.getString(c
						.getColumnIndex("BullShortName")));
		}

		// DRACHT
		c = DBAdapter.db.rawQuery(
				"select lablabel, evedate as EVEDATE, EventId from event, labels "
						+ "where labkind = 2 and labid = evekind and evekind = 3 and aniid = "
						+ id + " order by evedate desc limit 1", null);
		c.moveToFirst();
		if (c.getCount() <= 0) {
			tvDrachtDate.setText("");
			tvDrachtStat.setText("");
			tvDrachtDagen.setText("");
		} else {

			int gestId = c.getInt(c.getColumnIndex("EventId"));
			String dr = c.getString(c.getColumnIndex("EVEDATE"));
			tvDrachtDate.setText(fd.fromDB(dr));
			tvDrachtDagen.setText(LeeftijdCalc.DagenTussenDatums(dr, null));
			tvDrachtDagen.setText(LeeftijdCalc.mDagen(dr));
			// The gestation status text is the kind 8 label whose id equals the record's
			// gesstatus.
			c = DBAdapter.db.rawQuery(
					"select gesstatus, LabLabel from gestatio, event, labels "
							+ "where gestatio.eventid = event.eventid and labid = gesstatus and labkind = 8 and event.eventid = "
							+ gestId, null);
			if (c.moveToFirst())
				tvDrachtStat.setText(c.getString(c.getColumnIndex("LabLabel")) + "");
			else
				tvDrachtStat.setText("");

		}
		// AFKALVEN
		c = DBAdapter.db.rawQuery(
				"select lablabel, evedate as EVEDATE from event, labels "
						+ "where labkind = 2 and labid = evekind and evekind = 5 and aniid = "
						+ id + " order by evedate desc limit 1", null);
		c.moveToFirst();
		if (c.getCount() <= 0) {
			tvAfkalfDate.setText("");
			tvAfkalfDagen.setText("");
		} else {
			String af = c.getString(c.getColumnIndex("EVEDATE"));
			tvAfkalfDate.setText(fd.fromDB(af) + "");
			// The calving date is parsed to a DateTime first, so the DateTime form of
			// DagenTussenDatums is used for days in lactation.
			DateTime evDate = DateTimeFormat.forPattern("yyyy-MM-dd")
					.parseDateTime(af);
			tvAfkalfDagen.setText("Dagen in lactatie "
					+ LeeftijdCalc.DagenTussenDatums(evDate, null));
		}
		// DROOGMIDDEL
		c = DBAdapter.db.rawQuery(
				"select evedate as EVEDATE from event where evekind = 4 and aniid = '"
						+ id + "' order by evedate desc limit 1", null);

		c.moveToFirst();
		if (c.getCount() <= 0) {
			tvDroogMiddel.setText("");
			tvDroogDagen.setText("");
		} else {
			String dro = c.getString(c.getColumnIndex("EVEDATE"));
			tvDroogMiddel.setText(fd.fromDB(dro));
			tvDroogDagen.setText(LeeftijdCalc.DagenTussenDatums(dro, null));
		}
		// controles corrections
		if (tvInsemDate.getText().toString().length() > 1
				&& tvDroogMiddel.getText().toString().length() > 1) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date ins = sdf.parse(tvInsemDate.getText().toString());
			Date droog = sdf.parse(tvDroogMiddel.getText().toString());
			// An insemination after the last drying-off clears the dry-day count.
			if (ins.after(droog))
				tvDroogDagen.setText("");

		}

		if (tvDrachtDate.getText().toString().length() > 1
				&& tvAfkalfDate.getText().toString().length() > 1) {
			// The pregnancy day count is cleared when the last check lies before the last
			// calving.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date dracht = sdf.parse(tvDrachtDate.getText().toString());
			Date afkalf = sdf.parse(tvAfkalfDate.getText().toString());
			if (dracht.before(afkalf))
				tvDrachtDagen.setText("");

		}

		// An insemination dated before the last calving clears the days-since-insemination text.
		if (tvInsemDate.getText().toString().length() > 1
				&& tvAfkalfDate.getText().toString().length() > 1) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date ins = sdf.parse(tvInsemDate.getText().toString());
			Date afk = sdf.parse(tvAfkalfDate.getText().toString());
			Log.e(tag, ins.toString() + "      " + afk.toString());
			if (ins.before(afk))
				tvInsemDagen.setText("");
		}

		if (ubn.getProgramId() != 5) {

			 c = DBAdapter.db
					.rawQuery(
							"select Value as 'v' from waardenUBN "
									+ "where Key = 'DraagtijdRund' and FarmNumber = "
									+ ubn.getBedrijfsnummer(), null);
			if (c.moveToFirst())
				c.getInt(c.getColumnIndex("v"));

		}
		c.close();
		dbA.close();
	}

	/**
	 * Add days to a date, return string date dd-mm-yyyy
	 * 
	 * @param datum
	 *            Date to be added
	 * @param dagen
	 *            Days to be added to date
	 * @return Date in the format dd-mm-yyyy
	 */
	public String addDaysToDate(String datum, int dagen) {

		// Returns an empty string when datum does not parse as dd-MM-yyyy. Calendar.add carries
		// over month and year ends, and a negative dagen moves backwards.
		String str = "";
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

		try {
			// create a calendar
			Calendar cal = Calendar.getInstance();

			// set calendar date to a given date
			cal.setTime(sdf.parse(datum));

			// add days
			cal.add(Calendar.DATE, dagen);

			str = sdf.format(cal.getTime());
			Log.d(tag, str);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Shows date, kg milk, fat and protein from the newest ANALYSE row by AnaMilkDate. Without a
	 * row the fields keep what they showed before.
	 */
	private void MelkData() {
		if (animal != null) {

			FormatDate fd = new FormatDate();

			DBAdapter dbA = new DBAdapter(this);
			dbA.open();
			Cursor c = DBAdapter.db.rawQuery(
					"select * from ANALYSE where AniId =" + animal.getAniId()
							+ "   order by AnaMilkDate desc limit 1", null);

			c.moveToFirst();
			while (!c.isAfterLast()) {
				tvMelkDatum.setText(fd.fromDB(c.getString(c
						.getColumnIndex("AnaMilkDate"))));
				tvLiters.setText(c.getString(c.getColumnIndex("AnaKgMilk")));
				tvVet.setText(c.getString(c.getColumnIndex("AnaPercFat")));
				tvEiwit.setText(c.getString(c.getColumnIndex("AnaPercProtein")));
				c.moveToNext();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// animal is static, so it is cleared on leaving; otherwise the next card would start with
		// the previous animal still set.
		animal = null;
	}

}
