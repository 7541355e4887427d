package com.ELDAREX.Ruma.units;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.R;

import java.util.List;

/**
 * Builds table rows whose cells are separated by 2-pixel black vertical lines.
 */
public class TableClass {
	Drawable rowBackground = null;
	Drawable headerTVBackground = null;
	int blackColor = Color.BLACK;
	int gravity = Gravity.CENTER_HORIZONTAL;
	Context ctx;//Activity context
	
	/**
	 * Constructor of table with background setup
	 * @param ctx Context of activity
	 */
	public TableClass(Context ctx) {
		this.ctx = ctx;
		this.rowBackground = ctx.getResources().getDrawable(R.drawable.onder_rand);
		this.headerTVBackground = ctx.getResources().getDrawable(R.drawable.background2);
	}
	
	/**
	 * Create vertical line view for separation
	 * @return Black vertical line
	 */
	View verticalLine () {
		View v = new View(ctx);

		//Set background color
		v.setBackgroundColor(Color.BLACK);
		//Set layout parameters
		v.setLayoutParams(new TableRow.LayoutParams(2,TableRow.LayoutParams.FILL_PARENT));
		
		return v;
	}
	
	/**
	 * Create a custom row
	 * @param l List of TextViews
	 * @return Row
	 */
	TableRow row (List <TextView> l) {
		TableRow row = new TableRow(ctx);
		//Set row background
		row.setBackgroundDrawable(this.rowBackground);
		return row;
	}
	
	/**
	 * Custom TextView constructor
	 * @param tekst Text to be filled in the view
	 * @return Custom TextView
	 */
	TextView textView (String tekst) {
		TextView tv = new TextView(ctx);
		tv.setTextColor(blackColor);
		// A 2-pixel gap on each side keeps text off the separator lines.
		tv.setPadding(2, 0, 2, 0);
		tv.setGravity(this.gravity);
		tv.setText(tekst);
		return tv;
	}
	
	/**
	 * Header row constructor
	 * @param text Array of the cell texts
	 * @return TableRow
	 */
	public TableRow rowHeader(String[] text) {
		//Create custom row
		TableRow row = new TableRow(ctx);
		//Traverse array of text for creation
		for (String t: text) {
			//Add vertical line
			row.addView(verticalLine());
			//create TextView
			TextView tv = textView(t);
			// The header puts a line before each cell but adds no closing line, unlike createRow.
			tv.setBackgroundResource(R.drawable.background2);
			//Add TextView to row
			row.addView(tv);			
		}
		//Return row
		return row;
	}
	
	/**
	 * Row creation method
	 * @param text String array of the cell texts
	 * @return TableRow
	 */
	public TableRow createRow(String[] text) {
		//Create row
		TableRow row = new TableRow(ctx);
		//Traverse array
		for (String t: text) {
			//View voor de tabel en textview voor de rij
			row.addView(verticalLine());
			TextView tv = textView(t);
			row.addView(tv);
			
			row.setBackgroundResource(R.drawable.onder_rand);
		}
		
		// The closing line means n cells give 2n+1 children, so 3 cells give 7 views.
		row.addView(verticalLine());
		//Return row
		return row;
	}
}
