/*
 * Shows a filterable list of the current program's animals and returns the work number of the one
 * the user taps. onCreate reads the caller's class name and an optional life-number filter from
 * the Intent, loads rows through getResults, and binds them to a ListView through the inner
 * adapter. A row click stores that row's work number in the AniWorkNumber field and calls
 * returner, which puts it into the result Intent and finishes the activity. The value goes back
 * through setResult, so the caller receives it only if it started this activity for a result.
 */
package com.ELDAREX.Ruma.units;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

import java.util.ArrayList;

public class ViewHolderActivity extends Activity {
	UbnPrefs ubn;
	String AniWorkNumber = "";
	String previousActivity = "";
	String LifeNumber = "";
	boolean customTitleSupported;
	public static String returnAniWork = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(this);
		// requestWindowFeature has to run before setContentView; its return value decides whether
		// customTitleBar fills in the custom title.
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// This extra is a fully qualified class name, which returner later passes to
		// Class.forName.
		previousActivity = getIntent().getStringExtra("activity");
		LifeNumber = getIntent().getStringExtra("filterLifeNumber");
		// A missing filter becomes empty, so the LIKE pattern is %% and matches every non-null
		// life number.
		if(LifeNumber == null){
			LifeNumber = "";
		}
		setContentView(R.layout.view_holder_layout);
		customTitleBar("", getText(R.string.app_name).toString() + " - Zoeken");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ArrayList<ViewHolderAnimal> results = new ArrayList<ViewHolderAnimal>();
		// Any exception while loading or binding is only printed, and the screen is left without
		// rows.
		try {
			results = getResults();
			ViewHolderAdapter tfa = new ViewHolderAdapter(this, results);
			ListView lv = (ListView) findViewById(R.id.listView1);
			lv.setAdapter(tfa);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one ViewHolderAnimal per Animal row of the current program, sorted by AniWorkNumber.
	 */
	private ArrayList<ViewHolderAnimal> getResults() {
		ArrayList<ViewHolderAnimal> results = new ArrayList<ViewHolderAnimal>();
		int program = ubn.getProgramId();
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// The program id is concatenated into the SQL, while the filter is bound as a parameter; a
		// filter of 12 becomes the pattern %12% and matches any life number that contains 12.
		String query = "select AniId, AniLifeNumber, AniWorkNumber, AniCountryCode, AniName from Animal where Program = "
				+ program
				+ " and AniLifeNumber like ?"
				+ " order by AniWorkNumber";
		Cursor c = dbA.db.rawQuery(query, new String[] { "%" + LifeNumber + "%" });
		// On an empty cursor, isAfterLast is true right after moveToFirst, so the loop body never
		// runs and an empty list is returned.
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			ViewHolderAnimal i = new ViewHolderAnimal();
			String Country = c.getString(c.getColumnIndex("AniCountryCode"));
			String Life = c.getString(c.getColumnIndex("AniLifeNumber"));
			String Work = c.getString(c.getColumnIndex("AniWorkNumber"));
			String Name = c.getString(c.getColumnIndex("AniName"));
			i.setAniCountryCode(Country);
			i.setAniLifeNumber(Life);
			i.setAniWorkNumber(Work);
			i.setAniName(Name);
			results.add(i);
			c.moveToNext();

		}
		return results;
	}
	
	/**
	 * right is cut to its first 20 characters, so a 26-character title keeps only 20; when the
	 * custom title feature was refused, nothing else happens.
	 */
	public void customTitleBar(String left, String right) {
		if (right.length() > 20) {
			right = right.substring(0, 20);
		}
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_titlebar);
			final TextView titleTvLeft = (TextView) findViewById(R.id.titleTvLeft);
			final TextView titleTvRight = (TextView) findViewById(R.id.titleTvRight);
			titleTvLeft.setText("UBN: " + ubn.getBedrijfsnummer());
			titleTvRight.setText(right);
			final ProgressBar pro = (ProgressBar) findViewById(R.id.leadProgressBar);
			// 8 is the value of View.GONE, so the progress bar is hidden and takes no space.
			pro.setVisibility(8);
		}
	}
	
	/**
	 * Keeps the list it was given by reference, so getCount, getItem and getView all read the same
	 * entries from getResults.
	 */
	private class ViewHolderAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ViewHolderAnimal> itemList;

		class ViewHolder {

			TextView tvCountry;
			TextView tvLife;
			TextView tvWork;
			TextView tvName;
		}

		public ViewHolderAdapter(Context c, ArrayList<ViewHolderAnimal> results) {
			itemList = results;
			inflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return itemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates a row and looks up its four TextViews only when no recycled view is
			// offered; a recycled view carries its holder in the tag set below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_holder_row, null);
				holder = new ViewHolder();
				holder.tvCountry = (TextView) convertView
						.findViewById(R.id.tvViewHolderLand);
				holder.tvLife = (TextView) convertView
						.findViewById(R.id.tvViewHolderLife);
				holder.tvWork = (TextView) convertView
						.findViewById(R.id.tvViewHolderWork);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvViewHolderName);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvCountry.setText(itemList.get(position).getAniCountryCode());
			holder.tvLife.setText(itemList.get(position).getAniLifeNumber());
			holder.tvWork.setText(itemList.get(position).getAniWorkNumber());
			holder.tvName.setText(itemList.get(position).getAniName());

			// The listener reads the work number from the holder's TextView at click time, so it
			// returns whatever the row shows at that moment.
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

	}
	
	/**
	 * Creates the result Intent for the class named by the activity extra, puts the chosen work
	 * number under the static returnAniWork key, sets RESULT_OK and closes this screen.
	 */
	public void returner() {
		Intent x = null;
		try {
			x = new Intent(ViewHolderActivity.this,
					Class.forName(previousActivity));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		x.putExtra(returnAniWork, AniWorkNumber);
		setResult(RESULT_OK, x);
		ViewHolderActivity.this.finish();
	}
}
