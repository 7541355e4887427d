/*
 * Shows the hok layout under a titled title bar and keeps the soft keyboard hidden when the screen
 * opens.
 */
package com.ELDAREX.Ruma.VerplaatsKoe;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;

public class Hok extends Activity {	    
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hok);
		getWindow()
		.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Titlebar.setupTitlebar(this,new UbnPrefs(this),"Hokverplaatsing"); 
	} 
	    
}
