/*
 * Tab screen with a serving tab hosting Dekken and an overview tab hosting DekkenOverzicht.
 */
package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.Dekken;
import com.ELDAREX.Ruma.DekkenOverzicht;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

public class DekkenTab extends CustomTabActivity {
	
    private String DEKKEN_TAG;
    private String OVERZICHT_TAG;
     
    /**
     * Built in onCreate and reused for postCreate.
     */
    private UbnPrefs ubn;
    /**
     * A separate field from the base class's private one, though both end up holding the object
     * getTabHost returns.
     */
    private TabHost tabHost;
       
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        ubn = new UbnPrefs(this);
        
        setContentView(R.layout.aanvoer_tab);
        DEKKEN_TAG = getResources().getString(R.string.Serving);
        OVERZICHT_TAG = getResources().getString(R.string.Overview);
        
         
        tabHost = getTabHost();
         
        Intent intent = new Intent().setClass(this, Dekken.class);
        TabHost.TabSpec spec = tabHost.newTabSpec(DEKKEN_TAG).setIndicator(DEKKEN_TAG).setContent(intent);
        tabHost.addTab(spec);
 
        intent = new Intent().setClass(this, DekkenOverzicht.class);
        spec = tabHost.newTabSpec(OVERZICHT_TAG).setIndicator(OVERZICHT_TAG).setContent(intent);
        tabHost.addTab(spec);
 
        // The title reuses the serving string, which is also the first tab's tag.
        postCreate(ubn, getResources().getString(R.string.Serving));
    }
}
