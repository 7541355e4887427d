/*
 * Calving entry screen, shown as a tab inside an AfkalvenTab parent. The mother cow can be chosen
 * by work number in several ways: from the "extra" intent extra, by pressing Done in the field,
 * with the Kies button, from a ZoekDier search result, or from DubbeleKoe.returnAniId on resume.
 * Every path ends in setData, which fills the fields and the static AniId. A calf count from 1 to
 * 5 is kept in etAantal, and each step up or down adds or removes a "Kalf n" tab hosting
 * AfkalvenKalf. The executor comes from ZoekThird. The public static fields are refreshed on pause
 * and stop, so their values outlive this instance.
 */
package com.ELDAREX.Ruma;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.AfkalvenTab;
import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.xmlData;

import java.text.SimpleDateFormat;
import java.util.Date;

import xml.ANIMAL;
import xml.Third;

public class Afkalven extends CustomTab {
	String m_aantal = "";
	EditText etAantal;
	int aantal;
	TextView tvDatum;
	Button btnZoek;
	Button btnKies;

	EditText etDierNr;
	EditText etLevensNr;
	EditText etUitvoerder;
	/**
	 * Executor chosen through ZoekThird, cleared when the screen starts fresh.
	 */
	public static Third third = null;
	Button btnPlus;
	Button btnMinus;
	Button btnLand;

	/**
	 * Filter text for the last cow search, static like the snapshot fields.
	 */
	public static String levensNr;

	public static final int MY_CUSTOM_DIALOG = 1;
	public static final int ZOEK_THIRD = 3;
	public static final int ZOEK_DIALOG = 10;

	String tag = "Afkalven";

	/**
	 * Snapshot of the date, work number and life number taken in onPause and onStop. AniId is
	 * instead set in setData and reset to 0 in onCreate.
	 */
	public static String Date;
	public static int AniId;
	public static String AniWork;
	public static String AniLife;

	UbnPrefs ubn;

	/**
	 * Full record of the chosen cow; only setData loads it.
	 */
	ANIMAL animal = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);
		// A new calving starts without the cow and executor of the previous one.
		if (savedInstanceState == null) {
			AniId = 0;
			third = null;
		}
		setContentView(R.layout.afkalven);
		setup();
	}

	private void setup() {
		btnZoek = (Button) findViewById(R.id.btnZoek);
		btnKies = (Button) findViewById(R.id.btnKies);
		btnLand = (Button) findViewById(R.id.btnLand);

		btnPlus = (Button) findViewById(R.id.btnPlus);
		btnMinus = (Button) findViewById(R.id.btnMinus);
		etDierNr = (EditText) findViewById(R.id.etDierNr);
		etLevensNr = (EditText) findViewById(R.id.etLevensNr);
		etAantal = (EditText) findViewById(R.id.etAantal);
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		etUitvoerder = (EditText) findViewById(R.id.etUitvoerder);

		try {
			// A cow number passed by the caller is looked up at once. Without one, only an error
			// is logged.
			String cow = getIntent().getStringExtra("extra");
			etDierNr.setText(cow);
			if (cow == null) {
				Log.e(tag, "nulllll");
			} else {
				Log.d(tag, cow);
				setAnimal(cow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same as a tap on plus: raises the count by one and adds that calf's tab.
		btnPlusClick();
		date();

		etDierNr.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action triggers a lookup. Returning false lets the framework still
				// apply its own handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String x = etDierNr.getText().toString();
					setAnimal(x);
				}

				return false;
			}
		});

		if (ubn.getProgramId() == 3) {
		} else {
			if (ubn.getProgramId() == 1) {
			}
		}
	}

	@Override
	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnDatum:
			Intent intent = new Intent(this, Datum.class);
			startActivityForResult(intent, MY_CUSTOM_DIALOG);
			break;
		case R.id.btnKies:
			String t = etDierNr.getText().toString();
			setAnimal(t);
			break;
		case R.id.btnZoek:
			// If the text still equals the chosen cow's life number, the filter is emptied, so the
			// search lists every cow instead of only that one.
			levensNr = etLevensNr.getText().toString();
			if (animal != null) {
				if (animal.getAniLifeNumber().equals(levensNr) == true) {
					levensNr = "";
				}
			}
			Intent i2 = new Intent(this, ZoekDier.class);
			i2.putExtra("activity", "com.ELDAREX.Ruma.Afkalven");
			i2.putExtra("filterLifeNumber", levensNr);
			// Third kinds 2, 8 and 9 match the thkdescriptionid filter used for the executor
			// search.
			i2.putExtra("thirdKinds", new int[] { 2, 8, 9 });
			// Lists only cows (AniSex 2) of this farm and program. The filter is escaped with %
			// wildcards on both sides, so "123" becomes '%123%' and matches any life number
			// containing it.
			i2.putExtra("query","select AniId, AniLifeNumber, AniWorkNumber, AniCountryCode, AniName, AniSex from Animal where FarmNumber = "
							+ ubn.getBedrijfsnummer()
							+ " and Program = "
							+ ubn.getProgramId()
							+ " and AniLifeNumber like "
							+ DatabaseUtils.sqlEscapeString("%" + levensNr + "%")
							+ " and AniSex = 2 order by AniWorkNumber");
			startActivityForResult(i2, ZOEK_DIALOG);
			break;
		case R.id.btnPlus:
			btnPlusClick();
			break;
		case R.id.btnMinus:
			m_aantal = etAantal.getText().toString();
			// Integer.parseInt throws if etAantal does not hold a plain number.
			aantal = Integer.parseInt(m_aantal);

			// The count never drops below 1. Going from 3 to 2 passes 3 to AfkalvenTab.removeTab.
			if (aantal > 1) {
				aantal--;
				etAantal.setText(aantal + "");
				removetab();
			} else
				Toast.makeText(this.getApplicationContext(),
						"Kan niet lager als 1", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnUitvoerder:
			Intent uitvoerder = new Intent(this, ZoekThird.class);
			uitvoerder
					.putExtra("thirdQuery",
							" , thirdkin where third.thrid = thirdkin.thrid and thkdescriptionid in (2,8,9)");
			uitvoerder.putExtra("activity", "com.ELDAREX.Ruma.Afkalven");
			startActivityForResult(uitvoerder, ZOEK_THIRD);
			break;
		}
	}


	/**
	 * Builds the lookup query with DierSelect, creates the Dier and hands it to setData.
	 */
	private void setAnimal(String AniWorkNumber) {
			String query = DierSelect.animalQuery(this, AniWorkNumber);
			DierSelect.Dier d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
			setData(d);
	}
	
	private void setData(DierSelect.Dier d) {
			// For an id of 0 or less the fields still take d's values, but animal keeps its
			// earlier value.
			if (d.getAniId() > 0)
				animal = xmlData.AnimalXml(d.getAniId() + "", this);
			etDierNr.setText(d.getAniWorkNumber());
			etLevensNr.setText(d.getAniLifeNumber());
			btnLand.setText(d.getAniCountryCode());
			AniId= d.getAniId();
	}
	
	private void date() {
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		String date = format.format(new Date());
		tvDatum.setText(date);
	}

	/**
	 * The count is capped at 5: 4 becomes 5 and adds "Kalf 5", while a tap at 5 only shows the
	 * toast.
	 */
	public void btnPlusClick() {
		m_aantal = etAantal.getText().toString();
		aantal = Integer.parseInt(m_aantal);
		if (aantal < 5) {
			aantal++;
			etAantal.setText(aantal + "");
			addTab();
		} else
			Toast.makeText(this, "Het maximaal aantal kalven is 5",
					Toast.LENGTH_SHORT).show();
	}

	public void removetab() {
		try {
			// If the parent is not an AfkalvenTab, the cast fails and is only logged, but the
			// count in etAantal has already changed.
			AfkalvenTab at = (AfkalvenTab) getParent();
			at.removeTab(aantal + 1);
		} catch (Exception e) {
			Log.e("Afkalven", e.toString());
		}
	}

	public void addTab() {
		try {
			AfkalvenTab at = (AfkalvenTab) getParent();
			TabHost th = at.getTabHost();
			// The tag and the label both carry the new count, for example "Kalf 2".
			Intent intent = new Intent().setClass(this, AfkalvenKalf.class);
			TabHost.TabSpec spec = th.newTabSpec("Kalf " + aantal)
					.setIndicator("Kalf " + aantal).setContent(intent);
			at.addTab(spec);
			at.setupBackground(th);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Afkalven", e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MY_CUSTOM_DIALOG:
			if (resultCode == RESULT_OK) {
				// The date text is read from the extra with the key "".
				String finalDatum = data.getStringExtra("");
				tvDatum.setText(finalDatum);
			}
			break;
		case ZOEK_THIRD:
			if (resultCode == RESULT_OK) {
				// ZoekThird returns the id as a string. It is parsed to load the full Third into
				// the static third, while the field shows thrSecond.
				String thrSecond = data.getStringExtra(ZoekThird.returnThrSecond);
				int ThrId = Integer.parseInt(data.getStringExtra(ZoekThird.returnThrId));
				third = xmlData.ThirdXML(getApplicationContext(), ThrId);
				etUitvoerder.setText(thrSecond);
			}
			break;
		case ZOEK_DIALOG:
			if (resultCode == RESULT_OK) {
				// The chosen work number runs through the same lookup as typed input.
				String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
				setAnimal(AniW);
			}
			break;
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		Log.d(tag,"OnPause");
		// Copies the screen into the static snapshot fields and logs them.
		Date = tvDatum.getText().toString();
		AniWork = etDierNr.getText().toString();
		AniLife = etLevensNr.getText().toString();
		
		String gegevens = "\nAniId : " + AniId + "\nLevensNr : "+AniLife+
		"\nWerkNr : " + AniWork + "\nDatum : " + Date;
		
		Log.d(tag, gegevens);
	}
	@Override
	protected void onStop(){
		super.onStop();
		Log.d(tag,"OnStop");
		// Same snapshot as onPause, taken again in case the fields changed in between.
		Date = tvDatum.getText().toString();
		AniWork = etDierNr.getText().toString();
		AniLife = etLevensNr.getText().toString();
		
		String gegevens = "\nAniId : " + AniId + "\nLevensNr : "+AniLife+
		"\nWerkNr : " + AniWork + "\nDatum : " + Date;
		
		Log.d(tag, gegevens);
	}
	@Override
	protected void onResume(){
		super.onResume();
		// An id left by DubbeleKoe is loaded only when longer than one character. It is then
		// cleared, so it is applied once.
		String AniId = DubbeleKoe.returnAniId;
		if(AniId.length() > 1){
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, this);
			setData(d);
			DubbeleKoe.returnAniId = "";
		}
	}
}
