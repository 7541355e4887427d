/*
 * Menu for animal movements. It sets up the title bar with the Movement title and keeps the soft
 * keyboard hidden. In klik it starts the arrival tab, the disposal screen, the pen tab or the
 * death report, depending on which button was tapped.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ELDAREX.Ruma.TabSetup.AanvoerTab;
import com.ELDAREX.Ruma.TabSetup.HokTab;
import com.ELDAREX.Ruma.VerplaatsKoe.Afvoer;
import com.ELDAREX.Ruma.VerplaatsKoe.DoodMelden;

public class Verplaats extends Activity {
	Button btnAanvoer;
	Button btnAfvoer;
	Button btnDoodMelden;
	Button btnHok;
	UbnPrefs ubn;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);
		setContentView(R.layout.verplaats);
		Titlebar.setupTitlebar(this, ubn, getResources().getString(R.string.Movement));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setup();
	}

	private void setup() {
		// The buttons are only stored here. Navigation runs through klik, which switches on the
		// tapped view's id.
		btnAanvoer = (Button) findViewById(R.id.btnAanvoer);
		btnAfvoer = (Button) findViewById(R.id.btnAfvoer);
		btnDoodMelden = (Button) findViewById(R.id.btnDoodMelden);
		btnHok = (Button) findViewById(R.id.btnHok);
	}

	/**
	 * Each handled tap replaces the shared intent field with a new Intent before starting it. Ids
	 * that are not listed do nothing.
	 */
	public void klik(View v) {
		switch (v.getId()) {
			case R.id.btnAanvoer:
				intent = new Intent(this, AanvoerTab.class);
				startActivity(intent);
				break;
			case R.id.btnAfvoer:
				intent = new Intent(this, Afvoer.class);
				startActivity(intent);
				break;
			case R.id.btnHok:
				intent = new Intent(this, HokTab.class);
				startActivity(intent);
				break;
			case R.id.btnDoodMelden:
				intent = new Intent(this, DoodMelden.class);
				startActivity(intent);
				break;
		}
	}
}
