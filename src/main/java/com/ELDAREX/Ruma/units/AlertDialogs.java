/*
 * Builds a shared OK-only warning that tells the user to sync or download the data again when a
 * database table is missing.
 */
package com.ELDAREX.Ruma.units;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Standard dialogs that several screens show.
 */
public class AlertDialogs {

	/**
	 * Dialog for a "no such table" error: the local database misses a table, so the data must be
	 * synced or downloaded again. Only an OK button, which closes the dialog.
	 * @param ctx Context of the screen; a tab's child activity has no window token of its own, so
	 * the dialog is built on its (top) parent activity.
	 * @return the dialog, not yet shown
	 */
	public static AlertDialog noSuchTable(Context ctx) {
		Context context = ctx;
		if (context instanceof Activity) {
			// Omhoog naar de activity die het venster heeft (TabActivity)
			Activity act = (Activity) context;
			// Climbs through nested parents until it reaches an activity with no parent; that is
			// the activity the builder uses.
			while (act.getParent() != null)
				act = act.getParent();
			context = act;
		}

		return new AlertDialog.Builder(context)
				.setTitle("Let op")
				.setMessage("Er ontbreekt een tabel in de database. Synchroniseer de gegevens of download ze opnieuw.")
				.setPositiveButton("OK", null)
				.create();
	}
}
