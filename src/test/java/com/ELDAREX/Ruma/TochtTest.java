/*
 * Drives the heat screen Tocht from start to end. It is reached as tab 0 of TochtTab from the
 * menu, and of Sponzen for goats, where the animal is first found by life number through ZoekDier.
 * Both tests finish in stappen. It fills the animal, date, executor and remark, then saves and
 * checks that the Event and INHEAT rows share one EventId and that an INHEAT change file was
 * written. It then follows the follow-up dialog and the menu, and finally deletes the heat from
 * the overview tab, expecting both rows gone and delete XML written.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.ListView;
import android.widget.TableLayout;

import com.ELDAREX.Ruma.Overz.DierkaartTab;
import com.ELDAREX.Ruma.TabSetup.InseminatieTab;
import com.ELDAREX.Ruma.TabSetup.TochtTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TochtTest extends Vruchtbaarheid {

	@Test
	public void tochtOpslaanEnVerwijderen() throws Exception {
		bedrijf(1);
		animal(1, 21, "0012", "123456789", 2, "Koe21");
		// The intent of menu entry 5 for program 1 builds TochtTab, and tab 0 of that host is the
		// entry screen.
		Tocht tocht = tab(TochtTab.class, menu(1, 5), 0);
		// An empty save must fail with the toast alone; no dialog may appear.
		opslaan(tocht);
		assertEquals("Niet alle verplichte velden zijn ingevuld", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		stappen(tocht, "0012");
	}

	/** Sponzen is the goats' (program 5) host of the same tabs; no menu opens it. */
	@Test
	public void tochtOnderSponzen() throws Exception {
		bedrijf(5);
		animal(5, 21, "00012", "123456789", 2, "Koe21");
		// A null intent builds Sponzen directly, because no menu entry leads to it.
		Tocht tocht = tab(Sponzen.class, null, 0);
		// TochtTab.tabHost is a static field; it must point at the Sponzen host that holds this
		// tab, not at some other host.
		assertEquals(tocht.getParent().findViewById(android.R.id.tabhost), TochtTab.tabHost);
		// The animal by life number, through ZoekDier.
		text(tocht, R.id.etLevens, "4567");
		click(tocht, R.id.btnTochtZoek);
		// The search text "4567" matches the life number 123456789, and row 0 of the result list
		// is animal 21.
		ZoekDier zoek = open(ZoekDier.class);
		ListView lv = (ListView) zoek.findViewById(R.id.listView1);
		lv.getAdapter().getView(0, null, lv).performClick();
		antwoord(tocht, zoek);
		assertEquals("00012", text(tocht, R.id.etDier));
		stappen(tocht, "00012");
	}

	private void stappen(Tocht tocht, String werk) throws Exception {
		// Third 7 is the only third of kind 1, so uitvoerder, which picks the first listed third,
		// makes it the event's ThirdId.
		derde(7, "Jansen", 1);
		text(tocht, R.id.etDier, "12");
		// Kies with "12" resolves to animal 21 (work number 0012 or 00012) and fills in its life
		// number.
		click(tocht, R.id.btnTochtKies);
		assertEquals("123456789", text(tocht, R.id.etLevens));
		// The month is passed as the calendar month; datum converts it to the DatePicker's month
		// count, which starts at 0.
		datum(tocht, R.id.btnTochtDatum, 2024, 3, 7);
		uitvoerder(tocht);
		text(tocht, R.id.etOpmerk, "staat te rijden");
		opslaan(tocht);

		assertEquals("Tocht aangemaakt", ShadowToast.getTextOfLatestToast());
		// The Event row must carry the chosen animal, date and executor, and the INHEAT row must
		// point back to it through the same EventId.
		String eventId = TestData.value("select EventId from Event where AniId = 21 and EveKind = 1 and EveDate = '2024-03-07' and ThirdId = 7");
		assertEquals(eventId, TestData.value("select EventId from INHEAT where AniId = 21"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<INHEAT>") && xml.contains("<Thirdid>7</Thirdid>"));

		// "Ja" opens the insemination with the animal; the menu opens the animal card.
		ja();
		// "Ja" starts InseminatieTab and hands the work number on through the static field
		// Tocht.ShareDierNr.
		assertEquals(InseminatieTab.class.getName(), next().getComponent().getClassName());
		assertEquals(werk, Tocht.ShareDierNr);
		shadowOf(tocht).clickMenuItem(R.id.menuDierkaart);
		assertEquals(DierkaartTab.class.getName(), next().getComponent().getClassName());

		// The overview lists the heat; Verwijderen deletes it and writes the delete XML.
		TochtOverzicht overzicht = overzicht(tocht);
		text(overzicht, R.id.etZoek, werk);
		click(overzicht, R.id.btnZoek);
		TableLayout tabel = (TableLayout) overzicht.findViewById(R.id.tableTocht);
		// The table holds a row at index 0 that survives the deletion, plus the one heat at index
		// 1; that is why the count is 2 now and 1 after the delete.
		assertEquals(2, tabel.getChildCount());
		tabel.getChildAt(1).performClick();
		click(overzicht, R.id.btnVerwijderen);
		ja();
		assertEquals("0", TestData.value("select count(*) from INHEAT"));
		assertEquals("0", TestData.value("select count(*) from Event"));
		xml = TestData.lastXml();
		assertTrue(xml, xml.contains("<DELETE_EVENT>") && xml.contains("<DELETE_INHEAT>"));
		assertEquals(1, tabel.getChildCount());
	}

	private static TochtOverzicht overzicht(Activity tab) {
		((TabActivity) tab.getParent()).getTabHost().setCurrentTab(1);
		idle();
		return (TochtOverzicht) ((TabActivity) tab.getParent()).getLocalActivityManager().getCurrentActivity();
	}
}
