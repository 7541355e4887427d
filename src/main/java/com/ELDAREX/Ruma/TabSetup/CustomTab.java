/*
 * Base for tab content activities: no save button, and clicks ignored unless a subclass overrides
 * them.
 */
package com.ELDAREX.Ruma.TabSetup;

import android.app.Activity;
import android.view.View;

public class CustomTab extends Activity{
	public boolean hasSaveButton()
	{
		return false;
	}
	
	public void klik(View v)
	{
	}
}
