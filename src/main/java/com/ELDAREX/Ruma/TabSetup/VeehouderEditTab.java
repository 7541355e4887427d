/*
 * Builds the Veehouder editing screen with two tabs, Adres and Tel/Mail, each running its own
 * activity through an Intent. The tabs are added directly on the TabHost, and setup ends with
 * postCreate, which gets UbnPrefs and the title "Veehouder".
 */
package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.VeehouderEditAdres;
import com.ELDAREX.Ruma.VeehouderEditTel;

public class VeehouderEditTab extends CustomTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the aanvoer_tab layout, and getTabHost below returns the host from that layout.
        setContentView(R.layout.aanvoer_tab);

        // Get TabHost Refference
        TabHost tabHost = getTabHost();
        Intent intent;
        TabHost.TabSpec tab;

        intent = new Intent().setClass(this, VeehouderEditAdres.class);
        tab = tabHost.newTabSpec("Adres").setIndicator("Adres").setContent(intent);
        tabHost.addTab(tab);

        intent = new Intent().setClass(this, VeehouderEditTel.class);
        tab = tabHost.newTabSpec("Tel/Mail").setIndicator("Tel/Mail").setContent(intent);
        tabHost.addTab(tab);

        UbnPrefs ubn = new UbnPrefs(this);
        postCreate(ubn, "Veehouder");
    }
}
