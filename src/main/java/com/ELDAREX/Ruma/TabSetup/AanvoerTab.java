/*
 * Tab screen with an Aanvoer tab and an AanvoerOverzicht tab, titled and styled through
 * CustomTabActivity.postCreate.
 */
package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.VerplaatsKoe.Aanvoer;
import com.ELDAREX.Ruma.VerplaatsKoe.AanvoerOverzicht;

public class AanvoerTab extends CustomTabActivity {  

    private String AANVOER_TAG;
    private String OVERZICHT_TAG;
     
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aanvoer_tab);
        
        Resources r = getResources();
        
        // Tags are read from string resources and double as indicator labels, so the tag
        // onTabChanged receives is the localized text.
        AANVOER_TAG = r.getString(R.string.Aanvoeren);
        OVERZICHT_TAG = r.getString(R.string.Overview);
        
        
        // This call also caches the host in the base class, and postCreate relies on that.
        TabHost tabHost = getTabHost();
         
        Intent intent = new Intent().setClass(this, Aanvoer.class);
        TabHost.TabSpec spec = tabHost.newTabSpec(AANVOER_TAG).setIndicator(AANVOER_TAG).setContent(intent);
        tabHost.addTab(spec);
 
        intent = new Intent().setClass(this, AanvoerOverzicht.class);
        spec = tabHost.newTabSpec(OVERZICHT_TAG).setIndicator(OVERZICHT_TAG).setContent(intent);
        tabHost.addTab(spec);
 
        // Called last because it reads the current tab's activity to set the save button, and the
        // first tab added is current.
        postCreate(new UbnPrefs(this), getResources().getString(R.string.Aanvoeren));
    }
}
