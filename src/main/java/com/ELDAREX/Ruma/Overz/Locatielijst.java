/*
 * Shows a list of the animals for the farm number stored in UbnPrefs, with each animal's cage,
 * work number, country code and life number. onCreate requests the custom title feature, sets the
 * layout and title, then calls setup. setup reads the rows through getDataList into ViewHolderDing
 * objects and hands them to ViewHolderAdapter. The adapter binds each object to a
 * locatie_lijst_row view. Nothing here reloads the list after onCreate.
 */
package com.ELDAREX.Ruma.Overz;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Locatielijst extends Activity {
    /**
     * Supplies the farm number used both in the title text and in the WHERE clause of getDataList.
     */
    UbnPrefs ubn;
    TableLayout tLout; 
    TableRow tRow; 
    List<HashMap<String, String>> ch;
    HashMap<String, List<HashMap<String, String>>> child;
    List<CageAnimal> test;
    /**
     * Result of requestWindowFeature; customTitleBar only touches the custom title views when this
     * is true.
     */
    boolean customTitleSupported;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Android requires window features to be requested before setContentView, so this comes
    	// first; the flag is kept for customTitleBar.
    	customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        ubn = new UbnPrefs(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locatie_lijst);
        customTitleBar("UBN: " +ubn.getBedrijfsnummer(), "Lokatielijst");
        setup();
    }
    
    private void setup()
	{	 
		// setting listAdapter
    	getDataList();

    	// This list is the one the adapter shows; the ListView renders one row per element.
    	ArrayList<ViewHolderDing> list = getDataList();
    	ListView lv = (ListView)findViewById(R.id.listView1);
    	lv.setAdapter(new ViewHolderAdapter(this,list));
	}
    
	public void customTitleBar(String left, String right){
		// The right-hand title is cut to 20 characters: "Lokatielijst" has 12 and passes
		// unchanged, while a 25-character text keeps only its first 20.
		if (right.length() > 20){
			right = right.substring(0, 20);
		}
		if(customTitleSupported) {
         	// Installs custom_titlebar as the title layout, so its views can then be found by id
         	// and filled; the progress bar in it is hidden.
         	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar);
         	TextView titleTvLeft = (TextView) findViewById(R.id.titleTvLeft);
         	TextView titleTvRight = (TextView) findViewById(R.id.titleTvRight);
         	titleTvLeft .setText(left);
         	titleTvRight.setText(right);
         	ProgressBar leadProgressBar = (ProgressBar) findViewById(R.id.leadProgressBar);
         	leadProgressBar.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Value holder for one animal's cage, work, country and life numbers, filled through the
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
     * Feeds a fixed list of ViewHolderDing rows to the ListView; the list is not copied, so it is
     * shared with the caller.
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
            // The row id is just the list index, since the rows carry no database key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A null convertView means the ListView has no recycled row to offer, so a new row is
            // inflated and its four TextViews are looked up once.
            if(convertView==null)
            {
                convertView=inflater.inflate(R.layout.locatie_lijst_row,null);
                holder=new ViewHolder();
                holder.tvCageNr=(TextView)convertView.findViewById(R.id.tvCageNr);               
                holder.tvDierNr=(TextView)convertView.findViewById(R.id.tvWorkNr);
                holder.tvLandCode=(TextView)convertView.findViewById(R.id.tvCountryCode);
                holder.tvLevensNr=(TextView)convertView.findViewById(R.id.tvLifeNr);

                // Keeping the holder in the tag lets later reuse of this view skip the
                // findViewById lookups.
                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }

            // All four texts are set on every call, so a recycled row never keeps values from the
            // item it showed before.
            holder.tvCageNr.setText(itemList.get(position).getCageNr());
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
     * One list row's four string values, filled by getDataList and read by the adapter.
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
     * Opens the database, runs one query for the stored farm number and copies each cursor row
     * into a new ViewHolderDing, in cursor order.
     */
    private ArrayList<ViewHolderDing> getDataList() {
        ArrayList<ViewHolderDing> items = new ArrayList<ViewHolderDing>();
		DBAdapter dbA=new DBAdapter(this);
		dbA.open();	
		// The WHERE test on a PLACE column drops animals with no matching PLACE row, because their
		// joined values are NULL. GROUP BY AniId yields one row per animal. The CAST sorts cages
		// numerically, so "9" comes before "10", with work number as the tie-break.
		Cursor c = DBAdapter.db.rawQuery("SELECT PLACE.Cagenr, Animal.AniWorkNumber, Animal.AniCountryCode, Animal.AniLifeNumber FROM Animal LEFT JOIN PLACE ON PLACE.AniId = Animal.AniId WHERE PLACE.Farmnumber = " + ubn.getBedrijfsnummer() +" GROUP BY Animal.AniId order by  CAST(cagenr AS INTEGER), AniWorkNumber " , null);
 		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
 		// skipped and an empty list is returned.
 		c.moveToFirst();
	     while(c.isAfterLast() == false){
	    	// Columns are looked up by name on each row and read as strings.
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
		return items;
	}
}
