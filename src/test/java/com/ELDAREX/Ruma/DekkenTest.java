/*
 * Drives the Dekken tab for a program-3 farm. It picks animal 21 by a short work number, sets a
 * date two days back, chooses ram R1 and adds a remark, then saves. It checks the toast, the Event
 * row, the INSEMIN row that shares its EventId, and the last XML change record. It then switches
 * the tab host to tab 1 and counts the rows in DekkenOverzicht's table.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;

import com.ELDAREX.Ruma.TabSetup.DekkenTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class DekkenTest extends Vruchtbaarheid {

	@Test
	public void dekkenOpslaanEnOverzicht() throws Exception {
		bedrijf(3);
		animal(3, 21, "00012", "123456789", 2, "Koe21");
		stier(601, "9999993", "R1", "Ram A");
		TestData.sql("insert into LABELS (LabId, LabKind, LabLabel) values (1, 3, 'KI')");
		Dekken dekken = tab(DekkenTab.class, menu(3, 18), 0);

		// '12' is typed short, yet btnKies must find the animal stored as '00012' and fill its
		// life number.
		text(dekken, R.id.etDierNr, "12");
		click(dekken, R.id.btnKies);
		assertEquals("123456789", text(dekken, R.id.etLevensNr));
		// A date relative to today keeps the test valid on any run day. Its toString(), e.g.
		// '2024-05-30', is what EveDate is compared with below.
		LocalDate dag = LocalDate.now().minusDays(2);
		datum(dekken, R.id.btnDatum, dag.getYear(), dag.getMonthValue(), dag.getDayOfMonth());
		stier(dekken, R.id.btnRam);
		assertEquals("R1", text(dekken, R.id.etRam));
		text(dekken, R.id.etOpmerking, "bij de ram");
		opslaan(dekken);

		assertEquals("Opgeslagen", ShadowToast.getTextOfLatestToast());
		String eventId = TestData.value("select EventId from Event where AniId = 21 and EveKind = 2 and EveDate = ?", dag.toString());
		assertEquals(eventId, TestData.value("select EventId from INSEMIN where AniId = 21 and AniIdFather = 601"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<Insemin>") && xml.contains("<BullAINumber>R1</BullAINumber>"));

		host.get().getTabHost().setCurrentTab(1);
		idle();
		DekkenOverzicht overzicht = (DekkenOverzicht) host.get().getLocalActivityManager().getCurrentActivity();
		TableLayout tabel = (TableLayout) overzicht.findViewById(R.id.tableLayout1);
		// Two children: the saved mating in row 1 plus the first row.
		assertEquals(2, tabel.getChildCount());
	}
}
