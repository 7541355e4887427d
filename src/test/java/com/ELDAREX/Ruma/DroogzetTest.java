/*
 * Drives the Droogzetten tab for program 1. A save without an animal is refused. Then the animal,
 * date, performer 7, a remark and the cbNaarBehandeling box are set and saved. The test checks the
 * Event and DRYOFF rows and the XML, that the next activity started is BehandelingTab with the
 * work number left in Droogzetten.behand, and that DroogzetOverzicht lists the row.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;

import com.ELDAREX.Ruma.TabSetup.BehandelingTab;
import com.ELDAREX.Ruma.TabSetup.DroogzetTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DroogzetTest extends Vruchtbaarheid {

	@Test
	public void droogzettenNaarBehandelingEnOverzicht() throws Exception {
		bedrijf(1);
		animal(1, 21, "0012", "123456789", 2, "Koe21");
		derde(7, "Jansen", 8);
		Droogzetten droog = tab(DroogzetTab.class, menu(1, 8), 0);
		opslaan(droog);
		assertEquals("Geen dier geselecteerd", ShadowToast.getTextOfLatestToast());

		text(droog, R.id.etDier, "12");
		click(droog, R.id.btnTochtKies);
		datum(droog, R.id.btnTochtDatum, 2024, 6, 1);
		uitvoerder(droog);
		text(droog, R.id.etOpmerking, "droog");
		// With this box ticked, saving also starts the treatment tab checked below.
		click(droog, R.id.cbNaarBehandeling);
		opslaan(droog);

		assertEquals("Opgeslagen", ShadowToast.getTextOfLatestToast());
		String eventId = TestData.value("select EventId from Event where AniId = 21 and EveKind = 4 and EveDate = '2024-06-01' and EveComment = 'droog'");
		assertEquals(eventId, TestData.value("select EventId from DRYOFF where AniId = 21"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<DryOff>") && xml.contains("<Thirdid>7</Thirdid>"));
		// The treatment opens on the same animal.
		assertEquals(BehandelingTab.class.getName(), next().getComponent().getClassName());
		assertEquals("0012", Droogzetten.behand);

		DroogzetOverzicht overzicht = tab(DroogzetTab.class, menu(1, 8), 1);
		text(overzicht, R.id.etZoek, "0012");
		click(overzicht, R.id.btnZoek);
		// Two children: the saved row in row 1 plus the first row.
		assertEquals(2, ((TableLayout) overzicht.findViewById(R.id.tableLayoutDroogzet)).getChildCount());
	}
}
