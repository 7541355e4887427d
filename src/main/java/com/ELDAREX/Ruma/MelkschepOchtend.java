/*
 * Runs a screen for entering a number per animal against a chosen date. The date spinner gets a
 * blank entry, two fixed dates and every EveDate read from the EMM table. Choosing a non-blank
 * date enables the add button and inserts a first entry row. Each entry row holds a number field,
 * a text view, a tappable image and a hidden second number field, and the image's click handler
 * finds these by child position. A tap checks the typed number through DierSelect. When an animal
 * is found, it shows the hidden field and the FlesNr stored in EMM for that animal on the selected
 * date.
 */
package com.ELDAREX.Ruma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.units.CustomViews.CircleButton;
import com.ELDAREX.Ruma.units.DierSelect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the date spinner and to clicks on the image of each entry row, while klik handles the
 * add button by its id.
 */
public class MelkschepOchtend extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener
{
	Spinner spinner;
	TableLayout tLout;
	CircleButton btnAdd;
	TableRow tAdd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.melkschep_ochtend);
		setup();
	}
	
	private void setup()
	{
		spinner = (Spinner) findViewById(R.id.spinner1);
		btnAdd = (CircleButton) findViewById(R.id.circleButton1);
		tLout = (TableLayout) findViewById(R.id.tableLayout1);
		
		spinner.setOnItemSelectedListener(this);
		vullSpinner();
	}
	private void vullSpinner() 
	{
		List<String> l = new ArrayList<String>();
		
		// The blank first entry is position 0, which onItemSelected treats as no date chosen.
		l.add("");
		l.add("11-11-1998");
		l.add("12-3-2014");
		
		FormatDate fd = new FormatDate();
		
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// Reads every EMM row, so a date shared by several rows appears several times in the list.
		Cursor c = DBAdapter.db.rawQuery("select EveDate from EMM", null);
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			String d = c.getString(c.getColumnIndex("EveDate"));
			// Converts the stored value to its display form; checkAnimalInEmm turns the selected
			// text back with dateForDB.
			d = fd.fromDB(d);
			l.add(d);
			
			c.moveToNext();
		}
				
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, l);
		
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner.setAdapter(dataAdapter);
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) 
	{
		// Position 0 is the blank entry, so the add button stays greyed out and disabled until a
		// real date is chosen.
		if(pos == 0)
		{
			btnAdd.setEnabled(false);
			btnAdd.setColorFilter(Color.DKGRAY);
		}
		else
		{
			btnAdd.setEnabled(true);
			btnAdd.setColorFilter(null);
			
			// Ga er invulrij aan toevoegen. option (minder is meer)
			if(tLout.getChildCount()<= 2)
			{
				tLout.addView(emptyRow(), 1);
			}
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}
	
	/**
	 * Builds an entry row whose child order is fixed: number field at 0, text view at 1, image at
	 * 2, hidden field at 3; onClick casts the children by these positions, so reordering the
	 * addView calls breaks it.
	 */
	private TableRow emptyRow()
	{
		TableRow row = new TableRow(this);
		EditText etKoe = new EditText(this);
		EditText etLiters = new EditText(this);
		TextView tvFles = new TextView(this);
		ImageView im = new ImageView(this);
		im.setImageResource(android.R.drawable.ic_menu_send);
		im.setClickable(true);
		im.setOnClickListener(this);
		
		etKoe.setInputType(InputType.TYPE_CLASS_NUMBER);
		etLiters.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		tvFles.setText("");
		tvFles.setTextColor(Color.BLACK);
		tvFles.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// The second field stays hidden until onClick confirms the typed number.
		etLiters.setVisibility(View.GONE);
		
		row.addView(etKoe);
		row.addView(tvFles);
		row.addView(im);
		row.addView(etLiters);
		
		return row;
	}
	
	public void klik(View v)
	{
		switch(v.getId())
		{
		case R.id.circleButton1:
			// Inserting at count minus one keeps the last child at the end; with three children
			// the new row goes to index 2.
			int x = tLout.getChildCount();
			TableRow r = emptyRow();
			tLout.addView(r, x -1);
			break;
		}
		
	}
	
	@SuppressLint("NewApi") @Override
	public void onClick(View v) 
	{
		// Draait als er op de ImageView gedrukt wordt.
		
		ImageView imV = (ImageView) v;
		// The clicked image's parent is a row built by emptyRow.
		TableRow row = (TableRow) v.getParent();
		EditText etkoe = (EditText) row.getChildAt(0);
		EditText etliters = (EditText) row.getChildAt(3);
		TextView tvFles = (TextView) row.getChildAt(1);
		
		imV.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		etliters.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		etkoe.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.TRANSPARENT);
		
		// The border is green when the lookup finds an animal and red otherwise; on red the image
		// stays visible, so the user can correct the number and tap again.
		boolean koe = CowExists(etkoe.getText().toString());
		gd.setStroke(10, koe ? Color.GREEN : Color.RED);
		etkoe.setBackground(gd);
		
		if(koe)
		{
			imV.setVisibility(View.GONE);
			etliters.setVisibility(View.VISIBLE);
			etliters.requestFocus();
			
			// Looks the animal up a second time to get its AniId and shows the FlesNr for the
			// selected spinner date, or empty text when EMM has no match.
			tvFles.setText(checkAnimalInEmm(etkoe.getText().toString()));
		}
		
		etkoe.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * True only when the lookup gives an AniId above zero; zero or a negative id counts as no
	 * animal.
	 */
	private boolean CowExists(String koe)
	{
		boolean ret = false;
		DierSelect.Dier d = setAnimal(koe);
		
		int AniId = d.getAniId();
		
		if(AniId > 0)
		{
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Returns FlesNr of the first EMM row for this number and the selected date, or "" when none
	 * match. The typed work number is looked up and the animal's AniId is bound.
	 */
	private String checkAnimalInEmm(String koe)
	{
		String ret = "";
		DBAdapter dbA = new DBAdapter(this);
		FormatDate fd = new FormatDate();
		
		// The selected spinner text is the displayed date, so it must be converted back to the
		// stored form before it can match EveDate.
		String d = spinner.getSelectedItem().toString();
		
		d = fd.dateForDB(d);
		
		dbA.open();
		String query = "select * from EMM where AniId = ? and EveDate = ?";
		Cursor c = DBAdapter.db.rawQuery(query, new String[] { String.valueOf(setAnimal(koe).getAniId()), String.valueOf(d) });
		c.moveToFirst();
		// Only the first matching row is read.
		if(c.getCount() > 0)
		{
			ret = c.getString(c.getColumnIndex("FlesNr"));
		}
		
		return ret;
	}
	
	/**
	 * Builds the query for the typed work number and lets DierSelect create the animal record from
	 * it; the newly constructed Dier is replaced by that result.
	 */
	private DierSelect.Dier setAnimal(String AniWorkNumber)
	{
		DierSelect.Dier d = new DierSelect.Dier();

		String query = DierSelect.animalQuery(this, AniWorkNumber);
		d = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		
		return d;
	}
	
	class SpinnerItem
	{
		int EventId;
		String Date;
		int AniId;
		String formattedDate;
		
		public SpinnerItem(int event, String date, int AniId)
		{
			this.EventId = event;
			this.Date = date;
			this.AniId = AniId;
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			formattedDate = sdf.format(this.Date);
		}
		
		@Override
		public String toString()
		{
			return formattedDate;
		}
	}
}
