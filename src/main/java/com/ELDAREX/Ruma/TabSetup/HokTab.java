/*
 * Tab screen with four tabs, Hokverpl, Hoktoewijzing, Status and Hok, each hosting its own
 * activity, in the tocht_tab layout.
 */
package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.HokHok;
import com.ELDAREX.Ruma.HokStatus;
import com.ELDAREX.Ruma.Hoktoewijzing;
import com.ELDAREX.Ruma.Hokverpl;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

public class HokTab extends CustomTabActivity {	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tocht_tab);
         
        TabHost tabHost = getTabHost();
         
        // Added first, so Hokverpl becomes the current tab and is what postCreate hands to
        // onTabChanged.
        Intent intent = new Intent().setClass(this, Hokverpl.class);
        // Tag and label are fixed texts rather than resources; the order of adding gives indexes 0
        // to 3 for switchToTab.
        TabHost.TabSpec spec = tabHost.newTabSpec("Hokverpl").setIndicator("Hokverpl").setContent(intent);
        tabHost.addTab(spec);
 
        intent = new Intent().setClass(this, Hoktoewijzing.class);
        spec = tabHost.newTabSpec("Hoktoewijzing").setIndicator("Hoktoewijzing").setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, HokStatus.class);
        spec = tabHost.newTabSpec("Status").setIndicator("Status").setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, HokHok.class);
        spec = tabHost.newTabSpec("Hok").setIndicator("Hok").setContent(intent);
        tabHost.addTab(spec);
 
        // The title comes from the Hokverplaatsing string resource.
        this.postCreate(new UbnPrefs(this), getResources().getString(R.string.Hokverplaatsing));
    }
}
