/*
 * Walks the MedicijnTab host as one scenario: open it from Instellingen, add a medicine past the
 * field checks, edit it through the overview, record a delivery, then restart through the clear
 * menu. Tab activities come from TestData.tab, but the save button belongs to the host, so
 * click(host, R.id.imageButton) saves whichever tab is current and the steps must run in this
 * order. Each save is checked against the Medicine or MedStock table and the start of the last XML
 * written.
 */
package com.ELDAREX.Ruma;

import static com.ELDAREX.Ruma.TestData.click;
import static com.ELDAREX.Ruma.TestData.idle;
import static com.ELDAREX.Ruma.TestData.next;
import static com.ELDAREX.Ruma.TestData.tab;
import static com.ELDAREX.Ruma.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.ELDAREX.Ruma.TabSetup.MedicijnTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Instellingen → MedicijnTab: Medicijn, MedicijnOverzicht and MedicijnLevering. */
@RunWith(RobolectricTestRunner.class)
public class MedicijnTest {
	/**
	 * Kept as a field so that every step of the scenario uses the same tab host and reaches the
	 * tabs through it.
	 */
	MedicijnTab host;

	@Test
	public void addsFindsChangesAndDeliversAMedicine() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		// Label kinds 24 and 18 provide the unit and the administration choice; the only unit
		// label, id 2, is expected as MedUnit.
		TestData.sql("INSERT INTO Labels (LabId, LabKind, LabLabel) VALUES (2, 24, 'ml'), (1, 18, 'Injectie')");
		// A stored last_sync value enables the Medicijn button, as asserted next.
		TestData.context().getSharedPreferences("last_sync", 0).edit().putString("last_sync", "01-01-2024 00:00:00").commit();
		Instellingen instellingen = Robolectric.buildActivity(Instellingen.class).setup().get();
		assertTrue(instellingen.findViewById(R.id.btnMedicijn).isEnabled());
		instellingen.findViewById(R.id.btnMedicijn).performClick();
		host = Robolectric.buildActivity(MedicijnTab.class, next()).setup().get();

		Activity m = tab(host, 0);
		text(m, R.id.etNaamMed, "Cefa");
		// A name without a code reports the missing code, and a code without a name reports the
		// missing name; the count check shows nothing is written until both are filled.
		click(host, R.id.imageButton);
		assertEquals("Code niet ingevuld", ShadowToast.getTextOfLatestToast());
		text(m, R.id.etNaamMed, "");
		text(m, R.id.etCode, "P1");
		click(host, R.id.imageButton);
		assertEquals("Naam niet ingevuld", ShadowToast.getTextOfLatestToast());
		assertEquals("0", TestData.value("select count(*) from Medicine"));
		text(m, R.id.etNaamMed, "Cefa");
		text(m, R.id.etWachtMelk, "4");
		click(host, R.id.imageButton);
		// The first medicine gets MedId 1, and its unit defaults to the only unit label, 2.
		assertEquals("1|P1|4|2", TestData.value("select MedId||'|'||MedCode||'|'||MedDaysWaitingMilk||'|'||MedUnit from Medicine where MedName = 'Cefa'"));
		assertTrue(TestData.lastXml().startsWith("<Ruma><Medicine>"));

		// found in the overview, changed through Wijzigen (a four-letter name, too)
		Activity o = tab(host, 1);
		ListView list = (ListView) o.findViewById(android.R.id.list);
		// Selecting the first overview row gives Wijzigen a medicine to load into the entry tab.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		o.findViewById(R.id.btnWijzigen).performClick();
		// idle runs the posted main-thread work so that the switch back to the entry tab is done
		// before it is checked.
		idle();
		assertEquals(m, host.getLocalActivityManager().getCurrentActivity());
		assertEquals("4", ((EditText) m.findViewById(R.id.etWachtMelk)).getText().toString());
		text(m, R.id.etWachtMelk, "6");
		click(host, R.id.imageButton);
		assertEquals("Wijzigingen zijn aangebracht", ShadowToast.getTextOfLatestToast());
		// The count stays at 1, so saving after Wijzigen updates the loaded row rather than
		// inserting a second one.
		assertEquals("6|1", TestData.value("select MedDaysWaitingMilk||'|'||count(*) from Medicine"));

		// a delivery
		Activity l = tab(host, 2);
		click(host, R.id.imageButton);
		assertEquals("Hoevelheid niet ingevuld", ShadowToast.getTextOfLatestToast());
		text(l, R.id.etHoev, "10");
		text(l, R.id.etBatch, "B1");
		click(host, R.id.imageButton);
		// Quantity 10 is stored as 10.0, the delivery points to MedId 1 and the farm number comes
		// from TestData.UBN.
		assertEquals("1|1|10.0|B1|" + TestData.UBN, TestData.value("select MedStockId||'|'||MSMedId||'|'||MSQuantity||'|'||MSBatchNumber||'|'||FarmNumber from MedStock"));
		assertTrue(TestData.lastXml().startsWith("<Ruma><MedStock>"));

		// the clear menu restarts the tab host
		tab(host, 0);
		// The menu belongs to the first tab's activity; accepting its dialog starts MedicijnTab
		// again and finishes that tab.
		shadowOf(m).clickMenuItem(R.id.menuClearScreen);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MedicijnTab.class.getName(), next().getComponent().getClassName());
		assertTrue(m.isFinishing()); // a tab that finishes ends its host on a device
	}
}
