/*
 * Builds a two-tab screen, Tocht and Overzicht, each tab running its own activity, and ends with
 * postCreate, which gets UbnPrefs and the title "Tocht". Its host is stored in a public static
 * field that outlives the activity.
 */
package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Tocht;
import com.ELDAREX.Ruma.TochtOverzicht;
import com.ELDAREX.Ruma.UbnPrefs;

public class TochtTab extends CustomTabActivity {
    TabHost.TabSpec spec;
    public static TabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_tab);

        // The static field is assigned on each onCreate, so another class reading TochtTab.tabHost
        // sees the host of the most recently created instance.
        tabHost = getTabHost();
        Intent intent;

        intent = new Intent().setClass(this, Tocht.class);
        // This local spec hides the spec field, and the tabs are added straight on the host.
        TabHost.TabSpec spec = tabHost.newTabSpec("Tocht").setIndicator("Tocht").setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, TochtOverzicht.class);
        spec = tabHost.newTabSpec("Overzicht").setIndicator("Overzicht").setContent(intent);
        tabHost.addTab(spec);

        UbnPrefs ubn = new UbnPrefs(this);
        postCreate(ubn, "Tocht");

    }
}
