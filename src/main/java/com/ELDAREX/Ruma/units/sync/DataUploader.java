/*
 * Sends each pending .xml change file to a SOAP web service on a background thread. Every file is
 * its own request, carrying the stored user name, password, farm number, file name and file text.
 * A file is deleted only when the service answers "true"; any other answer or an exception marks
 * the run as failed and leaves the file for a later run. onPostExecute then either reports the
 * failure, or stores and shows the upload time and the number of files sent.
 */
package com.ELDAREX.Ruma.units.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.FileUtils;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.SOAP;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Stuurt de wijzigingsbestanden in /sdcard/RumaAndroid/xml naar de online dienst (UploadXml), met
 * de ingelogde gebruiker, het wachtwoord en het UBN. Een verstuurd bestand wordt verwijderd; lukt
 * alles, dan wordt het tijdstip opgeslagen en getoond.
 */
public class DataUploader extends AsyncTask<Object, Object, Object> {
	private final Activity activity;
	private final ProgressDialog progress;
	private final UbnPrefs ubn;
	/**
	 * Set on the worker thread by any failed file and read in onPostExecute, which runs after
	 * doInBackground.
	 */
	private boolean fouten = false;
	/**
	 * Counts only files the service accepted and that were then deleted.
	 */
	private int aantal = 0;

	public DataUploader(Activity activity, ProgressDialog progress) {
		this.activity = activity;
		this.progress = progress;
		this.ubn = new UbnPrefs(activity.getApplicationContext());
	}

	@Override
	protected void onPreExecute() {
		progress.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		File[] files = FileUtils.rumaXmlFolderFile().listFiles();
		// listFiles gives null when the folder is missing or cannot be read; then nothing is sent.
		if (files == null)
			return null;
		for (File file : files) {
			if (!file.getName().endsWith(".xml"))
				continue;
			try {
				SoapObject request = new SoapObject("http://farmservice.example/sheep", "UploadXml");
				request.addProperty(SOAP.piUsername(ubn.getUserName()));
				request.addProperty(SOAP.piPassword(ubn.getPassword()));
				request.addProperty(SOAP.piUbn(ubn.getUserUbnSoap()));
				request.addProperty("fileName", file.getName());
				request.addProperty("xml", org.apache.commons.io.FileUtils.readFileToString(file, "UTF-8"));
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// ksoap2's dotNet flag shapes the envelope the way ASMX services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				new HttpTransportSE("https://api.farmservice.example/sheep.asmx").call("http://farmservice.example/sheep/UploadXml", envelope);
				// The response is compared as text, so any response object whose string form is
				// "true" counts as accepted.
				if ("true".equals(String.valueOf(envelope.getResponse()))) {
					file.delete();
					aantal++;
				} else
					fouten = true;
			} catch (Exception e) {
				e.printStackTrace();
				fouten = true;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		progress.dismiss();
		if (fouten) {
			Toast.makeText(activity.getApplicationContext(), "Versturen mislukt", Toast.LENGTH_SHORT).show();
			return;
		}
		// The last-upload time is only updated when no file failed.
		String lastUpload = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
		ubn.setLastUploadData(lastUpload);
		((TextView) activity.findViewById(R.id.tvLastUpload)).setText(lastUpload);
		Toast.makeText(activity.getApplicationContext(), aantal + " bestanden verstuurd", Toast.LENGTH_SHORT).show();
	}
}
