/*
 * Binds ViewHolderAnimal entries to the view_holder_row layout, reusing row views through a
 * ViewHolder stored in each view's tag. Clicking a row stores its life number in the public static
 * aniLife field, where other code can read it; no result is returned and no screen is started.
 * Because itemList is static, creating a new adapter replaces the list seen by every existing
 * instance.
 */
package com.ELDAREX.Ruma.units;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ELDAREX.Ruma.R;

import java.util.ArrayList;

public class ViewHolderAdapterOud extends BaseAdapter {
	Context myCtx;
	private LayoutInflater inflater;
	/**
	 * Static and overwritten by each constructor call, so all instances share the most recently
	 * passed list.
	 */
	private static ArrayList<ViewHolderAnimal> itemList;
	
	/**
	 * Holds the last clicked life number; it starts empty and keeps its value until the next
	 * click.
	 */
	public static String aniLife = "";
	public ViewHolderAdapterOud(Context c,
			ArrayList<ViewHolderAnimal> results) {
		itemList = results;
		inflater = LayoutInflater.from(c);
		myCtx = c;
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
		
		final ViewHolder clickHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the text shown in the life-number view rather than the list entry, so it
				// reflects the row as it was last bound.
				aniLife = clickHolder.tvLife.getText().toString();
				Log.e("adapter", aniLife);
			}
		});
		return convertView;
	}

	
	static class ViewHolder {

		TextView tvCountry;
		TextView tvLife;
		TextView tvWork;
		TextView tvName;
	}

}
