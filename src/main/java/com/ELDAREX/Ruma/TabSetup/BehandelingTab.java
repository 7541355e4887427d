/*
 * Tab screen with treatment, overview and earmark tabs, each hosting its own activity, with tab
 * heights set to a fixed size.
 */
package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.Behandeling;
import com.ELDAREX.Ruma.BehandelingOormerk;
import com.ELDAREX.Ruma.BehandelingOverzicht;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

public class BehandelingTab extends CustomTabActivity {  

	private String BEHANDELING_TAG;
	private String OORMERK_TAG;
	private String OVERZICHT_TAG;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.aanvoer_tab);
	    
	    Resources r = getResources();
	    BEHANDELING_TAG = r.getString(R.string.Treatment);
	    OVERZICHT_TAG = r.getString(R.string.Overview);
	    OORMERK_TAG = r.getString(R.string.Earmark);
	    
	    // Also stores the host in the base class for postCreate.
	    TabHost tabHost = getTabHost();
	     
	    Intent intent = new Intent().setClass(this, Behandeling.class);
	    TabHost.TabSpec spec = tabHost.newTabSpec(BEHANDELING_TAG).setIndicator(BEHANDELING_TAG).setContent(intent);
	    tabHost.addTab(spec);
	 
	    intent = new Intent().setClass(this, BehandelingOverzicht.class);
	    spec = tabHost.newTabSpec(OVERZICHT_TAG).setIndicator(OVERZICHT_TAG).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, BehandelingOormerk.class);
	    spec = tabHost.newTabSpec(OORMERK_TAG).setIndicator(OORMERK_TAG).setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Makes the treatment tab current; as the first tab added, it already is.
	    tabHost.setCurrentTab(0);
		// LayoutParams heights are in pixels, so 100 is not scaled by screen density.
		tabHost.getTabWidget().getLayoutParams().height = 100;
		tabHost.setBackgroundResource(R.drawable.background);
		// postCreate later sets these same background resources again through setupBackground.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.background2);			
		}
		tabHost.getTabWidget().setBackgroundResource(R.drawable.background2);
		// Indexes 0 to 2 assume exactly the three tabs added above; with fewer, getChildAt returns
		// null and this throws.
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = 100;
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = 100;
		tabHost.getTabWidget().getChildAt(2).getLayoutParams().height = 100;
		
	    // The treatment text serves as both the first tab's tag and the title.
	    postCreate(new UbnPrefs(this), BEHANDELING_TAG);
	    
	}
}
