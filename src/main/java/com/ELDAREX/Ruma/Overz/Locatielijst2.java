/*
 * Lets the user type a cage number and lists the animals of the stored farm found in that cage,
 * together with a count of them. onCreate sets the layout and the shared Titlebar. setup then
 * picks a numeric or text keyboard for the search field from a UbnPrefs setting. When the choose
 * button is pressed, klik runs getDataList for the typed value and puts a new ViewHolderAdapter on
 * the list. getDataList also writes the row count into tvAantalInHok, so setup must have found
 * that view before the first search.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.Titlebar;
import com.ELDAREX.Ruma.UbnPrefs;

import java.util.ArrayList;

public class Locatielijst2 extends Activity {
    private UbnPrefs ubn;
    /**
     * Cage search field; klik reads its text as the value for the query.
     */
    private EditText etHokZoek;
    /**
     * Shows how many animals the last search found.
     */
    private TextView tvAantalInHok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ubn = new UbnPrefs(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locatie_lijst2);
        Titlebar.setupTitlebar(this, ubn, "Locatielijst");
        setup();
    }

    private void setup()
    {
        etHokZoek= (EditText) findViewById(R.id.etHokZoek);
        tvAantalInHok= (TextView) findViewById(R.id.tvAantalInHok);

        ListView lv = (ListView)findViewById(R.id.listView1);
        // The UbnPrefs setting decides whether cage numbers are typed on a number pad or a full
        // keyboard.
        if (ubn.enableNumericHok()){
            etHokZoek.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else {
            etHokZoek.setInputType(InputType.TYPE_CLASS_TEXT);

        }

    }

    /**
     * Click handler shared by views; only ibtnKies acts, and each press rebuilds the list from a
     * fresh query, replacing the previous adapter.
     */
    public void klik(View v) {
        switch (v.getId()) {
            case R.id.ibtnKies:
                String hok = etHokZoek.getText().toString();
                // An empty field is still searched, as the empty string.
                ArrayList<ViewHolderDing> list = getDataList(hok);
                ListView lv = (ListView) findViewById(R.id.listView1);
                lv.setAdapter(new ViewHolderAdapter(this, list));
                break;
        }
    }

    /**
     * Value holder for one animal's cage, work, country and life numbers, set through the
     * constructor or the setters.
     */
    public class CageAnimal {
        String CageNr;
        String WorkNr;
        String Country;
        String LifeNr;

        CageAnimal (String Cage, String Work, String Country, String Life){
            this.CageNr = Cage;
            this.WorkNr = Work;
            this.Country= Country;
            this.LifeNr = Life;
        }

        public String getCageNr() {
            return CageNr;
        }

        public void setCageNr(String cageNr) {
            CageNr = cageNr;
        }

        public String getWorkNr() {
            return WorkNr;
        }

        public void setWorkNr(String workNr) {
            WorkNr = workNr;
        }

        public String getCountry() {
            return Country;
        }

        public void setCountry(String country) {
            Country = country;
        }

        public String getLifeNr() {
            return LifeNr;
        }

        public void setLifeNr(String lifeNr) {
            LifeNr = lifeNr;
        }
    }

    /**
     * Adapter over a fixed list of ViewHolderDing rows; it uses the same row layout as the full
     * location list.
     */
    public class ViewHolderAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        private ArrayList<ViewHolderDing> itemList;

        public ViewHolderAdapter(Context ctx,ArrayList<ViewHolderDing> results)
        {
            super();
            itemList=results;
            inflater=LayoutInflater.from(ctx);
        }

        @Override
        public int getCount()
        {
            return itemList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Without a recycled view a row is inflated and its TextViews are cached in a holder
            // stored as the tag; recycled views reuse that holder.
            if(convertView==null)
            {
                convertView=inflater.inflate(R.layout.locatie_lijst_row,null);
                holder=new ViewHolder();
                holder.tvCageNr=(TextView)convertView.findViewById(R.id.tvCageNr);
                holder.tvDierNr=(TextView)convertView.findViewById(R.id.tvWorkNr);
                holder.tvLandCode=(TextView)convertView.findViewById(R.id.tvCountryCode);
                holder.tvLevensNr=(TextView)convertView.findViewById(R.id.tvLifeNr);

                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }

            // The cage column is hidden because every row comes from the one searched cage.
            holder.tvCageNr.setVisibility(View.GONE);
            holder.tvLandCode.setText(itemList.get(position).getCountryCode());
            holder.tvDierNr.setText(itemList.get(position).getWorkNr());
            holder.tvLevensNr.setText(itemList.get(position).getLifeNr());

            return convertView;
        }

        class ViewHolder
        {
            TextView tvCageNr;
            TextView tvDierNr;
            TextView tvLandCode;
            TextView tvLevensNr;
        }
    }

    /**
     * One row's four string values, filled by getDataList and read by the adapter.
     */
    public class ViewHolderDing {
        private String CageNr;
        private String WorkNr;
        private String CountryCode;
        private String LifeNr;

        public String getCageNr() {
            return CageNr;
        }
        public void setCageNr(String cageNr) {
            CageNr = cageNr;
        }
        public String getWorkNr() {
            return WorkNr;
        }
        public void setWorkNr(String workNr) {
            WorkNr = workNr;
        }
        public String getCountryCode() {
            return CountryCode;
        }
        public void setCountryCode(String countryCode) {
            CountryCode = countryCode;
        }
        public String getLifeNr() {
            return LifeNr;
        }
        public void setLifeNr(String lifeNr) {
            LifeNr = lifeNr;
        }
    }

    /**
     * Queries the animals of the stored farm whose PLACE cage equals hok, sets the count label,
     * and returns the rows in the query's order.
     */
    private ArrayList<ViewHolderDing> getDataList(String hok) {
        ArrayList<ViewHolderDing> items = new ArrayList<ViewHolderDing>();
        DBAdapter dbA=new DBAdapter(this);
        dbA.open();
        // the cage number comes from user input and is bound as a parameter
        Cursor c = DBAdapter.db.rawQuery("SELECT PLACE.Cagenr, Animal.AniWorkNumber, Animal.AniCountryCode, Animal.AniLifeNumber "+
                "FROM Animal LEFT JOIN PLACE ON PLACE.AniId = Animal.AniId " +
                "WHERE PLACE.CageNr = ?   AND PLACE.Farmnumber = " + ubn.getBedrijfsnummer() +
                " GROUP BY Animal.AniId order by  CAST(cagenr AS INTEGER), AniWorkNumber " , new String[] { hok });

        String query=" SELECT  count(CageNr) as AantalDieren, cagenr as HokNummer  FROM PLACE p2     INNER JOIN MOVEMENT m2   ON m2.MovId = p2.MovId    WHERE  m2.MovDate = (  SELECT MAX(m3.MovDate)  FROM MOVEMENT m3 WHERE  m3.AniId=p2.AniId    AND MovKind=8 )             AND m2.MovId>0 group by CageNr ";
        Log.d("tag", query);

        // GROUP BY gives one row per animal, so the cursor count is the animal count: three
        // animals in cage 12 show "3". An empty result shows "0".
        tvAantalInHok.setText(c.getCount()+"");

        // With no rows moveToFirst fails and isAfterLast is true, so the loop is skipped and an
        // empty list comes back.
        c.moveToFirst();
        while(c.isAfterLast() == false){
            String hokNr = c.getString(c.getColumnIndex("CageNr"));
            String DierNr = c.getString(c.getColumnIndex("AniWorkNumber"));
            String landCode= c.getString(c.getColumnIndex("AniCountryCode"));
            String levensNr = c.getString(c.getColumnIndex("AniLifeNumber"));

            ViewHolderDing i = new ViewHolderDing();
            i.setCageNr(hokNr);
            i.setWorkNr(DierNr);
            i.setLifeNr(levensNr);
            i.setCountryCode(landCode);
            items.add(i);
            c.moveToNext();
        }
        // The items hold strings read from the cursor, so the cursor and database can be closed
        // before returning.
        c.close();
        dbA.close();
        return items;
    }
}
