/*
 * Shows the general settings screen. It loads growth-curve descriptions from the wgcurve table
 * into a spinner, fills the checkboxes and the delay field from UbnPrefs, and shows or hides
 * controls according to the stored program id. Each checkbox writes its pref the moment it
 * changes, through onCheckedChanged. The save button marks the chosen curve as selected in the
 * database, and the search delay is written only when the user presses back. setup must run after
 * setContentView because it looks up every view by id.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class InstellingenAlgemeen extends Activity implements CompoundButton.OnCheckedChangeListener{

	Spinner spinner;
	CheckBox cbHok,cbZoekAuto,cbHokcijfer;
	CheckBox cbDekDracht, cbImport;
	Button btnGroeicurve;
	EditText etTijd;
	TextView tvTijd;
	/**
	 * Prefs store that setup reads from and that the checkbox listener and onBackPressed write to.
	 * It is created in onCreate before setup uses it.
	 */
	UbnPrefs ubn;
	LinearLayout llGroeicurve, llTijd;
	/**
	 * Log tag shared by vulSpinner and saveCurve for database errors.
	 */
	String tag = "Instelllingen";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		ubn = new UbnPrefs(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instellingen_algemeen);
        Titlebar.setupTitlebar(this,ubn, "Instellingen");
        setup();
    }
   private void setup() {
	   spinner = (Spinner) findViewById(R.id.spinner1);
	   cbHok = (CheckBox) findViewById(R.id.cbHok);
	   cbZoekAuto = (CheckBox) findViewById(R.id.cbAutoSearch);
	   etTijd = (EditText) findViewById(R.id.etTijd);
	   tvTijd = (TextView) findViewById(R.id.tvTijd);
	   llGroeicurve = (LinearLayout) findViewById(R.id.llGroeicurve);
	   llTijd = (LinearLayout) findViewById(R.id.llTijd);
	   cbDekDracht = (CheckBox) findViewById(R.id.cbDekkingDracht);
	   cbHokcijfer = (CheckBox) findViewById(R.id.cbHokCijfers);
	   
	   btnGroeicurve = (Button) findViewById(R.id.btnGroeiOpslaan);
	   // The spinner is filled first; vulSpinner relies on the spinner field bound just above.
	   vulSpinner();
	   
	     
	   
	   cbHok.setChecked(ubn.enableHokNr());
	   cbZoekAuto.setChecked(ubn.getAutoSearch());
	   etTijd.setText(ubn.getSearchDelay());
	   cbDekDracht.setChecked(ubn.enableDekDracht());
	   boolean hok = ubn.enableNumericHok();
	   cbHokcijfer.setChecked(hok);
	   // Listeners are attached only after the initial setChecked calls, so loading the stored
	   // values does not fire onCheckedChanged and write them straight back to the prefs.
	   cbHok.setOnCheckedChangeListener(this);
	   cbZoekAuto.setOnCheckedChangeListener(this);
	   cbDekDracht.setOnCheckedChangeListener(this);
	   cbHokcijfer.setOnCheckedChangeListener(this);
	   
	   // Program ids 2, 6, 7 and 8 show the growth-curve picker with its button and the hok box.
	   // Ids 3 and 5 show the delay row and auto search. Ids 1, 4 and any other id show the
	   // dek/dracht box. The numeric hok box is visible for every id.
	   switch (ubn.getProgramId()) {
		case 1:
			llGroeicurve.setVisibility(View.GONE);
			btnGroeicurve.setVisibility(View.GONE);
			llTijd.setVisibility(View.GONE);
			cbHok.setVisibility(View.GONE);
			cbHokcijfer.setVisibility(View.VISIBLE);
			cbDekDracht.setVisibility(View.VISIBLE);
			cbZoekAuto.setVisibility(View.GONE);
			break;
		case 2:
			llGroeicurve.setVisibility(View.VISIBLE);
			btnGroeicurve.setVisibility(View.VISIBLE);
			llTijd.setVisibility(View.GONE);
			cbHok.setVisibility(View.VISIBLE);
			cbHokcijfer.setVisibility(View.VISIBLE);
			cbDekDracht.setVisibility(View.GONE);
			cbZoekAuto.setVisibility(View.GONE);
			break;
		case 3:
			llGroeicurve.setVisibility(View.GONE);
			btnGroeicurve.setVisibility(View.GONE);
			llTijd.setVisibility(View.VISIBLE);
			cbHok.setVisibility(View.GONE);
			cbHokcijfer.setVisibility(View.VISIBLE);
			cbDekDracht.setVisibility(View.GONE);
			cbZoekAuto.setVisibility(View.VISIBLE);
			break;
		case 4:
			llGroeicurve.setVisibility(View.GONE);
			btnGroeicurve.setVisibility(View.GONE);
			llTijd.setVisibility(View.GONE);
			cbHok.setVisibility(View.GONE);
			cbHokcijfer.setVisibility(View.VISIBLE);
			cbDekDracht.setVisibility(View.VISIBLE);
			cbZoekAuto.setVisibility(View.GONE);
			break;
		case 5:
			llGroeicurve.setVisibility(View.GONE);
			btnGroeicurve.setVisibility(View.GONE);
			llTijd.setVisibility(View.VISIBLE);
			cbHok.setVisibility(View.GONE);
			cbHokcijfer.setVisibility(View.VISIBLE);
			cbDekDracht.setVisibility(View.GONE);
			cbZoekAuto.setVisibility(View.VISIBLE);
			break;
		case 6:
			llGroeicurve.setVisibility(View.VISIBLE);
			btnGroeicurve.setVisibility(View.VISIBLE);
			llTijd.setVisibility(View.GONE);
			cbHok.setVisibility(View.VISIBLE);
			cbHokcijfer.setVisibility(View.VISIBLE);
			cbDekDracht.setVisibility(View.GONE);
			cbZoekAuto.setVisibility(View.GONE);
			break;
		case 7:
			llGroeicurve.setVisibility(View.VISIBLE);
			btnGroeicurve.setVisibility(View.VISIBLE);
			llTijd.setVisibility(View.GONE);
			cbHok.setVisibility(View.VISIBLE);
			cbHokcijfer.setVisibility(View.VISIBLE);
			cbDekDracht.setVisibility(View.GONE);
			cbZoekAuto.setVisibility(View.GONE);
			break;
		case 8:
			llGroeicurve.setVisibility(View.VISIBLE);
			btnGroeicurve.setVisibility(View.VISIBLE);
			llTijd.setVisibility(View.GONE);
			cbHok.setVisibility(View.VISIBLE);
			cbHokcijfer.setVisibility(View.VISIBLE);
			cbDekDracht.setVisibility(View.GONE);
			cbZoekAuto.setVisibility(View.GONE);
			break;
			
		default:
			llGroeicurve.setVisibility(View.GONE);
			btnGroeicurve.setVisibility(View.GONE);
			llTijd.setVisibility(View.GONE);
			cbHok.setVisibility(View.GONE);
			cbHokcijfer.setVisibility(View.VISIBLE);
			cbDekDracht.setVisibility(View.VISIBLE);
			cbZoekAuto.setVisibility(View.GONE);
			break;
		}
   }
   private void setupoud() {
	   spinner = (Spinner) findViewById(R.id.spinner1);
	   cbHok = (CheckBox) findViewById(R.id.cbHok);
	   cbZoekAuto = (CheckBox) findViewById(R.id.cbAutoSearch);
	   etTijd = (EditText) findViewById(R.id.etTijd);
	   tvTijd = (TextView) findViewById(R.id.tvTijd);
	   vulSpinner();
	   tvTijd.setVisibility(View.INVISIBLE);
	   etTijd.setVisibility(View.INVISIBLE);
	   
	  if (ubn.getProgramId() == 6 || ubn.getProgramId() == 7) {
	   cbHok.setVisibility(View.VISIBLE);
	   cbHok.setChecked(ubn.enableHokNr());
	   cbHok.setOnCheckedChangeListener(this);
	   
	  }
	  if (ubn.getProgramId() == 5) {
		   cbZoekAuto.setVisibility(View.VISIBLE);
		   cbZoekAuto.setChecked(ubn.getAutoSearch());
		   cbZoekAuto.setOnCheckedChangeListener(this);
		   	tvTijd.setVisibility(View.VISIBLE);
			   etTijd.setVisibility(View.VISIBLE);
			   etTijd.setText(ubn.getSearchDelay());
	  }
   }
   /**
    * Reads every description from wgcurve into the spinner list in row order. On SQLiteException
    * the adapter is never set, so the spinner stays empty and saveCurve then returns without
    * saving. The cursor and the database are closed in both cases.
    */
   private void vulSpinner() {
	   
	   
	   UbnPrefs ubn = new UbnPrefs(this);
	   ubn.getProgramId();
	   List<String> list = new ArrayList<String>();
	   DBAdapter dbA = new DBAdapter(getApplicationContext());
		dbA.open();
		Cursor c = null;
		
			try {
				
				c = DBAdapter.db.rawQuery("select description as desc from wgcurve", null);
				
				c.moveToFirst();
				while (!c.isAfterLast()) {
					
					final	int iRow = c.getColumnIndex("desc");
					final	String LabLabel =  c.getString(iRow);
					
					list.add(LabLabel);
					c.moveToNext();
				}
				ArrayAdapter<String> mAdap = new ArrayAdapter<String>(this,
								android.R.layout.simple_spinner_item, list);
						mAdap
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(mAdap);
				
			}
			catch (SQLiteException e) {
				Log.e(tag,e.toString());
			}
			
			if (c != null) {
				c.close();
			}
			
			dbA.close();
		
	
   }
   /**
    * Click handler that dispatches on the view id; only btnGroeiOpslaan has an action.
    */
   public void klik(View v) {
		switch (v.getId()) {
		case R.id.btnGroeiOpslaan:
			
			saveCurve();
			
			break;
			

				
		default:
			break;
		}
	}
	private void saveCurve() {
	   
	   DBAdapter dbA = new DBAdapter(this);
	   
	   // getSelectedItem is null when the spinner has no items, so nothing is saved when no curve
	   // is loaded.
	   Object item = spinner.getSelectedItem();
	   if (item == null) {
		   return;
	   }
	   String selected = item.toString();
		try {
			   dbA.open();
			   // Clearing the old flag first leaves only rows matching the chosen description
			   // marked; for example, switching from curve A to curve B leaves A at 0 and B at 1.
			   // If either statement throws, the error is logged, the database is still closed and
			   // the toast still shows.
			   DBAdapter.db.execSQL("UPDATE wgcurve set selected=0 where selected = 1");
			   DBAdapter.db.execSQL("UPDATE wgcurve set selected=1 where description = ?", new Object[] { selected });
			    } 
			   catch (SQLException e) {
			    Log.e(tag, e.toString());
			  }   
		dbA.close();
		Toast.makeText(getApplicationContext(), "geselecteerde curve is : "+selected, Toast.LENGTH_SHORT).show();
	}
   /**
    * Each checkbox maps to exactly one UbnPrefs setter. The field's isChecked value equals the
    * isChecked argument at this point.
    */
   @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	   
	   switch (buttonView.getId()) {
	case R.id.cbHok:
		boolean h = cbHok.isChecked();
		ubn.enableHokNr(h);
		break;
	case R.id.cbAutoSearch:
		boolean a = cbZoekAuto.isChecked();
		ubn.setAutoSearch(a);
		break;
	case R.id.cbHokCijfers:
		boolean hn = cbHokcijfer.isChecked();
		ubn.setNumericHok(hn);
		break;
	case R.id.cbDekkingDracht:
		boolean d  = cbDekDracht.isChecked();
		ubn.setDekDracht(d);
		break;
	default:
		break;
	}
   }
   
/**
 * The delay is read after super.onBackPressed, which finishes the activity but leaves its views
 * readable. Empty text leaves the stored delay unchanged; any other text goes through
 * Integer.parseInt.
 */
@Override
public void onBackPressed() {
	
	super.onBackPressed();
	String tijd = etTijd.getText().toString();
	if(tijd != "" && tijd.length() > 0 )
	{
		int x = Integer.parseInt(tijd);
		ubn.setSearchDelay(x);
	}
	}
}
