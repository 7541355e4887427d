/*
 * Runs the duplicate-number steps in kies on five tab screens. Four are for a program-1 farm with
 * the number '0012'. The Dekken tab is for a program-3 farm with '00012', checking the same typed
 * '12' against both lengths.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TableLayout;

import com.ELDAREX.Ruma.TabSetup.DekkenTab;
import com.ELDAREX.Ruma.TabSetup.DrachtTab;
import com.ELDAREX.Ruma.TabSetup.DroogzetTab;
import com.ELDAREX.Ruma.TabSetup.InseminatieTab;
import com.ELDAREX.Ruma.TabSetup.TochtTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A work number two animals share opens DubbeleKoe; the screen loads the one picked there. */
@RunWith(RobolectricTestRunner.class)
public class DubbelWerknummerTest extends Vruchtbaarheid {

	/**
	 * Types '12' into the given work-number field and presses the given pick button. It clicks row
	 * 1 in DubbeleKoe and confirms, then goes back to the screen. Life number 222222222 in the
	 * given field shows animal 22 was loaded.
	 */
	private void kies(Activity scherm, int werk, int kies, int levens) {
		text(scherm, werk, "12");
		click(scherm, kies);
		DubbeleKoe dubbel = open(DubbeleKoe.class);
		TableLayout tabel = (TableLayout) dubbel.findViewById(R.id.tableLayout);
		// DubbeleKoe must offer a choice, which two children show.
		assertEquals(2, tabel.getChildCount());
		tabel.getChildAt(1).performClick();
		click(dubbel, R.id.btnKiezen);
		// Returns to the calling screen, where the picked animal has to appear.
		terug();
		assertEquals("222222222", text(scherm, levens));
	}

	@Test
	public void dubbelWerknummer() throws Exception {
		bedrijf(1);
		animal(1, 11, "0012", "111111111", 2, "Koe11");
		animal(1, 22, "0012", "222222222", 2, "Koe22");
		kies(tab(TochtTab.class, null, 0), R.id.etDier, R.id.btnTochtKies, R.id.etLevens);
		kies(tab(DrachtTab.class, null, 0), R.id.etDiernr, R.id.btnDiernr, R.id.etLevensnr);
		kies(tab(InseminatieTab.class, null, 0), R.id.etDiernr, R.id.btnKies, R.id.etLevensnr);
		kies(tab(DroogzetTab.class, null, 0), R.id.etDier, R.id.btnTochtKies, R.id.etLevens);

		// The program-3 animals are added to the same database, with five-digit numbers for the
		// Dekken tab.
		bedrijf(3);
		animal(3, 11, "00012", "111111111", 2, "Koe11");
		animal(3, 22, "00012", "222222222", 2, "Koe22");
		kies(tab(DekkenTab.class, null, 0), R.id.etDierNr, R.id.btnKies, R.id.etLevensNr);
	}
}
