/*
 * Records a lambing for one ewe. On creation the activity opens AflamMoeder at once; its result
 * sets the mother's id, display text and EveDate, and a cancelled choice ends the activity. A
 * ViewFlipper holds one page per lamb: the count spinner sets amountOfLambs, and navigation,
 * validation and saving only use pages below that count. Lamb life numbers come from a search
 * activity whose result fills the page shown at that moment. Saving writes an XML change file
 * (mother, then Animal, Birth and Event per lamb, then device data) and inserts the matching rows
 * into the local database.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xml.ANIMAL;
import xml.Birth;
import xml.Event;
import xml.PdaDevices;

/**
 * Implements OnItemSelectedListener so that the lamb-count spinner reports to onItemSelected.
 */
public class Aflammeren extends Activity implements AdapterView.OnItemSelectedListener{

	String tag = "Aflammeren";
	static final int LAMNR_ZOEK = 1;
	static final int resultZoek = 3;
	/**
	 * Set true just before the lamb search opens, and reset to false when that search returns,
	 * whatever its result code.
	 */
	public static boolean fromLambs = false;
	ViewFlipper flip;
	UbnPrefs ubn;
	Spinner spinner,spinnerHaar,spinnerBijzonder;
	TextView tvDatum,tvTitle,tvMoeder,tvMoederAniId;
	/**
	 * Recreated in setup; each successful lamb search appends the returned life number, so
	 * searching twice on one page adds two entries.
	 */
	static List<String> lammeren;
	Button btnZoek,btnMoederLand;
	EditText etMoederLevens, etMoederWerk;
	/**
	 * Set by setAnimal; it stays 0 when the mother came only from AflamMoeder, and save then
	 * parses tvMoederAniId instead.
	 */
	int MotherAniId;
	Animation slide_in_left;
	Animation slide_out_right;
	CheckBox cbDood;
	/**
	 * Date text from AflamMoeder or the date dialog, converted by FormatDate.dateForDB when
	 * saving.
	 */
	String EveDate = null;

	static final int DATUM_DIALOG = 2;
	final static int resultACTIVITY = 123;
	/**
	 * Starts at 0 until the spinner reports a selection, so with no selection Next does nothing
	 * and save handles no lambs.
	 */
	int amountOfLambs = 0;
	int count = 0;
	/**
	 * Indexed by flipper page, so it has room for pages 0 to 4 only.
	 */
	String[] werkNummers;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ubn = new UbnPrefs(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aflammeren_lam_test);
		Titlebar.setupTitlebar(this, ubn, getResources().getString(R.string.Lambing));

		setup();
		// The resultACTIVITY branch of onActivityResult handles both the chosen mother and a
		// cancel.
		startActivityForResult(new Intent(this,AflamMoeder.class), resultACTIVITY);
	} 

	private void setup() {
		flip = (ViewFlipper) findViewById(R.id.viewFlipper1);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		spinner = (Spinner) findViewById(R.id.spinner1);
		spinnerHaar = (Spinner) findViewById(R.id.spinnerHaar);
		spinnerBijzonder = (Spinner) findViewById(R.id.spinnerBijzonder);
		etMoederLevens = (EditText) findViewById(R.id.etLevensNr);
		etMoederWerk = (EditText) findViewById(R.id.etWerkNr);
		btnMoederLand = (Button) findViewById(R.id.btnMoederLand);
		cbDood = (CheckBox) findViewById(R.id.checkBox1);
		tvMoeder = (TextView) findViewById(R.id.tvMoeder);
		tvMoederAniId = (TextView) findViewById(R.id.tvMoederAniId);
		// Holds the mother id as text, read back by save when MotherAniId is below 1.
		tvMoederAniId.setVisibility(TextView.INVISIBLE);

		slide_in_left = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		slide_out_right = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
		flip.setInAnimation(slide_in_left);
		flip.setOutAnimation(slide_out_right);

		// The flipper index is zero-based and the title is one-based, so the first page shows "lam
		// nr : 1".
		int x = (flip.getDisplayedChild()+ 1);
		tvTitle.setText("lam nr : " + x);

		spinner.setOnItemSelectedListener(this);

		btnZoek = (Button) findViewById(R.id.btnZoek);
		werkNummers = new String[5];
		date();
		v_spinnerBijzonder();
		lammeren = new ArrayList<String>();
	}

	private void date() {
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		String date = format.format(new Date());
		tvDatum.setText(date);
	}

	/**
	 * Dispatches the mother, date, paging and save buttons by view id.
	 */
	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnZoek:
			String mLevensNummer = etMoederLevens.getText().toString();
			Intent zoekIntent = new Intent(this,ZoekDier.class);
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Aflammeren");
			// The typed life number is passed as a filter; the chosen animal comes back under
			// resultZoek.
			zoekIntent.putExtra("filterLifeNumber", mLevensNummer);
			startActivityForResult(zoekIntent, resultZoek);
			break;
		case R.id.btnKies:
			String x = etMoederWerk.getText().toString();
			setAnimal(x);
			break;
		case R.id.btnDatum:
			Intent intent = new Intent(this,Datum.class);
			startActivityForResult(intent, DATUM_DIALOG);
			break;
		case R.id.btnBack:
			if(flip.getDisplayedChild() > 0){
			flip.showPrevious();
			int x1 = (flip.getDisplayedChild()+1);
			tvTitle.setText("lam nr : " + x1);
			}
			break;
		case R.id.btnNext:
			// With amountOfLambs 2: on index 0, 0+1<2 moves on; on index 1, 2<2 fails, so paging
			// stops at the last expected lamb.
			if((flip.getDisplayedChild()+1)<amountOfLambs){
			flip.showNext();
			int x2 = (flip.getDisplayedChild()+1);
			tvTitle.setText("lam nr : " + x2);
			}
			break;
		case R.id.button1:

			Button btn = (Button) flip.getChildAt(0).findViewById(R.id.btnLand);
			String moederLand = btnMoederLand.getText().toString();
			String LamLand = btn.getText().toString();
			int ingevuldeLammetjes = 0;
			for (int i = 0; i < amountOfLambs; i++) {
				EditText etChildLevNr = (EditText) flip.getChildAt(i).findViewById(R.id.etLifeNr);
				CheckBox cbDood = (CheckBox) flip.getChildAt(i).findViewById(R.id.checkBox1);
				// A page counts when its life number has more than five characters or the lamb is
				// marked dead; "12345" alone does not count. Save takes the last five characters
				// as the work number, and dead lambs get eight spaces.
				if(etChildLevNr.getText().toString().length()> 5 || cbDood.isChecked()){
					ingevuldeLammetjes++;
				}

			}
			// Only when every expected page counts is save attempted; otherwise, with one of two
			// filled, the toast says 1 entered and 2 expected.
			if (ingevuldeLammetjes == amountOfLambs) {
				try {
					save();
					new AlertDialog.Builder(this)
					.setTitle("Egam")
					.setMessage("Uw aflamming is opgeslagen, wilt u nog een aflamming invoeren?")
					.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
						// Restarts this activity so a new lambing begins with the mother choice.
						public void onClick(DialogInterface dialog, int which){
							finish();
							Intent intent = new Intent(getApplicationContext(), Aflammeren.class);
							startActivity(intent); 
						}
					})
					.setNegativeButton("Nee", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which){
							finish();
							finish();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Aflamming niet opgeslagen", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),"Slechts " + ingevuldeLammetjes + " lammeren ingevoerd. Er worden er " + amountOfLambs +" verwacht.", Toast.LENGTH_LONG).show();
			}

			break;		
		}
	}


	/**
	 * Looks up an animal by work number through DierSelect and copies its numbers, country and id
	 * into the mother fields.
	 */
	private void setAnimal(String string) {
		String query = DierSelect.animalQuery(this,string);
		DierSelect.Dier d = DierSelect.Dier.createDier(query, this,string);

		setData(d);

	}

	private void setData(DierSelect.Dier d) {
		etMoederWerk.setText(d.getAniWorkNumber());
		etMoederLevens.setText(d.getAniLifeNumber());
		btnMoederLand.setText(d.getAniCountryCode());
		MotherAniId = d.getAniId();
	}

	/**
	 * Opens the lamb life-number search for the page currently shown; the answer returns under
	 * LAMNR_ZOEK.
	 */
	public void lamKlik(View v) {
		int child = flip.getDisplayedChild();
		switch (v.getId()) {
		case R.id.btnZoek:
			EditText etZoek  = (EditText) flip.getChildAt(child).findViewById(R.id.etLifeNr);
			String zoek = etZoek.getText().toString();
			fromLambs = true;
			Intent in = new Intent(this,AfkalvenKalfZoek2.class);
			in.putExtra("zoek", zoek);
			startActivityForResult(in, LAMNR_ZOEK);
			break;
		}
	}
	
	/**
	 * Fills one shared adapter with labels of kind 31 and sets it on the specialty spinner of
	 * every flipper page; a failure is only logged, leaving the spinners without entries.
	 */
	private void v_spinnerBijzonder(){
		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c=null;
		try{
			c = dbA.db.rawQuery("select labkind + labid as '_id', lablabel from Labels where labkind = 31",null);
			if (c.moveToFirst()){
				do{
					// Only the label column is used; the _id column is not read here.
					omschrijving.add(c.getString(1));
				} while(c.moveToNext());
			}		
			ArrayAdapter <String> mAdap = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,omschrijving);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < flip.getChildCount(); i++){
				Spinner spin = (Spinner) flip.getChildAt(i).findViewById(R.id.spinnerBijzonder);
				spin.setAdapter(mAdap);
			}
		} catch(Exception e){
			Log.e(tag,e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

	/**
	 * Same as v_spinnerBijzonder, but for labels of kind 9 on each page's hair spinner.
	 */
	private void v_spinnerHaarKleur(){
		List<String> omschrijving = new ArrayList<String>();
		DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c=null;
		try{
			c = dbA.db.rawQuery("select labkind + labid as '_id', lablabel from Labels where labkind = 9",null);
			if (c.moveToFirst()){
				do{
					omschrijving.add(c.getString(1));
				} while(c.moveToNext());
			}		
			ArrayAdapter <String> mAdap = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,omschrijving);
			mAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < flip.getChildCount(); i++){
				Spinner spin = (Spinner) flip.getChildAt(i).findViewById(R.id.spinnerHaar);
				spin.setAdapter(mAdap);
			}
		} catch(Exception e){
			Log.e(tag,e.toString());
		}
		if (c != null) c.close();
		dbA.close();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position maps to a count: position 0 means one lamb, position 2 means three.
		amountOfLambs = spinner.getSelectedItemPosition()+1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	private void test(){
		// Logs pages 0 through amountOfLambs inclusive, one more than the expected lamb count.
		for (int i = 0; i < (amountOfLambs+1); i++) {
			Log.d(tag,"child at : " + i);
			getData(i);
		}
	}

	private void getData(int child) { 

		EditText et = (EditText) flip.getChildAt(child).findViewById(R.id.etLifeNr);
		Log.d(tag,"Lam Nr " + child + "  Levens Nr " + et.getText().toString());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
		case LAMNR_ZOEK:
			fromLambs = false;
			if(resultCode == RESULT_OK){
				// The result goes to the page shown when the search returns.
				EditText et = (EditText) flip.getChildAt(flip.getDisplayedChild()).findViewById(R.id.etLifeNr);
				Button btn = (Button) flip.getChildAt(flip.getDisplayedChild()).findViewById(R.id.btnLand);
				et.setText(data.getStringExtra(AfkalvenKalfZoek.returnLifLifenr));
				btn.setText(data.getStringExtra(AfkalvenKalfZoek.returnLifCountry));
				
				werkNummers[(flip.getDisplayedChild())] = data.getStringExtra(AfkalvenKalfZoek.KalfSort);
				lammeren.add(data.getStringExtra(AfkalvenKalfZoek.returnLifLifenr));
				}
			break;
		case DATUM_DIALOG:
			if(resultCode == RESULT_OK){
				String finalDatum = data.getStringExtra("");
				tvDatum.setText(finalDatum);
				EveDate = finalDatum;
			}
			break;
		case resultZoek:
			if(resultCode == RESULT_OK){
				String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
				setAnimal(AniW);
			}
			break;
		case resultACTIVITY:
			if(resultCode == RESULT_OK){
				String x = data.getStringExtra(AflamMoeder.returnAnimal);
				EveDate = data.getStringExtra(AflamMoeder.returnDate);
				// The returned text is split on commas: for "42,ewe" the hidden id becomes "42"
				// and the shown text "ewe".
				String[] abc = x.split(",");
				tvMoederAniId.setText(abc[0]);
				tvMoeder.setText(abc[1]);
				tvMoeder.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				tvMoeder.setVisibility(TextView.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			} else if (resultCode == RESULT_CANCELED){
				finish();
			}
			break;
		}


	}

	/**
	 * Opens the change file, continues the animal and event ids from the table maxima, writes the
	 * mother, then per lamb builds the XML objects and runs the inserts, then appends device data
	 * and closes the root.
	 */
	private void save() throws IOException {
		File f = FileUtils.file();
		BufferedWriter writer = new BufferedWriter(new FileWriter(f));
		XStream xs = new XStream();
		DBAdapter dbA = new DBAdapter(getApplicationContext());

		FormatDate fd = new FormatDate();
		String dbDate = fd.dateForDB(EveDate);
		dbA.open();
		// New ids follow the current maximum: with a maximum AniId of 100, two lambs get ids 101
		// and 102; event ids are counted the same way.
		Cursor c = dbA.db.rawQuery("select max(AniId) as MAX from Animal", null);
		c.moveToFirst();
		int childAniId = c.getInt(c.getColumnIndex("MAX"));

		c = dbA.db.rawQuery("select max(EventId) as MAX from Event", null);
		c.moveToFirst();
		int eventId = c.getInt(c.getColumnIndex("MAX"));

		writer.write("<Ruma>");

		/**
		 * ANIMAL Write
		 * Moeder
		 */
		ANIMAL x = new ANIMAL();
		xs.alias("Animal", ANIMAL.class);
		if(MotherAniId < 1){
			MotherAniId = Integer.parseInt(tvMoederAniId.getText().toString());
		}
		// The mother is written first, and her life and work numbers are copied into each lamb.
		ANIMAL moeder = xmlData.AnimalXml(MotherAniId+"",getApplicationContext());
		writer.write(xs.toXML(moeder));
		int EveOrder = 1;
		for (int i = 0; i < amountOfLambs; i++) {
			childAniId ++;
			eventId ++;

			CheckBox cbDood = (CheckBox) flip.getChildAt(i).findViewById(R.id.checkBox1);
			Spinner spinnerBijz = (Spinner) flip.getChildAt(i).findViewById(R.id.spinnerBijzonder);
			EditText etLev = (EditText) flip.getChildAt(i).findViewById(R.id.etLifeNr);
			EditText etGewicht = (EditText) flip.getChildAt(i).findViewById(R.id.etGewicht);
			EditText etOpmerk = (EditText) flip.getChildAt(i).findViewById(R.id.etOpmerking);
			Button btnLand = (Button) flip.getChildAt(i).findViewById(R.id.btnLand);
			RadioButton rbtn = (RadioButton) flip.getChildAt(i).findViewById(R.id.radio0);
			// The sex code is 1 when radio0 is checked, otherwise 2.
			int CalfAniSex = 2;
			if(rbtn.isChecked()){
				CalfAniSex = 1;
			}

			x = new ANIMAL();
			xs.alias("Animal", ANIMAL.class);
			String lifeNumber = "";
			try{
				lifeNumber = etLev.getText().toString();
			} catch (Exception e){
				e.printStackTrace();
			}
			if(cbDood.isChecked()){
				// A dead lamb gets eight spaces, so the five-character work number below is five
				// spaces.
				lifeNumber = "        ";
			}
			x.setAniId(childAniId);
			x.setFarmNumber(ubn.getBedrijfsnummer());
			x.setProgram(ubn.getProgramId());
			x.setAniLifeNumber(lifeNumber);
			// The work number is the last five characters, for example "NL123456789" becomes
			// "56789".
			x.setAniWorkNumber(lifeNumber.substring(lifeNumber.length()-5, lifeNumber.length()));
			x.setAniCountryCode(btnLand.getText().toString());
			x.setAniBirthDate(dbDate);
			x.setAnisex(CalfAniSex);
			x.setAniCategory(1);
			x.setMotherLifeNumber(moeder.getAniLifeNumber());
			x.setMotherWorkNumber(moeder.getAniWorkNumber());

			/**
			 * BIRTH and EVENT
			 */

			Birth b = new Birth();
			xs.alias("Birth", Birth.class);
			b.setFarmNumber(ubn.getBedrijfsnummer());
			b.setAniId(MotherAniId);
			b.setEventId(eventId);
			b.setCalfId(childAniId);
			// The spinner position is stored one-based, so the first label becomes 1.
			b.setSpecialties(spinnerBijz.getSelectedItemPosition()+1);
			b.setBornDead(cbDood.isChecked());
			b.setCalfAniSex(CalfAniSex);
			String weight = etGewicht.getText().toString();
			Log.d(tag,"gewicht : "+ weight);
			if(weight != null && weight != "" && !weight.equals("")){
			// A comma is accepted as the decimal mark: "3,5" becomes 3.5; an empty field leaves
			// the weight unset.
			b.setCalfWeight(Float.parseFloat(weight.replace(',', '.')));
			}

			Event e = new Event();
			xs.alias("Event", Event.class);
			e.setFarmNumber(ubn.getBedrijfsnummer());
			e.setAniId(MotherAniId);
			e.setEveDate(dbDate);
			// Orders the events of one lambing 1, 2, 3 across its lambs.
			e.setEveOrder(EveOrder);
			EveOrder++;
			e.setEventId(eventId);
			e.setEvekind(5);
			e.setEveComment(etOpmerk.getText().toString());
			
			/**
			 * XML and SQL write
			 */
			writer.write(xs.toXML(x));
			writer.write(xs.toXML(b));
			writer.write(xs.toXML(e));
			int bornD = 0;
			if(cbDood.isChecked()){
				bornD = 1;
			}
			// the comment is user input and is bound as a parameter
			String eventQuery ="INSERT INTO EVENT (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind, Evecomment) VALUES (" + e.getFarmNumber() + "," + e.getAniId() + ",'" + dbDate + "'," + e.getEveOrder() + ","+ e.getEventId()+ ","+ e.getEvekind()+  ",?)";
			// Country, life number and work number are bound as parameters; the numeric values are
			// concatenated into the statement.
			String animalQuery = "INSERT INTO ANIMAL (AniId, FarmNumber, Program, AniIdMother, AniCountryCode, AniLifeNumber, AniWorkNumber, AniBirthDate, AniSex, AniCategory) VALUES (" + childAniId+ "," + e.getFarmNumber() + "," + ubn.getProgramId() + "," + MotherAniId + ",?,?,?,'" + dbDate + "'," + x.getAnisex() + "," + x.getAniCategory() + ")";
			String BirthQuery = "INSERT INTO BIRTH (FarmNumber, AniId, EventId, CalfId, BornDead, CalfAniSex) VALUES ("+ b.getFarmNumber()+ ","+ b.getAniId()+ ","+ b.getEventId()+ ","+ b.getCalfId()+ ","+ bornD+ ","+ b.getCalfAniSex() +")";
			String lifenrQuery = "DELETE FROM lifenr where LifLifenr = ?";

			// Each lamb's statements run on their own, so when a later lamb fails, the rows of
			// earlier lambs stay in the database.
			dbA.open();
			try{
				Log.d(tag,eventQuery);
				dbA.db.execSQL(eventQuery, new Object[]{e.getEveComment()});
				Log.d(tag,animalQuery);
				dbA.db.execSQL(animalQuery, new Object[]{x.getAniCountryCode(), x.getAniLifeNumber(), x.getAniWorkNumber()});
				Log.d(tag,BirthQuery);
				dbA.db.execSQL(BirthQuery);
				Log.d(tag,lifenrQuery);
				// Removes the row for the life number just used from lifenr.
				dbA.db.execSQL(lifenrQuery, new Object[]{x.getAniLifeNumber()});
				
			 }catch(SQLException e1){
				e1.printStackTrace();
				// A failed insert ends the save; the unfinished change file is not sent.
				writer.close();
				f.delete();
				throw new IOException(e1);
			 }
		}


		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);
		// The device data from xmlData.pda replaces the new PdaDevices object and is written last,
		// just before the closing root tag.
		p = xmlData.pda(getApplicationContext());
		writer.write(xs.toXML(p));
		writer.write("</Ruma>");
		writer.flush();
		writer.close();
		
	}

}
