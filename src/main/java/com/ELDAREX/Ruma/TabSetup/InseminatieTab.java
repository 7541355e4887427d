/*
 * Tab screen with an insemination tab and an overview tab, titled from the Insemination string.
 */
package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.Inseminatie;
import com.ELDAREX.Ruma.InseminatieOverzicht;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

public class InseminatieTab extends CustomTabActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	 
	    setContentView(R.layout.inseminatie_tab);
	     
	    TabHost tabHost = getTabHost();
	     
	    Intent intent = new Intent().setClass(this, Inseminatie.class);
	    // The tag is lowercase while the label is capitalized; onTabChanged and getCurrentId work
	    // with the tag.
	    TabHost.TabSpec spec = tabHost.newTabSpec("inseminatie").setIndicator("Inseminatie").setContent(intent);
	    tabHost.addTab(spec);
	 
	    intent = new Intent().setClass(this, InseminatieOverzicht.class);
	    // Here the tag and the label are the same text.
	    spec = tabHost.newTabSpec("InseminatieOverzicht").setIndicator("InseminatieOverzicht").setContent(intent);
	    tabHost.addTab(spec);
	 
	    this.postCreate(new UbnPrefs(this), this.getString(R.string.Insemination));
	}
}
