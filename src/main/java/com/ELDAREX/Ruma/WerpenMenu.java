/*
 * Menu screen that shows the farm name and number from UbnPrefs and opens Aflammeren or
 * WerpenOpfok from buttons routed to klik. onCreate asks for a custom title before setContentView,
 * and customTitleBar fills that title only if the request succeeded.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WerpenMenu extends Activity{
	TextView tvUbnNaam,tvUbnNummer;
	boolean customTitleSupported;
	UbnPrefs ubn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ubn = new UbnPrefs(getApplicationContext());
		// requestWindowFeature must be called before setContentView. Its result decides whether
		// customTitleBar installs the custom title layout.
		customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.werpen_menu);
		customTitleBar("", getText(R.string.app_name).toString()+ " - Werpen");
		setup();
	}
	
	private void setup(){
		tvUbnNaam = (TextView) findViewById(R.id.tvUBNNaam);
		tvUbnNummer = (TextView) findViewById(R.id.tvUBNNummer);
		tvUbnNaam.setText(ubn.getBedrijfsnaam());
		tvUbnNummer.setText(ubn.getBedrijfsnummer());
	}
	
	public void klik(View v){
		switch (v.getId()){
		case R.id.btnWerpen :
			Intent intent = new Intent(this, Aflammeren.class);
			startActivity(intent);
			break;
		case R.id.btnOpfok :
			Intent i = new Intent(this, WerpenOpfok.class);
			startActivity(i);
			break;
		}
	}
	
	/**
	 * Cuts the right-hand text to 20 characters, so a 25-character title keeps its first 20. The
	 * left title always shows "UBN: " plus the farm number, and the progress bar is hidden.
	 */
	public void customTitleBar(String left, String right) {

    	if ((right.length() > 20))
    	{
    		right = right.substring(0,20);
    	}
		 if ( customTitleSupported )
	        {
	        	getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar );
				TextView titleTvLeft = (TextView) findViewById(R.id.titleTvLeft);
				TextView titleTvRight = (TextView) findViewById(R.id.titleTvRight);
				titleTvLeft.setText("UBN: " + ubn.getBedrijfsnummer()); 
				titleTvRight.setText(right);
			    ProgressBar progress = (ProgressBar) findViewById(R.id.leadProgressBar);
			    progress.setVisibility(View.GONE);

	        }
    }
	
}
