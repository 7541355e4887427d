package com.ELDAREX.Ruma;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ELDAREX.Ruma.TabSetup.MedicijnTab;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List screen of medicine names from the Medicine table. A tapped name is kept and handed to the
 * parent MedicijnTab when Wijzigen is pressed.
 */
public class MedicijnOverzicht extends ListActivity {
	/**
	 * Static, so every instance shares it and it outlives the activity. onCreate clears it before
	 * refilling, otherwise the names would appear twice.
	 */
	static final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	SimpleAdapter adap;
	String tag = "MedicijnOverzicht";
	EditText etZoek;
	Button btnWijzigen;
	Button btnTerug;
	Intent resultIntent;
	/**
	 * Stays null until an item is tapped; klik treats null as "nothing selected".
	 */
	String onClickData = null;
	public static final String mediName = "mediName";


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicijn_overzicht);
		etZoek = (EditText)findViewById(R.id.etZoek);
		btnWijzigen = (Button)findViewById(R.id.btnWijzigen);
		btnTerug = (Button)findViewById(R.id.btnTerug);
		Display display = getWindowManager().getDefaultDisplay();
		/** getting width of the screen.*/
		int width = display.getWidth();

		Log.d("DrachtOVerzicht", String.valueOf(width));
		/** setting width to button.*/
		btnWijzigen.setWidth((width/2) - 50);
		// Each button gets half the screen width minus 50 px; a 720 px wide screen gives 310 px
		// per button.
		btnTerug.setWidth((width/2) - 50);

		/**
		 * Clear the arraylist so that there's no doubles.
		 */
		list.clear();
		/**
		 * calling the method to find all the medicines and puts them in a arraylist<HashMap<<String,String>>
		 */
		medName();
		/**
		 * setting the context and layout to show,
		 * also the data that has been received from medName()
		 */
		adap = new SimpleAdapter(getApplicationContext(), list, R.layout.med_item, new String[]{"medName"},
				new int[] {R.id.textView1});
		/**
		 * put the data in the listview
		 */
		setListAdapter(adap);
		/**
		 * set a textwatcher on the edittext to perform a search on all the data.
		 */
		etZoek.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				/**
				 * Use the filter to make the datasource and user input compatible, search through the datasource and display the result.
				 */
				adap.getFilter().filter(cs);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				
			}
		});
		
	}
	/**
	 * Method to get all the medicine out of the database.
	 */
	public void medName() {
		
		DBAdapter dbA = new DBAdapter(this);
		Cursor c = null;
		try {
			// Sorted by MedPreference first, then by name ignoring case.
			String query = "SELECT MedName FROM Medicine order by MedPreference, MedName collate nocase";
			dbA.open();
			c = DBAdapter.db.rawQuery(query, null);
			// With no rows, isAfterLast is true at once, so the list stays empty.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int iRow = c.getColumnIndex("MedName");
				String mRow = c.getString(iRow);
				Log.e(tag, mRow);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("medName", mRow);
				list.add(map);
				c.moveToNext();
			
			}
		} catch (SQLException e) {
			Log.e(tag, e.toString());
		}
		/**
		 * cursor needs to be closed.
		 */
		if (c != null) {
			c.close();
		}
		/**
		 * and the DatabaseAdapter needs to be closed as well.
		 */
		dbA.close();
	}
	/**
	 * When clicked on a item of the ListView, it will set its content on a string
	 * and show it in a toast.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Get the item that was clicked
		Object o = this.getListAdapter().getItem(position);
		// getItem reads the adapter's current data, so position matches the row shown, also while
		// filtered. The key must match the one put in by medName.
		onClickData = ((HashMap) o).get("medName").toString();
		// Built only here, so resultIntent is set whenever onClickData is non-null.
		resultIntent = new Intent(MedicijnOverzicht.this, Medicijn.class);
		resultIntent.putExtra(mediName, onClickData);
		Toast.makeText(this, onClickData, Toast.LENGTH_SHORT).show();
		}
	

	/**
	 * with a click off a button, the application will perfom a set of actions depending on the button clicked.
	 */
	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnWijzigen:
			if(onClickData != null) {
		
			switchenMetIntent(0);
			} else {
				Toast.makeText(getApplicationContext(), "Geen item geselecteerd", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnTerug:
			switchTabInActivity(0);
			break;
		}
		
	}
	/**
	 * switches to a diffrent tab page.
	 */
	public void switchTabInActivity(int indexTabToSwitchTo){
		// Works only while this activity is hosted inside a MedicijnTab.
		MedicijnTab ParentActivity = (MedicijnTab)getParent();
		ParentActivity.switchToTab(indexTabToSwitchTo);
	}

	/**
	 * switches to a diffrent tab page but also sends data to the other class.
	 */
	public void switchenMetIntent(int indexTabToSwitchTo) {
		MedicijnTab ParentActivity = (MedicijnTab)getParent();
		// The intent is stored on the parent before switching, so it is in place when the target
		// tab is shown.
		ParentActivity.setIntent(resultIntent);
		ParentActivity.switchToTab(indexTabToSwitchTo);
		
	}
	
}
