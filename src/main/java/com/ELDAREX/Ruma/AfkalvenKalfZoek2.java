/*
 * Lets the user pick a life number from a list built synchronously in onCreate and returns it to
 * the calling activity. onCreate reads the optional "zoek" extra. getList then runs getResults,
 * which queries the database and wraps each row in a ViewHolderAnimalChild, and binds them to a
 * ViewHolderAdapter. Tapping a row copies its displayed texts into the static Kalf fields and
 * calls returnData, which finishes with RESULT_OK. The query is chosen from AfkalvenKalf.geslacht,
 * the program id and the zoek text.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AfkalvenKalfZoek2 extends Activity {

	UbnPrefs ubn;

	String zoek = "";
	public static String KalfLife;
	public static String KalfCountry;
	public static String KalfSort;
	public static String returnLifLifenr = "LifLifenr";
	public static String returnLifCountry = "LifCountryCode";
	public static String returnLifSort = "LifeSort";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);
		setContentView(R.layout.afkalf_zoek2);
		// zoek is null when the extra is absent; getResults turns that into an empty filter.
		zoek = this.getIntent().getStringExtra("zoek");
		getList("", "");
	}

	private void getList(String filter, String query) {

		// get your data
		ArrayList<ViewHolderAnimalChild> list = getResults(filter, query);

		// get access to the listview
		ListView lv = (ListView) findViewById(R.id.listView1);

		// set up the adapter
		lv.setAdapter(new ViewHolderAdapter(this, list));

	}

	private void returnData() {
		Intent resultIntent = new Intent(this, AfkalvenKalf.class);
		resultIntent.putExtra(returnLifLifenr, KalfLife);
		resultIntent.putExtra(returnLifCountry, KalfCountry);
		resultIntent.putExtra(returnLifSort, KalfSort);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	private ArrayList<ViewHolderAnimalChild> getResults(String filter,
			String Xquery) {

		ArrayList<ViewHolderAnimalChild> items = new ArrayList<ViewHolderAnimalChild>();
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();

		int pid = ubn.getProgramId();
		String farmNumber = ubn.getBedrijfsnummer();
		String geslachtsType = AfkalvenKalf.geslacht;
		String lammetjes = " where LifLifenr!=0 ";
		List<String> lammetjesArgs = new ArrayList<String>();
		// For programs 3 and 5, each life number in Aflammeren.lammeren adds one placeholder and
		// one argument in the same order. A null list is replaced by the single entry "0", which
		// the leading LifLifenr!=0 already excludes. The clause reaches the query only in the
		// program 3 branch below.
		if (ubn.getProgramId() == 5 || ubn.getProgramId() == 3) {
			List<String> test = Aflammeren.lammeren;
			if(test ==null){
				test = new ArrayList<String>();
				test.add("0");
			}
			for (String lamb : test) {
				lammetjes = lammetjes + " and LifLifenr != ?  ";
				lammetjesArgs.add(lamb);
			}
		}

		// LifDescSort is LifSort times -1, so ordering on it ascending yields LifSort descending,
		// as used when a sequence value is 2.
		String query = " SELECT LIFENRST.LifId, LIFENRST.LifStocknr , LifCountrycode, LifLifenr, LifSort FROM LIFENRST JOIN ( SELECT *, lifenr.LifSort * -1 AS LifDescSort FROM lifenr ) AS lifnrstock ON LIFENRST.LifId = lifnrstock.LifId WHERE LIFENRST.Farmnumber="
				+ farmNumber
				+ " AND LIFENRST.Program = "
				+ pid
				+ "  AND LifLifenr LIKE '%%%'"; //1: mannelijk 2: vrouwelijk 3
		String zoekQuery = " SELECT LIFENRST.LifId, LIFENRST.LifStocknr , LifCountrycode, LifLifenr, LifSort FROM LIFENRST JOIN ( SELECT *, lifenr.LifSort * -1 AS LifDescSort FROM lifenr ) AS lifnrstock ON LIFENRST.LifId = lifnrstock.LifId WHERE LIFENRST.Farmnumber="
				+ farmNumber
				+ " AND LIFENRST.Program = "
				+ pid
				+ "  AND LifLifenr LIKE '%%%'";
		String zoekMan = " AND (LIFENRST.LifAniKind = 3 OR LIFENRST.LifAniKind = 1) ORDER BY LIFENRST.LifStocknr, CASE   WHEN LIFENRST.LifSequenceMale = 1 THEN LifSort  WHEN LIFENRST.LifSequenceMale = 2 THEN LifDescSort  ELSE LifSort END";
		String zoekVrouw = " AND (LIFENRST.LifAniKind = 3 OR LIFENRST.LifAniKind = 2) ORDER BY LIFENRST.LifStocknr, CASE   WHEN LIFENRST.LifSequenceFemale = 1 THEN LifSort  WHEN LIFENRST.LifSequenceFemale = 2 THEN LifDescSort  ELSE  LifSort END";
		Log.d("Afkalven", geslachtsType);
		// geslacht is matched against string resources; a value matching neither resource gets the
		// query without a LifAniKind filter, ordered by stock number and LifSort.
		if (getString(R.string.Mannelijk).equals(geslachtsType)) {
			query = zoekQuery + zoekMan;
		} else if (getString(R.string.Vrouwelijk).equals(geslachtsType)) {
			query = zoekQuery + zoekVrouw;
		} else {
			query = query + " ORDER BY LIFENRST.LifStocknr, LifSort";
		}
		String[] args = null;
		// Program 3 replaces the sex-based query with one on lifenr, filtered by the exclusion
		// clause and by LifSort containing zoek. The pattern is added after the exclusion
		// arguments so it binds to the last placeholder. zoek "12" gives "%12%", matching a
		// LifSort such as "3124"; an empty zoek gives "%%", matching any non-null LifSort.
		if (ubn.getProgramId() == 3) {
			if(zoek==null){
				zoek = "";
			}
			query = "select LifcountryCode, LifLifenr, LifSort from lifenr "
					+ lammetjes;
			query = query + " AND LifSort like ?  ORDER BY LifSort ";
			lammetjesArgs.add("%" + zoek + "%");
			args = lammetjesArgs.toArray(new String[lammetjesArgs.size()]);
		}

		dbA.open();
		Log.d("AfkalvenZoek", query);
		Cursor c = dbA.db.rawQuery(query, args);
		c.moveToFirst();
		// On an empty result isAfterLast is already true, so no row is added and the list shows
		// nothing.
		while (!c.isAfterLast()) {
			int iCountryCode = c.getColumnIndex("LifCountrycode");
			int iLife = c.getColumnIndex("LifLifenr");
			int iSort = c.getColumnIndex("LifSort");
			String LifCountryCode = c.getString(iCountryCode);
			String LifLifeNr = c.getString(iLife);
			String LifSort = c.getString(iSort);

			ViewHolderAnimalChild v = new ViewHolderAnimalChild();
			v.setCountryCode(LifCountryCode);
			v.setLifeNumber(LifLifeNr);
			v.setSort(LifSort);

			items.add(v);

			c.moveToNext();
		}
		c.close();
		dbA.close();

		return items;

	}

	/**
	 * Holds the three values of one result row; the adapter reads them to fill a list row.
	 */
	public class ViewHolderAnimalChild {
		String CountryCode;
		String LifeNumber;
		String Sort;

		public String getCountryCode() {
			return CountryCode;
		}

		public String getLifeNumber() {
			return LifeNumber;
		}

		public void setLifeNumber(String lifeNumber) {
			LifeNumber = lifeNumber;
		}

		public String getSort() {
			return Sort;
		}

		public void setSort(String sort) {
			Sort = sort;
		}

		public void setCountryCode(String countryCode) {
			CountryCode = countryCode;
		}
	}

	/**
	 * Adapts the row list to the ListView and reuses row views through their ViewHolder tags.
	 */
	public class ViewHolderAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		// the rows handed in by the activity
		private ArrayList<ViewHolderAnimalChild> itemList;

		public ViewHolderAdapter(Context ctx,
				ArrayList<ViewHolderAnimalChild> results) {

			itemList = results;
			inflater = LayoutInflater.from(ctx);

		}

		/**
		 * Caches the row's three TextViews, so findViewById runs only when a row view is inflated,
		 * not on each rebind.
		 */
		class ViewHolder {

			TextView tvCountry;

			TextView tvLife;

			TextView tvSort;

		}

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

			// The id is simply the position in itemList.
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A null convertView means there is no view to reuse, so a new row is inflated and its
			// holder is attached with setTag; otherwise the holder stored earlier is taken back.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.afkalf_kalf_row, null);

				holder = new ViewHolder();

				holder.tvCountry = (TextView) convertView.findViewById(R.id.tvCountry);

				holder.tvLife = (TextView) convertView.findViewById(R.id.tvLife);

				holder.tvSort = (TextView) convertView.findViewById(R.id.tvSort);


				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			
			holder.tvCountry.setText(itemList.get(position).getCountryCode());
			holder.tvLife.setText(itemList.get(position).getLifeNumber());
			holder.tvSort.setText(itemList.get(position).getSort());
			
			// The listener is set again on every bind and reads the TextViews through the holder,
			// so a tap returns the texts shown in that row now, not those of the position it was
			// first inflated for. The final copy lets the anonymous class capture the holder.
			final ViewHolder holder1 = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	
                    	KalfCountry = holder1.tvCountry.getText().toString();
                    	KalfLife  = holder1.tvLife.getText().toString();
                    	KalfSort  = holder1.tvSort.getText().toString(); 
                    	returnData();
                    }
            }); 
			return convertView;

		}

	}

}
