/*
 * Fills the shared title bar of an activity: the title text, a UBN label with the company number,
 * a logo chosen by program id, and the save button's visibility. The activity must already have
 * set a content view containing these views, since each is looked up and used without a check.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class Titlebar {
	/**
	 * Zet de titelbar configuratie op de opgegeven activity
	 * 
	 * @param activity
	 * @param title
	 */
	public static void setupTitlebar(Activity activity, UbnPrefs ubn, String title) {
		setupTitlebar(activity, ubn, title, false);
	}

	public static void setupTitlebar(Activity activity, UbnPrefs ubn, String title, boolean showSaveButton) {
		TextView titleView = (TextView) activity.findViewById(R.id.title_text);
		TextView ubnView = (TextView) activity.findViewById(R.id.ubn_text);
		ImageView iv = (ImageView)activity.findViewById(R.id.ivLogo);
		Drawable d;
		titleView.setText(title);
		ubnView.setText("UBN: " + ubn.getBedrijfsnummer());
		// Program id 3 and 5 each select their own logo; any other id falls back to the default
		// logo.
		switch(ubn.getProgramId())
		{
		case 3:
			d = activity.getResources().getDrawable(R.drawable.belexpert);
			iv.setImageDrawable(d);
			break;
		case 5:
			d = activity.getResources().getDrawable(R.drawable.egam);
			iv.setImageDrawable(d);
			break;
		default:
			d = activity.getResources().getDrawable(R.drawable.rumalogo);
			iv.setImageDrawable(d);
			break;
		}
		setSaveButton(activity, showSaveButton);
	}

	public static void setSaveButton(Activity activity, boolean visible) {
		// INVISIBLE hides the button but keeps its space in the layout, so the title bar does not
		// shift.
		int i = visible ? View.VISIBLE : View.INVISIBLE;
		ImageButton imgBtn = (ImageButton) activity
				.findViewById(R.id.imageButton);
		imgBtn.setVisibility(i);
	}

}
