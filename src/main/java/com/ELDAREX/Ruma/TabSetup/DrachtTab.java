/*
 * Tab screen with Dracht and Overzicht tabs, using the inseminatie_tab layout and a fixed title.
 */
package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.DrachtOverzicht;
import com.ELDAREX.Ruma.Drachtcontrole;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

public class DrachtTab extends CustomTabActivity{
	
	/**
	 * Set in onCreate; switchTab uses it, so calling switchTab before onCreate throws.
	 */
	TabHost tabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.inseminatie_tab);
	     
	    tabHost = getTabHost();
	     
	    Intent intent = new Intent().setClass(this, Drachtcontrole.class);
	    TabHost.TabSpec spec = tabHost.newTabSpec("Dracht").setIndicator("Dracht").setContent(intent);
	    tabHost.addTab(spec);
	 
	    intent = new Intent().setClass(this, DrachtOverzicht.class);
	    spec = tabHost.newTabSpec("Overzicht").setIndicator("Overzicht").setContent(intent);
	    tabHost.addTab(spec);
	    
	    postCreate(new UbnPrefs(this), "DrachtControle");
	}
	/**
	 * Switches by position: 0 is Dracht and 1 is Overzicht, in the order they were added.
	 */
	public void switchTab(int tab){
		tabHost.setCurrentTab(tab);
	}

}
