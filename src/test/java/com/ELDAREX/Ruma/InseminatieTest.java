/*
 * Tests Inseminatie on a program-1 farm that inseminator builds: the insem preference on, animal
 * 21, bull 501 with KI code KI123, and two labels of kind 129. The first test saves a full
 * insemination, clears the screen, lists it in InseminatieOverzicht and edits it through Wijzigen.
 * The second adds bull 502 for Samenweiden and passes animal 12 from Drachtcontrole to Inseminatie
 * to see what is carried over only once.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TableLayout;

import com.ELDAREX.Ruma.TabSetup.InseminatieTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InseminatieTest extends Vruchtbaarheid {

	private static void inseminator() throws Exception {
		bedrijf(1);
		new UbnPrefs(TestData.context()).setInsem(true);
		animal(1, 21, "0012", "123456789", 2, "Koe21");
		stier(501, TestData.UBN, "KI123", "Stier A");
		TestData.sql("insert into LABELS (LabId, LabKind, LabLabel) values (1, 129, '1 rietje'), (2, 129, '2 rietjes')");
	}

	@Test
	public void inseminatieOpslaan() throws Exception {
		inseminator();
		Inseminatie ins = tab(InseminatieTab.class, menu(1, 6), 0);

		text(ins, R.id.etDiernr, "1");
		opslaan(ins);
		// A one-digit number with no animal picked is refused as incomplete.
		assertEquals("Niet alles ingevuld", ShadowToast.getTextOfLatestToast());

		text(ins, R.id.etDiernr, "12");
		click(ins, R.id.btnKies);
		assertEquals("123456789", text(ins, R.id.etLevensnr));
		java.time.LocalDate dag = java.time.LocalDate.now().minusDays(3);
		datum(ins, R.id.btnDatum, dag.getYear(), dag.getMonthValue(), dag.getDayOfMonth());
		stier(ins, R.id.btnKiCode);
		assertEquals("KI123", text(ins, R.id.etKiCode));
		// etKiCode is emptied so the pick through button3 fills etStier by name from the same bull
		// 501.
		text(ins, R.id.etKiCode, "");
		stier(ins, R.id.button3);
		assertEquals("Stier A", text(ins, R.id.etStier));
		// These choices, with spinner position 1, are checked below as InsFromOwnTank 1,
		// InsPayedReInsem 1 and InsAmount 2.
		click(ins, R.id.rbtnEV);
		click(ins, R.id.cbBetHerIns);
		text(ins, R.id.etCharge, "C-77");
		((Spinner) ins.findViewById(R.id.kiRietjes)).setSelection(1);
		opslaan(ins);

		assertEquals("Inseminatie opgeslagen.", ShadowToast.getTextOfLatestToast());
		String eventId = TestData.value("select EventId from Event where AniId = 21 and EveKind = 2 and EveDate = ?", dag.toString());
		assertEquals(eventId, TestData.value("select EventId from INSEMIN where AniId = 21 and AniIdFather = 501"
				+ " and InsChargeNumber = 'C-77' and InsAmount = 2 and InsPayedReInsem = 1 and InsFromOwnTank = 1"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<Insemin>") && xml.contains("<InsPayedReInsem>1</InsPayedReInsem>"));
		// A successful save empties the work-number field.
		assertEquals("", text(ins, R.id.etDiernr));

		// clear_menu empties the screen; the overview lists the insemination.
		text(ins, R.id.etDiernr, "12");
		click(ins, R.id.btnKies);
		shadowOf(ins).clickMenuItem(R.id.menuClearScreen);
		assertEquals("", text(ins, R.id.etDiernr));
		host.get().getTabHost().setCurrentTab(1);
		idle();
		InseminatieOverzicht overzicht = (InseminatieOverzicht) host.get().getLocalActivityManager().getCurrentActivity();
		TableLayout tabel = (TableLayout) overzicht.findViewById(R.id.tableLayout1);
		// Two children: the saved insemination in row 1 plus the first row.
		assertEquals(2, tabel.getChildCount());

		// Wijzigen loads it into tab 0; saving changes it in place.
		tabel.getChildAt(1).performClick();
		click(overzicht, R.id.btnWijzigen);
		assertEquals(ins, host.get().getLocalActivityManager().getCurrentActivity());
		assertEquals("C-77", text(ins, R.id.etCharge));
		text(ins, R.id.etCharge, "C-88");
		opslaan(ins);
		assertEquals("Inseminatie opgeslagen.", ShadowToast.getTextOfLatestToast());
		// Still one INSEMIN row: the edit updated the existing EventId instead of adding another.
		assertEquals("1", TestData.value("select count(*) from INSEMIN"));
		assertEquals("C-88", TestData.value("select InsChargeNumber from INSEMIN where EventId = ?", eventId));
		assertTrue(TestData.lastXml().contains("<InsChargeNumber>C-88</InsChargeNumber>"));
	}

	/** Drachtcontrole.animal and Samenweiden.querySamenWeiden are handed on once, then cleared. */
	@Test
	public void overdrachtenEenmaal() throws Exception {
		inseminator();
		stier(502, TestData.UBN, "KI999", "Weidestier");
		// Bull 502 is marked mixed and given animal 21's life number; Samenweiden's bull list must
		// then show KI999 first.
		TestData.sql("update BULLS set BullMixed = 1, BullLifeNumber = '123456789' where AniId = 502");
		Samenweiden weiden = org.robolectric.Robolectric.buildActivity(Samenweiden.class).setup().get();
		click(weiden, R.id.btnNaam);
		InseminatieBulls lijst = open(InseminatieBulls.class);
		assertEquals("KI999", ((java.util.Map<?, ?>) lijst.getListAdapter().getItem(0)).get("KiCode"));

		Drachtcontrole dracht = tab(com.ELDAREX.Ruma.TabSetup.DrachtTab.class, null, 0);
		text(dracht, R.id.etDiernr, "12");
		click(dracht, R.id.btnDiernr);
		Inseminatie ins = tab(InseminatieTab.class, null, 0);
		// The animal picked on Drachtcontrole is carried into Inseminatie, which opens with 0012
		// and rbtnNatDek checked.
		assertEquals("0012", text(ins, R.id.etDiernr));
		assertTrue(((android.widget.RadioButton) ins.findViewById(R.id.rbtnNatDek)).isChecked());
		shadowOf(ins).clickMenuItem(R.id.menuClearScreen);
		terug();
		// After clearing and going back, the carried-over number is not loaded again.
		assertEquals("", text(ins, R.id.etDiernr));

		click(ins, R.id.button3);
		lijst = open(InseminatieBulls.class);
		// The bull list from button3 now holds only KI123, so the Samenweiden selection no longer
		// applies.
		assertEquals(1, lijst.getListAdapter().getCount());
		assertEquals("KI123", ((java.util.Map<?, ?>) lijst.getListAdapter().getItem(0)).get("KiCode"));
	}
}
