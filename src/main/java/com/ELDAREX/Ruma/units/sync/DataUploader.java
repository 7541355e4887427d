package com.ELDAREX.Ruma.units.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Stuurt de wijzigingsbestanden in /sdcard/RumaAndroid/xml naar de online dienst.
 */
public class DataUploader extends AsyncTask<Object, Object, Object> {
	private final Activity activity;
	private final ProgressDialog progress;

	public DataUploader(Activity activity, ProgressDialog progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}
}
