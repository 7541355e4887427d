/*
 * Assigns a new work number to an animal. The animal is loaded by its current work number, through
 * a life-number search in ZoekDier, or on resume from DubbeleKoe.returnAniId, and setData fills
 * the form and mAniId. The save button checks the inputs, then save reads the full Animal row,
 * updates AniWorkNumber, shows a summary line, clears the form and writes the animal and device
 * data as XML to the file from FileUtils. mAniId is the shared state: 0 means no animal is loaded.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.DierSelect;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import xml.ANIMAL;
import xml.PdaDevices;

public class Volgnummer extends Activity {
	EditText etLevensnr;
	EditText etDiernr;
	EditText etWerknr;
	Button btnLand;
	String landc;
	TextView tvTekst;
	/**
	 * anil and landc are captured at load time for the summary line. aniw is taken from the form
	 * when saving.
	 */
	String anil;
	String aniw;
	/**
	 * The new work number read at save time. save also uses it as the starting MotherWorkNumber,
	 * which a matching row overwrites.
	 */
	String nieuw;
	int mAniId;

	private static final String tag = "Volgnummer";

	public static final int DIALOG = 0;
	public static String cow = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.volgnummer);
		Titlebar.setupTitlebar(this, new UbnPrefs(this), "Halsband toewijzen", true);

		setup();
	}

	private void setup() {
		etLevensnr = (EditText) this.findViewById(R.id.etLevensnr);
		etDiernr = (EditText) this.findViewById(R.id.etDiernr);
		etWerknr = (EditText) this.findViewById(R.id.etWerknr);
		btnLand = (Button) this.findViewById(R.id.btnLand);
		tvTekst = (TextView) this.findViewById(R.id.textView4);

	}

	public void klik(View v) {
		switch (v.getId()) {
			// Tapping either number field clears both lookup fields.
			case R.id.etDiernr:
				etLevensnr.setText(null);
				etDiernr.setText(null);
				break;
			case R.id.etLevensnr:
				etLevensnr.setText(null);
				etDiernr.setText(null);
				break;
			case R.id.btnDiernr:
				String DierNr = etDiernr.getText().toString();
				setAnimal(DierNr);
				break;
			case R.id.btnLevensnr:
				String levensNr = etLevensnr.getText().toString();

				// The life-number search is handed to ZoekDier. The chosen animal's work number
				// comes back in onActivityResult under DIALOG.
				Intent zoekIntent = new Intent(this, ZoekDier.class);
				zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Volgnummer");
				zoekIntent.putExtra("filterLifeNumber", levensNr);
				startActivityForResult(zoekIntent, DIALOG);
				break;
			case R.id.imageButton:
				nieuw = etWerknr.getText().toString();
				aniw = etDiernr.getText().toString();
				Log.d(tag, nieuw);
				// Both the new number and the current animal number must be non-empty, and an animal
				// must be loaded. mAniId is 0 before any load and again after each save.
				if (nieuw.length() == 0 || aniw.length() == 0 || mAniId == 0) {
					Context context = getApplicationContext();
					CharSequence text = "Niet alle waarde(n) ingevuld!";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				} else {
					try {
						save();
					} catch (IOException e) {
						Log.e(tag, e.toString());
					}
					// mAniId is reset even when save threw, so a further save needs a new lookup.
					mAniId = 0;
				}

				break;
		}
	}

	private void setAnimal(String AniWorkNumber) {
		// DierSelect builds the query and the Dier from the work number, and setData copies the
		// result into the form.
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		setData(d);
	}

	private void setData(DierSelect.Dier d) {
		// Any exception while copying is printed, and the fields after the failing step keep their
		// old values. mAniId keeps its previous value if the failure comes before it is set.
		try {
			etDiernr.setText(d.getAniWorkNumber());
			etLevensnr.setText(d.getAniLifeNumber());
			btnLand.setText(d.getAniCountryCode());
			mAniId = d.getAniId();
			landc = d.getAniCountryCode();
			anil = d.getAniLifeNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void save() throws IOException {
		String FarmNumber = "";
		int Program = 0;
		String AniIdMother = "";
		// landc is the fallback when no row matches. Otherwise the row's values replace all of
		// these defaults.
		String AniCountryCode = landc;
		String AniLifeNumber = "";
		String AniWorkNumber = etWerknr.getText().toString();
		String AniBirthDate = "";
		int AniCategory = 0;
		int HcoId = 0;
		int AniSex = 0;
		String MotherWorkNumber = nieuw;
		String MotherCountryCode = "";
		String MotherLifeNumber = "";

		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// The whole row is read so the XML carries every column, not only the changed work number.
		Cursor c = DBAdapter.db.rawQuery("SELECT * from Animal where AniId =" + mAniId, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {

			int iFarm = c.getColumnIndex("FarmNumber");
			int iProg = c.getColumnIndex("Program");
			int iAniIdM = c.getColumnIndex("AniIdMother");
			int iAniCou = c.getColumnIndex("AniCountryCode");
			int iAniLife = c.getColumnIndex("AniLifeNumber");
			int iAniBir = c.getColumnIndex("AniBirthDate");
			int iAniCat = c.getColumnIndex("AniCategory");
			int iHcoId = c.getColumnIndex("HcoId");
			int iAniSex = c.getColumnIndex("AniSex");
			int iMotherw = c.getColumnIndex("MotherWorkNumber");
			int iMotherC = c.getColumnIndex("MotherCountryCode");
			int iMotherL = c.getColumnIndex("MotherLifeNumber");

			FarmNumber = c.getString(iFarm);
			Program = c.getInt(iProg);
			AniIdMother = c.getString(iAniIdM);
			AniCountryCode = c.getString(iAniCou);
			AniLifeNumber = c.getString(iAniLife);
			AniBirthDate = c.getString(iAniBir);
			AniCategory = c.getInt(iAniCat);
			HcoId = c.getInt(iHcoId);
			AniSex = c.getInt(iAniSex);
			MotherWorkNumber = c.getString(iMotherw);
			MotherCountryCode = c.getString(iMotherC);
			MotherLifeNumber = c.getString(iMotherL);
			c.moveToNext();
		}
		c.close();

		// The new number is bound as a parameter. The id is appended to the text.
		String query = "UPDATE Animal SET AniWorkNumber = ? WHERE AniId = " + mAniId;

		Log.d(tag, query);
		try {
			dbA.open();
			DBAdapter.db.execSQL(query, new Object[] { AniWorkNumber });
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
		// For example, landc "AB", anil "123", aniw "45" and a new number "678" give "[AB 123]
		// (45) => 678".
		String finalS = "[" + landc + " " + anil + "] (" + aniw + ") => " + AniWorkNumber;
		tvTekst.setText(finalS);
		// The form is cleared before the XML is written, so it is already empty if the write then
		// fails.
		etDiernr.setText(null);
		etLevensnr.setText(null);
		etWerknr.setText(null);
		btnLand.setText(null);

		// xml

		XStream xs = new XStream();
		xs.alias("Animal", ANIMAL.class);
		ANIMAL a = new ANIMAL();
		a.setAniId(mAniId);
		a.setFarmNumber(FarmNumber);
		a.setProgram(Program);
		a.setAniIdMother(AniIdMother);
		a.setAniCountryCode(AniCountryCode);
		a.setAniLifeNumber(AniLifeNumber);
		a.setAniWorkNumber(AniWorkNumber);
		a.setAniBirthDate(AniBirthDate);
		a.setAnisex(AniSex);
		a.setAniCategory(AniCategory);
		a.setHcoId(HcoId);
		a.setMotherWorkNumber(MotherWorkNumber);
		a.setMotherCountryCode(MotherCountryCode);
		a.setMotherLifeNumber(MotherLifeNumber);
		PdaDevices pda = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		pda.setPdaId(Settings.Secure.getString(this.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		pda.setPdaName(android.os.Build.MODEL);
		pda.setProgId(Program);
		pda.setProgOpties(null);
		pda.setVersie(this.getResources().getString(R.string.versie_nummer));
		pda.setVersieDatum(this.getResources().getString(R.string.versie_datum));
		String an = xs.toXML(a);
		String pd = xs.toXML(pda);

		File file = FileUtils.file();
		BufferedWriter writer;

		// The file is overwritten, not appended. A write error propagates to klik, which logs it.
		writer = new BufferedWriter(new FileWriter(file));
		writer.write("<Ruma>");
		writer.write(an);
		writer.write(pd);
		writer.write("</Ruma>");
		writer.flush();
		writer.close();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case DIALOG:
				if (resultCode == Activity.RESULT_OK) {
					// The returned work number is reloaded through setAnimal, the same path the
					// btnDiernr button uses.
					String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
					setAnimal(AniW);
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// DubbeleKoe.returnAniId hands over an id through a static field. Only values longer than
		// one character are loaded, and the field is reset to "" so the next resume does not load
		// it again.
		String AniId = DubbeleKoe.returnAniId;
		if (AniId.length() > 1) {
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, this);
			setData(d);
			DubbeleKoe.returnAniId = "";
		}
	}
}
