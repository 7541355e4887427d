/*
 * A search screen that lists the animals of the current farm and program whose life number
 * contains a filter, and returns the work number of the tapped row. The starting intent supplies
 * the caller's class name ("activity"), an initial life-number filter ("filterLifeNumber") and
 * optionally a full SQL statement ("query"). getResults builds ViewHolderAnimal items from the
 * database. ViewHolderAdapter shows them and attaches a click handler to each row, which calls
 * returner. The search button reloads the list using the text in the search field.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ELDAREX.Ruma.units.ViewHolderAnimal;

import java.util.ArrayList;

public class ZoekDier extends Activity{
	String AniWorkNumber = "";
	UbnPrefs ubn;
	/**
	 * Callers use this static field as the extra key when they read the result, and returner uses
	 * it as the key when it writes the result.
	 */
	public static String returnAniWorkNumber = "";
	EditText etZoek;
	String previousActivity = "";
	/**
	 * getResults filters on this field, not on its filter parameter. klik therefore updates it
	 * before reloading.
	 */
	String LifeNumber ="";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);
		setContentView(R.layout.zoek_dier_list);
		Titlebar.setupTitlebar(this, ubn, "Dier zoeken");
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setup();
		}

	
	private void setup(){
		etZoek = (EditText) findViewById(R.id.etZoek);
		previousActivity = getIntent().getStringExtra("activity");
		LifeNumber = getIntent().getStringExtra("filterLifeNumber");
		if (LifeNumber == null){ LifeNumber = "";}
		// A query extra of 6 characters or more replaces the default statement in getResults.
		String query = getIntent().getStringExtra("query");
		if (query == null){query = "";}
		etZoek.setText(LifeNumber);
		getList(LifeNumber, query); //Filter op levensnummer indien dat al is meegegeven.
	}
	
	private void getList(String filter, String query){
		final ArrayList<ViewHolderAnimal> list = getResults(filter, query);
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new ViewHolderAdapter(this, list));
		Editable etext = etZoek.getText();
		// Moves the cursor to the end of the search text.
		Selection.setSelection(etext, etext.length());		
	}
	
	public class ViewHolderAdapter extends BaseAdapter {
		private ArrayList<ViewHolderAnimal> itemList;
		private LayoutInflater inflater;

		public ViewHolderAdapter(Context ctx, ArrayList<ViewHolderAnimal> results) {
			itemList = results;
			inflater = LayoutInflater.from(ctx);
		}

	    // Return length of arraylist
	    @Override
	    public int getCount() {
	        return itemList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return itemList.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        // The id is just the position, because the items carry no database id.
	        return position;
	    }

	    // store views for later reuse
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // Check for convertview of don't
	        if (convertView == null) {
	            // In case of new draw convertview
	            convertView = inflater.inflate(R.layout.view_holder_row, null);
	            holder = new ViewHolder();
	            holder.tvWork = (TextView) convertView.findViewById(R.id.tvViewHolderWork);
	            holder.tvCountry = (TextView) convertView.findViewById(R.id.tvViewHolderLand);
	            holder.tvLife = (TextView) convertView.findViewById(R.id.tvViewHolderLife);
	            holder.tvName = (TextView) convertView.findViewById(R.id.tvViewHolderName);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        // Populate textviews
	        holder.tvWork.setText(itemList.get(position).getAniWorkNumber());
	        holder.tvCountry.setText(itemList.get(position).getAniCountryCode());
	        holder.tvLife.setText(itemList.get(position).getAniLifeNumber());
	        holder.tvName.setText(itemList.get(position).getAniName());
	        // The listener is set on every bind, so a recycled row returns its current content.
	        // The work number is read from the text view, so the value returned is the one shown
	        // (padded when the program id is 3).
	        final ViewHolder clickHolder = holder;
	        convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AniWorkNumber = clickHolder.tvWork.getText().toString();
					Log.e("adapter", AniWorkNumber);
					returner();
					
				}
			});         
	        return convertView;
	    }
	    class ViewHolder {
	        TextView tvWork;
	        TextView tvCountry;
	        TextView tvLife;
	        TextView tvName;
	    }
	}
	
	private ArrayList<ViewHolderAnimal> getResults(String filter, String Xquery) {
		ArrayList<ViewHolderAnimal> items = new ArrayList<ViewHolderAnimal>();
		int program = ubn.getProgramId();
		String Farm = ubn.getBedrijfsnummer();
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// The farm number and program are concatenated into the SQL text. Only the life-number
		// filter is bound as an argument.
		String defaultQuery = "select AniId, AniLifeNumber, AniWorkNumber, AniCountryCode, AniName, AniSex from Animal where FarmNumber = "+Farm+" and Program = "+program+" and AniLifeNumber like ? order by AniWorkNumber";
		// With program id 3, work numbers are padded to five characters: '00000'||'42' gives
		// '0000042', and the last five give '00042'. Sorting then compares the padded text, so
		// 00042 comes before 00100. Longer numbers keep only their last five digits: 123456
		// becomes 23456.
		if (ubn.getProgramId() == 3) defaultQuery = "select AniId, AniLifeNumber, substr('00000'||AniWorkNumber, -5, 5) as AniWorkNumber, AniCountryCode, AniName, AniSex from Animal where FarmNumber = "+Farm+" and Program = "+program+" and AniLifeNumber like ? order by AniWorkNumber";
		String query;
		String[] args = new String[]{"%" + LifeNumber + "%"};
		// A statement under 6 characters falls back to the default. A longer one runs as given,
		// with no bound arguments.
		if (Xquery == null) query = defaultQuery;
		else if (Xquery == "") query = defaultQuery;
		else if (Xquery.length() < 6) query = defaultQuery;
		else { query = Xquery; args = null; }
		Cursor c = DBAdapter.db.rawQuery(query, args);
        c.moveToFirst();
        while (c.isAfterLast() == false) {
        	ViewHolderAnimal i = new ViewHolderAnimal();
        	
        	String Work = c.getString(c.getColumnIndex("AniWorkNumber"));
            String Country = c.getString(c.getColumnIndex("AniCountryCode"));
            String Life = c.getString(c.getColumnIndex("AniLifeNumber"));
            String Name = c.getString(c.getColumnIndex("AniName"));
            // When AniSex is 1 and the program id is 3 or 5, a suffix is added to the displayed
            // name: "  R" for program 3, "  B" for program 5.
            if ((ubn.getProgramId() == 5 || ubn.getProgramId() == 3) && c.getInt(c.getColumnIndex("AniSex")) == 1) {
            	if ( ubn.getProgramId() == 3) {
					if (Name == null) Name = "";
					Name = Name + "  R";
				} else Name = Name + "  B";
			}

        	i.setAniWorkNumber(Work);
        	i.setAniCountryCode(Country);
        	i.setAniLifeNumber(Life);
        	i.setAniName(Name);
			items.add(i);
            c.moveToNext();
        }
        dbA.close();
		return items;
	}
	
	/**
	 * The result goes back to the activity that called startActivityForResult, with the chosen
	 * work number stored under returnAniWorkNumber.
	 */
	public void returner() {
		Intent intent = null;
		try {
			intent = new Intent(this, Class.forName(previousActivity));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		intent.putExtra(returnAniWorkNumber, AniWorkNumber);
		setResult(RESULT_OK, intent);		
		finish();
	}
	
	/**
	 * Copies the field into LifeNumber because getResults reads that field. Passing an empty query
	 * selects the default statement.
	 */
	public void klik(View v){
		switch(v.getId()){		
			case R.id.btnZoek :
				String filter = etZoek.getText().toString();
				LifeNumber = etZoek.getText().toString();
				getList(filter, "");
				break;
		}
		
	}
	
}
