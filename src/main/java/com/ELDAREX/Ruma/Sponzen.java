/*
 * Hosts the Tocht entry screen and the TochtOverzicht list as two tabs. Their TabHost is stored in
 * the static TochtTab.tabHost before the tabs are added, so both children can reach it.
 */
package com.ELDAREX.Ruma;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.TabSetup.CustomTabActivity;
import com.ELDAREX.Ruma.TabSetup.TochtTab;

/**
 * Tochtregistratie voor het geitenprogramma (programId 5): de tegenhanger van TochtTab, met Tocht
 * en TochtOverzicht als tabs. Tocht en TochtOverzicht casten getParent() naar deze klasse.
 */
public class Sponzen extends CustomTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponzen);

		// TochtOverzicht bereikt zijn host via TochtTab.tabHost.
		TochtTab.tabHost = getTabHost();

		Intent intent = new Intent().setClass(this, Tocht.class);
		TabHost.TabSpec spec = TochtTab.tabHost.newTabSpec("Tocht").setIndicator("Tocht").setContent(intent);
		addTab(spec);

		intent = new Intent().setClass(this, TochtOverzicht.class);
		spec = TochtTab.tabHost.newTabSpec("Overzicht").setIndicator("Overzicht").setContent(intent);
		addTab(spec);

		// Called last, after both tabs exist.
		postCreate(new UbnPrefs(this), "Sponzen");
	}
}
