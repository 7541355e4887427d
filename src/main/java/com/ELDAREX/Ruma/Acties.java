/*
 * Lets the user record an action with a memo, a contact date and a completion date, both dates
 * starting at the current moment. The image button runs save, which builds an appointm record with
 * the next free AppId. It writes that record and the device data from xmlData.pda as XStream XML
 * inside one <Ruma> element to the file from FileUtils.file(), then inserts the same values into
 * the appointm table. The date button opens Datum, and onActivityResult puts the returned date in
 * the completion-date label.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import xml.PdaDevices;
import xml.appointm;

public class Acties extends Activity {

	private TextView tvAfgewerktDatum;
	private TextView tvContactDate;
	private EditText etMemo;
	private UbnPrefs ubn;
	/**
	 * Request code for the Datum activity, matched again in onActivityResult.
	 */
	public static final int DATE_DIALOG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);
		setContentView(R.layout.acties);
		Titlebar.setupTitlebar(this, ubn, "Acties", true);
		setup();
	}
	
	private void setup(){
		etMemo = (EditText)findViewById(R.id.etMemo);
		tvAfgewerktDatum = (TextView)findViewById(R.id.tvAfgewerktDate);
		tvContactDate = (TextView)findViewById(R.id.tvContactDate);
		
		// save later reads these labels back through FormatDate.dateForDB, so the text is in this
		// dd-MM-yyyy HH:mm pattern unless Datum replaced it.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		tvContactDate.setText(sdf.format(new Date()));
		tvAfgewerktDatum.setText(sdf.format(new Date()));
	}
	private void save() {
		FormatDate fd = new FormatDate();
		XStream xs = new XStream();
		// Without the aliases XStream names the elements after the fully qualified class names.
		xs.alias("appointm", appointm.class);
		appointm a = new appointm();
		// The id is the highest stored AppId plus one, for example 41 gives 42.
		a.setAppId( getNewAppId()+ "");
		a.setAppContactDate(fd.dateForDB(tvContactDate.getText().toString()));
		// The contact person is always stored as "0"; no field on this screen supplies it.
		a.setAppContactPerson("0");
		a.setAppContactMemo(etMemo.getText().toString());
		a.setAppAfgewerktDatum(fd.dateForDB(tvAfgewerktDatum.getText().toString()));

		PdaDevices p = new PdaDevices();
		xs.alias("PdaDevices", PdaDevices.class);	
		p = xmlData.pda(this);	
		File f = FileUtils.file();
		try {
			
			// FileWriter without the append flag replaces the file, so it holds only the latest
			// saved action and device data.
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			// Each toXML call yields its own top-level element, and the <Ruma> wrapper joins them
			// into a single XML document.
			writer.write("<Ruma>");
			writer.write(xs.toXML(a));
			writer.write(xs.toXML(p));
			writer.write("</Ruma>");
			writer.flush();
			writer.close();

		} catch (IOException e) {
			// A write failure is only printed, and the database insert below still runs.
			e.printStackTrace();
		}
		String query;
		// The values are bound as arguments rather than joined into the SQL text, so quotes in the
		// memo cannot break the statement.
		query = "INSERT into appointm (AppId, AppContactDate, AppContactPerson, AppContactMemo, AppAfgewerktDatum)"
				+ " VALUES (?,?,?,?,?)";
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		DBAdapter.db.execSQL(query, new String[] { String.valueOf(a.getAppId()),
				String.valueOf(a.getAppContactDate()), String.valueOf(a.getAppContactPerson()),
				String.valueOf(a.getAppContactMemo()), String.valueOf(a.getAppAfgewerktDatum()) });

	}
	
	/**
	 * Click handler shared by the layout's buttons, told apart by view id.
	 */
	public void klik(View v){
		switch (v.getId()) {
		case R.id.btnDatum:
			startActivityForResult(new Intent(this, Datum.class), DATE_DIALOG);
			break;
		case R.id.imageButton:
			save();
			break;
		}
	}
	
	/**
	 * Reads max(AppId) from appointm through the cursor's "max" column and adds one.
	 */
	private int getNewAppId(){
		int x = 0;
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		Cursor c = DBAdapter.db.rawQuery("select max(AppId) as max from appointm",null);	
		c.moveToFirst();
		if(c.getCount() != -1)
		{
			 x = c.getInt(c.getColumnIndex("max"));	
		}
		x++;
		return x;
		}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case DATE_DIALOG:
			if(resultCode == RESULT_OK)
			{
				String sdf = "sdf";
				tvAfgewerktDatum.setText(sdf);
				String naam = data.getStringExtra(Datum.getDate);	
				// The label ends up holding the date Datum returns.
				tvAfgewerktDatum.setText(naam);
					
			}
		}		
	}
	
}
