/*
 * Screen for choosing a mother animal, which returns its id and work number with a date to the
 * calling activity. The animal can be found three ways: by typing a number and tapping ibtnKies,
 * by a ZoekDier search started from ibtnZoek, or, for program 5 with auto search on, automatically
 * after typing pauses. Each route ends in setAnimal, which looks the number up and fills the
 * fields. The date starts as today and can be replaced through the Datum screen. OK returns a
 * result only once moeder holds an animal.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.DierSelect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AflamMoeder extends Activity {
	//knoppen

	ImageButton btnDatum;


	//tekst velden
	EditText etDierNr;
	EditText etLevensNr;
	EditText etLand;
	TextView tvDatum;
	UbnPrefs ubn;
	DierSelect.Dier moeder = null;
	
	//returnID
	public static String returnAnimal = "returnAnimal";
	public static String returnDate = "returnDate"; 
	/**
	 * These request codes let onActivityResult tell the search result from the date result.
	 */
	static final int ZOEK_DIALOG = 1;
	static final int DATE_DIALOG = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);
		setContentView(R.layout.afkalf_moeder);
		
		//knopen

		
		btnDatum= (ImageButton)findViewById(R.id.btnDatum);
		//tekst velden
		etDierNr = (EditText)findViewById(R.id.etDierNrA);
		etLevensNr= (EditText)findViewById(R.id.etLevensNrA);
		etLand = (EditText)findViewById(R.id.etLand);
		tvDatum = (TextView)findViewById(R.id.tvDatum);
		
		date();
		//if autosearch is on then run egam search
		if(ubn.getAutoSearch()&&ubn.getProgramId() == 5){
			// The delay is stored as text in the preferences; a non-numeric value makes parseInt
			// throw here in onCreate. Timer reads it as milliseconds.
			final int delay =  Integer.parseInt(ubn.getSearchDelay());
		etDierNr.addTextChangedListener(new TextWatcher() {
			 private final long DELAY = delay; 

			    private Timer timer = new Timer();

			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    }

			    public void beforeTextChanged(CharSequence s, int start, int count,
			            int after) {
			    }

			    public void afterTextChanged(final Editable s) {
			        // Each edit cancels the pending timer and starts a new one, so the search runs
			        // only after typing has paused for DELAY milliseconds.
			        timer.cancel();
			        timer = new Timer();
			        timer.schedule(
			                new TimerTask() {
			                    @Override
			                    public void run() {
			                    	
			    					boolean ret = false;
			    					// This runs on the timer's thread. It searches only when the
			    					// typed number is not already part of the life number field;
			    					// for example "3456" inside "NL123456" does not search. An
			    					// empty field is contained in any text, so clearing it never
			    					// searches.
			    					if(!etLevensNr.getText().toString().contains(etDierNr.getText().toString())){
			    					ret = true;
			    					}
			    					if(ret){
			    						egamDierZoek();
			    					}
			                    }
			                },
			                DELAY
			        );
			    }
			});
		}
		
	}
	/**
	 * Starts ZoekDier filtered on the typed number; the choice comes back under ZOEK_DIALOG and is
	 * looked up again through setAnimal.
	 */
	public void egamDierZoek() {
		String mLevensNummer;
		mLevensNummer = etDierNr.getText().toString();
		Intent zoekIntent = new Intent(this, ZoekDier.class);

		// Add extra to send package
		zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Behandeling");

		zoekIntent.putExtra("filterLifeNumber", mLevensNummer);
		startActivityForResult(zoekIntent,
				ZOEK_DIALOG); 
	}
	public void klik(View v){
		switch(v.getId()){
		case R.id.btnDatum:
			Intent intent = new Intent(this, Datum.class);
			startActivityForResult(intent,DATE_DIALOG);
		break;
		case R.id.btnOk:
			// moeder is set only by setData, and only when the lookup found an animal with a
			// positive id; without one, OK just shows a toast.
			if(moeder != null){
				returnOk(moeder);
			}else{
			Toast t = Toast.makeText(getApplicationContext(), "Geen dier geselecteerd.", Toast.LENGTH_SHORT);
			t.show();
			}
			break;
		case R.id.btnCancel:
			returnCancel();
			break;
		case R.id.ibtnZoek:
			String levensNr = etLevensNr.getText().toString();
			Intent zoekIntent = new Intent(this, ZoekDier.class);

			// Add extra to send package
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.AflamMoeder");

			zoekIntent.putExtra("filterLifeNumber", levensNr);
			
			int pid = ubn.getProgramId();
			String farmNumber = ubn.getBedrijfsnummer();
			// Single quotes in the typed number are doubled so they stay inside the LIKE literal;
			// for example O'1 becomes O''1. The query lists only AniSex 2 animals of this farm and
			// program, ordered by work number.
			String zoekQueryMoeder = "select AniId, AniLifeNumber, AniWorkNumber, AniCountryCode, AniName, AniSex " +
					"from Animal " +
					"where FarmNumber = " + farmNumber + " and Program = " + pid + " and AniLifeNumber like '%" + levensNr.replace("'", "''") + "%' and AniSex = 2 order by AniWorkNumber";
			
			zoekIntent.putExtra("query", zoekQueryMoeder);
			startActivityForResult(zoekIntent,
					ZOEK_DIALOG);
			break;
		case R.id.ibtnKies:
			String AniW = etDierNr.getText().toString();
			setAnimal(AniW);
			break;
		}
	}
	private void date() {
		// Formats today as two-digit day, two-digit month and four-digit year joined by dashes;
		// returnOk sends this text unless a date is picked.
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy"); 
		String date = format.format(new Date()); 
		tvDatum.setText(date);
		
	}
		private void setAnimal(String AniWorkNumber) {
			String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier d = new DierSelect.Dier();
		d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		setData(d);

	}
		/**
		 * Overwrites all three fields and sets moeder, which enables OK, to the animal found; a
		 * number that finds none leaves no mother.
		 */
		private void setData(DierSelect.Dier d){
			etDierNr.setText(d.getAniWorkNumber());
			etLevensNr.setText(d.getAniLifeNumber());
			etLand.setText(d.getAniCountryCode());
			moeder = d.getAniId() > 0 ? d : null;
			
		}
		public void returnOk(DierSelect.Dier moederDier){
			Intent intent = new Intent(this, Aflammeren.class);
			moederDier.getAniId();
			// The animal is packed as "id,workNumber"; for example id 42 with work number 17 gives
			// "42,17". The work number comes from moeder, the same object klik passes in.
			String m = moederDier.getAniId()+","+moeder.getAniWorkNumber();
			intent.putExtra(returnAnimal, m);
			intent.putExtra(returnDate, tvDatum.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
		
		public void returnCancel(){
			Intent intent = new Intent(this, Aflammeren.class);
			setResult(RESULT_CANCELED, intent);
			finish();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			 switch (requestCode) {
			   case ZOEK_DIALOG: {
			     if (resultCode == RESULT_OK){
			         

					// Only the work number comes back from the search; setAnimal looks it up
					// again, so moeder and the fields come from DierSelect.
					String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
					setAnimal(AniW);
			     }
			     break;
			   }
			   case DATE_DIALOG: {
				   if (resultCode == RESULT_OK){
				         

						// A picked date replaces the shown one; a cancelled search or date screen
						// leaves the fields as they were.
						String date = data.getStringExtra("");
						tvDatum.setText(date);
				     }
				   break;
				   }
			   }
			 }
		}
