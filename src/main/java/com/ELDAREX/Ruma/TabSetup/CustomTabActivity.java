/*
 * TabActivity base for the tab screens. Subclasses add their tabs and then call postCreate, which
 * sets the title bar, listens for tab changes, applies backgrounds and sets the save button for
 * the current tab. Clicks routed to klik go to the current tab's activity when it is a CustomTab.
 */
package com.ELDAREX.Ruma.TabSetup;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;

public class CustomTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
	/**
	 * Counts only tabs added through addTab; tabs added directly on the host are not counted.
	 */
	private int index = 0;
	/**
	 * Filled lazily by getTabHost. postCreate and the tab helpers read it directly, so getTabHost
	 * must have been called first.
	 */
	private TabHost tabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	}
	
	
	protected void postCreate(UbnPrefs ubn, String title)
	{
		Titlebar.setupTitlebar(this, ubn, title);
		
		tabHost.setOnTabChangedListener(this);
		
		this.setupBackground(tabHost);
		
		// Runs the listener once by hand so the save button matches the tab already showing.
		onTabChanged(getLocalActivityManager().getCurrentId());
	}
		
	
	public void setupBackground(TabHost th)
	{
		th.setBackgroundResource(R.drawable.background);
		TabWidget tw = th.getTabWidget();
		tw.setBackgroundResource(R.drawable.background2);
		int count = tw.getChildCount();
		for(int i = 0; i < count ; i++)
		{
			tw.getChildAt(i).setBackgroundResource(R.drawable.background2);
		}
	}
	
	// Forwards button clicks to the activity of the active tab
	public void klik(View view) 
	{
		Activity ac = getLocalActivityManager().getCurrentActivity();
		if (ac instanceof CustomTab)
			((CustomTab) ac).klik(view);
	}
	
	public void onTabChanged(String tag) 
	{
		boolean visible = false;
		// A tab that is not yet started yields null here, so the button stays hidden.
		Activity tab =  getLocalActivityManager().getActivity(tag);
		if(tab instanceof CustomTab)
			visible = ((CustomTab)tab).hasSaveButton();
		
		Titlebar.setSaveButton(this, visible);
	}
	
	public int addTab (TabHost.TabSpec spec)
	{
		tabHost.addTab(spec);
		// Returns the index the new tab got and then increments, so the first tab gets 0.
		return index++;
	}
	
	public void removeTab(int index)
	{
		// Removes only the indicator view; the tab's content and the index count stay.
		View v = tabHost.getTabWidget().getChildTabViewAt(index);
		tabHost.getTabWidget().removeView(v);
	}
	
	public void setVisibility(int index, int visibility)
	{
		tabHost.getTabWidget().getChildTabViewAt(index).setVisibility(visibility);
	}
	
	public void switchToTab(int index)
	{
		tabHost.setCurrentTab(index);
	}
	
	public TabHost getTabHost()
	{
		if(tabHost == null)
		{
			tabHost = super.getTabHost();
		}
		return tabHost;
	}
}
