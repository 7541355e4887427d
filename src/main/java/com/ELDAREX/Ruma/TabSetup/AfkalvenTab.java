package com.ELDAREX.Ruma.TabSetup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ELDAREX.Ruma.Afkalven;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

/**
 * Single-tab host for Afkalven, reusing the aanvoer_tab layout.
 */
public class AfkalvenTab extends CustomTabActivity {  

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aanvoer_tab);
         
        TabHost tabHost = getTabHost();
         
        // The cow chosen in AfkalvenLijst ("extra") is handed on to the Afkalven tab.
        Intent intent = new Intent().setClass(this, Afkalven.class).putExtra("extra", getIntent().getStringExtra("extra"));
        TabHost.TabSpec spec = tabHost.newTabSpec("Moeder").setIndicator("Moeder").setContent(intent);
        // Goes through the inherited addTab, which also advances the tab index counter. The other
        // hosts call tabHost.addTab directly.
        addTab(spec);
 
        postCreate(new UbnPrefs(this), getString(R.string.Afkalven));
    }
}
