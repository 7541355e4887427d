/*
 * Lists the animals of the current farm and program that have at least one kind 5 event and whose
 * latest qualifying event is of kind 2, 9 or 12. Each row shows work number, name, cycle, days
 * since the last birth, computed dry-off date, event date, bull and expected calving date.
 * onCreate builds the title bar and calls setup, which keeps the header row and calls getData.
 * getData runs the SQL that UpdateDroogzettenlijst builds from Settings values and adds one row
 * per result. Tapping a row highlights it and stores its work number in selectedAnimal, and the
 * button routed to klik opens DroogzetTab.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TabSetup.DroogzetTab;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.Settings;

import java.util.ArrayList;
import java.util.List;

public class DroogzetLijst extends Activity implements View.OnClickListener {

	/**
	 * Header row taken from the layout; kept so getData can put it back as the table's first child
	 * after clearing it.
	 */
	TableRow tRow;
	TableLayout tLout;
	String tag = "DroogzetLijst";
	/**
	 * Settings record passed to zoekInstellingen by every Settings helper below.
	 */
	int inst = 1;
	/**
	 * Id for the next data row, incremented per row and never reset, so rows get 1234, 1235, and
	 * so on; onClick finds the tapped row by this id.
	 */
	int rowId = 1234;
	/**
	 * Same scheme for each row's first cell (5678 upward), through which onClick reads the work
	 * number.
	 */
	int tvId = 5678;
 	/**
 	 * Work number of the last tapped row, or "" until a row is tapped; being static, it is shared
 	 * by all instances and outlives this activity.
 	 */
 	public static String selectedAnimal = "";
 	UbnPrefs ubn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ubn must exist before the title bar and setup, because the query reads the farm number
		// and program id from it.
		ubn = new UbnPrefs(getApplicationContext());
		setContentView(R.layout.droogzet_lijst);

		Titlebar.setupTitlebar(this, ubn, "Droogzet Lijst");
		
		setup();
	}
	

	private void setup(){
		tLout = (TableLayout) findViewById(R.id.tableLayoutDoorgzetLijst);
		// Fetched before getData clears the table, because once removed from tLout the header can
		// no longer be found with findViewById.
		tRow = (TableRow) findViewById(R.id.tableRow1);
		
		getData();
	}
	
	private void getData() {
		// Clearing and re-adding the header keeps it at child 0, which onClick skips when
		// resetting backgrounds.
		tLout.removeAllViews();
		tLout.addView(tRow);
		
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		
		String query = UpdateDroogzettenlijst();
		Log.d(tag, query);
		Cursor c = dbA.db.rawQuery(query, null);
		Log.d("query", query);
		// On an empty result isAfterLast is already true, so only the header is shown.
		c.moveToFirst();
		
		while (!c.isAfterLast()) {
			// Indexes are looked up by the aliases of the SELECT built in UpdateDroogzettenlijst,
			// so renaming an alias there breaks this lookup.
			int iAniWorkNumber = c.getColumnIndex("AniWorkNumber");
			int iAniName = c.getColumnIndex("AniName");
			int iCycl = c.getColumnIndex("Cycl");
			int iDagenLac = c.getColumnIndex("DagenLactatie");
			int iDroogzetDatum = c.getColumnIndex("DroogzetDatum");
			int iStrTime = c.getColumnIndex("Insem");
			int iBullShort = c.getColumnIndex("BullShortName");
			int iAfkalf = c.getColumnIndex("AfkalfDatum");
			
			String AniWorkNumber = c.getString(iAniWorkNumber);
			String AniName = c.getString(iAniName);
			String Cycl = c.getString(iCycl);
			String DagenLac = c.getString(iDagenLac);
			String DroogzetDatum = c.getString(iDroogzetDatum);
			String StrTime = c.getString(iStrTime);
			String BullShort = c.getString(iBullShort);
			String Afkalf = c.getString(iAfkalf);

			TableRow row = new TableRow(this);
			TextView tvDierNr = new TextView(this);
			TextView tvDierNaam = new TextView(this);
			TextView tvCycl = new TextView(this);
			TextView tvDagenLac = new TextView(this);
			TextView tvDroog = new TextView(this);
			TextView tvStr = new TextView(this);
			TextView tvBull = new TextView(this);
			TextView tvAfkalf = new TextView(this);


			tvDroog.setPadding(5, 0, 5, 0);
			tvStr.setPadding(5, 0, 5, 0);

			tvDierNr.setTextAppearance(this, android.R.attr.textAppearanceMedium);
			tvDierNaam.setTextAppearance(this, android.R.attr.textAppearanceMedium);
			tvCycl.setTextAppearance(this, android.R.attr.textAppearanceMedium);
			tvDagenLac.setTextAppearance(this, android.R.attr.textAppearanceMedium);
			tvDroog.setTextAppearance(this, android.R.attr.textAppearanceMedium);
			tvStr.setTextAppearance(this, android.R.attr.textAppearanceMedium);
			tvBull.setTextAppearance(this, android.R.attr.textAppearanceMedium);		
			tvAfkalf.setTextAppearance(this, android.R.attr.textAppearanceMedium);
			
			tvDierNr.setTextColor(Color.BLACK);
			tvDierNaam.setTextColor(Color.BLACK);
			tvCycl.setTextColor(Color.BLACK);
			tvDagenLac.setTextColor(Color.BLACK);
			tvDroog.setTextColor(Color.BLACK);
			tvStr.setTextColor(Color.BLACK);
			tvBull.setTextColor(Color.BLACK);
			tvAfkalf.setTextColor(Color.BLACK);
			

			tvDierNr.setText(AniWorkNumber);
			tvDierNaam.setText(AniName);
			tvCycl.setText(Cycl);
			tvDagenLac.setText(DagenLac);
			tvDroog.setText(DroogzetDatum);
			tvStr.setText(StrTime);
			tvBull.setText(BullShort);
			tvAfkalf.setText(Afkalf);

			// The first cell's id lets onClick reach the work number of a row found by rowId.
			tvDierNr.setId(tvId);
			
			row.addView(tvDierNr);
			row.addView(tvDierNaam);
			row.addView(tvCycl);
			row.addView(tvDagenLac);
			row.addView(tvDroog);
			row.addView(tvStr);
			row.addView(tvBull);
			row.addView(tvAfkalf);
			
			row.setBackgroundResource(R.drawable.cell);
			// All rows share this activity as click listener; onClick tells them apart by view id.
			row.setOnClickListener(this); 
			row.setId(rowId);
			tLout.addView(row);
			
			rowId++;
			tvId++;
			
			c.moveToNext();
		}
		c.close();
		dbA.close();
	}
	
	
	/**
	 * Builds the list query as text, embedding Settings values and the dry-off subquery directly
	 * in the SQL. The result columns are read by name in getData.
	 */
	String UpdateDroogzettenlijst(){
		mDgnDroogzetRund();		
		
		StringBuilder QRY_Droogzetten = new StringBuilder();
		
		QRY_Droogzetten.append(" SELECT ANIMAL.AniId, EVENT.EventId, ANIMAL.AniWorkNumber, ANIMAL.AniName,");
		QRY_Droogzetten.append(" (");
		// Cycle number is one more than BirNumber of the animal's birth event with the highest
		// EventId.
		QRY_Droogzetten.append(" 	SELECT BIRTH.BirNumber +1 AS Cycl");
		QRY_Droogzetten.append(" 	FROM  BIRTH, EVENT");
		QRY_Droogzetten.append(" 	WHERE ANIMAL.AniId = Event.AniId");
		QRY_Droogzetten.append(" 	AND BIRTH.EventId = Event.EventId");
		QRY_Droogzetten.append(" 	ORDER BY BIRTH.EventId DESC");
		QRY_Droogzetten.append(" 	LIMIT 1");
		QRY_Droogzetten.append(" )");
		QRY_Droogzetten.append(" AS Cycl,");
		
		QRY_Droogzetten.append(" ( ");
		QRY_Droogzetten.append(" 	SELECT ");
		// Days from today's date to that same latest birth event; a fractional part appears if
		// EveDate carries a time.
		QRY_Droogzetten.append(" 	(julianday(DATE('now')) - julianday(Event.EveDate)) AS DagenLactatie");
		QRY_Droogzetten.append(" 	FROM  BIRTH, EVENT");
		QRY_Droogzetten.append(" 	WHERE ANIMAL.AniId = Event.AniId");
		QRY_Droogzetten.append(" 	AND BIRTH.EventId = Event.EventId");
		QRY_Droogzetten.append(" 	ORDER BY BIRTH.EventId DESC");
		QRY_Droogzetten.append(" 	LIMIT 1");
		QRY_Droogzetten.append(" ) AS DagenLactatie,");
		
		// Dry-off date = event date + (gestation length − dry-off days from the Dryoffdays
		// subquery) days, in seconds via 86400 per day. Example: 280 and 60 give event date + 220
		// days. If the subquery finds no row the sum is null, and ifnull falls back to event date
		// + gestation length − 55 days.
		QRY_Droogzetten.append("    ifnull( strftime('%d-%m-%Y',date( strftime('%s',Event.EveDate) + ");
		QRY_Droogzetten.append("((" + mDraagtijdRund() + " - "+ mDgnDroogzetRundTweepuntNul() +") * 86400), 'unixepoch')), strftime('%d-%m-%Y', date(Event.EveDate, '+"+ mDraagtijdRund() +" days', '-55 days'))) AS DroogzetDatum,");
		// Because INSEMIN and BULLS are left-joined, BullShortName is null for events without a
		// matching insemination or bull.
		QRY_Droogzetten.append(" strftime('%d-%m-%Y', EVENT.EveDate) As Insem, Event.EveKind, BULLS.BullShortName,");

		// Expected calving date = event date + gestation length days; for example, with 280 an
		// event on 01-01 gives a date 280 days later.
		QRY_Droogzetten.append("  strftime('%d-%m-%Y',date( strftime('%s',Event.EveDate) + ");
		QRY_Droogzetten.append(" ("  +  mDraagtijdRund() + " * 86400), 'unixepoch')) AS AfkalfDatum");
		QRY_Droogzetten.append(" FROM ANIMAL");
		QRY_Droogzetten.append(" JOIN EVENT");
		QRY_Droogzetten.append(" ON ANIMAL.AniId  = Event.AniId ");
		QRY_Droogzetten.append(" LEFT OUTER JOIN INSEMIN");
		QRY_Droogzetten.append(" ON EVENT.EventId = INSEMIN.EventId");
		QRY_Droogzetten.append(" LEFT OUTER JOIN BULLS");
		QRY_Droogzetten.append(" ON BULLS.AniId   = INSEMIN.AniIdFather");
		// Farm number and program id come from UbnPrefs, so the list follows the currently chosen
		// farm.
		QRY_Droogzetten.append(" WHERE ANIMAL.FarmNumber = " + ubn.getBedrijfsnummer() +	" ");
		QRY_Droogzetten.append(" AND ANIMAL.Program = " +  ubn.getProgramId()	 +	" ");
		QRY_Droogzetten.append(" AND Event.EveKind IN (2,9,12)");
		// Only animals with at least one event of kind 5 are kept.
		QRY_Droogzetten.append(" AND ANIMAL.AniId IN");
		QRY_Droogzetten.append(" (");
		QRY_Droogzetten.append(" SELECT EVENT.AniId");
		QRY_Droogzetten.append(" FROM EVENT");
		QRY_Droogzetten.append(" WHERE Event.EveKind == 5");
		QRY_Droogzetten.append(" GROUP BY EVENT.AniId	");
		QRY_Droogzetten.append(" )");
		QRY_Droogzetten.append(" AND");
		// The row's event date must equal the animal's latest date among events of kinds 1, 4, 5,
		// 2, 3, 9 and 12. Combined with the kind filter above, an animal appears only when that
		// latest event is of kind 2, 9 or 12. Several such events on the same date give several
		// rows.
		QRY_Droogzetten.append(" EVENT.EveDate IN ");
		QRY_Droogzetten.append(" (	 SELECT MAX(EVENT.EveDate) AS LastDate");
		QRY_Droogzetten.append(" FROM EVENT");
		QRY_Droogzetten.append(" LEFT OUTER JOIN GESTATIO");
		QRY_Droogzetten.append(" ON EVENT.EventId = GESTATIO.EventId");
		QRY_Droogzetten.append(" WHERE Event.EveKind IN (1,4,5,2,3,9,12)");
		QRY_Droogzetten.append(" AND ANIMAL.AniId  = Event.AniId ");
		// An event counts either when it has no GESTATIO row (the left join yields null) or when
		// its status is above 2 and its EventId is the one the grouped subquery returns for that
		// animal.
		QRY_Droogzetten.append(" AND (typeof(GESTATIO.GesStatus) = 'null'");
		QRY_Droogzetten.append(" OR (GESTATIO.GesStatus > 2");
		QRY_Droogzetten.append(" AND EVENT.EventId IN");
		QRY_Droogzetten.append(" (");
		QRY_Droogzetten.append(" SELECT EVENT.EventId");
		QRY_Droogzetten.append(" FROM EVENT ");
		QRY_Droogzetten.append(" JOIN GESTATIO");
		QRY_Droogzetten.append(" ON EVENT.EventId = GESTATIO.EventId  ");
		QRY_Droogzetten.append(" GROUP BY EVENT.AniId");
		QRY_Droogzetten.append(" )))");
		QRY_Droogzetten.append(" GROUP BY EVENT.AniId");
		QRY_Droogzetten.append(" )");

		//////////////////////////////////////////////////////SORTEREN/////////
		switch (mSort()) {
		case 1: QRY_Droogzetten.append("ORDER BY Event.EveDate,ANIMAL.AniWorkNumber"); 
				break;
		case 2: QRY_Droogzetten.append("ORDER BY ANIMAL.AniWorkNumber,Event.EveDate"); 
				break;
		case 3: QRY_Droogzetten.append("ORDER BY ANIMAL.AniName,Event.EveDate,ANIMAL.AniWorkNumber"); 
				break;
		}
		//////////////////////////////////////////////////////SORTEREN/////////
		return QRY_Droogzetten.toString();
	}
	
	@Override
	public void onClick(View view) {
		
		// Every data row is reset to the cell background; the loop starts at 1 to leave the header
		// at child 0 untouched.
		int x = tLout.getChildCount();
		
		for(int i = 1; x > i; i++){
			tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);
		}
		// The row's id comes from rowId and is unique within the table, so this lookup returns the
		// tapped row.
		TableRow row = (TableRow) findViewById(view.getId());
		row.setBackgroundColor(Color.GRAY);
		TextView text = (TextView) findViewById(row.getChildAt(0).getId());
		// Reads the first cell, which holds the work number.
		selectedAnimal = text.getText().toString();
		
		Log.d(tag, selectedAnimal);
	}

	/**
	 * Handler for the layout's button; button1 opens DroogzetTab, and any other view id does
	 * nothing.
	 */
	public void klik(View v){
		switch (v.getId()) {
		case R.id.button1:
			Intent intent = new Intent(this,DroogzetTab.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Each helper creates a fresh Settings, gives it the application context and loads record inst
	 * before reading a value.
	 */
	public int mSort(){
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(inst);
		return s.sortering();
	}
	
	public int mDgnDroogzetRund(){
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(inst);
		return s.ReadUbnInt("DraagtijdRund") - s.ReadUbnInt("DgnDroogzetRund");
	}

/**
 * Returns a scalar SQL subquery as text, not a number. It refers to the outer query's
 * ANIMAL.AniId, so it only works when embedded in UpdateDroogzettenlijst's query.
 */
public String mDgnDroogzetRundTweepuntNul(){
		
		StringBuilder query = new StringBuilder();
		query.append(" (select  Days  from animal a ");
		query.append(" left join Score s ");
		query.append(" on a.AniId = s.AniId ");
		query.append(" , Dryoffdays ");
		query.append(" where a.AniId = ANIMAL.AniId ");
		query.append(" AND (select count(*) from Animal a2 ");
		query.append("		join Event e2 on a2.AniId = e2.AniId ");
		// The lactation number is the count of the animal's kind 5 events; for example, two such
		// events match Dryoffdays rows with LactationNr 2.
		query.append("		where EveKind = 5 and a2.AniId = a.AniId) = LactationNr ");
		// An animal without a Score row is matched as BCS 3.5; with several Score rows SQLite's
		// scalar subquery uses the first row found.
		query.append(" AND ifnull(s.ScCondition, 3.5) = BCS) ");
		return query.toString();
		
	}
	
	/**
	 * The value is spliced unquoted into SQL arithmetic and into a date modifier, so it must be a
	 * numeric string; for example, "280" yields '+280 days'.
	 */
	public String  mDraagtijdRund(){
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(inst);
		return s.ReadUbnString("DraagtijdRund");
	}
	
	public int  mDgnDroog1(){
		Settings s = new Settings();
		s.getContext(getApplicationContext());
		s.zoekInstellingen(inst);
		s.sortering();
		return s.DgnDroog1();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@SuppressWarnings("unused")
	private void hoi(){
        
		List<item> list = new ArrayList<item>();
		
		DBAdapter dbA = new DBAdapter(this);
        dbA.open();
        
        Cursor c = dbA.db.rawQuery("select * from Animal a, Event e, Disease d where AniSex = 2 and a.AniId = e.AniId and d.EventId = e.EventId and e.EveKind in(2,9,12)", null);
        c.moveToFirst();
        
        while(!c.isAfterLast()){
        	
        	int EventId = c.getInt(c.getColumnIndex("EventId"));
        	int AniId = c.getInt(c.getColumnIndex("AniId"));
        	int EveKind = c.getInt(c.getColumnIndex("EveKind"));
        	int DisMainCode = c.getInt(c.getColumnIndex("DisMainCode"));
        	int AniSex = c.getInt(c.getColumnIndex("AniSex"));
        	String EveDate = c.getString(c.getColumnIndex("EveDate"));
        	String AniWork = c.getString(c.getColumnIndex("AniWorkNumber"));
        	String AniLife = c.getString(c.getColumnIndex("AniLifeNumber"));
        	String AniCountry = c.getString(c.getColumnIndex("AniCountry"));

        	item i = new item(EventId, AniId, EveKind, DisMainCode, AniSex, EveDate, AniWork, AniLife, AniCountry );

        	
        	list.add(i);
        	
        	c.moveToNext();
        	
        }
        
        for(item i : list){    
        	
        	int disMainCode = i.DisMainCode;
        	
        }
        
	}
	
	public class item
	{
		int EventId, AniId, EveKind, DisMainCode, AniSex;
		String EveDate, AniWork, AniLife, AniCountry;
    	
    	public item(int eventId, int aniId, int eveKind, int discode, int anisex, String eveDate, String aniWork, String aniLife, String anicountry)
    	{
    		EventId = eventId;
    		AniId = aniId;
    		EveKind = eveKind;
    		DisMainCode = discode;
    		AniSex = anisex;
    		EveDate = eveDate;
    		AniWork = aniWork;
    		AniLife = aniLife;
    		AniCountry = anicountry;
    	}
    	
	}
	
}
