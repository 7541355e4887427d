/*
 * Lets the user pick a relation from the third table and returns its ThrId and second name to the
 * caller. setup reads the extras: caller class name, allowed kinds, an extra SQL fragment and an
 * initial name filter. It turns the kinds into an IN clause and calls getList. getList builds the
 * name condition, getResults runs the query and maps each row to a ViewHolderThird, and
 * ViewHolderAdapter shows the rows. A row tap copies that row's id and name into fields, and
 * returner sends them back with setResult before finishing. The search button reruns the query
 * with the typed text.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ELDAREX.Ruma.units.ViewHolderThird;

import java.util.ArrayList;

public class ZoekThird extends Activity {

	UbnPrefs ubn;
	String ThrId = "";
	String ThrSecond = "";
	/**
	 * Public extra keys that callers use to read the two returned values.
	 */
	public static String returnThrId = "returnThrId";
	public static String returnThrSecond = "returnThrSecond";
	String previousActivity = ""; 
	String ThirdQuery = "";
	EditText etZoek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ubn = new UbnPrefs(this);
		setContentView(R.layout.zoek_third_list);

		Titlebar.setupTitlebar(this, ubn, getResources().getString(R.string.search));

		setup();
	}

	private void setup() {
		etZoek = (EditText) findViewById(R.id.etZoek);

		previousActivity = getIntent().getStringExtra("activity");
		int[] ThirdKin = getIntent().getIntArrayExtra("thirdKinds");
		ThirdQuery = getIntent().getStringExtra("thirdQuery");
		String filter = getIntent().getStringExtra("filter");
		if (ThirdQuery == null)
		{
			ThirdQuery = "";
		}
		
		if (filter == null)
		{
			filter = "";
		}
		
		ThirdKin = getIntent().getIntArrayExtra("thirdKinds");
		// The kinds are written into an IN list; kinds {3,5} give " AND THIRDKIN IN (3,5, 0 )  ".
		String ThirdKinFilter = " AND THIRDKIN IN (";
		if (ThirdKin != null)
		{
			for (int i = 0; i < ThirdKin.length; i++)
			{
				ThirdKinFilter = ThirdKinFilter + ThirdKin[i] + ",";
			}
					
		}
		// The closing 0 absorbs the trailing comma left by the loop; an empty array yields "IN ( 0
		// )".
		ThirdKinFilter = ThirdKinFilter + " 0 )  ";
		if (ThirdKin == null)
		{
			// Without a kinds extra the clause is dropped entirely, so no kind restriction
			// applies.
			ThirdKinFilter =  "";
		}
		
		etZoek.setText(filter);
		getList(filter, ThirdKinFilter);
	}

	private void getList(String filter, String ThirdKinFilter) {
		ArrayList<ViewHolderThird> list = new ArrayList<ViewHolderThird>();
		
		if (filter.length() > 0 && filter != null)
		{
			// A non-empty filter becomes a WHERE clause on the inner subquery, with single quotes
			// doubled so a name like O'Brien stays inside the literal. An empty filter leaves "",
			// and the subquery then reads all of third.
			filter = "where ThrSecondName is not null and ThrSecondName like '%" + filter.replace("'", "''") + "%' ";
		}
		
		list = getResults(filter, ThirdKinFilter); 
		
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new ViewHolderAdapter(this, list));
		
	}

	private ArrayList<ViewHolderThird> getResults(String filter, String ThirdKinFilter) {
		
		ArrayList<ViewHolderThird> items = new ArrayList<ViewHolderThird>();
		DBAdapter dbA = new DBAdapter(this); 
		dbA.open();
		
		// The parts are joined in this order: the name-narrowed subquery, then ThirdQuery
		// verbatim, then the kind clause. Because the kind clause starts with AND, the SQL is only
		// valid when ThirdQuery ends in a condition it can extend. The distinct keyword drops
		// repeated rows that joins in ThirdQuery may produce, and the results are sorted by
		// preference and then by name.
		String query = "select distinct Third.ThrId, ThrSecondName, ThrCity, ThrFarmNumber, ThrPhoneNumber from (select * from third " + filter + ") as third " + ThirdQuery + "" + " "  + ThirdKinFilter + "  order by ThrPreference, ThrSecondName";
		Log.e("ZoekThird", query);
		Cursor c = dbA.db.rawQuery(query, null); 
		// An empty result leaves the cursor after the last row, so an empty list is returned.
		c.moveToFirst();
		while (c.isAfterLast() == false) {

			ViewHolderThird i = new ViewHolderThird();

			String SecondName = c.getString(c.getColumnIndex("ThrSecondName"));
			String Phone = c.getString(c.getColumnIndex("ThrPhoneNumber"));
			String City = c.getString(c.getColumnIndex("ThrCity"));
			String FarmNumber = c.getString(c.getColumnIndex("ThrFarmNumber"));
			String ThrId = c.getString(c.getColumnIndex("ThrId"));
			
			i.setThrSecondName(SecondName);
			i.setThrPhoneNumber(Phone);
			i.setThrCity(City);
			i.setThrFarmNumber(FarmNumber);
			i.setThrId(ThrId);
			
			items.add(i);
			c.moveToNext();
		}
		dbA.close();
		return items;
	}

	public void returner() {
		Intent intent = null;
		try {
			// The caller's class name, taken from the "activity" extra, is resolved here.
			intent = new Intent(this, Class.forName(previousActivity));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		intent.putExtra(returnThrId, ThrId);
		intent.putExtra(returnThrSecond, ThrSecond);
		setResult(RESULT_OK, intent);
		finish();		
	}

	public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnZoek:
			String filter = etZoek.getText().toString();
			// The button search passes an empty kind clause, so the kinds from the intent no
			// longer restrict the result; ThirdQuery still applies.
			getList(filter, "");
			break;
		default:
			break;
		}
	}

	/**
	 * A fixed list is shown; each row's id is simply its position.
	 */
	public class ViewHolderAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ViewHolderThird> itemList;

		public ViewHolderAdapter(Context ctx, ArrayList<ViewHolderThird> results) {
			itemList = results;
			inflater = LayoutInflater.from(ctx);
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
			return position;
		}

		/**
		 * Caches the five TextViews in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tvCity;
			TextView tvFarmNumber;
			TextView tvPhone;
			TextView tvSecondName;
			TextView tvThrId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zoek_third_list_item, null);
				holder = new ViewHolder();
				holder.tvSecondName = (TextView) convertView.findViewById(R.id.tvThrSecondName);
				holder.tvPhone = (TextView) convertView.findViewById(R.id.tvThrPhone);
				holder.tvCity = (TextView) convertView.findViewById(R.id.tvThrCity);
				holder.tvFarmNumber = (TextView) convertView.findViewById(R.id.tvThrFarmNumber); 
				holder.tvThrId = (TextView) convertView.findViewById(R.id.tvThrId);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvSecondName.setText(itemList.get(position).getThrSecondName()); 
			holder.tvPhone.setText(itemList.get(position).getThrPhoneNumber());
			holder.tvCity.setText(itemList.get(position).getThrCity());
			holder.tvFarmNumber.setText(itemList.get(position).getThrFarmNumber());
			holder.tvThrId.setText(itemList.get(position).getThrId());

			// The listener is replaced on every bind. It reads from this row's holder, so a click
			// returns the values last bound to the row, including ThrId taken from tvThrId.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ThrId = holder.tvThrId.getText().toString();
					ThrSecond = holder.tvSecondName.getText().toString();
					returner();
				}
			});
			return convertView;
		}  

	}

}
