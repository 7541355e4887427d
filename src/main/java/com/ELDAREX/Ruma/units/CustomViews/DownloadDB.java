package com.ELDAREX.Ruma.units.CustomViews;

import android.app.Activity;
import android.os.Bundle;

import com.ELDAREX.Ruma.R;

/**
 * Haalt de klaargezette rumadata.s3db van de FTP-server naar /sdcard/RumaAndroid/; geopend vanuit
 * de melding van DraadlozeSync.
 */
public class DownloadDB extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_db);
	}
}
