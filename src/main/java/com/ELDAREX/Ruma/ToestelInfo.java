/*
 * Shows the phone's brand, model, Android release, the app's version date and number from the
 * string resources, and whether USB debugging is on. When debugging is off, the line turns red and
 * tapping it opens the system developer settings. tvExtra is shown only when the release string
 * parses as a number of at least 4.2.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class ToestelInfo extends Activity {

	TextView tvMerk, tvModel, tvScherm, tvExtra, tvDebug, tvDatum, tvVersie,
			tvVersieAndroid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.toestel_info);
		UbnPrefs ubn = new UbnPrefs(this);
		Titlebar.setupTitlebar(this, ubn, "Telefoon Info");
		setup();
		getInfo();
	}

	private void setup() {
		tvMerk = (TextView) findViewById(R.id.tvMerk);
		tvModel = (TextView) findViewById(R.id.tvModel);
		tvVersieAndroid = (TextView) findViewById(R.id.tvVersieAndroid);
		tvScherm = (TextView) findViewById(R.id.tvScherm);
		tvExtra = (TextView) findViewById(R.id.tvExtra);
		tvDebug = (TextView) findViewById(R.id.tvDebug);
		tvDatum = (TextView) findViewById(R.id.tvDatum);
		tvVersie = (TextView) findViewById(R.id.tvAppVersie);
	}

	private void getInfo() {
		String Versie = Build.VERSION.RELEASE;
		tvMerk.setText(Build.BRAND);
		tvModel.setText(Build.MODEL);
		tvVersieAndroid.setText(Versie);
		tvDatum.setText(getResources().getString(R.string.versie_datum));
		tvVersie.setText(getResources().getString(R.string.versie_nummer));
		// Defaults to 0 when the setting cannot be read, so a missing value counts as off.
		int enabled = Settings.Secure.getInt(getContentResolver(),
				Settings.Secure.ADB_ENABLED, 0);

		if (enabled == 1) {
			tvDebug.setText("aan");
		} else {
			tvDebug.setText("uit\nklik om aan te zetten");
			tvDebug.setTextColor(Color.RED);
			tvDebug.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					startActivity(new Intent(
							Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
				}
			});
		}
		try {
			// A release such as "4.4" parses to 4.4, so tvExtra becomes visible; a release such as
			// "4.0.3" throws NumberFormatException, which is caught, so tvExtra keeps its layout
			// visibility.
			double x = Double.valueOf(Versie);

			Log.d("android versie", Versie + "." + x);
			if (x >= 4.2) {
				tvExtra.setVisibility(View.VISIBLE);
			} else {
				tvExtra.setVisibility(View.INVISIBLE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}
}
