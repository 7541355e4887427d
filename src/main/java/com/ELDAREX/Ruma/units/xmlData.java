/*
 * Builds objects from the xml package, mostly by reading one database row through DBAdapter and
 * copying its columns into setters. Each lookup opens a DBAdapter, runs a query keyed on an id,
 * name or number, moves to the first row and reads it; with no matching row the cursor is on no
 * row, so the first column read throws. PlaceXML and MovementXML only copy their arguments. pda
 * describes the device itself from system settings, build info, string resources and the Wi-Fi
 * service.
 */
package com.ELDAREX.Ruma.units;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.ELDAREX.Ruma.DBAdapter;
import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.UbnPrefs;

import xml.ANIMAL;
import xml.Bulls;
import xml.Medicine;
import xml.Movement;
import xml.PdaDevices;
import xml.Place;
import xml.Third;
import xml.Transporteur;

public class xmlData {

	/**
	 * Reads the animal row with the given AniId; if several rows match, only the first is used,
	 * and the adapter is closed before the filled ANIMAL is returned.
	 */
	public static ANIMAL AnimalXml(String AniId,Context ctx){
		
		
		ANIMAL a = new ANIMAL();
		DBAdapter dbA = new DBAdapter(ctx);
		dbA.open();
		
		String query ="select * from animal where AniId = ?";
		Log.d("xmlData","Animal : "+AniId);
		Log.d("xmlData",query);
		// String.valueOf turns a null AniId into the text "null", so a null argument searches for
		// that text instead of failing on binding; the Bulls lookups behave the same way.
		Cursor c= DBAdapter.db.rawQuery(query,new String[]{String.valueOf(AniId)});
		Log.d("HOIHOIHOIHOI",query);
		c.moveToFirst();
		
		// Every value is fetched by column name; a column missing from the result makes
		// getColumnIndex return -1, and reading index -1 throws.
		a.setFarmNumber(c.getString(c.getColumnIndex("FarmNumber")));
		a.setProgram(c.getInt(c.getColumnIndex("Program")));
		a.setAniId(c.getInt(c.getColumnIndex("AniId")));
		a.setAniBirthDate(c.getString(c.getColumnIndex("AniBirthDate")));
		a.setAniLifeNumber(c.getString(c.getColumnIndex("AniLifeNumber")));
		a.setAniWorkNumber(c.getString(c.getColumnIndex("AniWorkNumber")));
		a.setAniCountryCode(c.getString(c.getColumnIndex("AniCountryCode")));
		a.setAnisex(c.getInt(c.getColumnIndex("AniSex")));
		a.setAniCategory(c.getInt(c.getColumnIndex("AniCategory")));
		a.setHcoId(c.getInt(c.getColumnIndex("HcoId")));
		a.setMotherWorkNumber(c.getString(c.getColumnIndex("MotherWorkNumber")));
		a.setMotherCountryCode(c.getString(c.getColumnIndex("MotherCountryCode")));
		a.setMotherLifeNumber(c.getString(c.getColumnIndex("MotherLifeNumber")));
		a.setMotherName(c.getString(c.getColumnIndex("MotherName")));
		a.setAniIdMother(c.getString(c.getColumnIndex("AniIdMother")));
		a.setAniIdFather(c.getInt(c.getColumnIndex("AniIdFather")));
		a.setAniName(c.getString(c.getColumnIndex("AniName")));
		a.setAniNling(c.getInt(c.getColumnIndex("AniNling")));
		a.setRaisedBy(c.getInt(c.getColumnIndex("RaisedBy")));
		a.setAniIdRaisedBy(c.getInt(c.getColumnIndex("AniIdRaisedBy")));
		a.setThrId(c.getInt(c.getColumnIndex("ThrId")));
		a.setAniTripleA(c.getInt(c.getColumnIndex("AniTripleA")));
	
		dbA.close();
		return a;
	}
	
	/**
	 * Only copies its arguments into a Place; there is no database access, so no Context is
	 * needed.
	 */
	public static Place PlaceXML(String Farm,int AniId, int MovId,String Cage ){

		Place p = new Place();
		p.setFarmNumber(Farm);
		p.setAniId(AniId);
		p.setMovId(MovId);
		p.setCageNr(Cage);
		
		return p;
	}
	
	/**
	 * Like PlaceXML, only fills a Movement from its arguments; movDate is passed through as text
	 * without parsing.
	 */
	public static Movement MovementXML(String farmNumber,int aniId,String movDate,int movId,int movKind,int movOrder){
		Movement m = new Movement();
		m.setFarmNumber(farmNumber);
		m.setAniId(aniId);
		m.setMovDate(movDate);
		m.setMovId(movId);
		m.setMovKind(movKind);
		m.setMovOrder(movOrder);
		
		return m;
	}
	
	/**
	 * Loads one medicine by name or by id and converts its two integer flag columns to booleans
	 * before setting them.
	 */
	public static Medicine MedicineXML(String MedId,String MedName,Context ctx){
		Medicine m = new Medicine();
		DBAdapter dbA = new DBAdapter(ctx);
		dbA.open();
		
		String query = "";
		String[] args = null;
		// The null argument picks the search column: a null MedId searches by MedName, a null
		// MedName by MedId.
		if(MedId == null){
			query = "select * from medicine where MedName = ?";
			args = new String[]{String.valueOf(MedName)};
		}
		else if(MedName == null){
			query = "select * from medicine where MedId = ?";
			args = new String[]{String.valueOf(MedId)};
		}
		
		Cursor c = DBAdapter.db.rawQuery(query, args);
		
		c.moveToFirst();

		m.setMedId(c.getInt(c.getColumnIndex("MedId")));
		m.setMedName(c.getString(c.getColumnIndex("MedName")));
		m.setMedActiveProduct(c.getString(c.getColumnIndex("MedActiveProduct")));
		m.setMedDaysWaitingMilk(c.getInt(c.getColumnIndex("MedDaysWaitingMilk")));
		m.setMedDaysWaitingMeat(c.getInt(c.getColumnIndex("MedDaysWaitingMeat")));
		m.setMedUnit(c.getInt(c.getColumnIndex("MedUnit")));
		// MedCurrencyEuro and MedReg are stored as integers; they are read here and turned into
		// booleans below, where 0 means false and any other value true.
		int tempMedCurrency = c.getInt(c.getColumnIndex("MedCurrencyEuro"));
		m.setMedCode(c.getString(c.getColumnIndex("MedCode")));
		int tempMedReg = c.getInt(c.getColumnIndex("MedReg"));
		m.setMedDaysTreat(c.getInt(c.getColumnIndex("MedDaysTreat")));
		m.setMedApply(c.getInt(c.getColumnIndex("MedApply")));
		m.setMedPreference(c.getInt(c.getColumnIndex("MedPreference")));
		m.setMedAmountPerXKg(c.getFloat(c.getColumnIndex("MedAmountPerXKg")));
		m.setMedKgAliveWeight(c.getFloat(c.getColumnIndex("MedKgAliveWeight")));
		m.setMedMP3file(c.getString(c.getColumnIndex("MedMP3file")));

		boolean MedCurrencyEuro;
		if(tempMedCurrency == 0)
			MedCurrencyEuro = false;
		else 
			MedCurrencyEuro = true;
		boolean MedReg;
		if(tempMedReg == 0)
			MedReg = false;
		else
			MedReg = true;
		m.setMedCurrencyEuro(MedCurrencyEuro);
		m.setMedReg(MedReg);
	
		return m;
	}

	
	/**
	 * Describes this device: ANDROID_ID as id, Build.MODEL as name, the program id from UbnPrefs,
	 * version number and date from string resources, and the Wi-Fi MAC address; ProgOpties is set
	 * to null.
	 */
	public static PdaDevices pda(Context ctx){
		PdaDevices p = new PdaDevices();
		UbnPrefs ubn = new UbnPrefs(ctx);
		int pId = ubn.getProgramId();
		p.setPdaId(android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID));
		p.setPdaName(Build.MODEL);
		p.setProgId(pId);
		p.setProgOpties(null);
		p.setVersie(ctx.getResources().getString(R.string.versie_nummer));
		p.setVersieDatum(ctx.getResources().getString(R.string.versie_datum));
		// Reading Wi-Fi connection info through WifiManager needs the ACCESS_WIFI_STATE permission
		// in the manifest.
		WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		p.setMac(info.getMacAddress());
		return p;
	}
	

	/**
	 * Fills a Transporteur from the Third table, reading the same row and columns as ThirdXML, and
	 * closes both the cursor and the adapter before returning.
	 */
	public static Transporteur TransporteurXML(Context ctx, int thrId){
		
		Transporteur t = new Transporteur();
		DBAdapter dbA = new DBAdapter(ctx);
	    // thrId is an int, so only a number can end up inside the quoted value of this SQL text.
	    String query = "Select * from Third where thrid = '"+thrId+"'";
		
	    dbA.open(); 
	    
	    Cursor c = DBAdapter.db.rawQuery(query, null);
	    c.moveToFirst();
	    
	 t.setThrId(c.getInt(c.getColumnIndex("ThrId")));
	 t.setThrSecondName(c.getString(c.getColumnIndex("ThrSecondName")));
	 t.setThrFirstName(c.getString(c.getColumnIndex("ThrFirstName")));
	 t.setThrStreet1(c.getString(c.getColumnIndex("ThrStreet1")));
	 t.setThrZipCode(c.getString(c.getColumnIndex("ThrZipCode")));
	 t.setThrCity(c.getString(c.getColumnIndex("ThrCity")));
	 t.setThrCountry(c.getString(c.getColumnIndex("ThrCountry")));
	 t.setThrEmail(c.getString(c.getColumnIndex("ThrEmail")));
	 t.setThrCompanyName(c.getString(c.getColumnIndex("ThrCompanyName")));
	 t.setThrPreference(c.getInt(c.getColumnIndex("ThrPreference")));
	 t.setThrFarmNumber(c.getString(c.getColumnIndex("ThrFarmNumber")));
	 
	 c.close();
	 dbA.close();
		
	return t;
	}
	
	/**
	 * Same query and columns as TransporteurXML, but the result is a Third; a change to the Third
	 * table's columns has to be made in both methods.
	 */
	public static Third ThirdXML(Context ctx, int thrId){
		
		Third t = new Third();
		DBAdapter dbA = new DBAdapter(ctx);
	    String query = "Select * from Third where thrid = '"+thrId+"'";
		
	    dbA.open(); 
	    
	    Cursor c = DBAdapter.db.rawQuery(query, null);
	    c.moveToFirst();
	    
	 t.setThrId(c.getInt(c.getColumnIndex("ThrId")));
	 t.setThrSecondName(c.getString(c.getColumnIndex("ThrSecondName")));
	 t.setThrFirstName(c.getString(c.getColumnIndex("ThrFirstName")));
	 t.setThrStreet1(c.getString(c.getColumnIndex("ThrStreet1")));
	 t.setThrZipCode(c.getString(c.getColumnIndex("ThrZipCode")));
	 t.setThrCity(c.getString(c.getColumnIndex("ThrCity")));
	 t.setThrCountry(c.getString(c.getColumnIndex("ThrCountry")));
	 t.setThrEmail(c.getString(c.getColumnIndex("ThrEmail")));
	 t.setThrCompanyName(c.getString(c.getColumnIndex("ThrCompanyName")));
	 t.setThrPreference(c.getInt(c.getColumnIndex("ThrPreference")));
	 t.setThrFarmNumber(c.getString(c.getColumnIndex("ThrFarmNumber")));
	 
	 c.close();
	 dbA.close();
		
	return t;
	}

	/**
	 * Finds a bull by its AI number; the three Bulls lookups differ only in the WHERE column and
	 * copy the same seven columns.
	 */
	public static Bulls BullsXML(Context ctx, String bullAiNumber){
		
		Bulls b = new Bulls();
		
		DBAdapter dbA = new DBAdapter(ctx);
		dbA.open();	
		
		Cursor c = DBAdapter.db.rawQuery("Select * from Bulls where BullAINumber = ?", new String[]{String.valueOf(bullAiNumber)});
	    c.moveToFirst();
	    b.setAniId(c.getInt(c.getColumnIndex("AniId")));
	    b.setFarmNumber(c.getString(c.getColumnIndex("FarmNumber")));
	    b.setBullLifeNumber(c.getString(c.getColumnIndex("BullLifeNumber")));
	    b.setBullCountrycode(c.getString(c.getColumnIndex("BullCountrycode")));
	    b.setBullAINumber(c.getString(c.getColumnIndex("BullAINumber")));
	    b.setBullName(c.getString(c.getColumnIndex("BullName")));
	    b.setBullShortName(c.getString(c.getColumnIndex("BullShortName")));
		
		return b;
	}
	
	
	
	
	/**
	 * Looks the bull up by AniId, which arrives here as a String and is bound as a text parameter.
	 */
	public static Bulls BullsXMLAniId(Context ctx, String bullAniId){
		
		Bulls b = new Bulls();
		
		DBAdapter dbA = new DBAdapter(ctx);
		dbA.open();	
		
		Cursor c = DBAdapter.db.rawQuery("Select * from Bulls where AniId = ?", new String[]{String.valueOf(bullAniId)});
	    c.moveToFirst();
	    b.setAniId(c.getInt(c.getColumnIndex("AniId")));
	    b.setFarmNumber(c.getString(c.getColumnIndex("FarmNumber")));
	    b.setBullLifeNumber(c.getString(c.getColumnIndex("BullLifeNumber")));
	    b.setBullCountrycode(c.getString(c.getColumnIndex("BullCountrycode")));
	    b.setBullAINumber(c.getString(c.getColumnIndex("BullAINumber")));
	    b.setBullName(c.getString(c.getColumnIndex("BullName")));
	    b.setBullShortName(c.getString(c.getColumnIndex("BullShortName")));
		
		return b;
	}
	
	
	/**
	 * Looks the bull up by life number; when several rows share that number, only the first one is
	 * copied.
	 */
	public static Bulls BullsXMLLife(Context ctx, String lifeNumber){
		
		Bulls b = new Bulls();
		
		DBAdapter dbA = new DBAdapter(ctx);
		dbA.open();	
		
		Cursor c = DBAdapter.db.rawQuery("Select * from Bulls where BullLifeNumber = ?", new String[]{String.valueOf(lifeNumber)});
	    c.moveToFirst();
	    b.setAniId(c.getInt(c.getColumnIndex("AniId")));
	    b.setFarmNumber(c.getString(c.getColumnIndex("FarmNumber")));
	    b.setBullLifeNumber(c.getString(c.getColumnIndex("BullLifeNumber")));
	    b.setBullCountrycode(c.getString(c.getColumnIndex("BullCountrycode")));
	    b.setBullAINumber(c.getString(c.getColumnIndex("BullAINumber")));
	    b.setBullName(c.getString(c.getColumnIndex("BullName")));
	    b.setBullShortName(c.getString(c.getColumnIndex("BullShortName")));
		
		return b;
	}
	
	
}
