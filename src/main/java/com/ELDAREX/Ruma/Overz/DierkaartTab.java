/*
 * Hosts the animal card as five tabs, each backed by its own activity: card, treatments, cycles,
 * movements and pedigree. After adding them in that order, it sets tab heights and backgrounds,
 * then shows or hides tabs by program id and the insemination flag. Pressing back clears the
 * selected animal that the tab activities read from Dierkaart2.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;

public class DierkaartTab extends TabActivity{
	UbnPrefs ubn; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);

		setContentView(R.layout.aanvoer_tab);
		Titlebar.setupTitlebar(this, ubn, "Dierkaart");

		final TabHost tabHost = getTabHost();

		Intent intent = new Intent().setClass(this, Dierkaart2.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("Dierkaart").setIndicator("Dierkaart")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, DierkaartBehand.class);
		spec = tabHost.newTabSpec("Behand").setIndicator("Behand")
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, DierkaartCycli.class);
		spec = tabHost.newTabSpec("Cycli").setIndicator("Cycli")
				.setContent(intent);
		tabHost.addTab(spec);
		
		// Tab for Verplaatsing
		intent = new Intent().setClass(this, DierkaartVerplaats.class);
		spec = tabHost.newTabSpec("Verplaats").setIndicator("Verplaats")
				.setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, DierkaartAfstam.class);
		spec = tabHost.newTabSpec("Afstamming").setIndicator("Afstamming")
				.setContent(intent);
		tabHost.addTab(spec);
		
		// Layout heights are in pixels, so each tab strip entry is 100 px high.
		tabHost.getTabWidget().getLayoutParams().height = 100;
// set colors
		tabHost.setBackgroundResource(R.drawable.background);
		
		// Covers every tab indicator, so all five get the same background.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
		    tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.background2);
		  
			}
		tabHost.getTabWidget().setBackgroundResource(R.drawable.background2);
		// Indices 0 to 4 follow the order of the addTab calls above; reordering those calls
		// changes which tab each index below affects.
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = 100;

		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = 100;

		tabHost.getTabWidget().getChildAt(2).getLayoutParams().height = 100;
		
		tabHost.getTabWidget().getChildAt(3).getLayoutParams().height = 100;
		tabHost.getTabWidget().getChildAt(4).getLayoutParams().height = 100;

		tabHost.clearFocus();
		// Focus is cleared on every tab switch as well as once at start.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabID) {
				tabHost.clearFocus();

			}
		});

		// 8 is View.GONE and 0 is View.VISIBLE. Programs other than 1 and 4 hide Behand, Cycli and
		// Verplaats.
		if (ubn.getProgramId() != 1 && ubn.getProgramId() != 4) {
			tabHost.getTabWidget().getChildAt(2).setVisibility(8);
			tabHost.getTabWidget().getChildAt(1).setVisibility(8);
			tabHost.getTabWidget().getChildAt(3).setVisibility(8);
		}
		
		// These blocks run in order and later ones override earlier ones. Program 2 ends with only
		// Dierkaart and Verplaats showing, or only Dierkaart if isInsem is true.
		if(ubn.getProgramId() == 2){
			tabHost.getTabWidget().getChildAt(3).setVisibility(0);
			tabHost.getTabWidget().getChildAt(1).setVisibility(8);
			tabHost.getTabWidget().getChildAt(2).setVisibility(8);
			tabHost.getTabWidget().getChildAt(4).setVisibility(8);
		}
		
		if(ubn.getProgramId() == 5){
			tabHost.getTabWidget().getChildAt(3).setVisibility(8);
			tabHost.getTabWidget().getChildAt(1).setVisibility(0);
			tabHost.getTabWidget().getChildAt(2).setVisibility(8);
		}

		// The insemination flag hides Behand, Cycli and Verplaats for any program, except that the
		// program 3 block below shows them again.
		if(ubn.isInsem()){
			tabHost.getTabWidget().getChildAt(2).setVisibility(8);
			tabHost.getTabWidget().getChildAt(1).setVisibility(8);
			tabHost.getTabWidget().getChildAt(3).setVisibility(8);
		}

		if(ubn.getProgramId() == 3){
			tabHost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
			tabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
			tabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // Clearing the shared animal makes tab activities such as DierkaartVerplaats skip loading
	    // until another animal is selected.
	    Dierkaart2.animal = null;
	}
}
