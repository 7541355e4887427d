/*
 * Shows the lineage screen for one animal. The animal can come from a typed work number, from the
 * ZoekDier search screen, or from an animal id left in DubbeleKoe.returnAniId, and every path ends
 * in setData. setData fills the work number, life number and country fields, then getChilds
 * rebuilds the table with one row per animal whose MotherLifeNumber equals that life number. The
 * custom title bar must be requested before the content view is set, so onCreate asks for it first
 * and fills it in after setContentView.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.DubbeleKoe;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.ZoekDier;
import com.ELDAREX.Ruma.units.DierSelect;

public class Afstamming extends Activity {
	
	EditText etDierNr, etLevensNr;
	Button btnLand;
	UbnPrefs ubn;
	
	TableLayout tLout;
	/**
	 * tRow is the header row from the layout; getChilds adds it back after clearing tLout so the
	 * header stays the first row.
	 */
	TableRow tRow;
	
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to recognise
	 * the ZoekDier result.
	 */
	public static final int ZOEK_DIALOG = 1;
	
	/**
	 * Result of requestWindowFeature; when false, customTitleBar leaves the default title alone.
	 */
	boolean customTitleSupported;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		// requestWindowFeature has to run before setContentView or Android throws, so it comes
		// ahead of super.onCreate and the layout.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		ubn = new UbnPrefs(getApplicationContext());
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.afstamming);
	    customTitleBar("UBN: " + ubn.getBedrijfsnummer(), "Test1234");
	    setup();
	}
	
	private void setup(){
		
		etDierNr 	= (EditText) findViewById(R.id.etDierNr);
		etLevensNr 	= (EditText) findViewById(R.id.etLevensNr);
		btnLand 	= (Button) findViewById(R.id.btnLand);
		tLout		= (TableLayout) findViewById(R.id.tableLayout);
		tRow		= (TableRow)findViewById(R.id.tableRow);
	}
	
	
	public void customTitleBar(String left, String right){
		// The right text is cut to its first 20 characters, so a 25-character text loses its last
		// 5.
		if(right.length() > 20 ){
			right = right.substring(0, 20);
		}
		if (customTitleSupported) {
			// Installs the custom title layout; the title views and progress bar looked up below
			// only exist after this call.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar);
			TextView titleTvLeft, titleTvRight;
			
			titleTvLeft 	= (TextView)findViewById(R.id.titleTvLeft);
			titleTvRight 	= (TextView)findViewById(R.id.titleTvRight);
			titleTvLeft.setText(left);
			titleTvRight.setText(right);
			ProgressBar progBar = (ProgressBar) findViewById(R.id.leadProgressBar);
			// 8 is View.GONE, so the progress bar is hidden and takes no space.
			progBar.setVisibility(8);
		}
	}
	
	public void klik(View v){
		// Dispatches on the id of the clicked view; any other id does nothing.
		switch(v.getId()){
		
		case R.id.btnZoek:
			Intent zoekIntent = new Intent(Afstamming.this, ZoekDier.class);
			zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.Overz.Afstamming");
			// The typed life number goes to the search screen as a filter; the chosen animal comes
			// back through onActivityResult under ZOEK_DIALOG.
			zoekIntent.putExtra("filterLifeNumber", etLevensNr.getText().toString());
			startActivityForResult(zoekIntent, ZOEK_DIALOG);			
			break;
			
		case R.id.btnKies:
			setAnimal(etDierNr.getText().toString());
			break;
		
		}
	}
	
	@SuppressWarnings("static-access")
	private void setAnimal(String AniWorkNumber){
		
		// DierSelect builds the SQL for this work number, and createDier runs it and returns the
		// animal, which replaces the empty instance made below; createDier is reached through an
		// instance, hence the static-access suppression.
		String sqlStr = DierSelect.animalQuery(Afstamming.this, AniWorkNumber);
		
		DierSelect.Dier dier = new DierSelect.Dier();
		
		dier = dier.createDier(sqlStr, Afstamming.this, AniWorkNumber);
		
		setData(dier);
	}
	
	@SuppressWarnings("static-access")
	private void setData(DierSelect.Dier d){
		
		etDierNr.setText(d.getAniWorkNumber());
		etLevensNr.setText(d.getAniLifeNumber());
		btnLand.setText(d.getAniCountryCode());
		// The child table is keyed on the life number, not the work number, because the query
		// matches MotherLifeNumber.
		getChilds(d.getAniLifeNumber());
	}
	
	private void getChilds(String AniLife){
		
		// Old rows are cleared before the header goes back in, so repeated lookups do not pile up
		// rows.
		tLout.removeAllViews();
		tLout.addView(tRow);
		
		DBAdapter dbA = new DBAdapter(Afstamming.this);
		Cursor c;
		
		dbA.open();
		
		// Each child needs both a sex label (LABELS with labKind 4) and a birth record, since both
		// are inner joins; a child lacking either is left out. Aanwezig maps AniCategory: below 4
		// gives 'Aanwezig', exactly 4 gives 'Afgevoerd', and anything else, such as 5, gives 'Niet
		// Aanwezig geweest'.
		String x = " SELECT Animal.AniWorkNumber, Animal.AniCountryCode, Animal.AniLifeNumber, ANIMAL.AniBirthDate, labsex.LabLabel, BIRTH.BirNumber," +
				"CASE WHEN ANIMAL.AniCategory < 4 THEN 'Aanwezig' WHEN ANIMAL.AniCategory = 4 THEN 'Afgevoerd' ELSE 'Niet Aanwezig geweest' END As Aanwezig" +
				" FROM Animal JOIN LABELS AS labsex ON labsex.LabId = Animal.AniSex AND labsex.labKind =4 join birth on birth.calfid = animal.aniid " +
				"  WHERE ANIMAL.MotherLifeNumber = ?";
		// The life number is bound as a query parameter rather than pasted into the SQL.
		c = dbA.db.rawQuery(x, new String[] { AniLife });
		c.moveToFirst();
		
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and only the header remains.
		while (c.isAfterLast()==false)
		{
			String AniW, AniC, AniL, 
			AniB, LabLabel, BirNumber, Aanwezig;
			
			AniW 		= c.getString(c.getColumnIndex("AniWorkNumber"));
			AniC 		= c.getString(c.getColumnIndex("AniCountryCode"));
			AniL 		= c.getString(c.getColumnIndex("AniLifeNumber"));
			AniB 		= c.getString(c.getColumnIndex("AniBirthDate"));
			LabLabel 	= c.getString(c.getColumnIndex("LabLabel"));
			BirNumber	= c.getString(c.getColumnIndex("BirNumber"));
			Aanwezig	= c.getString(c.getColumnIndex("Aanwezig"));
			
			TextView tvAniW, tvAniC, tvAniL, tvAniB, tvLabel, tvBirNr, tvAanw;
			
			tvAniW 		= new TextView(Afstamming.this);
			tvAniC 		= new TextView(Afstamming.this);
			tvAniL 		= new TextView(Afstamming.this);
			tvAniB		= new TextView(Afstamming.this);
			tvLabel		= new TextView(Afstamming.this);
			tvBirNr		= new TextView(Afstamming.this);
			tvAanw		= new TextView(Afstamming.this);
			
			TableRow row = new TableRow(Afstamming.this);
			row.setBackgroundResource(R.drawable.onder_rand);
			
			tvAniW.setText(AniW);
			tvAniC.setText(AniC);
			tvAniL.setText(AniL);
			tvAniB.setText(AniB);
			tvLabel.setText(LabLabel);
			tvBirNr.setText(BirNumber);
			tvAanw.setText(Aanwezig);
			
			tvAniW.setTextColor(Color.BLACK);
			tvAniC.setTextColor(Color.BLACK);
			tvAniL.setTextColor(Color.BLACK);
			tvAniB.setTextColor(Color.BLACK);
			tvLabel.setTextColor(Color.BLACK);
			tvBirNr.setTextColor(Color.BLACK);
			tvAanw.setTextColor(Color.BLACK);
			
			tvAniW.setPadding(2,0,2,0);
			tvAniC.setPadding(2,0,2,0);
			tvAniL.setPadding(2,0,2,0);
			tvAniB.setPadding(2,0,2,0);
			tvLabel.setPadding(2, 0, 2, 0);
			tvBirNr.setPadding(2, 0, 2, 0);
			tvAanw.setPadding(2, 0, 2, 0);
		
			
			
			// Each cell has a 2-pixel black bar before it that fills the row height, and one more
			// bar closes the row, so 7 cells get 8 bars that draw the grid lines.
			View vie = new View(this);
			vie.setBackgroundColor(Color.BLACK);
			vie.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
			row.addView(vie);
			row.addView(tvAniW);
			
			View vie1 = new View(this);
			vie1.setBackgroundColor(Color.BLACK);
			vie1.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
			row.addView(vie1);
			row.addView(tvAniC);
			
			View vie2 = new View(this);
			vie2.setBackgroundColor(Color.BLACK);
			vie2.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
			row.addView(vie2);
			row.addView(tvAniL);
			
			View vie3 = new View(this);
			vie3.setBackgroundColor(Color.BLACK);
			vie3.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
			row.addView(vie3);
			row.addView(tvAniB);
			
			View vie4 = new View(this);
			vie4.setBackgroundColor(Color.BLACK);
			vie4.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
			row.addView(vie4);
			row.addView(tvLabel);
			
			View vie5 = new View(this);
			vie5.setBackgroundColor(Color.BLACK);
			vie5.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
			row.addView(vie5);
			row.addView(tvBirNr);
			
			View vie6 = new View(this);
			vie6.setBackgroundColor(Color.BLACK);
			vie6.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
			row.addView(vie6);
			row.addView(tvAanw);
			
			View vie7 = new View(this);
			vie7.setBackgroundColor(Color.BLACK);
			vie7.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
			row.addView(vie7);
						
			tLout.addView(row);
			// Advancing here is what ends the loop once the last row is passed.
			c.moveToNext();
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		
		   case ZOEK_DIALOG:
			   // A cancelled search leaves the screen as it was.
			   if (resultCode == RESULT_OK) {
	                
	                // The work number comes back under the key that ZoekDier exposes and goes
	                // through the same lookup as the Kies button.
	                String AniW = data.getStringExtra(ZoekDier.returnAniWorkNumber);
	                setAnimal(AniW);
				}
		      break;
		}
		
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// DubbeleKoe.returnAniId is a static field shared across screens; a value set elsewhere is
		// picked up here whenever this screen resumes.
		String AniId = DubbeleKoe.returnAniId;
		
		// Only ids longer than one character are loaded, so the empty string set below means there
		// is nothing to do.
		if(AniId.length() > 1){
			
			DierSelect.Dier d = new DierSelect.Dier();
			d = d.metAniId(AniId, Afstamming.this);
			setData(d);
			
			// Reset after use so the next resume does not load the same animal again.
			DubbeleKoe.returnAniId = "";
		}
		
	}
}
