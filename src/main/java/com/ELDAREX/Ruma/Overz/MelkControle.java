/*
 * Shows a farm animal's milk analyses one at a time, newest first, together with its most recent
 * matching event. An animal can be chosen by typed work number (btnKies), through the ZoekDier
 * search screen, by a debounced auto-search, or from values left in DubbeleKoe when the activity
 * resumes, and each of these ends in setAnimalData. That method opens the shared analysis cursor
 * c, reloads the event dates into dates, and shows the current row. klik then walks c with the two
 * navigation buttons, and showData redraws from whichever row c is on; its dagenCalc call relies
 * on dates having been filled first.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.DubbeleKoe;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.ZoekDier;
import com.ELDAREX.Ruma.units.DierSelect;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class MelkControle extends Activity
{

	private UbnPrefs ubn;
	private TextView tvCelGetal;
	private TextView tvLW;
	private TextView tvNO;
	private TextView tvDagen;
	private EditText etDierNr;
	private EditText etLevensNr;
	private TextView tvBSK;
	private TextView tvLactose;
	private Button btnVorige;
	private Button btnVolgende;
	private Button btnLand;
	private TextView tvDatum;
	private TextView tvMelkMelk;
	private TextView tvMelkVet;
	private TextView tvMelkEiwit;
	private TextView tvProdMelk;
	private TextView tvProdVet;
	private TextView tvProdEiwit;
	private TextView tvCumuMelk;
	private TextView tvCumuVet;
	private TextView tvCumuEiwit;
	private TextView tvEveDate;
	private TextView tvBSKBSG;
	private TextView tvLabLabel;
	private TextView tvUreum;
	/**
	 * Event dates of the loaded animal, newest first, parsed in getEvents and scanned by
	 * dagenCalc.
	 */
	private ArrayList<DateTime> dates;

	/**
	 * Request code for ZoekDier; onActivityResult only handles results carrying it.
	 */
	public static final int zoek_dier = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ubn = new UbnPrefs(getApplicationContext());
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.melk_controle);
		Titlebar.setupTitlebar(this, ubn, "Melk controle");

		setup();

	}

	private void setup()
	{
		btnVorige = (Button) findViewById(R.id.btnVorige);
		btnVolgende = (Button) findViewById(R.id.btnVolgende);

		btnLand = (Button) findViewById(R.id.btnLand);

		tvDatum = (TextView) findViewById(R.id.tvDatum);
		tvMelkMelk = (TextView) findViewById(R.id.tvMelkMelk);
		tvMelkVet = (TextView) findViewById(R.id.tvMelkVet);
		tvMelkEiwit = (TextView) findViewById(R.id.tvMelkEiwit);
		tvProdMelk = (TextView) findViewById(R.id.tvProdMelk);
		tvProdVet = (TextView) findViewById(R.id.tvProdVet);
		tvProdEiwit = (TextView) findViewById(R.id.tvProdEiwit);
		tvCumuMelk = (TextView) findViewById(R.id.tvCumuMelk);
		tvCumuVet = (TextView) findViewById(R.id.tvCumuVet);
		tvCumuEiwit = (TextView) findViewById(R.id.tvCumuEiwit);

		tvBSK = (TextView) findViewById(R.id.tvBSK);
		tvCelGetal = (TextView) findViewById(R.id.tvCelGetal);
		tvNO = (TextView) findViewById(R.id.tvNO);
		tvLW = (TextView) findViewById(R.id.tvLW);
		tvLactose = (TextView) findViewById(R.id.tvLactose);
		tvEveDate = (TextView) findViewById(R.id.tvEveDate);
		tvDagen = (TextView) findViewById(R.id.tvDagen);
		tvBSKBSG = (TextView) findViewById(R.id.textView20);
		tvLabLabel = (TextView) findViewById(R.id.tvLabLabel);
		etDierNr = (EditText) findViewById(R.id.etDierNr);
		etLevensNr = (EditText) findViewById(R.id.etLevensNr);
		tvUreum = (TextView) findViewById(R.id.tvUreum);

		buttonSetup();
		// Navigation stays off until createCursor knows how many analyses the animal has.
		btnVorige.setEnabled(false);
		btnVolgende.setEnabled(false);

		// c stays null until an animal is loaded, and the disabled navigation buttons keep klik
		// from stepping it before then.
		c = null;
		dates = new ArrayList<DateTime>();

		// With program 5 the BSK heading and the event label are relabelled; showData repeats this
		// after getEvents has written tvLabLabel.
		if (ubn.getProgramId() == 5)
		{
			tvBSKBSG.setText("BSG");

			tvLabLabel.setText("Aflammeren");
		}
		if (ubn.getAutoSearch() && ubn.getProgramId() == 5)
		{
			// The search delay preference is stored as text and used as milliseconds; a
			// non-numeric value makes parseInt throw here.
			int delay = Integer.parseInt(ubn.getSearchDelay());


			etDierNr.addTextChangedListener(new TextWatcher()
			{

				private Timer timer = new Timer();
				private final long DELAY = delay;


				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}


				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}


				@Override
				public void afterTextChanged(final Editable s)
				{
					// Each edit cancels the pending search and schedules a new one, so the search
					// only runs once typing has paused for DELAY milliseconds; a cancelled Timer
					// cannot schedule again, hence the new instance.
					timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							// Runs on the Timer's background thread and skips the search when the
							// life-number field already contains the typed text, e.g. typing 123
							// while the life number 5012345 is shown.
							if (!etLevensNr.getText().toString().contains(etDierNr.getText().toString()))
							{
								egamDierZoek();

							}

						}
					}, DELAY);
				}
			});

		}
	}

	public void egamDierZoek()
	{
		// The typed text is kept in the static mLevensNummer and passed to ZoekDier as its filter.
		mLevensNummer = etDierNr.getText().toString();

		Intent zoekIntent = new Intent(MelkControle.this, ZoekDier.class);
		zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Behandeling");
		zoekIntent.putExtra("filterLifeNumber", mLevensNummer);
		startActivityForResult(zoekIntent, zoek_dier);
	}

	public static String mLevensNummer = "";

	private void buttonSetup()
	{

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		// Splits the screen width, less 20 pixels, between the two navigation buttons: 480 wide
		// gives 230 each. onConfigurationChanged calls this again.
		int newWidth = (width - 20) / 2;
		btnVorige.setWidth(newWidth);
		btnVolgende.setWidth(newWidth);
	}

	public void klik(View v)
	{
		// Local copy of the field, null before any animal has been loaded.
		Cursor c = this.c;
		if (c != null)
		{
			Log.d("cursor count", c.getCount() + "");
		}
		switch (v.getId())
		{
			case R.id.btnKies:
				String dierNr = etDierNr.getText().toString();
				getAnimal(dierNr);
				break;

			case R.id.btnZoek:
				String levensnr = etLevensNr.getText().toString();
				Intent intent = new Intent(this, ZoekDier.class);
				intent.putExtra("activity", "com.ELDAREX.Ruma.Overz.MelkControle");
				intent.putExtra("filterLifeNumber", levensnr);
				startActivityForResult(intent, zoek_dier);
				break;

			// The cursor is sorted newest first, so Vorige moves forward to an older analysis.
			// With three rows and the cursor on row 0, one press reaches row 1 and leaves the
			// button on; a second reaches row 2, the last, and disables it.
			case R.id.btnVorige:
				c.moveToNext();
				if (c.getPosition() >= c.getCount() - 1)
				{
					btnVorige.setEnabled(false);
				}
				btnVolgende.setEnabled(true);
				showData();
				break;

			// Volgende moves back toward the newest analysis and turns itself off on row 0.
			case R.id.btnVolgende:
				c.moveToPrevious();
				if (c.getPosition() == 0)
				{
					btnVolgende.setEnabled(false);
				}
				btnVorige.setEnabled(true);
				showData();
				break;
		}

	}


	private void getAnimal(String AniWorkNumber)
	{

		String query = DierSelect.animalQuery(this, AniWorkNumber);
		// Programs 3 and 5 search with the number as typed; all others pass it through
		// DierSelect.voorLoopNullen first.
		String searchWorkNumber = !(ubn.getProgramId() == 3 || ubn.getProgramId() == 5) ?
		                          DierSelect.voorLoopNullen(AniWorkNumber) :
		                          AniWorkNumber;
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, searchWorkNumber);
		setAnimalData(d);

	}

	private void setAnimalData(DierSelect.Dier d)
	{
		etDierNr.setText(d.getAniWorkNumber());
		etLevensNr.setText(d.getAniLifeNumber());
		btnLand.setText(d.getAniCountryCode());
		String AniId = d.getAniId() + "";
		// The cursor must exist before showData, which reads its current row. If getEvents throws,
		// for example because the animal has no matching event, the event fields are cleared. With
		// no analysis rows the analysis fields are cleared.
		createCursor(AniId);
		try {
			getEvents(AniId);
		} catch (Exception e) {
			e.printStackTrace();
			tvEveDate.setText("");
			tvLabLabel.setText("");
		}
		if (c.getCount() > 0) {
			showData();
		} else {
			clearData();
		}
	}

	private void clearData()
	{
		// Empties the analysis fields only; animal numbers and the event date are left as they
		// are.
		TextView[] views = {tvDatum, tvMelkMelk, tvProdMelk, tvCumuMelk, tvMelkVet, tvProdVet,
		                    tvCumuVet, tvMelkEiwit, tvProdEiwit, tvCumuEiwit, tvBSK, tvLactose,
		                    tvLW, tvCelGetal, tvNO, tvUreum, tvDagen};
		for (TextView tv : views)
		{
			tv.setText("");
		}
	}

	private void createCursor(String AniId)
	{
		DBAdapter dbA = new DBAdapter(this);
		String FarmNumber = ubn.getBedrijfsnummer();
		// Analyses of this farm and animal, newest milk date first, so moveToFirst lands on the
		// latest. Both ids are pasted into the SQL text as they are.
		String query = "SELECT * FROM ANALYSE WHERE Farmnumber = " +
		               FarmNumber +
		               " AND AniId = " +
		               AniId +
		               " ORDER BY ANALYSE.AnaMilkDate DESC ";
		dbA.open();
		// Kept in the field c, which klik and showData read afterwards.
		c = DBAdapter.db.rawQuery(query, null);
		c.moveToFirst();
		btnVolgende.setEnabled(false);
		// only allow stepping back when there is an older analysis
		btnVorige.setEnabled(c.getCount() > 1);
		dbA.close();

	}

	private void showData()
	{
		if (ubn.getProgramId() == 5)
		{
			tvBSKBSG.setText("BSG");

			tvLabLabel.setText("Aflammeren");
		}
		FormatDate fd = new FormatDate();
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// kolomnummers ophalen
		int iAnaMilkDate = c.getColumnIndex("AnaMilkDate");
		int iAnaKgMilk = c.getColumnIndex("AnaKgMilk");
		int iAnaKgMilk305 = c.getColumnIndex("AnaKgMilk305");
		int iAnaCumuKg = c.getColumnIndex("AnaCummulatedKg");
		int iAnaPercFat = c.getColumnIndex("AnaPercFat");
		int iAnaFat305 = c.getColumnIndex("AnaPercFat305");
		int iAnaCumuFat = c.getColumnIndex("AnaCummulatedPercFat");
		int iAnaPercProtein = c.getColumnIndex("AnaPercProtein");
		int iAnaPercProtein305 = c.getColumnIndex("AnaPercProtein305");
		int iAnaCumuPercProtein = c.getColumnIndex("AnaCummulatedPercProtein");
		int iAnaBSK = c.getColumnIndex("AnaBSKValue");
		int iAnaLactose = c.getColumnIndex("AnaLactose");
		int iAnaLactation = c.getColumnIndex("AnaLactationValue");
		int iAnaMilkCell = c.getColumnIndex("AnaMilkCellcount");
		int iAnaNettIncome = c.getColumnIndex("AnaNettIncome");
		int iAnaUrea = c.getColumnIndex("AnaUrea");
		// gegevens ophalen
		String AnaMilkDate = c.getString(iAnaMilkDate);
		float AnaKgMilk = c.getFloat(iAnaKgMilk);
		float AnaPercFat = c.getFloat(iAnaPercFat);
		float AnaPercProtein = c.getFloat(iAnaPercProtein);
		int AnaKgMilk305 = c.getInt(iAnaKgMilk305);
		int AnaCumuKg = c.getInt(iAnaCumuKg);
		float AnaPercFat305 = c.getFloat(iAnaFat305);
		float AnaCumuPercFat = c.getFloat(iAnaCumuFat);
		float AnaPercProtein305 = c.getFloat(iAnaPercProtein305);
		float AnaCumuPercProtein = c.getFloat(iAnaCumuPercProtein);
		float AnaBSKValue = c.getFloat(iAnaBSK);
		float AnaLactose = c.getFloat(iAnaLactose);
		int AnaLactationValue = c.getInt(iAnaLactation);
		float AnaMilkCellcount = c.getFloat(iAnaMilkCell);
		int AnaNettIncome = c.getInt(iAnaNettIncome);
		float AnaUrea = c.getFloat(iAnaUrea);
		// gegevens naar Textviews
		tvDatum.setText(fd.fromDB(AnaMilkDate));
		tvMelkMelk.setText(Afronden(AnaKgMilk));
		tvProdMelk.setText(Afronden(AnaKgMilk305));
		tvCumuMelk.setText(Afronden(AnaCumuKg));
		tvMelkVet.setText(Afronden(AnaPercFat));
		tvProdVet.setText("" + AnaPercFat305);
		tvCumuVet.setText(Afronden(AnaCumuPercFat));
		tvMelkEiwit.setText(Afronden(AnaPercProtein));
		tvProdEiwit.setText(Afronden(AnaPercProtein305));
		tvCumuEiwit.setText(Afronden(AnaCumuPercProtein));
		tvBSK.setText(AnaBSKValue + "");
		tvLactose.setText(AnaLactose + "");
		tvLW.setText(AnaLactationValue + "");
		tvCelGetal.setText(AnaMilkCellcount + "");
		tvNO.setText(AnaNettIncome + "");
		tvUreum.setText(AnaUrea + "");
		String dagen = dagenCalc(AnaMilkDate);
		tvDagen.setText(dagen);
		dbA.close();
	}

	private String Afronden(float getal)
	{
		// Two fixed decimals: 3.5 gives 3.50 and 0 gives 0.00. The decimal separator follows the
		// default locale, and int arguments are widened to float.
		DecimalFormat format = new DecimalFormat("#####0.00");
		return format.format(getal);
	}

	Cursor c;

	/**
	 * Loads the animal's kind-5 events with their Labels entry (LabKind 2, LabCountry 1), newest
	 * first. The first row fills tvEveDate and tvLabLabel; with no rows the getString calls throw,
	 * which setAnimalData catches.
	 */
	private void getEvents(String AniId)
	{
		// Cleared first so dates from a previously loaded animal never reach dagenCalc.
		dates.clear();
		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();
		String FarmNumber = ubn.getBedrijfsnummer();
		String query = " SELECT EVENT.FarmNumber, EVENT.AniId, Event.EveDate, Event.EveDate, Labels.LabLabel FROM EVENT JOIN Labels ON  Event.EveKind = Labels.LabId WHERE EVENT.Farmnumber = " +
		               FarmNumber +
		               " AND EVENT.AniId = " +
		               AniId +
		               " AND Labels.LabKind = 2 AND Labels.LabCountry = 1 AND Event.EveKind = 5 ORDER BY  Event.EveDate DESC";
		dbA.open();
		// This local cursor hides the field c, leaving the analysis cursor untouched.
		Cursor c = DBAdapter.db.rawQuery(query, null);
		c.moveToFirst();
		int iEveDate = c.getColumnIndex("EveDate");
		int iLablabel = c.getColumnIndex("LabLabel");
		String Lablabel = c.getString(iLablabel);
		String EveDate = c.getString(iEveDate);
		tvEveDate.setText(fd.fromDB(EveDate));
		tvLabLabel.setText(Lablabel);

		// voegen van geboorte data in Arraylist

		for (c.moveToFirst();!c.isAfterLast();c.moveToNext())
		{
			EveDate = c.getString(iEveDate);
			try
			{
				// A date that fails to parse is logged and left out of dates.
				Date d = FormatDate.fromDB.parse(EveDate);
				dates.add(new DateTime(d));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}

		dbA.close();
	}

	/**
	 * Walks dates from newest to oldest and stops at the first event strictly before the analysis,
	 * returning the days between them; an event 30 days earlier gives "30" and puts that event's
	 * date in tvEveDate. With no dates the result is "-1". If no event is earlier, the difference
	 * for the oldest event is returned, zero or negative.
	 */
	public String dagenCalc(String analyseDate)
	{
		int days = -1;

		for(DateTime d:dates)
		{
			try {
				Date ad = FormatDate.fromDB.parse(analyseDate);
				DateTime analyse = new DateTime(ad);
				days  = Days.daysBetween(d, analyse).getDays();
				if(days > 0){
					tvEveDate.setText(FormatDate.forDB.format(d.toDate()));
					break;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return days+"";
	}
	@Override
	public void onConfigurationChanged(Configuration custumTitlenewConfig)
	{
		super.onConfigurationChanged(custumTitlenewConfig);
		buttonSetup();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case (zoek_dier):
				// Only a confirmed pick loads an animal; the returned work number goes through
				// getAnimal like a typed one.
				if (resultCode == Activity.RESULT_OK)
				{
					String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
					getAnimal(AniW);
				}

				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// DubbeleKoe leaves an animal id or an animal object in static fields for this screen;
		// each is cleared after use so the next resume does not load the same animal again.
		String AniId = DubbeleKoe.returnAniId;
		if (AniId.length() > 1)
		{
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, this);
			setAnimalData(d);
			DubbeleKoe.returnAniId = "";
		}

		try
		{
			DierSelect.Dier returnDier = DubbeleKoe.dier;
			if (returnDier != null)
			{

				setAnimalData(returnDier);
				DubbeleKoe.dier = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
