/*
 * Shows order lines from the local database in two tables, one for articles and one for bulls.
 * onCreate asks for a custom title window before any content is set, then sets the layout and
 * title, and setup fills the article table and then the bull table. Each loader clears its table,
 * adds a header row, opens its own DBAdapter, reads through the static DBAdapter.db handle and
 * closes both the cursor and the adapter when done. Neither query filters on an order id, so the
 * tables hold the lines of every stored order.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.units.TableClass;

public class Pakbon extends Activity {
	/************************************************************************************************
	 * Name: Pakbon Function: Shows detailed information on what was ordered.
	 * Implement: The information is from the table Ordregel
	 ************************************************************************************************/

	// --------------------------------- Class Objects ---------------------------------------- //
	UbnPrefs ubn;

	// ---------------------------------- View objects ---------------------------------------- //
	boolean customTitleSupported;
	/**
	 * Each table is cleared and refilled by its own loader, so calling setup again does not
	 * duplicate rows.
	 */
	TableLayout tLoutArtikel, tLoutStier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// [ Objects ]
		ubn = new UbnPrefs(this);

		// [ Declare Layout ]
		customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature has to run before any content is added to the window, which is why
		// it comes ahead of super.onCreate and setContentView.
		super.onCreate(savedInstanceState);

		// [ Content View ]
		setContentView(R.layout.pakbon);
		// --------------------- custom titlebar ---------------------//
		String left = "UBN: " + ubn.getBedrijfsnummer();
		String right = "Pakbon";
		// Must follow setContentView, because customTitleBar looks up title views that exist only
		// after the layout and the custom title are in place.
		customTitleBar(left, right);
		// --------------------- setup contents ----------------------//
		setup();
	}// ----------------------------------- END onCreate -----------------------------------------

	// -------------------------------------------------------------------------------------------//
	// ---------------------------------- Functions -------------------------------------------- //
	// -------------------------------------------------------------------------------------------//

	// ---------------------------------------------------------------------------- setup
	private void setup() {
		tLoutArtikel = (TableLayout) findViewById(R.id.tableLayoutArtikel);
		tLoutStier = (TableLayout) findViewById(R.id.tableLayoutStier);
		getArtikelData();
		// Both tables must be found before these loaders run, since each loader calls
		// removeAllViews on its table first.
		getStierData();
	}

	// ---------------------------------------------------------------------------- getStierData
	private void getStierData() {
		tLoutStier.removeAllViews();
		final TableClass tc = new TableClass(this);
		final TableRow header = tc.rowHeader(new String[] { "Stiercode", "Naam",
				"Land", "Levens nr", "Aantal" });
		tLoutStier.addView(header);

		// [ Open Database ]
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// A bull row appears only when an ordered article's ArtNaam1 equals a BullName, so
		// articles without a matching bull are left out, and a name shared by two bulls gives two
		// rows.
		final Cursor c = DBAdapter.db
				.rawQuery(
						"select BullAINumber as A, ArtNaam1 as B, Bullcountrycode as C, BullLifeNumber as D, " +
						"OrdAantal as E " +
								"from BULLS b, Artikel a, ordregel orr, orders o " +
								"where o.OrdOrderId = orr.OrdOrderId and orr.OrdArtikelId = a.ArtId " +
								"and a.ArtNaam1 = b.BullName ",null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Columns A to E fill the header's Stiercode, Naam, Land, Levens nr and Aantal
				// columns in that order, whatever the local variable names suggest.
				final String naam = c.getString(c.getColumnIndex("A"));
				final String nummer = c.getString(c.getColumnIndex("B"));
				final String prijs = c.getString(c.getColumnIndex("C"));
				final String aantal = c.getString(c.getColumnIndex("D"));
				final String hoi = c.getString(c.getColumnIndex("E"));
				final TableRow row = tc.createRow(new String[] {naam,
						nummer, prijs, aantal, hoi });
				tLoutStier.addView(row);
				c.moveToNext();
			}
		} else {
			// With no result rows, only the header remains, and odd column indices are marked
			// stretchable so it spreads across the width.
			tLoutStier.setColumnStretchable(1, true);
			tLoutStier.setColumnStretchable(3, true);
			tLoutStier.setColumnStretchable(5, true);
			tLoutStier.setColumnStretchable(7, true);
			tLoutStier.setColumnStretchable(9, true);
		}
		// The cursor is closed before the adapter, whose open call supplied the shared db handle.
		c.close();
		dbA.close();
	}

	// --------------------------------------------------------------------------------------- getArtikelData
	private void getArtikelData() {
		tLoutArtikel.removeAllViews();
		final TableClass tc = new TableClass(this);
		final TableRow header = tc.rowHeader(new String[] { "Naam",
				"Nummer", "Prijs", "Aantal" });
		tLoutArtikel.addView(header);

		// [ Open Database ]
		DBAdapter dbA = new DBAdapter(this);
		dbA.open();
		// Returns one row per order line joined to its order and article, with the price taken
		// from the order line rather than from the article.
		final Cursor c = DBAdapter.db
				.rawQuery(
						"select ArtNaam1 as A, ArtNumber as B, OrdArtikelPrijs as C,"
								+ " OrdAantal as D from ordregel orr, orders o, artikel a where "
								+ "orr.ordorderid = o.ordorderid and orr.OrdArtikelId = a.ArtId",
						null);

		// moveToFirst is only called when rows exist, so an empty result skips the loop and only
		// changes the layout.
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				final String naam = c.getString(c.getColumnIndex("A"));
				final String nummer = c.getString(c.getColumnIndex("B"));
				final String prijs = c.getString(c.getColumnIndex("C"));
				final String aantal = c.getString(c.getColumnIndex("D"));
				final TableRow row = tc.createRow(new String[] { naam, nummer,
						prijs, aantal });
				tLoutArtikel.addView(row);
				c.moveToNext();
			}
		} else {
			tLoutArtikel.setColumnStretchable(1, true);
			tLoutArtikel.setColumnStretchable(3, true);
			tLoutArtikel.setColumnStretchable(5, true);
			tLoutArtikel.setColumnStretchable(7, true);
		}
		c.close();
		dbA.close();
	}

	// ------------------------------------------------------------- Custom Titlebar --------------------
	/** Customizes the titlebar of the current activity. */
	public void customTitleBar(String left, String right) {
		// ----------------------- Max 20 characters ------------- //
		if (right.length() > 20) {
			// Caps the right-hand text at 20 characters, so a 25-character title keeps only its
			// first 20.
			right = right.substring(0, 20);
		}
		// ----------------------- Sets the titlebar ------------- //
		if (customTitleSupported) {
			// Runs only when the window accepted the custom title; otherwise the default title
			// stays, and left and right are not shown.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_titlebar);
			TextView titleTvLeft = (TextView) findViewById(R.id.titleTvLeft);
			TextView titleTvRight = (TextView) findViewById(R.id.titleTvRight);

			titleTvLeft.setText(left);
			titleTvRight.setText(right);
			ProgressBar pb = (ProgressBar) findViewById(R.id.leadProgressBar);
			// The title layout's progress bar is hidden because this screen loads its data
			// synchronously in onCreate.
			pb.setVisibility(View.GONE);
		}
	}
}// ------------------------------------------- END pakbon ---------------------------------------
