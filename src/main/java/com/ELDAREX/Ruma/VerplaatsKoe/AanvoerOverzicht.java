package com.ELDAREX.Ruma.VerplaatsKoe;

import android.app.Activity;
import android.os.Bundle;

import com.ELDAREX.Ruma.R;

/**
 * Overzicht van de aanvoer van het bedrijf: tab 2 van AanvoerTab.
 */
public class AanvoerOverzicht extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aanvoer_overzicht);
	}
}
