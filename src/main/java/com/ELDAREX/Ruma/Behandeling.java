package com.ELDAREX.Ruma;

import android.os.Bundle;

import com.ELDAREX.Ruma.TabSetup.CustomTab;

/**
 * Invoer van een behandeling: tab 0 van BehandelingTab.
 */
public class Behandeling extends CustomTab {

	public static String mZiekte = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.behandeling);
	}

	@Override
	public boolean hasSaveButton() {
		return true;
	}

	/**
	 * Een regel uit medplanm, getoond met zijn omschrijving.
	 */
	public static class behandelPlanItem {
		public int Internalnr;
		public String PlanOmschrijving;

		public String toString() {
			return PlanOmschrijving;
		}
	}
}
