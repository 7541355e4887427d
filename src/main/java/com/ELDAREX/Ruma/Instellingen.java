/*
 * Settings menu that opens sub-screens from buttons and adjusts which buttons are shown and
 * enabled from UbnPrefs and the last sync time. setup hides the general, medicine and
 * sequence-number buttons for insemination users, hides sequence numbers for program 5, and shows
 * the ram button for program 3. enabler runs in onCreate and again in onResume, and enables those
 * three buttons only once a last sync value has been stored. klik maps each button id to the
 * activity it starts.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ELDAREX.Ruma.TabSetup.MedicijnTab;

import java.util.List;

public class Instellingen extends Activity{
	Button btnAlgemeen, btnMedicijn, btnVolgnr, btnDraadloos, btnStiertoevoegen;
	TextView tvVersie, tvDatum;
	boolean customTitleSupported;
	String tag = "instellingen";
	UbnPrefs ubn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ubn is created before anything else because Titlebar and setup both read it.
		ubn = new UbnPrefs(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.instellingen);
		Titlebar.setupTitlebar(this,ubn,"Instellingen");
		
		setup();
		
		enabler();
		
	}
	
	
	private void setup(){
		btnAlgemeen = (Button)findViewById(R.id.btnAlgemeen);
		btnMedicijn = (Button)findViewById(R.id.btnMedicijn);
		btnVolgnr = (Button)findViewById(R.id.btnVolgnr);
		tvVersie = (TextView)findViewById(R.id.tvVersie);
		tvDatum = (TextView)findViewById(R.id.tvDatum);
		tvVersie.setText(getResources().getString(R.string.versie_nummer));
		tvDatum.setText(getResources().getString(R.string.versie_datum));
		btnDraadloos = (Button)findViewById(R.id.btnDraadloos);
		// The wireless button is hidden in every case, so its klik branch can only run if
		// something makes it visible again.
		btnDraadloos.setVisibility(View.GONE);
		
		btnStiertoevoegen = (Button)findViewById(R.id.btnRam);
		
		if(ubn.isInsem()){
			btnAlgemeen.setVisibility(View.GONE);
			btnMedicijn.setVisibility(View.GONE);
			btnVolgnr.setVisibility(View.GONE);
		}
		if(ubn.getProgramId()==5){
			btnVolgnr.setVisibility(View.GONE);
		}
		if(ubn.getProgramId()==3){
			btnStiertoevoegen.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Scans the installed applications for an exact package-name match; setting i to the list size
	 * ends the loop at the first hit, and the result is false when nothing matches.
	 */
	public static final boolean packageBestaat(Context ctx) {
	      String x = "com.ELDAREX.Ruma.DraadlozeSync";
	      Boolean pBest = false;
	      List<ApplicationInfo> packages;
	      PackageManager pm;
	      
	      pm = ctx.getPackageManager();
	      packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
	      
	      for (int i = 0 ; i < packages.size(); i++) {
	    	  ApplicationInfo ai = packages.get(i);
	            if(ai.packageName.equals(x)){
	            	pBest = true;
	            	i = packages.size();
	            }
	      }
	        return pBest;
	}
	
	private void enabler(){
		// The preference file and the key are both named "last_sync"; the local variable named
		// UbnPrefs only holds that file name.
		String UbnPrefs = "last_sync";
		String lastTimeSynced = "last_sync";
		SharedPreferences prefs = getSharedPreferences(UbnPrefs, Context.MODE_PRIVATE);
		lastTimeSynced = prefs.getString(lastTimeSynced, null);
		
		// A null value means nothing has been stored yet, so the three settings buttons stay
		// disabled until a sync has been recorded.
		if(lastTimeSynced != null){
			btnAlgemeen.setEnabled(true);
			btnMedicijn.setEnabled(true);
			btnVolgnr.setEnabled(true);
		}else{
			btnAlgemeen.setEnabled(false);
			btnMedicijn.setEnabled(false);
			btnVolgnr.setEnabled(false);
		}
		
		
	}
	
	public void klik(View v) {
		// Ids without a case, such as a hidden button's, do nothing.
		switch (v.getId()) {
		
		case R.id.btnMedicijn:
			Intent medIntent = new Intent(this, MedicijnTab.class);	
			startActivity(medIntent);
			break;
			
		case R.id.btnRam:
			Intent ramIntent = new Intent(this, VoegStierToe.class);
			startActivity(ramIntent);
			break;
			
		case R.id.btnAlgemeen:
			Intent intent = new Intent(this, InstellingenAlgemeen.class);
			startActivity(intent);
			break;
		
		case  R.id.btnVolgnr:
			Intent volgnrIntent = new Intent(this, Volgnummer.class);
			startActivity(volgnrIntent);
			break;
			
		case R.id.btnRelatie:
			Intent relIntent = new Intent(this, InstellingenRelatie.class);
			startActivity(relIntent);
			break;
			
			
		
		case R.id.btnToestelInfo:
			Intent tIntent = new Intent(this, ToestelInfo.class);
			startActivity(tIntent);
			break;
			
		case R.id.btnDraadloos:
			Intent wIntent = new Intent(this, DraadlozeSync.class);	
			startActivity(wIntent);
			break;
			
		case R.id.btnSync:
			Intent SchermIntent = new Intent(this, Sync.class);
			startActivity(SchermIntent);
			break;
			
		case R.id.btnAgrolink:
			Intent dataIntent = new Intent(this, DownloadDataSoap.class);
			startActivity(dataIntent);
			break;
		}
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rerunning on resume enables the buttons as soon as the user returns after a sync has
		// stored last_sync.
		enabler();
		
	}
}
