/*
 * Abstract screen whose subclass supplies the layout id. klik writes fixed text into one of two
 * EditTexts, depending on which of two button ids was clicked, and ignores every other view.
 */
package com.ELDAREX.Ruma.units;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ELDAREX.Ruma.R;

public abstract class EventActivity extends Activity{
	Button btn1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout returned by getLayoutResourceId must contain button1 for the lookup below to
		// find it.
		setContentView(getLayoutResourceId());
		btn1 = (Button)findViewById(R.id.button1);
	}
	
	protected abstract int getLayoutResourceId();
	public void klik(View v) {
		EditText etDierNr = (EditText)findViewById(R.id.etDierNrA);
		EditText etLevensNr = (EditText)findViewById(R.id.etLevensNrA);
		
		
		switch (v.getId()) {
		case R.id.ibtnZoek : {
			etDierNr.setText("hoi");
			Log.d("hoi", "t");
			break;
		}
		
		case R.id.ibtnKies: {
			etLevensNr.setText("hoi");
			Log.d("hoi", "tt");
			break;
		}
		}
	}

}
