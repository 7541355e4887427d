/*
 * Builds a screen from the melk_controle layout with a custom title bar that shows the farm number
 * from UbnPrefs, then binds two EditTexts and a button. setAnimal looks up an animal by work
 * number through DierSelect, and setData copies its work number, life number and country code into
 * those views. setup must therefore run before setData.
 */
package com.ELDAREX.Ruma.units;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.DierSelect.Dier;

public class ActivityTemplate extends Activity {
	UbnPrefs ubn;
	boolean customTitleSupported; 
	EditText etDierNr, etLevensNr;
	Button btnLand;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws. The returned
		// flag later decides whether customTitleBar fills in the title views.
		this.customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		ubn = new UbnPrefs(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.melk_controle);
		customTitleBar("UBN: " + ubn.getBedrijfsnummer(), "Test1234");
		setup();
	}
	
	private void setup() {
		etDierNr 		= (EditText)findViewById(R.id.etDierNr);
		etLevensNr  	= (EditText)findViewById(R.id.etLevensNr);
		btnLand			= (Button)findViewById(R.id.btnLand);
	}
	
	public void customTitleBar(String left, String right) {
		TextView titleTvLeft, titleTvRight;
		ProgressBar pBar;
		
		//Beperken tot maximaal 20 karakters
		if (right.length() > 20) {
			right = right.substring(0, 20);
		}

	    if(this.customTitleSupported){
	    	// The title views exist only after this call, so the lookups below depend on it.
	    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar);
	    	
	    	titleTvLeft = (TextView) findViewById(R.id.titleTvLeft);
	    	titleTvRight = (TextView) findViewById(R.id.titleTvRight);
	    	titleTvLeft.setText(left);
	    	titleTvRight.setText(right);

		    pBar = (ProgressBar)findViewById(R.id.leadProgressBar);
		    pBar.setVisibility(View.GONE);
	    }
	}
	
	private void setAnimal(String AniWorkNumber) {
		//query die uitgevoerd wordt om het dier met het werknummer te krijgen
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		//Lege dier object
		Dier d = new Dier();
		//Creation van de juiste dier met gegevens
		d = Dier.createDier(query, this, AniWorkNumber);
		
		// When several animals match, createDier starts the choice screen and returns an empty
		// Dier whose string fields are null.
		setData(d);
	}
	
	private void setData(Dier d) {
		//Data bij activity zetten
		etDierNr.setText(d.getAniWorkNumber());
		etLevensNr.setText(d.getAniLifeNumber());
		btnLand.setText(d.getAniCountryCode());
	}

}
