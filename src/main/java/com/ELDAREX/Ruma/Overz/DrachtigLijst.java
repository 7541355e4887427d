/*
 * Shows a table of the farm's animals whose latest qualifying event is old enough, and lets the
 * user pick one row before opening DrachtTab. onCreate and onResume both rebuild the table through
 * getData. getData reads list settings, runs the SQLite query from test1234459, and adds one
 * clickable TableRow per result under a fixed header row. A row click highlights that row and
 * copies its first cell's text into the static AniW. klik starts DrachtTab only when that value
 * has more than one character. Row and cell ids come from counters, so onClick can find a clicked
 * row and its first cell again by id.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TabSetup.DrachtTab;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.units.Settings;

public class DrachtigLijst extends Activity implements View.OnClickListener {

    String tag = "DrachtigLijst";
    /**
     * Public and static, so the last selection outlives this activity instance; getData does not
     * clear it when the table is rebuilt.
     */
    public static String AniW = "";
    UbnPrefs ubn;
    TableLayout tLout;
    TableRow tRow;
    /**
     * Settings list number that each settings helper passes to zoekInstellingen.
     */
    int lijstNr = 1;

    /**
     * Next ids for a data row and for its first cell. Both counters keep rising across reloads, so
     * ids stay distinct within one activity instance.
     */
    int rowId = 1234;
    int tvId = 5678;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before setup, because the query reads the farm number and program id from it.
        ubn = new UbnPrefs(getApplicationContext());
        setContentView(R.layout.drachtig_lijst);
        Titlebar.setupTitlebar(this, ubn,"Drachtig Lijst");

        setup();
    }



    private void setup() {
        // The header row from the layout is kept in a field so getData can add it back after
        // clearing the table.
        tLout = (TableLayout) findViewById(R.id.tableLayoutDrachtigLijst);
        tRow = (TableRow) findViewById(R.id.tableRow1);
        getData();

    }

    /**
     * Handles the btnDracht click and acts on whatever onClick last stored in AniW.
     */
    public void klik (View v) {

        int kId = v.getId();

        if (kId == R.id.btnDracht){

            // An empty AniW, meaning no row has been clicked yet, fails this check and shows the
            // toast instead.
            if (AniW.length() > 1) {
                Intent intent = new Intent(this,  DrachtTab.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "Geen geldige selectie!", Toast.LENGTH_SHORT).show();

            }

        }
    }

    
    /**
     * Clears every row, puts the header back at index 0, then appends one row per query result.
     * onClick relies on the header staying at index 0.
     */
    private void getData() {

    	// rijen van tableview verwijderen
        tLout.removeAllViews();
        // vaste rij toevoegen
        tLout.addView(tRow);

        // open prepares the static DBAdapter.db that rawQuery uses below.
        DBAdapter dbA = new DBAdapter(this);

        // database openen
        dbA.open();

        String farmNumber = ubn.getBedrijfsnummer();
        int program = ubn.getProgramId();
        String DgnDrachtcontRund  = mDgnDrachtcontRund();
        int DgnDracht1 = mDgnDracht1();
        int DgnDracht2 = mDgnDracht2();
        int sortering =  mSortering();


        String ordening  = "	ORDER BY Event.EveDate,ANIMAL.AniWorkNumber";
		// default falls through into case 1, so any value other than 2 or 3 sorts by event date,
		// then work number. A value of 3 sorts by name first.
		switch (sortering) {
		default:
		case 1:
			ordening  = "	ORDER BY Event.EveDate,ANIMAL.AniWorkNumber";
			break;
		case 2:
			ordening  = " ORDER BY ANIMAL.AniWorkNumber,Event.EveDate";
			break;
		case 3:
			ordening  = " ORDER BY ANIMAL.AniName,Event.EveDate,ANIMAL.AniWorkNumber";
			break;	
		}


        String if_String = "";
        if (DgnDracht2 != 0) {
            if_String = " AND  datetime( strftime('%s',Event.EveDate) +" +
                    " " + " (" + DgnDracht2 + " * 86400)" + ", 'unixepoch') > DATE('Now') ";
        }


        String QRY_Dracht = " SELECT ANIMAL.AniId, EVENT.EventId, ANIMAL.AniWorkNumber, ANIMAL.AniName," +
        		" (" +
        		" 	SELECT BIRTH.BirNumber +1 AS Cycl" +
        		" 	FROM  BIRTH, EVENT" +
        		" 	WHERE ANIMAL.AniId = Event.AniId" +
        		" 	AND BIRTH.EventId = Event.EventId" +
        		" 	ORDER BY BIRTH.EventId DESC" +
		        " 	LIMIT 1" +
        		" )" +
        		" AS Cycl," +
                " ( " +
                " 	SELECT " +
                " 	(julianday(DATE('now')) - julianday(Event.EveDate)) AS DagenLactatie" +
                " 	FROM  BIRTH, EVENT" +
                " 	WHERE ANIMAL.AniId = Event.AniId" +
                " 	AND BIRTH.EventId = Event.EventId" +
                " 	ORDER BY BIRTH.EventId DESC" +
                " 	LIMIT 1" +
                " ) AS DagenLactatie," +
        		" strftime('%d-%m-%Y',date( strftime('%s',Event.EveDate) +" +
        		" (" + DgnDrachtcontRund  + " * 86400), 'unixepoch')) AS DrachtDatum," +
        		" strftime('%d-%m-%Y', EVENT.EveDate) AS STRF, Event.EveKind, BULLS.BullShortName" +
        		" FROM ANIMAL" +
        		" JOIN EVENT" +
        		" ON ANIMAL.AniId  = Event.AniId " +
        		" LEFT OUTER JOIN GESTATIO" +
        		" ON EVENT.EventId = GESTATIO.EventId  " +
        		" LEFT OUTER JOIN INSEMIN" +
        		" ON EVENT.EventId = INSEMIN.EventId" +
        		" LEFT OUTER JOIN BULLS" +
        		" ON BULLS.AniId   = INSEMIN.AniIdFather" +
        		" WHERE ANIMAL.FarmNumber = " + farmNumber + 
        		" AND ANIMAL.Program = "  + program +
        		" AND Event.EveKind IN (2,9,12)"  
        		+ "  AND  DATE( strftime('%s',Event.EveDate) +"
        		+ " ((" + DgnDrachtcontRund + " - " + DgnDracht1 + ") *86400), 'unixepoch') <= DATE('Now')" +

        		" AND EVENT.EveDate IN " +
        		" (	 SELECT  MAX (EVENT.EveDate) AS LastDate" +
                " FROM EVENT " +
                " LEFT OUTER JOIN GESTATIO " +
                " ON EVENT.EventId = GESTATIO.EVentId " +
                " WHERE Event.EveKind IN (5,2,3,9,12)" +
                " AND ANIMAL.AniId = Event.AniId " +
                if_String +
                " AND (typeof(GESTATIO.GesStatus) = 'null'" +
                " OR (GESTATIO.GesStatus >= 0" +
                " AND EVENT.EventId IN ("   +
                " 		SELECT EVENT.EventId" +
                " 		FROM EVENT" +
                " 		JOIN GESTATIO" +
                " 		ON EVENT.EventId = GESTATIO.EventId" +
                " GROUP BY EVENT.AniId"   +
                " ))) GROUP BY EVENT.AniId)"  + ordening;
        
        // The order clause follows the subquery's closing parenthesis, so it sorts the outer
        // result rows.
        String x = test1234459() + " " + ordening;


        // ophalen
        Cursor c = DBAdapter.db.rawQuery(x, null);

        // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        c.moveToFirst();

        while (c.isAfterLast() == false) {


            int iAniWork = c.getColumnIndex("AniWorkNumber");
            int iAniName = c.getColumnIndex("AniName");
            int iCycl = c.getColumnIndex("Cycl");
            int iDagenLac = c.getColumnIndex("DagenLactatie");
            int iDracht = c.getColumnIndex("DrachtDatum");
            // HOI is the alias test1234459 gives the formatted event date; the name must match
            // that alias.
            int iSTRF = c.getColumnIndex("HOI");
            int iBullShort = c.getColumnIndex("BullShortName");

            String AniWork = c.getString(iAniWork);
            String AniName = c.getString(iAniName);
            String Cycl = c.getString(iCycl);
            // DagenLactatie is a real day difference, so it may show decimals. It is null when the
            // animal has no birth, and the cell then stays empty.
            String DagenLac = c.getString(iDagenLac);
            String Dracht = c.getString(iDracht);
            String STRF = c.getString(iSTRF);
            String BullShort = c.getString(iBullShort);


             TextView tvAniWork = new TextView(this);
            TextView tvAniName = new TextView(this);
            TextView tvCycl = new TextView(this);
            TextView tvDagenLac = new TextView(this);
            TextView tvDracht = new TextView(this);
            TextView tvSTRF = new TextView(this);
            TextView tvBullShort = new TextView(this);
            // Only the day, due-date and event-date columns get side padding.
            tvDagenLac.setPadding(5, 0, 5, 0);
			tvDracht.setPadding(5, 0, 5, 0);
            tvSTRF.setPadding(5, 0, 5, 0);


            TableRow row = new TableRow(this);
            row.setBackgroundResource(R.drawable.cell);
            // row en eerste cel krijgen elk een eigen, oplopend id
            row.setId(rowId);
            // Only the first cell gets an id, because onClick reads the work number from that
            // cell.
            tvAniWork.setId(tvId);
            row.setOnClickListener(this);

            rowId++;
            tvId++;

            tvAniWork.setText(AniWork);
            tvAniName.setText(AniName);
            tvCycl.setText(Cycl);
            tvDagenLac.setText(DagenLac);
            tvDracht.setText(Dracht);
            tvSTRF.setText(STRF);
            tvBullShort.setText(BullShort);


            // Opaque black, written as ARGB.
            tvAniWork.setTextColor(0xff000000);
            tvAniName.setTextColor(0xff000000);
            tvCycl.setTextColor(0xff000000);
            tvDagenLac.setTextColor(0xff000000);
            tvDracht.setTextColor(0xff000000);
            tvSTRF.setTextColor(0xff000000);
            tvBullShort.setTextColor(0xff000000);


            row.addView(tvAniWork);
            row.addView(tvAniName);
            row.addView(tvCycl);
            row.addView(tvDagenLac);
            row.addView(tvDracht);
            row.addView(tvSTRF);
            row.addView(tvBullShort);
            // Each new row goes after the header and after the rows added earlier, so the screen
            // order follows the query order.
            tLout.addView(row);
            c.moveToNext();

        }
        c.close();

    }


    // start instellingen functies --------------------------------------------------------------------------------------------------------------------------------

    public String mDgnDrachtcontRund () {
        // Builds a fresh Settings, gives it the context, loads list lijstNr, and reads one value.
        // test1234459 calls these helpers several times, so the settings are loaded once per call.
        Settings s = new Settings();
        s.getContext(this.getApplicationContext());
        s.zoekInstellingen(lijstNr);
        // The string is spliced verbatim into the SQL day arithmetic, so it must be numeric text
        // for the query to parse.
        return s.ReadUbnString("DgnDrachtcontRund");

    }

    public int mDgnDracht1 () {
        Settings s = new Settings();
        s.getContext(this.getApplicationContext());
        s.zoekInstellingen(lijstNr);
        return s.DgnDracht1();
    }

    public int mDgnDracht2 () {
        Settings s = new Settings();
        s.getContext(this.getApplicationContext());
        s.zoekInstellingen(lijstNr);
        return s.DgnDracht2();
    }

    public int mSortering () {
        Settings s = new Settings();
        s.getContext(this.getApplicationContext());
        s.zoekInstellingen(lijstNr);
        return s.sortering();
    }


// end instellingen functies ----------------------------------------------------------------------------------------------------------------------------------------


    @Override
    public void onClick(View arg0) {

        int x = tLout.getChildCount();
        // Looks the row up again through the id it was given in getData.
        final TableRow row = (TableRow) findViewById(arg0.getId());

        // Starts at 1 so the header row keeps its own background. Every data row is reset before
        // the clicked one is highlighted.
        for (int i = 1; x > i; i++) {
            View rijen = (View) tLout.getChildAt(i);
            rijen.setBackgroundResource(R.drawable.cell);
        }

        row.setBackgroundColor(0xFF888888);

        // Child 0 is the work-number cell, found through its tvId.
        TextView tekst = (TextView) findViewById(row.getChildAt(0).getId());
        AniW = tekst.getText().toString();


    }
    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the table on every resume, so a first start builds it twice. removeAllViews in
        // getData keeps the rows from doubling.
        getData();
    }

    /**
     * Returns the SELECT used by getData without an ORDER BY. It picks events of kinds 2, 9 and 12
     * for this farm and program, keeping only each animal's most recent qualifying event.
     */
    public String test1234459 () {

        StringBuilder QRY_Dracht = new StringBuilder();

    QRY_Dracht.append(" SELECT ANIMAL.AniId, EVENT.EventId, ANIMAL.AniWorkNumber, ANIMAL.AniName,");
    QRY_Dracht.append(" (");
    // The inner EVENT shadows the outer one. The subquery takes the birth with the highest EventId
    // and returns its number plus one, or null if the animal has no birth.
    QRY_Dracht.append(" 	SELECT BIRTH.BirNumber +1 AS Cycl");
    QRY_Dracht.append(" 	FROM  BIRTH, EVENT");
    QRY_Dracht.append(" 	WHERE ANIMAL.AniId = Event.AniId");
    QRY_Dracht.append(" 	AND BIRTH.EventId = Event.EventId");
    QRY_Dracht.append(" 	ORDER BY BIRTH.EventId DESC");
    QRY_Dracht.append(" 	LIMIT 1");
    QRY_Dracht.append(" )");
    QRY_Dracht.append(" AS Cycl,");
    QRY_Dracht.append(" ( ");
    QRY_Dracht.append(" 	SELECT ");
    // Days between today and that same birth event.
    QRY_Dracht.append(" 	(julianday(DATE('now')) - julianday(Event.EveDate)) AS DagenLactatie");
    QRY_Dracht.append(" 	FROM  BIRTH, EVENT");
    QRY_Dracht.append(" 	WHERE ANIMAL.AniId = Event.AniId");
    QRY_Dracht.append(" 	AND BIRTH.EventId = Event.EventId");
    QRY_Dracht.append(" 	ORDER BY BIRTH.EventId DESC");
    QRY_Dracht.append(" 	LIMIT 1");
    QRY_Dracht.append(" ) AS DagenLactatie,");
    QRY_Dracht.append(" strftime('%d-%m-%Y',date( strftime('%s',Event.EveDate) + ");
    // Adds the setting's day count to the event date, as seconds. With 280 days the result is the
    // date 280 days after the event, formatted dd-mm-yyyy.
    QRY_Dracht.append(" (" + mDgnDrachtcontRund() + " * 86400)" + ", 'unixepoch')) AS DrachtDatum,");
    QRY_Dracht.append(" strftime('%d-%m-%Y', EVENT.EveDate) AS HOI, Event.EveKind, BULLS.BullShortName");
    QRY_Dracht.append(" FROM ANIMAL");
    QRY_Dracht.append(" JOIN EVENT");
    QRY_Dracht.append(" ON ANIMAL.AniId  = Event.AniId ");
    QRY_Dracht.append(" LEFT OUTER JOIN GESTATIO");
    QRY_Dracht.append(" ON EVENT.EventId = GESTATIO.EventId  ");
    QRY_Dracht.append(" LEFT OUTER JOIN INSEMIN");
    QRY_Dracht.append(" ON EVENT.EventId = INSEMIN.EventId");
    QRY_Dracht.append(" LEFT OUTER JOIN BULLS");
    QRY_Dracht.append(" ON BULLS.AniId   = INSEMIN.AniIdFather");
    QRY_Dracht.append(" WHERE ANIMAL.FarmNumber = " + ubn.getBedrijfsnummer());
    QRY_Dracht.append(" AND ANIMAL.Program =  " + ubn.getProgramId());
    QRY_Dracht.append(" AND Event.EveKind IN (2,9,12)");
    QRY_Dracht.append("  AND  DATE( strftime('%s',Event.EveDate) +");
    // An event shows only once its date plus the difference is not after today. With settings 280
    // and 30, it appears 250 days after the event.
    QRY_Dracht.append(" ((" + mDgnDrachtcontRund() + " - " + mDgnDracht1() + ") * 86400), 'unixepoch') <= DATE('Now')");

    QRY_Dracht.append(" AND");
    QRY_Dracht.append(" EVENT.EveDate IN ");
    // Correlated by AniId below. A row survives only when its event date equals the latest date
    // among that animal's events of kinds 5, 2, 3, 9 and 12.
    QRY_Dracht.append(" (	 SELECT MAX(EVENT.EveDate) AS LastDate");
    QRY_Dracht.append(" FROM EVENT");
    QRY_Dracht.append(" LEFT OUTER JOIN GESTATIO");
    QRY_Dracht.append(" ON EVENT.EventId = GESTATIO.EventId");

    QRY_Dracht.append(" WHERE Event.EveKind IN (5,2,3,9,12)");
    QRY_Dracht.append(" AND ANIMAL.AniId  = Event.AniId ");

        // A non-zero value limits the latest-date search to events less than that many days old.
        // With 300, an event 310 days ago is ignored.
        if (mDgnDracht2() != 0) {
            QRY_Dracht.append(" AND  datetime( strftime('%s',Event.EveDate) + ");
            QRY_Dracht.append(" (" + mDgnDracht2()  + " * 86400)"  + ", 'unixepoch') > DATE('Now') " );
        }

    // An event counts when it has no GESTATIO row (null from the left join), or when its status is
    // at least 0 and its id is among the one event id per animal that the grouped subquery yields.
    QRY_Dracht.append(" AND (typeof(GESTATIO.GesStatus) = 'null'");
    QRY_Dracht.append(" OR (GESTATIO.GesStatus >= 0");
    QRY_Dracht.append(" AND EVENT.EventId IN");
    QRY_Dracht.append(" (");
    QRY_Dracht.append(" SELECT EVENT.EventId");
    QRY_Dracht.append(" FROM EVENT");
    QRY_Dracht.append(" JOIN GESTATIO");
    QRY_Dracht.append(" ON EVENT.EventId = GESTATIO.EventId");
    QRY_Dracht.append(" GROUP BY EVENT.AniId");
    QRY_Dracht.append(" )))");

    // One maximum date per animal, because the subquery is already limited to the outer row's
    // animal.
    QRY_Dracht.append(" GROUP BY EVENT.AniId");
    QRY_Dracht.append(" )");

         String y = QRY_Dracht.toString();

       return y;
    }



}
