/*
 * Records the arrival of animals. The user picks an origin, transporter, breeder and date, types
 * country codes and life numbers, and each accepted number becomes a row in a table whose count is
 * shown in tvAantal. klik handles every button and starts ZoekThird or Datum; onActivityResult
 * writes the picked names into the fields and keeps the ids. onClick marks a row for deletion. On
 * save each row is read back from the table, given fresh AniId and MovId values above the database
 * maximum, and written both to an XML file and to the ANIMAL, BUYING and Movement tables.
 */
package com.ELDAREX.Ruma.VerplaatsKoe;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.Datum;
import com.ELDAREX.Ruma.FileUtils;
import com.ELDAREX.Ruma.FormatDate;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TabSetup.CustomTab;
import com.ELDAREX.Ruma.UbnPrefs;
import com.ELDAREX.Ruma.ZoekThird;
import com.ELDAREX.Ruma.units.levnrControle;
import com.ELDAREX.Ruma.units.xmlData;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import xml.ANIMAL;
import xml.Buying;
import xml.Movement;
import xml.PdaDevices;
import xml.Third;
import xml.Transporteur;

public class Aanvoer extends CustomTab implements View.OnClickListener {
    /**
     * These request codes go to startActivityForResult, and onActivityResult uses them to tell
     * which field a returned third party or date belongs to.
     */
    final private static int UITVOERDER = 0;
    final private static int TRANSPORTEUR = 1;
    final private static int IETS = 2;
    final private static int DATUM_DIALOG = 3;

    String queryHerkomst = "SELECT ThrSecondName, ThrCity, ThrPhoneNumber, ThrFarmNumber FROM Third WHERE ThrSecondName IS NOT NULL";
    UbnPrefs ubn;

    EditText etLand, etLevensNummer, etHerkomst, etFokker, etTransporteur;
    Button btnHerkomst, btnDel;
    TextView tvAantal, tvDatum, tvUbnNummer;
    TableLayout tLout;
    String tag = "Aanvoer";
    /**
     * These are the ids returned by ZoekThird. They stay null until picked, and save parses all
     * three.
     */
    String mThrId, mTransThrId, mThrFokkerId;
    String herkomst = "";

    /**
     * Holds the view id of the row onClick last selected. 0 means nothing is selected, and row ids
     * start at 1234, so a real row never has that id.
     */
    int selectedRow = 0;
    int aantal = 0;

    /**
     * Start values for the view ids of each added row and its four cells. addAnimal raises each by
     * one per row, so findViewById can reach every row and cell.
     */
    int rowId = 1234;
    int landid = 900;
    int dierid = 800;
    int levensid = 700;
    int naamid = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aanvoer);
        setup();
    }

    @SuppressWarnings("deprecation")
    private void setup() {
        ubn = new UbnPrefs(this);
        etLand = (EditText) findViewById(R.id.etLand);
        btnHerkomst = (Button) findViewById(R.id.btnHerkomst);
        btnDel = (Button) findViewById(R.id.btnDel);
        tvAantal = (TextView) findViewById(R.id.tvAantal);
        etLevensNummer = (EditText) findViewById(R.id.etLevensNummer);
        etHerkomst = (EditText) findViewById(R.id.etHerkomst);
        etFokker = (EditText) findViewById(R.id.etFokker);
        etTransporteur = (EditText) findViewById(R.id.etTransporteur);
        tvDatum = (TextView) findViewById(R.id.tvDatum);
        tLout = (TableLayout) findViewById(R.id.tableLayoutAanvoer);

        // Shows today's date as dd-MM-yyyy. save later passes this text to FormatDate.dateForDB.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        tvDatum.setText(sdf.format(new Date()));

    }

    @Override
    public void klik(View v) {
        // Branches on the clicked view's id. The three ZoekThird searches each pass the current
        // text of their field as "filter" and differ in request code; the transporter search also
        // passes a query fragment.
        switch (v.getId()) {
            // Herkomst button
            case R.id.btnHerkomst:
                Intent thirdIntent = new Intent(this, ZoekThird.class);
                thirdIntent.putExtra("activity", "com.ELDAREX.Ruma.VerplaatsKoe.Aanvoer");
                thirdIntent.putExtra("filter", etHerkomst.getText().toString());
                startActivityForResult(thirdIntent, UITVOERDER);
                break;
            // Datum button
            case R.id.btnDatum:
                Intent datumIntent = new Intent(this, Datum.class);
                startActivityForResult(datumIntent, DATUM_DIALOG);
                break;
            // Transporteur button
            case R.id.btnTransporteur:
                Intent thirdIntent2 = new Intent(this, ZoekThird.class);
                thirdIntent2.putExtra("activity", "com.ELDAREX.Ruma.VerplaatsKoe.Aanvoer");
                // This SQL fragment for ZoekThird joins thirdkin and keeps only third parties with
                // description id 7.
                thirdIntent2.putExtra("thirdQuery", " , thirdkin where third.thrid = thirdkin.thrid and thkdescriptionid in (7)");
                thirdIntent2.putExtra("filter", etTransporteur.getText().toString());
                startActivityForResult(thirdIntent2, TRANSPORTEUR);
                break;
            // Fokker button
            case R.id.btnFokker:
                Intent thirdIntent3 = new Intent(this, ZoekThird.class);
                thirdIntent3.putExtra("activity", "com.ELDAREX.Ruma.VerplaatsKoe.Aanvoer");
                thirdIntent3.putExtra("filter", etFokker.getText().toString());
                startActivityForResult(thirdIntent3, IETS);
                break;
            // verwijder button
            case R.id.btnDel:
                // selectedRow is reset to 0 after the removal, so pressing again without selecting
                // a new row shows the toast.
                if (selectedRow > 0) {
                    TableRow row = (TableRow) findViewById(selectedRow);
                    tLout.removeView(row);
                    selectedRow = 0;
                    // tvAantal holds the count as text, so it is parsed, lowered by one and
                    // written back to both aantal and the label.
                    int x = Integer.parseInt(tvAantal.getText().toString());
                    x--;
                    aantal = x;
                    tvAantal.setText(aantal + "");
                } else {
                    Toast.makeText(getApplicationContext(), "Niks geselecteerd", Toast.LENGTH_SHORT).show();
                }
                break;

            // toevoeg button
            case R.id.btnAdd:

                String land = etLand.getText().toString();
                land.toUpperCase().trim();

                // Programs 3 and 5 validate with addEgam and use the last four characters as the
                // work number, so "12345678901" gives "8901"; addEgam only accepts 10 or 11
                // characters, so substring stays in range. Other programs first reject a number
                // already in the animal table, then validate it with lvnrChck.
                if ((ubn.getProgramId() == 3) || (ubn.getProgramId() == 5)) {
                    if (addEgam()) {
                        String levNr = etLevensNummer.getText().toString();
                        String werkNummer = levNr.substring(levNr.length() - 4);
                        addAnimal(etLand.getText().toString(), etLevensNummer.getText().toString(), werkNummer);
                    } else {
                        Toast.makeText(getApplicationContext(), "invoer onjuist", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    if (!checkAlreadyExist(etLevensNummer.getText().toString())) {
                        lvnrChck();
                    }
                }
                break;

            // Opslaan van Aanvoer
            case R.id.imageButton:

                try {
                    int x = Integer.parseInt(tvAantal.getText().toString());
                    // Saving an empty list only shows a toast. Any exception from save(), such as
                    // a missing origin or transporter id, is printed and shown in a toast.
                    if (x != 0)
                        save();
                    else
                        Toast.makeText(getApplicationContext(), "Geen dieren in lijst", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Opslaan mislukt", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Looks the life number up by exact match in the animal table. Any match shows a toast and
     * returns true, and the caller then adds nothing.
     */
    private boolean checkAlreadyExist(String invoer) {

        boolean z = false;

        DBAdapter dbA = new DBAdapter(this);
        dbA.open();
        Cursor c = DBAdapter.db.rawQuery("select * from animal where anilifenumber = ?", new String[]{invoer});
        c.moveToFirst();

        if (c.getCount() != 0) {
            Toast.makeText(getApplicationContext(), "Dier '" + invoer + "' is al aangevoerd", Toast.LENGTH_SHORT).show();

            z = true;

        }
        return z;
    }

    /**
     * The number is added only if levnrControle accepts both its length check and its number
     * check. The work number then comes from levnrControle.werkNummer, and the country is the
     * etLand text as typed.
     */
    private void lvnrChck() {

        String invoer = etLevensNummer.getText().toString();

        if (levnrControle.negenPosities(invoer)) {

            if (levnrControle.checkLevensNr(invoer)) {

                String werkNummer = levnrControle.werkNummer(invoer);
                String landCode = etLand.getText().toString();
                addAnimal(landCode, invoer, werkNummer);

            } else {
                Toast.makeText(getApplicationContext(), "ongeldig nummer", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "ongeldig nummer", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Decides which life numbers programs 3 and 5 accept for each country code. BE needs 11
     * characters and a passing BelgCheck, NL needs 11 characters and DK needs 10; any other code
     * fails. BE is matched with contains, so any text containing BE counts, while NL and DK must
     * match exactly.
     */
    private boolean addEgam() {
        String invoer = etLevensNummer.getText().toString();
        String landCode = etLand.getText().toString();
        if (landCode.contains("BE")) {
            // A 7-character BE number passes this test but still returns false below; only 11
            // characters reach BelgCheck.
            if ((invoer.length() == 7) || (invoer.length() == 11)) {
                if (invoer.length() == 11) {
                    if (BelgCheck(invoer)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (landCode.equals("NL")) {
            return (invoer.length() == 11);
        } else if (landCode.equals("DK")) {
            return (invoer.length() == 10);
        } else {
            return false;
        }
    }

    /**
     * Check-digit test: the third character is the check digit, and the last eight digits are
     * weighted and summed. For "00312345678" the sum is 3+4+21+24+25+24+21+16=138, and 138 % 11 is
     * 6. 9 - 6 equals the check digit 3, so the number passes.
     */
    private boolean BelgCheck(String invoer) {
        String achtPosities = invoer.substring(3);

        int[] wegingsFactor = {3, 2, 7, 6, 5, 4, 3, 2};

        int controleCijfer = Integer.parseInt(invoer.substring(2, 3));

        Log.d(tag, "controleC " + controleCijfer
                + "    achtpos " + achtPosities);

        // convert to array of digits
        int[] nummers = new int[achtPosities.length()];
        for (int i = 0; i < achtPosities.length(); i++)
            nummers[i] = Character.digit(achtPosities.charAt(i), 10);

        int som = 0;
        // addEgam only calls this with 11 characters, so there are eight digits and the sum is
        // always built.
        if (wegingsFactor.length == nummers.length) {
            som = (nummers[0] * wegingsFactor[0] +
                    nummers[1] * wegingsFactor[1] +
                    nummers[2] * wegingsFactor[2] +
                    nummers[3] * wegingsFactor[3] +
                    nummers[4] * wegingsFactor[4] +
                    nummers[5] * wegingsFactor[5] +
                    nummers[6] * wegingsFactor[6] +
                    nummers[7] * wegingsFactor[7]);
        }

        int deler = 11;
        int rest = som % deler;

        // A remainder of 10 gives -1, which no single digit equals, so such numbers always fail.
        return ((9 - rest) == controleCijfer);
    }

    /**
     * Appends a row with the country, the life number, the work number and an empty name cell. It
     * makes this activity the row's click listener, so onClick can select it, and raises the count
     * in tvAantal.
     */
    private void addAnimal(String country, String lifenr, String Diernr) {

        TableRow row = new TableRow(this);

        TextView tvLand = new TextView(this);
        TextView tvLevens = new TextView(this);
        TextView tvDier = new TextView(this);
        TextView tvNaam = new TextView(this);

        tvLand.setText(country);
        tvLevens.setText(lifenr);
        tvDier.setText(Diernr);
        tvNaam.setText("");

        tvLand.setTextColor(Color.BLACK);
        tvLevens.setTextColor(Color.BLACK);
        tvDier.setTextColor(Color.BLACK);
        tvNaam.setTextColor(Color.BLACK);

        tvLand.setId(landid);
        tvLevens.setId(levensid);
        tvDier.setId(dierid);
        tvNaam.setId(naamid);

        row.addView(tvLand);
        row.addView(tvLevens);
        row.addView(tvDier);
        row.addView(tvNaam);

        row.setBackgroundResource(R.drawable.cell);

        row.setId(rowId);

        row.setOnClickListener(this);

        // The counters move on after each row, so the next row's cells get new ids.
        rowId++;
        landid++;
        levensid++;
        dierid++;
        naamid++;

        tLout.addView(row);
        int x = Integer.parseInt(tvAantal.getText().toString());
        x++;
        aantal = x;
        tvAantal.setText(aantal + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are used; a cancelled pick leaves the field and its stored id
        // unchanged.
        switch (requestCode) {
            case UITVOERDER:
                if (resultCode == RESULT_OK) {
                    String thrSecond = data.getStringExtra(ZoekThird.returnThrSecond);
                    mThrId = data.getStringExtra(ZoekThird.returnThrId);
                    etHerkomst.setText(thrSecond);
                }
                break;
            case TRANSPORTEUR:
                if (resultCode == RESULT_OK) {
                    String thrSecond2 = data.getStringExtra(ZoekThird.returnThrSecond);
                    mTransThrId = data.getStringExtra(ZoekThird.returnThrId);
                    etTransporteur.setText(thrSecond2);
                }
                break;
            case IETS:
                if (resultCode == RESULT_OK) {
                    mThrFokkerId = data.getStringExtra(ZoekThird.returnThrId);
                    etFokker.setText(data.getStringExtra(ZoekThird.returnThrSecond));
                }
                break;
            case DATUM_DIALOG:
                if (resultCode == RESULT_OK) {
                    String datum = data.getStringExtra("");
                    tvDatum.setText(datum);
                }
                break;
        }
    }

    /**
     * In one pass, writes every table row to the file from FileUtils.file and to the database. It
     * then appends the origin, breeder, transporter and device records and closes the file.
     */
    private void save() throws Exception {
        XStream xs = new XStream();
        // Aantal dieren bepalen
        int totalAnimals = Integer.parseInt(tvAantal.getText().toString());

        DBAdapter dbA = new DBAdapter(this);
        // Bedrijfsnummer
        String FarmNumber = ubn.getBedrijfsnummer();

        // Throws NumberFormatException before the file is opened when no origin, transporter or
        // breeder was picked.
        int ThrId = Integer.parseInt(mThrId);
        int TransThrId = Integer.parseInt(mTransThrId);
        int FokkerId = Integer.parseInt(mThrFokkerId);
        // AniId, Movid
        dbA.open();
        // New ids continue from the current maximum. AniId is raised at the top of each row, so
        // with a maximum of 40 the first animal gets 41.
        Cursor c = DBAdapter.db.rawQuery("select max(AniId) as AniId from Animal", null);
        c.moveToFirst();
        int AniId = c.getInt(c.getColumnIndex("AniId"));

        c = DBAdapter.db.rawQuery("select max(MovId) as MovId from Movement", null);
        c.moveToFirst();
        int MovId = c.getInt(c.getColumnIndex("MovId"));
        // MovId is raised here and again in the loop, so with a maximum of 10 the first movement
        // gets 12 and the next one 13.
        MovId++;

        // andere dingen bepalen
        int rowNummer = 1;
        int Program = ubn.getProgramId();
        // xml file vinden en openen
        File file = FileUtils.file();
        // FileWriter without append replaces whatever the file held before.
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        writer.write("<Ruma>");

        // Mov Date: moet omgezet worden naar het goede formaat
        FormatDate fd = new FormatDate();
        String MovDate = tvDatum.getText().toString();
        // The date is converted once and used in every Movement of this save.
        MovDate = fd.dateForDB(MovDate);

        // Herhaling voor alle dieren
        for (int i = 0; i < totalAnimals; i++) {
            // Row i of the list is table child i+1, because child 0 is skipped here and in
            // onClick. Rows removed with btnDel also lowered tvAantal, so the loop count matches
            // the children that remain.
            AniId++;
            MovId++;

            // tablerow van uit layout krijgen
            TableRow row = (TableRow) findViewById(tLout.getChildAt(rowNummer).getId());

            // textviews bepalen
            TextView tvCountry = (TextView) findViewById(row.getChildAt(0).getId());
            TextView tvLevens = (TextView) findViewById(row.getChildAt(1).getId());
            TextView tvDierNr = (TextView) findViewById(row.getChildAt(2).getId());

            // Strings klaarzetten voor XML
            String AniCountryCode = tvCountry.getText().toString().trim();
            String AniWorkNumber = tvDierNr.getText().toString();
            String AniLifeNumber = tvLevens.getText().toString();

            ANIMAL a = new ANIMAL();
            xs.alias("ANIMAL", ANIMAL.class);
            a.setAniId(AniId);
            a.setFarmNumber(FarmNumber);
            a.setProgram(Program);
            a.setAniCountryCode(AniCountryCode);
            a.setAniWorkNumber(AniWorkNumber);
            a.setAniLifeNumber(AniLifeNumber);
            // Each arrival is stored with sex 0 and category 1, and its purchase with kind, price,
            // state and both risks set to 0.
            a.setAnisex(0);
            a.setAniCategory(1);

            Buying b = new Buying();
            xs.alias("Buying", Buying.class);
            b.setFarmNumber(FarmNumber);
            b.setAniId(AniId);
            b.setMovId(MovId);
            b.setPurKind(0);
            b.setPurPrice(0);
            b.setPurTransporter(TransThrId);
            b.setPurAniState(0);
            b.setPurSupplierRisk(0);
            b.setPurOwnRisk(0);

            Movement m = new Movement();
            xs.alias("Movement", Movement.class);
            m.setAniId(AniId);
            m.setFarmNumber(FarmNumber);
            m.setMovDate(MovDate);
            // Order 1 and kind 1 are fixed for every arrival, and ThrId is the origin picked with
            // btnHerkomst.
            m.setMovOrder(1);
            m.setMovKind(1);
            m.setThrId(ThrId);
            m.setMovId(MovId);

            // opslaan in XML
            writer.write(xs.toXML(a));
            writer.write(xs.toXML(b));
            writer.write(xs.toXML(m));

            // opslaan in DB
            dbA.open();
            // The animal goes into ANIMAL too, so the next save's max(AniId) counts it.
            DBAdapter.db.execSQL("INSERT INTO ANIMAL (FarmNumber, Program, AniId, AniCountryCode, AniWorkNumber, AniLifeNumber, AniSex, AniCategory) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{a.getFarmNumber(), a.getProgram(), a.getAniId(), a.getAniCountryCode(), a.getAniWorkNumber(), a.getAniLifeNumber(), a.getAnisex(), a.getAniCategory()});
            String buyingQuery = "INSERT INTO BUYING " + "(FarmNumber, AniId, MovId, PurPrice, PurKind, " +
                    "PurTransporter, PurAniState,PurSupplierRisk,PurOwnRisk) VALUES (?,?,?,?,?,?,?,?,?)";
            Object[] buyingArgs = new Object[]{
                    b.getFarmNumber(), b.getAniId(), b.getMovId(),
                    b.getPurPrice(), b.getPurKind(), b.getPurTransporter(),
                    b.getPurAniState(), b.getPurSupplierRisk(), b.getPurOwnRisk()};

            String movingQuery = "INSERT INTO Movement " + "(FarmNumber, AniId, MovDate, MovOrder, MovId, MovKind," +
                    "ThrId) VALUES (?,?,?,?,?,?,?)";
            Object[] movingArgs = new Object[]{
                    m.getFarmNumber(), m.getAniId(), m.getMovDate(), m.getMovOrder(), m.getMovId(),
                    m.getMovKind(), m.getThrId()};

            Log.d(tag, buyingQuery);

            // Values are passed as bound arguments, not built into the SQL text.
            DBAdapter.db.execSQL(buyingQuery, buyingArgs);

            Log.d(tag, movingQuery);

            DBAdapter.db.execSQL(movingQuery, movingArgs);

            rowNummer++;
        }
        Third t = new Third();// valt te beredeneren of dit aanwezig moet zijn
        xs.alias("Third", Third.class);
        // xmlData.ThirdXML builds the origin record from ThrId and replaces the empty Third made
        // above.
        t = xmlData.ThirdXML(this, ThrId);
        // XStream keeps one alias per class, so the origin is written before "Fokker" replaces it.
        String th = xs.toXML(t);

        Third f = new Third();// valt te beredeneren of dit aanwezig moet zijn
        xs.alias("Fokker", Third.class);
        // mThrFokkerId was parsed before any row was inserted or written.
        f = xmlData.ThirdXML(this, FokkerId);

        Transporteur trans = new Transporteur();
        xs.alias("Transporteur", Transporteur.class);
        // Builds the transporter record from the picked transporter id; the device record below
        // comes from xmlData.pda.
        trans = xmlData.TransporteurXML(this, TransThrId);

        PdaDevices p = new PdaDevices();
        xs.alias("PdaDevices", PdaDevices.class);
        p = xmlData.pda(this);

        String tr = xs.toXML(trans);
        String pd = xs.toXML(p);

        String fo = xs.toXML(f);

        // The trailing records go in the order origin, breeder, transporter, device, ahead of the
        // closing tag.
        writer.write(th);
        writer.write(fo);
        writer.write(tr);
        writer.write(pd);
        writer.write("</Ruma>");
        writer.flush();
        writer.close();

    }

    /**
     * Handles a row click: every data row gets the cell background back, then the clicked row
     * turns gray and its id becomes selectedRow for btnDel.
     */
    @Override
    public void onClick(View arg0) {
        TableRow row = (TableRow) findViewById(arg0.getId());

        int x = tLout.getChildCount();
        for (int i = 1; x > i; i++) {
            tLout.getChildAt(i).setBackgroundResource(R.drawable.cell);
        }
        selectedRow = arg0.getId();

        row.setBackgroundColor(Color.GRAY);
    }

    @Override
    public boolean hasSaveButton() {
        return true;
    }
}
