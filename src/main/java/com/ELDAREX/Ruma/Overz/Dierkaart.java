/*
 * Shows a card for one animal: a work number that is typed in, picked on the ZoekDier screen, or
 * left in Tocht.ShareDierNr or DubbeleKoe.returnAniId is resolved through DierSelect to an animal
 * id. getCow then loads the ANIMAL record from xmlData for the header fields and runs a chain of
 * SQLite lookups through DBAdapter for father, last treatment, group, lactation, status and cycle
 * dates. Each lookup method opens its own adapter and writes straight into views bound in setup,
 * so setup must run before any lookup. Programs 1 and 4 also get the cycle block, and program 2
 * uses the lactation field for a cage number.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.DubbeleKoe;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.LeeftijdCalc;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Tocht;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.ZoekDier;
import com.ELDAREX.Ruma.units.DierSelect;
import com.ELDAREX.Ruma.units.xmlData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import xml.ANIMAL;

public class Dierkaart extends Activity{

	public static String UbnPrefs = "MySharedString";
	SharedPreferences Ubn;
	/**
	 * Request code used when starting ZoekDier; onActivityResult matches it to know the result
	 * carries a work number.
	 */
	public static final int ZOEK_DIALOG = 10;
	String tag = "DierKaart";
	FormatDate fd;
	UbnPrefs ubnPrefs;
	
	/**
	 * Life-number filter last sent to ZoekDier. It is public and static, so it outlives this
	 * activity instance.
	 */
	public static String invLev = "";
	/**
	 * Id of the animal currently on the card, as text. It is only overwritten on a successful
	 * lookup, so a failed search keeps the previous animal's id.
	 */
	public static String CycliAniId = "";
	
	Button btnKies, btnZoek, btnLand;
	EditText etDierNr, etLevensNr;
	TextView tvGeslacht, tvNaam, tvGeboorteDatum, tvLftd, tvHaarkleur, tvLactatie, tvResponder;
	TextView tvMoederLevens, tvMoederLand, tvMoederNaam;
	TextView tvVaderLevens, tvVaderLand, tvVaderNaam;
	TextView tvMedName, tvMedAantal, tvMedType, tvEveDate, tvBehandelDatum;
	TextView tvGroepNaam, tvKoppelNr, tvLactatieDagen, tvDrachtig, tvStatus;
	TextView tvLactTekst, tvLactatieDagenTekst;
	TextView tvTripleA, tvTripleATekst;
	TextView tvWaitingMeat, tvWaitingMilk;
	TextView tvTochtDate, tvInsemDate, tvDrachtDate, tvAfkalfDate, tvBullShort, tvDrachtStat, tvDroogMiddel;
	TextView tvInsemDagen, tvDroogDagen,tvDrachtDagen,tvAfkalfDagen,tvVerwachteKalfDatum;
	
	View includer;
	View view2;
	
	ANIMAL currentAnimal = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setup must come before vanafTocht, because createAnimal fills views that are only bound
		// in setup.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dierkaart);
		
		setup();
		vanafTocht();
	}

	/**
	 * Loads the number left in Tocht.ShareDierNr, but only when it is longer than two characters,
	 * so "12" is ignored while "123" is looked up. The value is not reset here, so it is looked up
	 * again each time the activity is created.
	 */
	private void vanafTocht(){
		String t = Tocht.ShareDierNr;
		if(t.length()>2){
			Log.d(tag,t);
			createAnimal(t);
		}
	}
	/**
	 * Binds every view, decides whether the cycle panel is shown, wires the keyboard Done action
	 * and relabels the lactation field for program 2.
	 */
	private void setup(){
		fd = new FormatDate();
		ubnPrefs = new UbnPrefs(this);
		
		btnKies = (Button)findViewById(R.id.btnKies);
		btnZoek = (Button)findViewById(R.id.btnZoek);
		btnLand = (Button)findViewById(R.id.btnLand);
		
		etDierNr = (EditText)findViewById(R.id.etDierNr);
	    etLevensNr = (EditText)findViewById(R.id.etLevensNr);
	    tvGeslacht = (TextView)findViewById(R.id.tvGeslacht);
	    tvNaam = (TextView)findViewById(R.id.tvNaam);
	    tvGeboorteDatum = (TextView)findViewById(R.id.tvGeboorteDatum);
	    tvLftd = (TextView)findViewById(R.id.tvLftd);
	    tvHaarkleur = (TextView)findViewById(R.id.tvHaarkleur);
	    tvLactatie = (TextView)findViewById(R.id.tvLactatie);
	    tvResponder = (TextView)findViewById(R.id.tvResponder);
	    tvMoederNaam = (TextView)findViewById(R.id.tvMoederNaam);
	    tvMoederLand = (TextView)findViewById(R.id.tvMoederLand);
	    tvMoederLevens = (TextView)findViewById(R.id.tvMoederLevens);
	    tvVaderNaam = (TextView)findViewById(R.id.tvVaderNaam);
	    tvVaderLand = (TextView)findViewById(R.id.tvVaderLand);
	    tvVaderLevens = (TextView)findViewById(R.id.tvVaderLevens);
	    tvMedName = (TextView)findViewById(R.id.tvMedName);
	    tvMedAantal = (TextView)findViewById(R.id.tvMedAantal);
	    tvMedType = (TextView)findViewById(R.id.tvMedType);
	    tvEveDate = (TextView)findViewById(R.id.tvEveDate);
	    tvBehandelDatum = (TextView)findViewById(R.id.tvBehandelDatum);
	    tvGroepNaam = (TextView)findViewById(R.id.tvGroepNaam);
	    tvKoppelNr = (TextView)findViewById(R.id.tvKoppelNr);
	    tvLactatieDagen = (TextView)findViewById(R.id.tvLactatieDagen);
	    tvDrachtig = (TextView)findViewById(R.id.tvGesStatus);
	    tvStatus = (TextView)findViewById(R.id.tvStatus);
	    tvWaitingMeat = (TextView)findViewById(R.id.tvWachtVlees);
	    tvWaitingMilk = (TextView)findViewById(R.id.tvWachtMelk);
	    tvTochtDate = (TextView)findViewById(R.id.tvTochDate);
	    tvInsemDate = (TextView)findViewById(R.id.tvInsemDate);
	    tvDrachtDate = (TextView)findViewById(R.id.tvDrachtDate);
	    tvAfkalfDate = (TextView)findViewById(R.id.tvAfkalfDate);
	    tvBullShort = (TextView)findViewById(R.id.tvBullShort);
	    tvDrachtStat = (TextView)findViewById(R.id.tvDrachtStat);
	    tvDroogMiddel = (TextView)findViewById(R.id.tvDroogMiddel);
	    tvLactTekst = (TextView)findViewById(R.id.textView11);
	    tvLactatieDagenTekst = (TextView)findViewById(R.id.textView12);
	    tvTripleA = (TextView)findViewById(R.id.tvTripleA);
	    tvTripleATekst = (TextView)findViewById(R.id.textView13);
	    tvInsemDagen = (TextView)findViewById(R.id.tvInseminDagen);
	    tvDroogDagen = (TextView)findViewById(R.id.tvDroogDagen);
	    tvDrachtDagen = (TextView)findViewById(R.id.tvDrachtDagen);
	    tvAfkalfDagen = (TextView)findViewById(R.id.tvAfkalvenDagen);
	    tvVerwachteKalfDatum = (TextView)findViewById(R.id.tvVerwachteKalfDatum);
	    
	
	    includer = (View)findViewById(R.id.incl);
	    view2 = (View)findViewById(R.id.View02);
	    
	    /**
	     * cycli alleen tonen bij programma 1 of 4, niet voor een inseminator
	     */
	    if(ubnPrefs.getProgramId() == 1 || ubnPrefs.getProgramId() == 4){
	    	// For programs 1 and 4 the panel is made visible and then hidden again when the user
	    	// is an inseminator, so only non-inseminators of those programs see it.
	    	includer.setVisibility(View.VISIBLE);
	    	view2.setVisibility(View.VISIBLE);
	    	if(ubnPrefs.isInsem()){
		    	includer.setVisibility(View.GONE);
		    	view2.setVisibility(View.GONE);
	    	}
	    }else{
	    	includer.setVisibility(View.GONE);
	    	view2.setVisibility(View.GONE);
	    }
	    
	    // Pressing Done loads the typed work number directly, without the numeric check in klik.
	    // Returning false leaves the action unconsumed, so the system's default Done handling
	    // still runs.
	    etDierNr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					String x = etDierNr.getText().toString();
					createAnimal(x);
						}
				return false;
			}
		});
	    
	    
	    //bij programma 2 toont het lactatieveld het hoknummer
	    if(ubnPrefs.getProgramId() == 2){
	    	// hok later writes the cage number into tvLactatie, the same view that otherwise shows
	    	// the lactation count, so only the label text changes here.
	    	tvLactTekst.setText("HokNr : ");
	    	tvLactatieDagenTekst.setVisibility(View.INVISIBLE);
	    }
	}
	
	/**
	 * Click handler that dispatches on the id of the tapped view.
	 */
	public void klik(View v){
		switch(v.getId()){
		case R.id.btnKies:
			String inv = etDierNr.getText().toString();
			if(inv.length()>0){
				// The parsed value is discarded. The call works as a check: text such as "12a", or
				// a number beyond int range, throws NumberFormatException before createAnimal
				// runs.
				Integer.parseInt(inv);
				createAnimal(inv);
			}else{
				Toast.makeText(getApplicationContext(), "Vul een waarde in", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.etDierNr:
			// Tapping either number field clears both fields, so a new entry never mixes a work
			// number with a stale life number.
			etDierNr.setText("");
			etLevensNr.setText("");
			break;
		case R.id.btnZoek:
			// The typed life number is stored in invLev and passed as a filter. The chosen animal
			// comes back in onActivityResult under ZOEK_DIALOG.
			invLev = etLevensNr.getText().toString();
			Intent ZoekDier = new Intent(this, ZoekDier.class);
			ZoekDier.putExtra("activity", "com.ELDAREX.Ruma.Overz.Dierkaart");
			ZoekDier.putExtra("filterLifeNumber", invLev);
			startActivityForResult(ZoekDier, ZOEK_DIALOG);				
			break;
		case R.id.etLevensNr:
			etDierNr.setText("");
			etLevensNr.setText("");
			break;
		}
	}
	/**
	 * Builds the selection query from the number, lets DierSelect.Dier.createDier resolve it, and
	 * hands the result to getCow. The Dier created first is replaced at once by the one createDier
	 * returns.
	 */
	private void createAnimal(String nummer){
		String query = DierSelect.animalQuery(this,""+nummer);
		DierSelect.Dier d = new DierSelect.Dier();
	  	d = DierSelect.Dier.createDier(query, this,""+nummer);
		getCow(d);
	}
	
	/**
	 * An aniId of zero or less means no match. In that case only a toast is shown and every view
	 * keeps the previous animal's values.
	 */
	private void getCow(DierSelect.Dier d){
		if(d.getAniId() > 0){
		ANIMAL a = new ANIMAL();
		// xmlData supplies the full ANIMAL record for the resolved id. The country, work and life
		// number fields are then overwritten with its values, so the fields show the record's own
		// numbers.
		a = xmlData.AnimalXml(""+d.getAniId(), this);
		CycliAniId = ""+a.getAniId();
  		btnLand.setText(a.getAniCountryCode());
	    etDierNr.setText(a.getAniWorkNumber());
  		etLevensNr.setText(a.getAniLifeNumber());
  		// Sex code 1 shows "M" and 2 shows "V". Any other value, such as 0, shows a notice and
  		// logs the raw code for diagnosis.
  		int mAniS = a.getAnisex();
  		if(mAniS == 1){
		    tvGeslacht.setText("M");
	    	}else if (mAniS == 2){
	    	tvGeslacht.setText("V");
	    }else{
	    	tvGeslacht.setText("Geen geslachts info");
    		Log.d(tag,"Geslacht = '" + mAniS + "'");
	    }
		
		tvMoederLevens.setText(a.getMotherLifeNumber());
		tvMoederLand.setText(a.getMotherCountryCode());
	    tvMoederNaam.setText(a.getMotherName());
	    tvNaam.setText(a.getAniName());

	    FormatDate df = new FormatDate();
	    tvGeboorteDatum.setText(df.fromDB(a.getAniBirthDate()));
	    // haarKleur returns either the colour label or a prompt text, never an exception, so this
	    // line always sets some text.
	    tvHaarkleur.setText(haarKleur(a.getHcoId(),""+a.getAniId()));

	    LeeftijdCalc lftd = new LeeftijdCalc();
	    tvLftd.setText(lftd.mJaren(a.getAniBirthDate()));
	    
	    // These lookups each fill their own views, except that getLactatie and hok share
	    // tvLactatie, so their order matters further down.
	    getLastTreatment(""+a.getAniId());

	    getBullInfo(a.getAniIdFather());

	    KoppelNr(""+a.getAniId());

	    getLactatie(""+a.getAniId());

	    tvStatus.setText(AnimalStatus(""+a.getAniId()));
	    
	    // The cycle block is filled only for programs 1 and 4. view2 is not touched here, so its
	    // visibility stays as setup left it.
	    if(ubnPrefs.getProgramId() == 1 || ubnPrefs.getProgramId() == 4){
	    	if(!ubnPrefs.isInsem()){
	    		includer.setVisibility(View.VISIBLE);
	    	}
		    try {
				// A ParseException from eventsData is only printed. It ends that method early, so
				// the counters and expected calving date after the failing comparison keep their
				// earlier text.
				eventsData(a.getAniId()+"");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		    // Triple A is made visible here and never hidden again in this class, so it stays
		    // visible after the first load.
		    tvTripleA.setVisibility(View.VISIBLE);
		    tvTripleATekst.setVisibility(View.VISIBLE);
		    tvTripleA.setText(""+a.getAniTripleA());
		    }
		
	    if(ubnPrefs.getProgramId() == 2){
	    	// This runs after getLactatie, so when a place row exists the cage number replaces the
	    	// count. For example, a count of 3 and cage "12" leaves "12" on screen. Without a
	    	// place row the count stays.
	    	hok(""+a.getAniId());
	    }
	}else{
		Toast.makeText(this, "geen dier met dit nummer", Toast.LENGTH_SHORT).show();
	}
	}

	private void hok(String AniId){
		DBAdapter dbA = new DBAdapter(this);
		
		dbA.open();
		// Takes the place row with the highest movid as the current one, limited to a single row.
		Cursor c = dbA.db.rawQuery("select cagenr as cnr from place where place.aniid =  '"+AniId+"' order by place.movid desc limit 1 ", null);
		if(c.getCount()>0){
			c.moveToFirst();
			String x = c.getString(c.getColumnIndex("cnr"));
			tvLactatie.setText(x);
		}
		c.close();
		dbA.close();
	}
	/**
	 * Looks up the label of kind 9 whose labid equals the animal's hcoid. When nothing matches,
	 * moveToFirst fails and getString throws, so the catch returns the prompt to enter the hair
	 * colour in Ruma.
	 */
	private String haarKleur(int hcoId, String aniId){
		DBAdapter dbA = new DBAdapter(this);
		String kleur = "";
		dbA.open();
		Cursor c = dbA.db.rawQuery("select LabLabel from labels, animal " +
								   "where AniId = '"+aniId+"' and hcoid = labid and labkind = 9 ",null);
		   try{
			   c.moveToFirst();
			   kleur = c.getString(c.getColumnIndex("LabLabel"));
		   }catch(Exception e ){
			   kleur = "Vul haarkleur in Ruma in!";
		   }
		   return kleur;
	}
	/**
	 * Fills the same header views as getCow straight from SQL. The LIKE '%n' filter matches work
	 * numbers ending in those digits, so 45 matches both 145 and 2045, and the ORDER BY with LIMIT
	 * 1 keeps the lowest one in text order. An animal without a matching hair-colour label row is
	 * not found, because labels are joined in.
	 */
	private void oudgetCow(int nummer){
		DBAdapter dbA = new DBAdapter(this);
		String query = "SELECT * FROM Animal, Labels " +
					   "WHERE AniWorkNumber LIKE '%"+nummer+"' and labid = hcoid and " +
					   		 "labkind = 9 and labcountry = 1 order by AniWorkNumber limit 1";
		Cursor c = null;
		String mAniId = null;
		String mAniW = null;
		String mAniC = null;
		String mAniN = null;
		String mAniL = null;
		int mAniIdFather = 0;
		String mAniB = null;
		int mAniS = 0;
		String mMLN = null;
		String mMCC = null;
		String mMotherName = null;
		String mLabel = null;
		  try{
			   dbA.open();
			   c = dbA.db.rawQuery(query, null);
			   c.moveToFirst();
			   // Because of the LIMIT 1 the loop body runs at most once.
			   while(!c.isAfterLast()){
				   int iAniId = c.getColumnIndex("AniId");
				   int iAniF = c.getColumnIndex("AniIdFather");
				   int iAniW = c.getColumnIndex("AniWorkNumber");
				   int iAniL = c.getColumnIndex("AniLifeNumber");
				   int iAniC = c.getColumnIndex("AniCountryCode");
				   int iAniB = c.getColumnIndex("AniBirthDate");
				   int iAniS = c.getColumnIndex("AniSex");
				   int iAniN = c.getColumnIndex("AniName");
				   int iMLN = c.getColumnIndex("MotherLifeNumber");
				   int iMCC = c.getColumnIndex("MotherCountryCode");
				   int iMotherName = c.getColumnIndex("MotherName");
				   int iLabel = c.getColumnIndex("LabLabel");
				   
				   mAniId	= c.getString(iAniId);
				   mAniW 	= c.getString(iAniW);
				   mAniL 	= c.getString(iAniL);
				   mAniC 	= c.getString(iAniC);
				   mAniN	= c.getString(iAniN);
				   mAniIdFather = c.getInt(iAniF);
				   mAniB	= c.getString(iAniB);
				   mAniS 	= c.getInt(iAniS);
				   mMLN 	= c.getString(iMLN);
				   mMCC 	= c.getString(iMCC);
				   mMotherName 	= c.getString(iMotherName);
				   mLabel 	= c.getString(iLabel);
				   CycliAniId = mAniId;
				   btnLand.setText(mAniC);
				   etDierNr.setText(mAniW);
				   etLevensNr.setText(mAniL);
				   if(mAniS == 1){
					   tvGeslacht.setText("M");
				   }else if (mAniS == 2){
					   tvGeslacht.setText("V");
				   }else{
					   tvGeslacht.setText("Geen geslachts info");
					   Log.d(tag,"Geslacht = '" + mAniS + "'");
				   }
				  
				   tvMoederLevens.setText(mMLN);
				   tvMoederLand.setText(mMCC);
				   tvMoederNaam.setText(mMotherName);
				   tvNaam.setText(mAniN);
	
				   FormatDate df = new FormatDate();
				   tvGeboorteDatum.setText(df.fromDB(mAniB));
				   tvHaarkleur.setText(mLabel);
				   c.moveToNext();
			   }
		   }catch(SQLException e){
			   Log.e(tag,e.toString());
		   }
		   c.close();
		   dbA.close();
		   // These follow-up lookups run even when no row was found, and then receive the initial
		   // null and zero values.
		   LeeftijdCalc lftd = new LeeftijdCalc();
		   tvLftd.setText(lftd.mJaren(mAniB));
		   getLastTreatment(mAniId);
		   getBullInfo(mAniIdFather);
		   KoppelNr(mAniId);
		   getLactatie(mAniId);
		   tvStatus.setText(AnimalStatus(mAniId));
	}
	private void getLastEvent(String AniId){
		// The view is cleared and hidden first. Only event kinds 3 and 2 make it visible again
		// through eventExtraInfo, so any other latest event leaves it hidden.
		tvDrachtig.setText("");
		tvDrachtig.setVisibility(View.GONE);
		DBAdapter dbA = new DBAdapter(this);
		String Date = "";
		int EveKind = 0;
		int EventId = 0;
		dbA.open();
		// Takes the single newest event whose kind has a kind-2 label, ordered by EveDate.
		Cursor c = dbA.db.rawQuery(	"select eveKind as ek, eventId as ei, lablabel as ll, evedate as ed " +
									"from event, labels " +
									"where aniId = "+AniId+" and evekind = labid and labkind = 2 order by EveDate desc limit 1 ", null);
		c.moveToFirst();
		while(!c.isAfterLast()){
			int iKind = c.getColumnIndex("ll");
			int iDate = c.getColumnIndex("ed");
			EveKind = c.getInt(c.getColumnIndex("ek"));
			EventId = c.getInt(c.getColumnIndex("ei"));
			c.getString(iKind);
			Date = c.getString(iDate);
			tvEveDate.setText(fd.fromDB(Date));
			c.moveToNext();
		}
		c.close();
		dbA.close();
		if(EveKind == 3){ //Drachtig
			String status = eventExtraInfo(EventId, EveKind);
			tvDrachtig.setText(status);
			inseminInfo(AniId);
		}else if(EveKind == 2){
			String bullName = eventExtraInfo(EventId, EveKind);
			tvDrachtig.setText(bullName);
		}
	}
	/**
	 * Fills the cycle block with the newest event for each kind, then blanks day counters that a
	 * later event has made stale, then computes the expected calving date. Each empty result
	 * writes empty text, so values from the previously shown animal never linger.
	 */
	private void eventsData(String id) throws ParseException{
		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();
		dbA.open();
		
		//***************TOCHT ******************
	    Cursor c = dbA.db.rawQuery(
							"select lablabel, evedate as EVEDATE " +
							"from event, labels " +
							"where labkind = 2 and labid = evekind and evekind = 1 and aniid = "+id+" " +
							"order by evedate desc limit 1", null);
		c.moveToFirst();
		// An empty cursor makes moveToFirst fail, and getCount then decides whether a date exists.
		if(c.getCount() <=0){
			tvTochtDate.setText("");
		}else{
	    String tochtDate = fd.fromDB(c.getString(c.getColumnIndex("EVEDATE")));
	    tvTochtDate.setText(tochtDate);
		}
	    
	  //***************Inseminatie ******************
	    c = dbA.db.rawQuery(
							"select lablabel, EveDate , EventId " +
							"from event, labels " +
							"where labkind = 2 and labid = evekind and evekind = 2 and aniid = "+id+" " +
							"order by evedate desc limit 1", null);
		c.moveToFirst();
		if(c.getCount() <=0){
			tvInsemDate.setText("");
			tvBullShort.setText("");
			tvInsemDagen.setText("");
		}else{
		// The insemination's EventId links through insemin.AniIdFather to the bull's short name.
		int insemId = c.getInt(c.getColumnIndex("EventId"));
		String in = c.getString(c.getColumnIndex("EveDate"));
		tvInsemDate.setText(fd.fromDB(in));
		// The day counter is computed by LeeftijdCalc.mDagen from the raw database date, not from
		// the formatted text.
		tvInsemDagen.setText(LeeftijdCalc.mDagen(in));
		//inseminatie Bull info
		//***************Bull Short ******************
			c = dbA.db.rawQuery(
								"select BullShortName " +
								"from bulls, insemin where Insemin.AniIdFather = Bulls.AniId and Insemin.EventId = "+insemId, null);
			c.moveToFirst();
			if(c.getCount() <=0){
				tvBullShort.setText("");
			}else{
		    tvBullShort.setText(c.getString(c.getColumnIndex("BullShortName")));
			}
		}
		//***************Drachtig ******************
	    c = dbA.db.rawQuery(	"select lablabel, evedate as EVEDATE, EventId " +
								"from event, labels " +
								"where labkind = 2 and labid = evekind and evekind = 3 and aniid = "+id+" " +
								"order by evedate desc limit 1", null);
		c.moveToFirst();
		if(c.getCount()<= 0){
			tvDrachtDate.setText("");
			tvDrachtStat.setText("");
			tvDrachtDagen.setText("");
		}else{
		// The pregnancy event's id is used to fetch its gestation status label, which uses label
		// kind 8.
		int gestId = c.getInt(c.getColumnIndex("EventId"));
		String dr = c.getString(c.getColumnIndex("EVEDATE"));
	    tvDrachtDate.setText(fd.fromDB(dr));
	    tvDrachtDagen.setText(LeeftijdCalc.mDagen(dr));
		//drachtig controle
		//***************drachtig stat stat ******************
			c = dbA.db.rawQuery(
							"select gesstatus, LabLabel from gestatio, event, labels where gestatio.eventid = event.eventid and labid = gesstatus and labkind = 8 and event.eventid = "+gestId, null);
			// Here the result of moveToFirst decides, which has the same effect as the getCount
			// checks above.
			if(c.moveToFirst()){
			tvDrachtStat.setText(""+c.getString(c.getColumnIndex("LabLabel")));
			}else{
				tvDrachtStat.setText("");
			}
		}
		
		//***************Afkalf ******************
	    c = dbA.db.rawQuery(
							"select lablabel, evedate as EVEDATE " +
							"from event, labels " +
							"where labkind = 2 and labid = evekind and evekind = 5 and aniid = "+id+" " +
							"order by evedate desc limit 1", null);
		c.moveToFirst();
		if(c.getCount()<=0){
			tvAfkalfDate.setText("");
			tvAfkalfDagen.setText("");
		}else{
	    String af = c.getString(c.getColumnIndex("EVEDATE"));
	    tvAfkalfDate.setText(fd.fromDB(af)+"");
	    tvAfkalfDagen.setText(LeeftijdCalc.mDagen(af));
		}
		//**************** droog middel *****************
	    c = dbA.db.rawQuery(
							"select evedate as EVEDATE " +
							"from event " +
							"where evekind = 4 and aniid = '"+id+"' " +
							"order by evedate desc limit 1", null);
	    c.moveToFirst();
	    if(c.getCount()<=0){
	    	tvDroogMiddel.setText("");
	    	tvDroogDagen.setText("");
	    }else{
	    String dro = c.getString(c.getColumnIndex("EVEDATE"));
	    tvDroogMiddel.setText(fd.fromDB(dro));
	    tvDroogDagen.setText(LeeftijdCalc.mDagen(dro));
	    }
	    
	    //Dagentellers wissen die door een latere gebeurtenis achterhaald zijn
	    
	    if(tvInsemDate.getText().toString().length()>1&&
	    		tvDroogMiddel.getText().toString().length()>1){
	    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	    	Date ins = sdf.parse(tvInsemDate.getText().toString());
	    	Date droog = sdf.parse(tvDroogMiddel.getText().toString());
	    	// An insemination after the dry-off means a new cycle has started, so the dry-off day
	    	// counter is blanked while its date stays.
	    	if(ins.after(droog)){
	    		tvDroogDagen.setText("");
	    	}
	    }
	    if(tvDrachtDate.getText().toString().length()>1&&
	       tvAfkalfDate.getText().toString().length()>1){
	    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	    	Date dracht = sdf.parse(tvDrachtDate.getText().toString());
	    	Date afkalf = sdf.parse(tvAfkalfDate.getText().toString());
	    	// A pregnancy check older than the latest calving belongs to the previous cycle, so
	    	// its day counter is blanked.
	    	if(dracht.before(afkalf)){
	    		tvDrachtDagen.setText("");
	    	}
	    }
	    if(tvInsemDate.getText().toString().length()>1&&
	       tvAfkalfDate.getText().toString().length()>1){
	    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	    	Date ins = sdf.parse(tvInsemDate.getText().toString());
	    	Date afk = sdf.parse(tvAfkalfDate.getText().toString());
	    	Log.e(tag,ins.toString()+"      "+afk.toString());
	    	// An insemination older than the latest calving is likewise stale, so its counter is
	    	// blanked.
	    	if(ins.before(afk)){
	    		tvInsemDagen.setText("");
	    	}
	    }
	    // The gestation length is read per farm number under the key DraagtijdRund. With a stored
	    // value of 5, an insemination shown on the 10th gives the 15th of the same month. When no
	    // insemination date is shown, addDaysToDate returns "".
	    c = dbA.db.rawQuery("select Value as 'v' from waardenUBN where Key = 'DraagtijdRund' and FarmNumber = "+ubnPrefs.getBedrijfsnummer(), null);
	    if(c.moveToFirst()){
	    int x = c.getInt(c.getColumnIndex("v"));
	    tvVerwachteKalfDatum.setText(this.addDaysToDate(tvInsemDate.getText().toString(), x));
	    }else{
	    	tvVerwachteKalfDatum.setText("");
	    }
	    c.close();
		dbA.close();
	}
	/**
	 * Parses a dd-MM-yyyy date, adds the days through Calendar, which rolls over month and year
	 * ends, and formats the result back. For example, day 30 of a 31-day month plus 5 gives day 4
	 * of the next month. Unparseable input, such as empty text, returns "".
	 */
	public String addDaysToDate(String datum, int dagen){
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(datum));
            cal.add(Calendar.DAY_OF_MONTH, dagen);

            str =  sdf.format(cal.getTime());
            Log.d(tag,str);
        }
        catch (ParseException e) {
                e.printStackTrace();
        }
        return str;
}
	
	/**
	 * Making tvDrachtig visible here is a side effect callers rely on. Kind 2 yields the bull's
	 * short name and kind 3 the gestation status label. When no row is found the result is " - ",
	 * and any exception is logged with the kind and leaves "".
	 */
	private String eventExtraInfo(int EventId, int EveKind){
		String extra = "";
		tvDrachtig.setVisibility(View.VISIBLE);
		DBAdapter dbA = new DBAdapter(this);
		String query = "";
		dbA.open();
		switch (EveKind) {
		case 2:
			query = "select bullShortName as extra from insemin, bulls where EventId = "+EventId+" and aniidFather = bulls.AniId";
			break;
		case 3:
			query = "select lablabel as extra from gestatio, labels where EventId = "+EventId+" and gesStatus = labid and labkind = 8";
			break;
		}
		try{
		Cursor c = dbA.db.rawQuery(query, null);
		if(c.getCount()>0){
			c.moveToFirst();
		extra = c.getString(c.getColumnIndex("extra"));
		} else{
			extra = " - ";
		}
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(tag,"EveKind " +EveKind);
		}
		return extra;
	}
	/**
	 * Joins event, insemin and bulls for the animal's inseminations, newest first, and reads the
	 * date and bull name of the first row.
	 */
	private void inseminInfo(String AniId){
		DBAdapter dbA = new DBAdapter(this);
		String datum;
		String query = "select EveDate, BullShortName from event, insemin, bulls " +
		 "where evekind = 2 and event.aniid = insemin.aniid and event.aniid = "+AniId+" " +
						"and event.eventid = insemin.eventid and insemin.aniIdFather = bulls.aniid " +
						"order by evedate desc";
		dbA.open();
		Cursor c = dbA.db.rawQuery(query, null);

		c.moveToFirst();
		datum = c.getString(c.getColumnIndex("EveDate"));
		c.getString(c.getColumnIndex("BullShortName"));
		FormatDate fd = new FormatDate();
		fd.fromDB(datum);
	}
	/**
	 * Takes the status of the newest status event. Ids above 500 are read from Remark, and 500 or
	 * lower from labels of kind 81. For example, 501 looks up remid 501, while 500 looks up labid
	 * 500. With no status event the result is "".
	 */
	private String AnimalStatus(String AniId){
		String status = "";
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		Cursor c = dbA.db.rawQuery("SELECT Status FROM Status, Event where Event.EventId = status.EventId and Event.AniId = '"+AniId+"' order by EveDate desc", null);
		int x = c.getCount();
		if(x >0){
			c.moveToFirst();
			int id = c.getInt(c.getColumnIndex("Status"));
			String query;
			if(id >500){
				query = "SELECT RemLabel as statusLabel from Remark where LabKind=2 and LabId=130 and remid = "+id;
			}else{
				query = "SELECT lablabel as statusLabel from labels where labkind = 81 and labid = "+id;
			}
			c = dbA.db.rawQuery(query, null);
			if(c.moveToFirst()){
				status = c.getString(c.getColumnIndex("statusLabel"));
			}
		}
		return status;
	}
	/**
	 * The five views are cleared first, so an animal without a treatment shows blanks. Only the
	 * newest kind-6 event, joined with its treatment and medicine, is shown, including the milk
	 * and meat waiting days.
	 */
	private void getLastTreatment(String AniId){
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		   Cursor c = dbA.db.rawQuery("select MedName, EveDate, TreQuantity, MedDaysWaitingMilk, MedDaysWaitingMeat from event, treatment, medicine " +
		   							  "where event.eventid = treatment.eventid and treatment.medid = medicine.medid " +
		   							  "and evekind = 6 and event.aniid ="+AniId+" order by eveDate desc limit 1",null);
		   tvMedName.setText("");
		   tvBehandelDatum.setText("");
		   tvMedAantal.setText("");
		   tvWaitingMeat.setText("");
		   tvWaitingMilk.setText("");
		   c.moveToFirst();
		   while(!c.isAfterLast()){
			   int iMedName = c.getColumnIndex("MedName");
			   int iEveDate = c.getColumnIndex("EveDate");
			   int iQuantity = c.getColumnIndex("TreQuantity");
			   
			   String MedName = c.getString(iMedName);
			   String EveDate = c.getString(iEveDate);
			   String Quantity = c.getString(iQuantity);
			   String WaitingMeat = c.getString(c.getColumnIndex("MedDaysWaitingMeat"));
			   String WaitingMilk = c.getString(c.getColumnIndex("MedDaysWaitingMilk"));
			   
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
	 * Looks up the father in Bulls by AniId. When no row is found the father views are not cleared
	 * and keep the previous animal's values.
	 */
	private void getBullInfo(int AniIdFather){
		DBAdapter dbA = new DBAdapter(this);
		String query = "select BullShortName as bn, BullLifeNumber as bln, BullCountryCode as bcc from Bulls where AniId = '"+AniIdFather+"'";
		dbA.open();
		   Cursor c = dbA.db.rawQuery(query, null);
		   c.moveToFirst();
		   while(!c.isAfterLast()){
			   int iBullName = c.getColumnIndex("bn");
			   int iBullLife = c.getColumnIndex("bln");
			   int iBullCountry = c.getColumnIndex("bcc");

				String mBullName = c.getString(iBullName);
				String mBullLifeNumber = c.getString(iBullLife);
				String mBullCountry = c.getString(iBullCountry);
				
				tvVaderLevens.setText(mBullLifeNumber);
				tvVaderNaam.setText(mBullName);
				tvVaderLand.setText(mBullCountry);
			    c.moveToNext();
		   }
		   c.close();
		   dbA.close();
	}
	
	/**
	 * Counts the animal's events of kind 5 as a string, starting from "0" for an empty result, and
	 * writes it to the lactation field before looking up the days in lactation.
	 */
	private void getLactatie(String mAniId){
		DBAdapter dbA = new DBAdapter(this);
		String query = "select count(*) as count from event, labels where AniId = '"+mAniId+"' and evekind = labid and labkind = 2 and labid = 5";
		String aantal = "0";
		dbA.open();
		   Cursor c = dbA.db.rawQuery(query, null);
		   c.moveToFirst();
		   while(!c.isAfterLast()){
			   int iRow = c.getColumnIndex("count");
			   aantal = c.getString(iRow);
			Log.d(tag,aantal);
			c.moveToNext();
		   }
		   
		   c.close();
		   dbA.close();
		tvLactatie.setText(aantal);
		   
		if(aantal != "0"){
			getDaysLactatie(mAniId);
		}
	}

	/**
	 * Takes the newest kind-5 event date. A value without '-', including the empty string when no
	 * event exists, yields a blank counter. Otherwise LeeftijdCalc.mDagen turns it into the day
	 * count.
	 */
	private void getDaysLactatie(String aniId){
		DBAdapter dbA = new DBAdapter(this);
		String date = "";
		dbA.open();
		   Cursor c = dbA.db.rawQuery("select eveDate from event where AniId = '"+aniId+"' and evekind = 5 order by EveDate desc limit 1", null);
		   c.moveToFirst();
		   while(!c.isAfterLast()){
			   int iRow = c.getColumnIndex("EveDate");
			   date = c.getString(iRow);
			   c.moveToNext();
		   }
		   c.close();
		   dbA.close();
		   Log.d(tag,date);
		   if(date.contains("-")){
			  date =  LeeftijdCalc.mDagen(date);
		   }else{
			   date = "";
		   }
		   tvLactatieDagen.setText(date);
	}
	
	/**
	 * The labels are cleared first, and "Koppel " is written only when a group row exists. The
	 * query has no ordering, so when several movement rows match, the last one returned wins.
	 */
	private void KoppelNr(String aniId){
		TextView tv = (TextView) findViewById(R.id.textView31);
		tv.setText("");
		tvKoppelNr.setText("");
		tvGroepNaam.setText("");
		
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		// groupnr is matched against groupid, and the aniid is appended unquoted.
		String query = "select Groupnr as gnr, Groupname as gnm from movement, groups where groupnr = groupid and aniid ="+aniId;
		  try{
			   dbA.open();
			   c = dbA.db.rawQuery(query, null);
			   c.moveToFirst();
			   while(!c.isAfterLast()){
			   int iGroupnr = c.getColumnIndex("gnr");
			   int iGroupname = c.getColumnIndex("gnm");
			   
			   String mGroupnr = c.getString(iGroupnr);
			   String mGroupname = c.getString(iGroupname);
			   
			   tv.setText("Koppel ");
			   tvKoppelNr.setText(mGroupnr);
			   tvGroepNaam.setText(mGroupname);
				c.moveToNext();
			   }
		   }catch(SQLException e){
			   Log.e(tag,e.toString());
		   }
		   if (c != null) c.close();
		dbA.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case ZOEK_DIALOG:
			if(resultCode == RESULT_OK){
				String t = data.getStringExtra(ZoekDier.returnAniWorkNumber);
			    createAnimal(t);
				}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		String AniId = DubbeleKoe.returnAniId;
		if(AniId.length() >1){
		DierSelect.Dier d = new DierSelect.Dier();
		d = d.metAniId(AniId, this);
		getCow(d);
		DubbeleKoe.returnAniId = "";
		}
	}
}
