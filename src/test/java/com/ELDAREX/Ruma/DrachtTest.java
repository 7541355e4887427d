/*
 * Tests the Drachtcontrole tab for programs 1 and 5. The dracht helper builds a farm, animal 21,
 * third party 7 and two labels, and checks that saving with nothing chosen is refused. It then
 * picks the animal, date, performer and the second label and saves. The first test follows the
 * saved check into DrachtOverzicht, loads it back with Wijzigen and changes its status in place.
 * The second test only checks the rows and the XML.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import com.ELDAREX.Ruma.TabSetup.DrachtTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrachtTest extends Vruchtbaarheid {

	private static Drachtcontrole dracht(int programId, int labKind) throws Exception {
		bedrijf(programId);
		// This setup stores '00012' for program 5 and '0012' otherwise; typing '12' later must
		// find either.
		animal(programId, 21, programId == 5 ? "00012" : "0012", "123456789", 2, "Koe21");
		derde(7, "Dierenarts", 1);
		// The label kind is a parameter because the two tests use different kinds (8 and 53) for
		// the same two labels.
		TestData.sql("insert into LABELS (LabId, LabKind, LabLabel) values (1, ?, 'Drachtig'), (2, ?, 'Niet drachtig')", labKind, labKind);
		Drachtcontrole dracht = tab(DrachtTab.class, menu(programId, 7), 0);
		opslaan(dracht);
		// Saving before any animal is chosen must stop with this toast.
		assertEquals("Geen selectie om om te slaan!", ShadowToast.getTextOfLatestToast());
		text(dracht, R.id.etDiernr, "12");
		click(dracht, R.id.btnDiernr);
		datum(dracht, R.id.btnDatum, 2024, 5, 2);
		uitvoerder(dracht);
		((Spinner) dracht.findViewById(R.id.spinner1)).setSelection(1);
		opslaan(dracht);
		assertEquals("Opgeslagen", ShadowToast.getTextOfLatestToast());
		return dracht;
	}

	@Test
	public void drachtcontroleOpslaanEnWijzigen() throws Exception {
		Drachtcontrole dracht = dracht(1, 8);
		// The check is found by its Event row (kind 3, the chosen date, third party 7), which must
		// share its EventId with the GESTATIO row.
		String eventId = TestData.value("select EventId from Event where AniId = 21 and EveKind = 3 and EveDate = '2024-05-02' and ThirdId = 7");
		assertEquals(eventId, TestData.value("select EventId from GESTATIO where AniId = 21 and GesStatus = 2"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<Gestatio>") && xml.contains("<GesStatus>2</GesStatus>"));

		// DrachtOverzicht finds the check by work number; Wijzigen loads it into tab 0.
		host.get().getTabHost().setCurrentTab(1);
		idle();
		DrachtOverzicht overzicht = (DrachtOverzicht) host.get().getLocalActivityManager().getCurrentActivity();
		text(overzicht, R.id.etInvoer, "12");
		click(overzicht, R.id.btnZoek);
		ListView lv = overzicht.getListView();
		assertEquals(1, lv.getAdapter().getCount());
		// Selecting the single listed row gives Wijzigen a check to load.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		click(overzicht, R.id.btnWijzigen);
		// Wijzigen switches back to the same Drachtcontrole instance, not a new one.
		assertEquals(dracht, host.get().getLocalActivityManager().getCurrentActivity());
		assertEquals("0012", text(dracht, R.id.etDiernr));
		Spinner status = (Spinner) dracht.findViewById(R.id.spinner1);
		assertEquals(1, status.getSelectedItemPosition());
		status.setSelection(0);
		opslaan(dracht);
		assertEquals("Wijzigingen opgeslagen", ShadowToast.getTextOfLatestToast());
		// The edit changes GesStatus on the same EventId instead of adding a second check.
		assertEquals("1", TestData.value("select GesStatus from GESTATIO where EventId = ?", eventId));
		// The XML written for an edit carries the upper-case GESTATIO tag, not the <Gestatio> tag
		// of a new check.
		assertTrue(TestData.lastXml().contains("<GESTATIO>"));
	}

	/** Goats (program 5) and sheep (3): the check goes to the tables and the XML. */
	@Test
	public void drachtcontroleGeiten() throws Exception {
		// Program 5 uses label kind 53 and the five-digit work number.
		dracht(5, 53);
		String eventId = TestData.value("select EventId from Event where AniId = 21 and EveKind = 3 and ThirdId = 7");
		assertEquals(eventId, TestData.value("select EventId from GESTATIO where AniId = 21 and GesStatus = 2"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<Gestatio>") && xml.contains("<Evekind>3</Evekind>"));
	}
}
