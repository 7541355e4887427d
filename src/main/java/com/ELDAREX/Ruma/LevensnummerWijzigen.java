/*
 * Lets the user look up an animal and enter a new life number for it. Button clicks go through
 * klik: the search button opens ZoekDier filtered by the typed life number, the choose button
 * loads the animal whose work number was typed, and the new-number button opens AfkalvenKalfZoek2.
 * onActivityResult tells the two child results apart by request code. A found animal's work number
 * goes through setAnimal, which asks DierSelect for the record and hands it to setData to fill the
 * upper three fields.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ELDAREX.Ruma.units.DierSelect;

public class LevensnummerWijzigen extends Activity {
    EditText etDierNr, etLevensNr, etCountry, etDierNrNieuw, etLevNrNieuw;
    UbnPrefs ubn;
    /**
     * Request codes passed to startActivityForResult; they must stay distinct because
     * onActivityResult picks its branch by them alone.
     */
    public static final int NEW_LEV_NR = 0, ZOEK_LEV_NR = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ubn = new UbnPrefs(getApplicationContext());
        setContentView(R.layout.levensnummerwijzigen);
        setup();
    }

    private void setup() {
        etDierNr = (EditText) findViewById(R.id.etDierNrA);
        etLevensNr = (EditText) findViewById(R.id.etLevensNrA);
        etCountry = (EditText) findViewById(R.id.etLand);
        etLevNrNieuw = (EditText) findViewById(R.id.etLifeNrNieuw);
        etDierNrNieuw = (EditText) findViewById(R.id.etDierNrNieuw);

    }

    public void klik (View v) {
        switch (v.getId()) {
            case R.id.ibtnZoek:
                String mLevensNummer = etLevensNr.getText().toString();
                Intent zoekIntent = new Intent(this, ZoekDier.class);
                zoekIntent.putExtra("activity", "com.ELDAREX.Ruma.LevensnummerWijzigen");
                zoekIntent.putExtra("filterLifeNumber", mLevensNummer);
                startActivityForResult(zoekIntent, ZOEK_LEV_NR);
                break;
            case R.id.ibtnKies:
                // Whatever work number is typed is looked up directly, without going through the
                // search screen.
                String x = etDierNr.getText().toString();
                setAnimal(x);
                break;
            case R.id.ibtnZoekNieuw:
                Intent intent = new Intent(this, AfkalvenKalfZoek2.class);
                startActivityForResult(intent, NEW_LEV_NR);
                break;
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ZOEK_LEV_NR:
                // Only an OK result is used, so cancelling the search leaves the current fields
                // unchanged.
                if (resultCode == RESULT_OK)
                    setAnimal(data.getStringExtra(ZoekDier.returnAniWorkNumber));
                break;
            case NEW_LEV_NR:
                if (resultCode == RESULT_OK) {
                    // The chosen number's sort goes into the new work number field and its life
                    // number into the new life number field.
                    etDierNrNieuw.setText(data.getStringExtra(AfkalvenKalfZoek2.returnLifSort));
                    etLevNrNieuw.setText(data.getStringExtra(AfkalvenKalfZoek2.returnLifLifenr));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the lookup query from the work number, then replaces the fresh Dier with what
     * createDier returns; the first instance only serves to make that call.
     */
    private void setAnimal(String AniWorkNumber) {
        String query = DierSelect.animalQuery(this, AniWorkNumber);

        DierSelect.Dier d = new DierSelect.Dier();

        d = d.createDier(query, this, AniWorkNumber);
        setData(d);
    }

    /**
     * Overwrites the typed work number, life number and country fields with the loaded animal's
     * values.
     */
    private void setData(DierSelect.Dier d) {
        etDierNr.setText(d.getAniWorkNumber());
        etLevensNr.setText(d.getAniLifeNumber());
        etCountry.setText(d.getAniCountryCode());
    }
}
