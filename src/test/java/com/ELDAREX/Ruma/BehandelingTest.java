/*
 * Robolectric tests that drive the three tabs of BehandelingTab against a fresh database seeded by
 * data(). They cover saving a treatment with its disease details, choosing an animal through
 * DubbeleKoe, ZoekDier and Droogzetten, changing and deleting treatments from the overview, and
 * ordering an ear tag. tab() creates the host once per test and afterwards only switches tabs, so
 * a later tab sees rows written by an earlier one. Static fields such as Droogzetten.behand,
 * DubbeleKoe.returnAniId, Behandeling.mZiekte and BehandelingZiekte.sharedZiekteInfo carry choices
 * between activities, so some are reset or set by hand before the step that reads them.
 */
package com.ELDAREX.Ruma;

import static com.ELDAREX.Ruma.TestData.animal;
import static com.ELDAREX.Ruma.TestData.click;
import static com.ELDAREX.Ruma.TestData.idle;
import static com.ELDAREX.Ruma.TestData.next;
import static com.ELDAREX.Ruma.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ELDAREX.Ruma.TabSetup.BehandelingTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** Tab 0 (Behandeling), 1 (BehandelingOverzicht) and 2 (BehandelingOormerk) of BehandelingTab. */
@RunWith(RobolectricTestRunner.class)
public class BehandelingTest {
	/**
	 * Kept so tests can pause and resume the host, which is what makes Behandeling take over
	 * animals handed back by DubbeleKoe or Droogzetten.
	 */
	ActivityController<BehandelingTab> ctl;
	BehandelingTab host;

	@Before
	public void data() throws Exception {
		// Each test starts from an empty database; animal 7, with work number 0012 and life number
		// NL100000012, is what the tests find by typing 12 or 0012.
		TestData.freshDatabase();
		TestData.farm(1);
		animal(1, 7, "0012", "NL100000012", 2, null);
		// Medicine 3 carries 4 waiting days for milk and 10 for meat, and a saved treatment copies
		// these into TreDaysWaitingMilk and TreDaysWaitingMeat.
		TestData.sql("INSERT INTO Medicine (MedId, MedName, MedDaysWaitingMilk, MedDaysWaitingMeat, MedUnit) VALUES (3, 'Penicilline', 4, 10, 2)");
		// Label 3 of kind 10 is the disease 'Benen/Klauwen' offered by the disease spinner; its
		// LabId 3 ends up as DisMainCode.
		TestData.sql("INSERT INTO Labels (LabId, LabKind, LabLabel) VALUES (1, 18, 'Injectie'), (3, 10, 'Benen/Klauwen')");
		// The database reset does not touch these static handoff fields, and a non-empty
		// Droogzetten.behand would be taken over on the next resume, so both are emptied first.
		Droogzetten.behand = "";
		DubbeleKoe.returnAniId = "";
	}

	/**
	 * Builds and sets up the host only on the first call; later calls switch the existing host, so
	 * earlier entries stay in place. idle() runs the work queued by the switch before the current
	 * child activity is read.
	 */
	private Activity tab(int index) {
		if (host == null) {
			ctl = Robolectric.buildActivity(BehandelingTab.class).setup();
			host = ctl.get();
		}
		host.switchToTab(index);
		idle();
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The save button belongs to the host, not to the child activity, so it saves whatever the
	 * current tab holds.
	 */
	private void save() {
		click(host, R.id.imageButton);
	}

	@Test
	public void entersATreatmentAndHandsTheAnimalToTheOverview() throws Exception {
		Behandeling b = (Behandeling) tab(0);
		// With neither an animal nor a medicine chosen, saving only shows a toast and writes no
		// Event row.
		save();
		assertEquals("Geen dier of medicijn gekozen", ShadowToast.getTextOfLatestToast());
		assertEquals("0", TestData.value("select count(*) from Event"));

		text(b, R.id.etDierNr, "12");
		// Kies looks up work number 12, which matches 0012, and fills in the life number of animal
		// 7.
		b.findViewById(R.id.btnKies).performClick();
		assertEquals("NL100000012", ((EditText) b.findViewById(R.id.etLevensNr)).getText().toString());
		((Spinner) b.findViewById(R.id.spinnerMedicijn)).setSelection(1);
		((Spinner) b.findViewById(R.id.spinnerAantal)).setSelection(2);
		((Spinner) b.findViewById(R.id.spinnerToedingsWijze)).setSelection(1);
		// The sub-disease remarks are inserted before the disease is chosen, because
		// BehandelingZiekte reads them when it is built below.
		TestData.sql("INSERT INTO Remark (RemId, LabKind, LabId, RemLabel) VALUES (4, 10, 3, 'Zoolzweer'), (5, 10, 3, 'Stinkpoot')");
		((Spinner) b.findViewById(R.id.spinnerAandoening)).setSelection(1);
		// Lets the spinner's selection handler run; it starts BehandelingZiekte, and next() picks
		// up that intent.
		idle();
		// choosing a disease opens the choice of sub-disease and legs; both are kept
		BehandelingZiekte z = Robolectric.buildActivity(BehandelingZiekte.class, next()).setup().get();
		assertEquals("Benen/Klauwen", Behandeling.mZiekte);
		((Spinner) z.findViewById(R.id.spinnerSubZiekte)).setSelection(1);
		// cbLV and cbRA become DisLeftFront and DisRightBack, as the row asserted below shows.
		z.findViewById(R.id.cbLV).performClick();
		z.findViewById(R.id.cbRA).performClick();
		z.findViewById(R.id.btnOk).performClick();
		// BehandelingZiekte was built apart from the tab host, so its result is handed to
		// Behandeling by calling onActivityResult directly, which also empties the shared info.
		b.onActivityResult(Behandeling.ZIEKTE, Activity.RESULT_OK, shadowOf(z).getResultIntent());
		assertEquals(null, BehandelingZiekte.sharedZiekteInfo);
		text(b, R.id.etHoeveelheid, "2.5");
		save();
		// The row reads AniId 7, main code 3 from label 3, sub code 5 from the Remark at spinner
		// position 1, then left front 1, right front 0, left back 0 and right back 1.
		assertEquals("7|3|5|1|0|0|1", TestData.value("select AniId||'|'||DisMainCode||'|'||DisSubCode||'|'||DisLeftFront||'|'||DisRightFront||'|'||DisLeftBack"
				+ "||'|'||DisRightBack from DISEASE where EventId = 1"));
		// Whitespace is stripped before matching; the written XML puts DISEASE right after
		// Treatment and writes the legs as true and false, in a different order from the query
		// above.
		assertTrue(TestData.lastXml().replaceAll("\\s", "").contains("</Treatment><DISEASE><EventId>1</EventId><AniId>7</AniId><DisMainCode>3</DisMainCode>"
				+ "<DisSubCode>5</DisSubCode><DisRightFront>false</DisRightFront><DisRightBack>true</DisRightBack><DisLeftFront>true</DisLeftFront>"
				+ "<DisLeftBack>false</DisLeftBack><FarmNumber>1234567</FarmNumber></DISEASE>"));

		// A treatment is saved as an Event of kind 6 for animal 7.
		assertEquals("6", TestData.value("select EveKind from Event where EventId = 1 and AniId = 7"));
		// Traced: MedId 3, quantity 2.5 as typed, 3 treatment days from the count spinner at
		// position 2, TreMedApply 1 from its spinner at position 1, disease 3, waiting days 4 and
		// 10 copied from Medicine 3, and group treatment 0.
		assertEquals("3|2.5|3|1|3|4|10|0", TestData.value("select MedId||'|'||TreQuantity||'|'||TreMedDaysTreat||'|'||TreMedApply||'|'||DisMainCode"
				+ "||'|'||TreDaysWaitingMilk||'|'||TreDaysWaitingMeat||'|'||TreGroupTreat from Treatment where EventId = 1 and AniId = 7"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.startsWith("<Ruma><Animal>") && xml.contains("<Evekind>6</Evekind>") && xml.contains("<Treatment>")
				&& xml.contains("<TreDaysWaitingMilk>4</TreDaysWaitingMilk>") && xml.endsWith("</PdaDevices></Ruma>"));

		// on pause the animal goes to the overview tab, which lists its treatments
		Activity overzicht = tab(1);
		TableLayout table = (TableLayout) overzicht.findViewById(R.id.tableLayout1);
		// The table holds a header row plus the one treatment row, and cell 2 of that row names
		// the medicine.
		assertEquals(2, table.getChildCount());
		assertEquals("Penicilline", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(2)).getText().toString());
	}

	@Test
	public void anUnknownWorkNumberDropsTheChosenAnimal() throws Exception {
		// Once 99 matches no work number, the earlier animal is dropped, so saving refuses even
		// though a medicine is still selected.
		Behandeling b = (Behandeling) tab(0);
		text(b, R.id.etDierNr, "12");
		b.findViewById(R.id.btnKies).performClick();
		((Spinner) b.findViewById(R.id.spinnerMedicijn)).setSelection(1);
		text(b, R.id.etDierNr, "99");
		b.findViewById(R.id.btnKies).performClick();
		save();
		assertEquals("Geen dier of medicijn gekozen", ShadowToast.getTextOfLatestToast());
		assertEquals("0", TestData.value("select count(*) from Event"));
	}

	@Test
	public void choosesAnAnimalThroughZoekDierDubbeleKoeAndDroogzetten() throws Exception {
		// Animal 18 shares work number 0012 with animal 7, so typing 12 is ambiguous and Kies
		// starts DubbeleKoe instead of filling in an animal.
		animal(1, 18, "0012", "NL200000012", 2, null);
		animal(1, 19, "0045", "NL300000045", 2, null);
		animal(1, 20, "0067", "NL400000067", 2, null);
		Behandeling b = (Behandeling) tab(0);
		text(b, R.id.etDierNr, "12");
		b.findViewById(R.id.btnKies).performClick();
		Intent dubbel = next();
		DubbeleKoe koe = Robolectric.buildActivity(DubbeleKoe.class, dubbel).setup().get();
		((TableLayout) koe.findViewById(R.id.tableLayout)).getChildAt(1).performClick();
		// The animal picked from row 1 reaches Behandeling only when it resumes, hence the pause
		// and resume below.
		koe.findViewById(R.id.btnKiezen).performClick();
		ctl.pause().resume();
		assertEquals("NL200000012", ((EditText) b.findViewById(R.id.etLevensNr)).getText().toString());

		// A partial life number makes Zoek open ZoekDier rather than pick an animal itself.
		text(b, R.id.etLevensNr, "300000");
		b.findViewById(R.id.btnZoek).performClick();
		Intent zoek = next();
		assertEquals("com.ELDAREX.Ruma.Behandeling", zoek.getStringExtra("activity"));
		ZoekDier zd = Robolectric.buildActivity(ZoekDier.class, zoek).setup().get();
		// Lets the list fill before its first row is clicked; that row is animal 19, whose work
		// number 0045 comes back through onActivityResult.
		idle();
		((ListView) zd.findViewById(R.id.listView1)).getChildAt(0).performClick();
		b.onActivityResult(Behandeling.ZOEK_DIER, Activity.RESULT_OK, shadowOf(zd).getResultIntent());
		assertEquals("0045", ((EditText) b.findViewById(R.id.etDierNr)).getText().toString());

		// Droogzetten hands over the animal it dried off
		Droogzetten.behand = "0067";
		// On resume Behandeling takes over the work number in Droogzetten.behand, clears the field
		// and fills in animal 20.
		ctl.pause().resume();
		assertEquals("", Droogzetten.behand);
		assertEquals("NL400000067", ((EditText) b.findViewById(R.id.etLevensNr)).getText().toString());
	}

	/**
	 * Stores treatment event 5 for animal 7, with medicine 3, quantity 2 and no DISEASE row, for
	 * the change and delete steps to find.
	 */
	private void treatment() {
		TestData.sql("INSERT INTO Event (FarmNumber, AniId, EveDate, EveOrder, EventId, EveKind) VALUES (?, 7, '2024-03-01', 1, 5, 6)", TestData.UBN);
		TestData.sql("INSERT INTO Treatment (FarmNumber, AniId, EventId, MedId, TreQuantity, TreMedDaysTreat, TreKind) VALUES (?, 7, 5, 3, 2, 1, 1)", TestData.UBN);
	}

	/**
	 * Types a number in the overview, starts the search and returns the result table, header row
	 * included.
	 */
	private TableLayout search(Activity o, String nr) {
		text(o, R.id.etZoek, nr);
		o.findViewById(R.id.btnZoek).performClick();
		return (TableLayout) o.findViewById(R.id.tableLayout1);
	}

	@Test
	public void overviewSearchesChangesAndDeletes() throws Exception {
		treatment();
		Activity o = tab(1);
		// An empty number and an unknown one each answer with a toast; 12 finds animal 7 and lists
		// its one treatment.
		search(o, "");
		assertEquals("Voer een nummer in", ShadowToast.getTextOfLatestToast());
		search(o, "99");
		assertEquals(o.getString(R.string.noAnimalNumber), ShadowToast.getTextOfLatestToast());
		TableLayout table = search(o, "12");
		assertEquals(2, table.getChildCount());

		// Wijzigen opens the treatment in tab 0; saving changes its rows
		table.getChildAt(1).performClick();
		// Wijzigen switches the host to tab 0 loaded with the selected event, so the new current
		// activity is read straight from the host.
		o.findViewById(R.id.btnWijzigen).performClick();
		idle();
		Behandeling b = (Behandeling) host.getLocalActivityManager().getCurrentActivity();
		// The stored date is shown in day-month-year order, and the medicine spinner is set to the
		// event's medicine.
		assertEquals("01-03-2024", ((TextView) b.findViewById(R.id.tvDatum)).getText().toString());
		assertEquals("Penicilline", ((Spinner) b.findViewById(R.id.spinnerMedicijn)).getSelectedItem().toString());
		text(b, R.id.etHoeveelheid, "4");
		// a cancelled choice of legs adds nothing; a chosen one replaces the event's row
		TestData.sql("INSERT INTO DISEASE (AniId, EventId, DisLeftFront) VALUES (7, 5, 1)");
		BehandelingZiekte.sharedZiekteInfo = new com.ELDAREX.Ruma.units.ZiekteInfo();
		b.onActivityResult(Behandeling.ZIEKTE, Activity.RESULT_CANCELED, null);
		save();
		// Count 1 shows that the row was updated rather than added; quantity 4 is stored as 4.0
		// and the date is unchanged.
		assertEquals("1|4.0|2024-03-01", TestData.value("select count(*)||'|'||TreQuantity||'|'||EveDate from Treatment, Event where Treatment.EventId = 5 and Event.EventId = 5"));
		assertTrue(TestData.lastXml().contains("<TreQuantity>4.0</TreQuantity>") && !TestData.lastXml().contains("<DISEASE>"));
		o = tab(1);
		search(o, "12").getChildAt(1).performClick();
		o.findViewById(R.id.btnWijzigen).performClick();
		idle();
		// The OK result carries no intent, so Behandeling takes the legs from the static
		// sharedZiekteInfo, where only right front is set.
		BehandelingZiekte.sharedZiekteInfo = new com.ELDAREX.Ruma.units.ZiekteInfo();
		BehandelingZiekte.sharedZiekteInfo.setRechtsVoor(true);
		b = (Behandeling) host.getLocalActivityManager().getCurrentActivity();
		b.onActivityResult(Behandeling.ZIEKTE, Activity.RESULT_OK, null);
		save();
		// One DISEASE row remains for event 5, now with left front 0 and right front 1, so the
		// saved choice replaced the hand-made row.
		assertEquals("1|0|1", TestData.value("select count(*)||'|'||DisLeftFront||'|'||DisRightFront from DISEASE where EventId = 5"));

		// Verwijderen, once confirmed, deletes the rows and writes the delete order
		o = tab(1);
		table = search(o, "12");
		table.getChildAt(1).performClick();
		o.findViewById(R.id.btnVerwijderen).performClick();
		// The delete runs only after the dialog's positive button is clicked; idle() lets its work
		// finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0", TestData.value("select count(*) from Event"));
		assertEquals("0", TestData.value("select count(*) from Treatment"));
		assertTrue(TestData.lastXml().contains("<DELETE_TREATMENT>"));
		// The same table object now holds only its header row.
		assertEquals(1, table.getChildCount());
	}

	@Test
	public void ordersAnEarTagAndListsTheLastOrders() throws Exception {
		Activity oormerk = tab(2);
		// Work number 0012 fills the order form for animal 7, with country NL.
		text(oormerk, R.id.etDiernr, "0012");
		oormerk.findViewById(R.id.btnDierNr).performClick();
		assertEquals("NL", ((TextView) oormerk.findViewById(R.id.btnCountry)).getText().toString());
		oormerk.findViewById(R.id.btnBestellen).performClick();

		assertEquals("Bestelling aangemaakt", ShadowToast.getTextOfLatestToast());
		// The order is stored with status -1, animal 7 also gets a Movement of kind 8, and the
		// table then lists the order with its life number in cell 1.
		assertEquals("NL|NL100000012|-1", TestData.value("select Land||'|'||Levnr||'|'||Status from OORMBEST where Internalnr = 1"));
		assertEquals("8", TestData.value("select MovKind from Movement, Place where Movement.MovId = Place.MovId and Place.AniId = 7"));
		assertTrue(TestData.lastXml().contains("<Oormerk>"));
		TableLayout table = (TableLayout) oormerk.findViewById(R.id.tableLayout1);
		assertEquals(2, table.getChildCount());
		assertEquals("NL100000012", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());
	}

	@Test
	public void behandeling2AndBehandelingZiekteStartedDirectly() {
		// Behandeling2 is built on its own, outside the tab host, and looks up work number 12 the
		// same way.
		Behandeling2 b2 = Robolectric.buildActivity(Behandeling2.class).setup().get();
		text(b2, R.id.etDierNr, "12");
		b2.findViewById(R.id.btnKies).performClick();
		assertEquals("NL100000012", ((EditText) b2.findViewById(R.id.etLevensNr)).getText().toString());
		// radio1 shows incPlan and hides incEnke.
		b2.findViewById(R.id.radio1).performClick();
		assertEquals(View.VISIBLE, b2.findViewById(R.id.incPlan).getVisibility());
		assertEquals(View.GONE, b2.findViewById(R.id.incEnke).getVisibility());
		// The plan is inserted after setup, so spinnerPlan() must be called again to load it.
		TestData.sql("INSERT INTO medplanm (Internalnr, FarmNumber, PlanOmschrijving) VALUES (2, ?, 'Droogzetplan')", TestData.UBN);
		b2.spinnerPlan();
		assertEquals("Droogzetplan", ((Spinner) b2.findViewById(R.id.spinnerBehandeling)).getItemAtPosition(0).toString());

		TestData.sql("INSERT INTO Remark (RemId, LabKind, LabId, RemLabel) VALUES (1, 10, 3, 'Zoolzweer'), (2, 10, 1, 'Uierontsteking')");
		// BehandelingZiekte reads Behandeling.mZiekte when it is built, so the field is set first;
		// of the two remarks only the one under label 3 is offered.
		Behandeling.mZiekte = "Benen/Klauwen";
		BehandelingZiekte z = Robolectric.buildActivity(BehandelingZiekte.class).setup().get();
		assertEquals(1, ((Spinner) z.findViewById(R.id.spinnerSubZiekte)).getCount());
		z.findViewById(R.id.cbLV).performClick();
		z.findViewById(R.id.cbRA).performClick();
		// Ok sets RESULT_OK, finishes, and leaves the legs in the static sharedZiekteInfo for
		// Behandeling to read.
		z.findViewById(R.id.btnOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(z).getResultCode());
		assertTrue(BehandelingZiekte.sharedZiekteInfo.isLinksVoor() && BehandelingZiekte.sharedZiekteInfo.isRechtsAchter()
				&& !BehandelingZiekte.sharedZiekteInfo.isLinksAchter() && z.isFinishing());
	}
}
