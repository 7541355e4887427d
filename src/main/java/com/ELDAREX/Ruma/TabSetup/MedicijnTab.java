/*
 * Builds a screen with three tabs, Medicijn, Overzicht and Leveringen, each of which runs its own
 * activity through an Intent. The tabs are added through the inherited addTab, and setup ends with
 * postCreate, which gets the stored UbnPrefs and the title "Medicijnen".
 */
package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.Medicijn;
import com.ELDAREX.Ruma.MedicijnLevering;
import com.ELDAREX.Ruma.MedicijnOverzicht;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

public class MedicijnTab extends CustomTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before getTabHost, so the host comes from the aanvoer_tab
        // layout.
        setContentView(R.layout.aanvoer_tab);

        // Get TabHost Refference
        TabHost tabHost = getTabHost();
        Intent intent;
        TabHost.TabSpec tab;

        // Each tag and its indicator use the same text, so a tab is found by the label it shows.
        intent = new Intent().setClass(this, Medicijn.class);
        tab = tabHost.newTabSpec("Medicijn").setIndicator("Medicijn").setContent(intent);
        addTab(tab);

        intent = new Intent().setClass(this, MedicijnOverzicht.class);
        tab = tabHost.newTabSpec("Overzicht").setIndicator("Overzicht").setContent(intent);
        addTab(tab);

        intent = new Intent().setClass(this, MedicijnLevering.class);
        tab = tabHost.newTabSpec("Leveringen").setIndicator("Leveringen").setContent(intent);
        addTab(tab);

        UbnPrefs ubn = new UbnPrefs(this);
        postCreate(ubn, "Medicijnen");
    }
}
