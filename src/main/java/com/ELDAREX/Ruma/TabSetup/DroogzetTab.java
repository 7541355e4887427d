/*
 * Tab screen with a dry-off tab hosting Droogzetten and an overview tab hosting DroogzetOverzicht.
 */
package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.DroogzetOverzicht;
import com.ELDAREX.Ruma.Droogzetten;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

public class DroogzetTab extends CustomTabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.droogzet_tab);
        
        // Both tags come from string resources and are also the tab labels; the first one is
        // reused as the title.
        DROOGZET_TAG = getString(R.string.DryOff);
        OVERZICHT_TAG = getString(R.string.Overview);
        
        TabHost tabHost = getTabHost();
        
        Intent intent = new Intent().setClass(this, Droogzetten.class);
        TabHost.TabSpec spec = tabHost.newTabSpec(DROOGZET_TAG).setIndicator(DROOGZET_TAG).setContent(intent);
        tabHost.addTab(spec);
 
        intent = new Intent().setClass(this, DroogzetOverzicht.class);
        spec = tabHost.newTabSpec(OVERZICHT_TAG).setIndicator(OVERZICHT_TAG).setContent(intent);
        tabHost.addTab(spec);
        
        this.postCreate(new UbnPrefs(this), DROOGZET_TAG);
    }
    
    /**
     * Declared after onCreate but, being fields, they are assigned in onCreate before any use.
     */
    private String DROOGZET_TAG;
    private String OVERZICHT_TAG;
}
