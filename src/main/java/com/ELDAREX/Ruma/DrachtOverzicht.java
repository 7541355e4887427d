/*
 * Search screen inside the DrachtTab tab host. It finds gestation records for animals whose work
 * number contains the typed text and lists country code, life number, event date, order and status
 * label. Tapping a row builds an intent for Drachtcontrole with the life number and event id as
 * extras. The Wijzigen button hands that intent to the parent DrachtTab and switches to tab 0.
 * getData() refills the static list that the adapter reads.
 */
package com.ELDAREX.Ruma;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.DrachtTab;

import java.util.ArrayList;
import java.util.HashMap;

public class DrachtOverzicht extends ListActivity
{
	String invoer;
	Button btnWijzigen, btnTerug;
	EditText etInvoer;
	RelativeLayout rLout;
	Intent resultIntent;
	/**
	 * Keys for the extras put into resultIntent; both values are sent as strings.
	 */
	public static final String Levensnr = "Levensnr";
	public static final String EventId = "EventId";
	
	// uitgebreid overzicht om in te steken
	static final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	SimpleAdapter adapter;
	/**
	 * Stays empty until a row is tapped, and that is what the Wijzigen check tests.
	 */
	String nr = "";
	String Evid = "";
	String tag = "DrachtOverzicht";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dracht_overzicht);

		rLout = (RelativeLayout) findViewById(R.id.rLout1);
		btnWijzigen = (Button) findViewById(R.id.btnWijzigen);
		btnTerug = (Button) findViewById(R.id.btnTerug);
		etInvoer = (EditText) findViewById(R.id.etInvoer);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		Log.d("DrachtOVerzicht", "" + width);
		// Each button gets half the screen width minus 50 px, e.g. a 480 px screen gives 190 px
		// per button.
		btnWijzigen.setWidth((width / 2) -50);
		btnTerug.setWidth((width / 2) -50);
		
		// The list is static and outlives the activity, so it is cleared to drop rows left by an
		// earlier instance.
		list.clear();

		// The five keys map in order to the five TextViews of a row; EventId is stored in each map
		// but not shown.
		adapter = new SimpleAdapter(this, list, R.layout.drachtoverzichtrij, new String[]{"AniCountryCode", "AniLifeNumber", "EveDate","EveOrder", "LabLabel"}, new int[]{R.id.textView1, R.id.textView2, R.id.textView3,R.id.textView4,  R.id.textView5});
		setListAdapter(adapter);

	}

	public void klik(View v)
	{
		switch (v.getId())
		{
		case R.id.btnZoek: // selecteer dier alle belangrijke data
			// An empty field shows a toast and runs no query.
			if(etInvoer.getText().length() != 0)
			{
				invoer = etInvoer.getText().toString();
				getData();
			}
			else
				Toast.makeText(getApplicationContext(), "Geen waarde ingevuld", Toast.LENGTH_SHORT).show();
			break;

		case R.id.btnWijzigen: // Wijzig event, activiteit wijzigen ( open op juist scherm)
			
			if(nr.length() == 0)
				Toast.makeText(getApplicationContext(), "Selecteer een koe", Toast.LENGTH_SHORT).show();
			else
				intentCrap(0);
			break;

		case R.id.btnTerug: // Terugwijzigen ( open scherm)
			switchTabInActivity(0);
			break;
		}
	}

	public void switchTabInActivity(int indexTabToSwitchTo)
	{
		// getParent() must be a DrachtTab for this cast to work, so the screen only works inside
		// that tab host.
		DrachtTab ParentActivity = (DrachtTab) getParent();
		ParentActivity.switchTab(indexTabToSwitchTo);
	}
	public void intentCrap(int indexTabToSwitchTo)
	{
		DrachtTab ParentActivity = (DrachtTab) getParent();
		// Stores resultIntent as the parent's intent before switching, so the life number and
		// event id extras travel with the parent.
		ParentActivity.setIntent(resultIntent);
		ParentActivity.switchTab(indexTabToSwitchTo);

	}

	/**
	 * Joins GESTATIO, Animal, Event and Labels for event kind 3, taking the label of kind 8 whose
	 * id equals gesStatus. The work number filter is a bound LIKE argument wrapped in %, so typing
	 * 12 matches 12, 112 or 1203.
	 */
	public void getData()
	{
		list.clear();
		DBAdapter dbA = new DBAdapter(this);
		int iAniCountry, iAniLifeNumber, iEveDate, iEveOrder, iLabelLab,iEventId;
		Cursor c = null;
		
		
		String query = "SELECT AniCountryCode, AniLifeNumber, EveDate, EveOrder, Lablabel, Event.EventId as EId FROM GESTATIO, Animal, Event, Labels "
		+ "WHERE GESTATIO.AniId = Animal.AniId "
		+"and GESTATIO.EventId = Event.EventId "
		+"and GESTATIO.AniId = Event.AniId "
		+"and Animal.AniId = Event.AniId "
		+"and EveKind = 3 "
		+"and LabKind = 8 "
		+"and LabId= gesStatus "
		+"and AniWorkNumber like ?";
		Log.d(tag, query);
		try
		{
			// A SQLException is only printed; the cursor and database are still closed below, and
			// the list keeps any rows read before the error.
			dbA.open();
			c = DBAdapter.db.rawQuery(query, new String[]{"%" + invoer + "%"});
			c.moveToFirst();
			while (!c.isAfterLast())
			{
				iAniCountry= c.getColumnIndex("AniCountryCode");
				iAniLifeNumber= c.getColumnIndex("AniLifeNumber");		
				iEveDate = c.getColumnIndex("EveDate");
				iEveOrder= c.getColumnIndex("EveOrder");
				iLabelLab= c.getColumnIndex("LabLabel");
				iEventId= c.getColumnIndex("EId");
				String mAniCountry= c.getString(iAniCountry);
				String mAniLifeNumber= c.getString(iAniLifeNumber);
				String mEveDate = c.getString(iEveDate);
				String mEveOrder = c.getString(iEveOrder);
				String mLabLabel = c.getString(iLabelLab);
				String mEventId = c.getString(iEventId);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("AniCountryCode", mAniCountry);
				map.put("AniLifeNumber", mAniLifeNumber);
				map.put("EveDate", mEveDate);
				map.put("EveOrder", mEveOrder);
				map.put("LabLabel", mLabLabel);
				map.put("EventId", mEventId);
				// Aan adapter toevoegen
				list.add(map);
				c.moveToNext();
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		if (c != null)
			c.close();
		dbA.close();
		// Setting the adapter again makes the list view show the refilled rows.
		setListAdapter(adapter);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// Each row item is one of the HashMaps built in getData.
		Object o = this.getListAdapter().getItem(position);
		HashMap<?, ?> fullObject = (HashMap<?, ?>) o;
		nr = fullObject.get("AniLifeNumber").toString();
		// Concatenating with "" turns a missing EventId into the text "null" instead of throwing.
		Evid = "" +fullObject.get("EventId");
		Log.d(tag, nr + "   " + Evid);
		// Tapping only prepares the intent; nothing opens until Wijzigen is pressed.
		resultIntent = new Intent(this, Drachtcontrole.class);
		resultIntent.putExtra(Levensnr, nr);
		resultIntent.putExtra(EventId, Evid);
		
	}

}
