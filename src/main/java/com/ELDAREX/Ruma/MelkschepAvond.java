/*
 * Lets the user record evening milk samples for one day: each table row pairs a bottle number with
 * an animal work number and a litre amount, and the rows are built, validated, stored in the EMM
 * table and exported as XML. setup fills the table with the stored rows for today's date, addRow
 * and emptyRow append new entry rows, and onClick checks each entered animal through DierSelect
 * before its litre field appears. Every row method relies on the same table shape: two leading
 * fixed rows, then the data rows, then one trailing fixed row, with row cells ordered bottle,
 * animal, confirm icon, litres.
 */
package com.ELDAREX.Ruma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.units.CustomViews.CircleButton;
import com.ELDAREX.Ruma.units.DierSelect;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import xml.EMM.ForXML;

/**
 * Handles clicks on the confirm icon in each row and date changes in the calendar; the calendar
 * callback itself does nothing.
 */
public class MelkschepAvond extends Activity implements View.OnClickListener, CalendarView.OnDateChangeListener{
	TableLayout tLout;
	ImageView iv;
	EditText etLiters1, etKoeNr1;
	TextView tvDate;
	CalendarView cv;
	/**
	 * Filled by genList with the work numbers of every animal on the current farm.
	 */
	String[] werkNrs;
	CircleButton btnAdd;
	CircleButton cbtn;
	/**
	 * Supplies the farm number that genList filters animals by.
	 */
	UbnPrefs ubn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.melkschep_avond);
		setup();

	}

	private void setup() {
		ubn = new UbnPrefs(this);
		btnAdd=(CircleButton) findViewById(R.id.circleButton1);
		tLout = (TableLayout) findViewById(R.id.tableLayout1);
		iv = (ImageView)findViewById(R.id.imageView1);
		etLiters1 = (EditText)findViewById(R.id.etLiters1);
		etKoeNr1 = (EditText)findViewById(R.id.etKoeNr1);
		tvDate = (TextView)findViewById(R.id.tvDate);
		tvDate.setClickable(true);
		cv = (CalendarView)findViewById(R.id.CalendarView1);
		cv.setOnDateChangeListener(this);
		// The date text is in day-month-year form; getAllDataFromThisDay and save convert it with
		// FormatDate.dateForDB before querying.
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		String date = format.format(new Date());
		tvDate.setText(date);
		getAllDataFromThisDay(date);
	}
	private void genList() {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		String 
		query="select * from animal where FarmNumber = ?";
		Cursor c = DBAdapter.db.rawQuery(query, new String[]{String.valueOf(ubn.getBedrijfsnummer())});
		// The array is sized from the row count, so each cursor row fills exactly one slot.
		werkNrs = new String[c.getCount()];
		int i = 0;
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			werkNrs[i] =  c.getString(c.getColumnIndex("AniWorkNumber"));
			i++;
			c.moveToNext();
		}
		dbA.close();
	}
	/**
	 * Methode om een nieuwe rij toe te voegen in de layout
	 */
	private void addRow() {
		// x counts all table children, including the two leading rows and the trailing row.
		int x = tLout.getChildCount();
		//een rij terug zodat je bij het laatste ingegeven item kan komen
		TableRow last = (TableRow) tLout.getChildAt(x-2);
		// When x is 3 there are no data rows yet and child x-2 is a fixed row, so nothing is
		// disabled; when x is 4 the single data row at index 2 gets its animal field locked before
		// the next row is added.
		if (x>3) {
			disableEtKoe(last);
		}

		TableRow r = emptyRow(); 
		// Inserting at x-1 keeps the trailing fixed row last, which save, checkWorkNumber and
		// newFlesNr all depend on.
		tLout.addView(r, x-1);
		EditText et = (EditText)r.getChildAt(1);
		View current = getCurrentFocus();
		// Focus is cleared first so the request below lands on the new row's animal field.
		if (current != null) { current.clearFocus(); }
		et.requestFocus();
	}

	private void disableEtKoe(TableRow row) {
		// Cell 1 of every data row is the animal work number field.
		EditText et = (EditText)row.getChildAt(1);
		et.setEnabled(false);		
	}

	
	@SuppressLint("NewApi")
	public void klik(View v){
		// The container holds the calendar and the scroll view holds the table; the date cases
		// below swap which of the two is visible.
		View view = findViewById(R.id.container);
		View belowLayout = findViewById(R.id.scrollView1);
		Animation slideDown =
				AnimationUtils.loadAnimation(this.getApplicationContext(),R.anim.slidebottumdown);
		Animation slideUp =
				AnimationUtils.loadAnimation(this.getApplicationContext(),R.anim.kklkl);

		switch (v.getId()) {
		case R.id.circleButton1:
			addRow();
			break;
		case R.id.imageButton:
			try 
			{
				xmlExport();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Tapping the date hides the table and slides the calendar in.
		case R.id.tvDate:
			view.setAnimation(slideDown);
			belowLayout.setAnimation(slideUp);
			belowLayout.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			break;
		// Closes the calendar without changing the date or the rows.
		case R.id.button2:
			belowLayout.setVisibility(View.GONE);
			belowLayout.setAnimation(slideDown);
			view.setAnimation(slideUp);
			view.setVisibility(View.GONE);
			belowLayout.setVisibility(View.VISIBLE);
			break;
		// Applies the calendar's date: the table is switched back, the new date is shown, and the
		// rows are reloaded for that day.
		case R.id.button3:
			belowLayout.setVisibility(View.GONE);
			belowLayout.setAnimation(slideDown);
			view.setAnimation(slideUp);
			view.setVisibility(View.GONE);
			belowLayout.setVisibility(View.VISIBLE);
			long l = cv.getDate();
			Date d = new Date(l);
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");
			String dat = sdf.format(d);
			tvDate.setText(dat);
			// Removes every data row while keeping the first two and the last child; with 7
			// children, 4 views starting at index 2 are removed, leaving 3.
			tLout.removeViews(2, tLout.getChildCount() - 3);
			getAllDataFromThisDay(dat);
			break;

		// Validates the static first entry row; unlike onClick it does not check for duplicate
		// work numbers.
		case R.id.imageView1:
			iv.setAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_out));
			etLiters1.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			etKoeNr1.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(Color.TRANSPARENT
					); // Changes this drawbale to use a single color instead of a gradient
	
			boolean koe = CowExists(etKoeNr1.getText().toString(), etKoeNr1);		
			// A green border marks a known animal and a red one an unknown animal.
			gd.setStroke(10, koe?Color.GREEN:Color.RED); // width and color
			etKoeNr1.setBackground(gd);
			// The litre field only appears once the animal is found, so a litre amount is always
			// entered against a known animal.
			if(koe) {
				iv.setVisibility(View.GONE);
				etLiters1.setVisibility(View.VISIBLE);
				etLiters1.requestFocus();
			} //dit wordt genomen als een koe wel werd gevonden
			etKoeNr1.setVisibility(View.VISIBLE);
			View current = getCurrentFocus();
			if (current != null) { current.clearFocus(); }
			break;
		}
	}
	/**
	 * Copies the app's database file byte for byte to the root of external storage under the same
	 * file name.
	 */
	private void exportDB() {
			String SAMPLE_DB_NAME = "rumadata.s3db";

			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			String currentDBPath = "/data/com.ELDAREX.Ruma/databases/"+SAMPLE_DB_NAME;
			String backupDBPath = SAMPLE_DB_NAME;
			File currentDB = new File(data, currentDBPath);
			File backupDB = new File(sd, backupDBPath);

			try {
				FileChannel source = new FileInputStream(currentDB).getChannel();
				FileChannel destination = new FileOutputStream(backupDB).getChannel();
				// transferFrom copies source.size() bytes starting at position 0 of the
				// destination file.
				destination.transferFrom(source, 0, source.size());
				source.close();
				destination.close();
				Toast.makeText(this, "DB Exported!", Toast.LENGTH_LONG).show();
			}catch(IOException e) {
				e.printStackTrace();
			}
		
	}

	private void getAllDataFromThisDay(String datum) {
		FormatDate fd = new FormatDate();
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// Joins Animal to EMM on the animal id so each stored sample shows the animal's work
		// number rather than its internal id.
		String query = 
				"select distinct(AniWorkNumber), FlesNr, Liters from Animal," +
				" EMM where Animal.Aniid = EMM.AniId and EveDate = ? order by AniWorkNumber";
		Cursor c = DBAdapter.db.rawQuery(query, new String[]{fd.dateForDB(datum)});
		// With no stored samples for the date the table keeps only its fixed rows.
		if (c.getCount() >= 1) {
			c.moveToFirst();
			while (c.isAfterLast() == false)  {
				String fles = c.getString(c.getColumnIndex("FlesNr"));
				String AniWork = c.getString(c.getColumnIndex("AniWorkNumber"));
				String Liters = c.getString(c.getColumnIndex("Liters"));
				Log.d("abc", fles+"  "+AniWork+"  "+Liters);
				TableRow row = new TableRow(this);
				TextView tvFles = new TextView(this);
				EditText etDierNr = new EditText(this);
				EditText etLiters = new EditText(this);
				ImageView im = new ImageView(this);

				tvFles.setTextAppearance(this, android.R.attr.textAppearanceLarge);
				tvFles.setTextColor(Color.BLACK);
				tvFles.setGravity(Gravity.CENTER_HORIZONTAL);
				etLiters.setWidth(250);
				im.setImageResource(android.R.drawable.ic_menu_send);
				im.setClickable(true);
				im.setOnClickListener(this);
				etDierNr.setInputType(InputType.TYPE_CLASS_NUMBER);
				etLiters.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				tvFles.setText(fles);
				etDierNr.setText(AniWork);
				etLiters.setText(Liters);

				row.addView(tvFles);
				row.addView(etDierNr);
				row.addView(im);
				row.addView(etLiters);
				// Stored rows are already confirmed, so the icon is hidden and the animal field is
				// locked while the litre field stays editable.
				im.setVisibility(View.GONE);
				etDierNr.setEnabled(false);
				row.setBackgroundResource(R.drawable.onder_rand);

				int x = tLout.getChildCount();
				// Each row goes in just before the trailing fixed row, so rows keep the cursor's
				// work number order.
				tLout.addView(row, x-1);
				c.moveToNext();
			}
		}
		
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month,
			int dayOfMonth) {

	}

	// ACTION BAR///////////////////////////////////////////////
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Returning false leaves every action bar item to default handling.
		return false;
	}


	/**
	 * De methode om het record op te slaan
	 * @throws Exception 
	 */
	private void save() throws Exception 
	{
		String date = tvDate.getText().toString();
		FormatDate fd = new FormatDate();
		date = fd.dateForDB(date);
		

		//get open database
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();


		// New event ids continue from the highest id in the event table; an empty table gives a
		// null max, which getInt reads as 0, so the first row gets id 1.
		Cursor cu = DBAdapter.db.rawQuery("select max(eventid) as 'max' from event", null);		
		cu.moveToFirst();
		int eventId = cu.getInt(cu.getColumnIndex("max"));

		// Loops over the data rows only, skipping the two leading rows and the trailing row.
		for (int i = 2; i < (tLout.getChildCount() -1);  i++) {
			eventId++;
			TableRow row = (TableRow) tLout.getChildAt(i);
			TextView tv = (TextView)row.getChildAt(0);
			EditText etKoe = (EditText)row.getChildAt(1);
			EditText etLiter = (EditText)row.getChildAt(3);

			String fles = tv.getText().toString();
			// The screen shows work numbers, but EMM stores the animal id, so each one is looked
			// up first.
			String koe = getAniId(etKoe.getText().toString());
			String liters = etLiter.getText().toString();
			
			String query = "INSERT INTO EMM (EventId, EveDate, AniId, FlesNr, Liters) VALUES (" +
					eventId + ",?,?,?,?)";
			// Date, animal id, bottle number and litres are bound as arguments, while the event id
			// is put directly into the SQL text.
			DBAdapter.db.execSQL(query, new Object[]{date, koe, fles, liters}); 
		}
		
	}
	/**
	 * Methode om te checken of record al bestaat
	 */
	private boolean recordExists(String koe, String fles, String datum) {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		String query = "select * from EMM where EveDate = ? and FlesNr = ? and AniId = ?";
		Cursor c = DBAdapter.db.rawQuery(query, new String[]{datum, fles, koe});
		// Returns true only when more than one matching row exists, so a single match gives false.
		return c.getCount()>1 ? true:false ;

	}

	private String getAniId(String AniWork) {
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		String query = "select * from Animal where AniWorkNumber = ?";
		Cursor c = DBAdapter.db.rawQuery(query, new String[]{AniWork});
		c.moveToFirst();
		// Reads the first matching animal; the cursor must hold at least one row, otherwise
		// getString fails.
		return c.getString(c.getColumnIndex("AniId"));
	}
	/**
	 * Methode om te checken of het werknummer al gebruikt wordt in deze lijst. Dit moet lukken want anders is het dubbel....
	 * @return boolean waarvan de waarde hangt van het niet bestaan
	 */
	private boolean checkWorkNumber(String newAnimal, TableRow abcRow) {
		// Subtracting 2 leaves out the trailing row and the newest data row, so the row being
		// checked is not compared with itself.
		int aantal = tLout.getChildCount();
		aantal = aantal -2;
		TableRow row = (TableRow)findViewById(abcRow.getId());
		for (int index = 2; index < aantal; index++)
		{
			row = (TableRow)tLout.getChildAt(index);
			EditText et = (EditText)row.getChildAt(1);
			String koe = et.getText().toString(); 
			// Returns false on the first data row whose work number equals the new one.
			if (newAnimal.equals(koe))
				return false;
		}
		return true;
	}

	private boolean CowExists (String koe, EditText et) {
		// Work numbers are padded to four digits before lookup, so typing 7 searches for 0007.
		DierSelect.Dier d =  setAnimal(voorLoopNullen(koe));
		// Writes the work number found back into the field, replacing what the user typed.
		et.setText(d.getAniWorkNumber());
		int AniId = d.getAniId();
		// An animal counts as found only when the lookup returns an id above zero.
		if (AniId>0) return true;
		else return false;

	}
	/**
	 * Methode om voorloopnullen toe te voegen aan een werknummer korter dan vier tekens.
	 */
	private String voorLoopNullen(String AniWork) {
		String WorkNrMetVoorloop = "" ;
		switch (AniWork.length()) {
		// An empty number stays empty, lengths 1 to 3 are left-padded with zeros to four
		// characters, and four or more characters are kept as they are.
		case 0:
			break;
		case 1:
			WorkNrMetVoorloop = "000"+AniWork;
			break;
		case 2:
			WorkNrMetVoorloop = "00"+AniWork;
			break;
		case 3:
			WorkNrMetVoorloop = "0"+AniWork;
			break;
		case 4:
			WorkNrMetVoorloop = ""+AniWork;
			break;
		default:
			WorkNrMetVoorloop = ""+AniWork;
			break;
		}
		return WorkNrMetVoorloop;
	}

	private DierSelect.Dier setAnimal (String AniWorkNumber) {
		
		String query = DierSelect.animalQuery(this, AniWorkNumber);
		DierSelect.Dier temp = new DierSelect.Dier();
		temp = DierSelect.Dier.createDier(query, this, AniWorkNumber);
		
		return temp;
	}

	/**
	 * Builds a new entry row whose cells are in the order bottle, animal, icon, litres; the other
	 * methods read cells by these positions.
	 */
	private TableRow emptyRow() {
		TableRow row = new TableRow(this);
		TextView tvFles = new TextView(this);
		EditText etDierNr = new EditText(this);
		EditText etLiters = new EditText(this);
		ImageView im = new ImageView(this);
		//***Alles moet childern hebben anders gaat het mis bij het opslaan neem dit op als een uitzondering
		tvFles.setText(newFlesNr()+"");
		tvFles.setTextAppearance(this, android.R.attr.textAppearanceLarge);
		tvFles.setTextColor(Color.BLACK);
		tvFles.setGravity(Gravity.CENTER_HORIZONTAL);
		etLiters.setWidth(250);
		im.setImageResource(android.R.drawable.ic_menu_send);
		im.setClickable(true);
		im.setOnClickListener(this);
		// The litre field stays hidden until onClick confirms the animal.
		etLiters.setVisibility(View.GONE);
		etDierNr.setInputType(InputType.TYPE_CLASS_NUMBER);
		etLiters.setInputType(InputType.TYPE_CLASS_NUMBER);
		etDierNr.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etLiters.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etDierNr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing Next on the keyboard in the animal field runs the same check as tapping
				// the row's confirm icon (cell 2).
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					
					ImageView imageView = (ImageView) ((TableRow) etDierNr
							.getParent()).getChildAt(2);
					onClick(imageView);
				}
				
				// Returning false lets the keyboard still carry out its default Next handling.
				return false;
			}
		});
		etLiters.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					// Pressing Next in the litre field starts a new row, so a series of samples
					// can be entered from the keyboard alone.
					addRow();
				}
				return false;
			}
		});
		row.addView(tvFles);
		row.addView(etDierNr);
		row.addView(im);
		row.addView(etLiters);
		row.setBackgroundResource(R.drawable.onder_rand);
		etDierNr.requestFocus();
		return row;
	}

	private int newFlesNr() {
		// Reads the bottle cell of the last row before the trailing row, which is the newest data
		// row or, with no data rows, a fixed row.
		TableRow r = (TableRow) tLout.getChildAt(tLout.getChildCount() - 2);
		TextView tv = (TextView)r.getChildAt(0);
		String tekst = tv.getText().toString();
		// The header text counts as 0, so the first data row gets bottle number 1.
		if (tekst.equals("Fles Nr")) {
			tekst = "0";
		}
		// Any other text must be a whole number, otherwise parseInt throws NumberFormatException.
		int x = Integer.parseInt(tekst);
		return x+1;
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Only the confirm icons of table rows register this listener, so v is always an icon
		// whose parent is a data row.
		ImageView imV = (ImageView)v;
		TableRow row = (TableRow)v.getParent();
		EditText etkoe = (EditText)row.getChildAt(1);
		EditText etliters = (EditText)row.getChildAt(3);
		imV.setAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_out));
		etliters.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		etkoe.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.TRANSPARENT); // Changes this drawbale to use a single color instead of a gradient
		boolean koe = CowExists(etkoe.getText().toString(), etkoe);
		boolean dubbel = checkWorkNumber(etkoe.getText().toString(), row);
		// The border is green only when the animal exists and its work number is not used in an
		// earlier row.
		gd.setStroke(10, (koe&&dubbel)?Color.GREEN:Color.RED); // width and color
		etkoe.setBackground(gd);
		if(koe&&dubbel) {
			imV.setVisibility(View.GONE);
			etliters.setVisibility(View.VISIBLE);
			etliters.requestFocus();
		} //dit wordt genomen als een koe wel werd gevonden

	}
	// Controle op Back-Button
	@Override
	public void onBackPressed() {
		// Asks for confirmation before leaving, since back would otherwise close the screen with
		// the entered rows.
		new AlertDialog.Builder(this)
		.setTitle("Let op")
		.setMessage("Weet u zeker dat u terug wilt gaan?")
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				// do nothing
			}
		})
		.setIcon(android.R.drawable.ic_dialog_alert)
		.show();
	}

	private void xmlExport() throws IOException {
		//initialisatie
		XStream xs = new XStream();
		FormatDate fd = new FormatDate();
		String datum = fd.dateForDB(tvDate.getText().toString());
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();

		// Selects animal details for every sample stored on the shown date, in work number order.
		String query = "select distinct(AniWorkNumber), AniLifeNumber, AniCountryCode, AniName, FlesNr from Animal," +
				" EMM where Animal.AniId = EMM.AniId and EveDate = ?  order by AniWorkNumber";

		// FileUtils.file() gives the output file; FileWriter overwrites any content it already
		// has.
		File f = FileUtils.file();
		BufferedWriter  writer = new BufferedWriter(new FileWriter(f));
		// One root element wraps all records, so the file holds a single XML document.
		writer.write("<Ruma>");

		Cursor c = DBAdapter.db.rawQuery(query, new String[]{datum});
		c.moveToFirst();
		while (c.isAfterLast() == false)  {
			//inlezen
			String AniWork = 	c.getString(c.getColumnIndex("AniWorkNumber"));
			String AniLife = 	c.getString(c.getColumnIndex("AniLifeNumber"));
			String AniCountry = c.getString(c.getColumnIndex("AniCountryCode"));
			String AniName = 	c.getString(c.getColumnIndex("AniName"));
			String FlesNr = 	c.getString(c.getColumnIndex("FlesNr"));

			ForXML xmlEM = new ForXML();
			// The alias makes each record appear as an ExportEMM element instead of the full class
			// name.
			xs.alias("ExportEMM", ForXML.class);
			
			xmlEM.setmFleSNr(FlesNr);
			xmlEM.setmAniCountryCode(AniCountry);
			xmlEM.setmAniLifeNumber(AniLife);
			xmlEM.setmAniName(AniName);
			xmlEM.setmAniWorkNumber(AniWork);
			//wat direct wordt geschreven
			writer.write(xs.toXML(xmlEM));
			
			c.moveToNext();
		}
		writer.write("</Ruma>");
		// Flushing and closing happen only when no exception was thrown; klik catches and prints
		// any failure.
		writer.flush();
		writer.close();

	}

}
