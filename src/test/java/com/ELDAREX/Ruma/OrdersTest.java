/*
 * Runs the Orders, Pakbon, Acties and TripleA activities under Robolectric on freshly built data.
 * Each test fills fields, clicks buttons and hands back the results of the screens those
 * activities start. It then checks toasts, database rows, the last written XML and table rows. The
 * Orders test also opens Pakbon, which must then list the ordered article.
 */
package com.ELDAREX.Ruma;

import static com.ELDAREX.Ruma.TestData.idle;
import static com.ELDAREX.Ruma.TestData.next;
import static com.ELDAREX.Ruma.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Orders (Main id 21), Pakbon (22), Acties (23) and Triple A (28). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Runs before every test, so each test starts from the same freshly built data and no rows
	 * carry over from one test to the next.
	 */
	@Before
	public void data() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
	}

	@Test
	public void ordersAnArticleThatPakbonLists() throws Exception {
		// Article with ArtId 5 and number A5; the order line later stores 5, the ArtId, not A5.
		TestData.sql("INSERT INTO Artikel (ArtId, ArtNumber, ArtNaam1, ArtNaam2, Admisnumber) VALUES (5, 'A5', 'Spuit', '10 ml', 1)");
		Orders orders = Robolectric.buildActivity(Orders.class).setup().get();
		View save = orders.findViewById(R.id.imageButton);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		// Saving with article number and quantity both empty is refused before any lookup.
		assertEquals("Nog niet alles ingevuld.", ShadowToast.getTextOfLatestToast());
		text(orders, R.id.etArtNr, "99");
		text(orders, R.id.etAantal, "1");
		save.performClick();
		// Both fields are filled now, but no article has number 99, so nothing is written, as the
		// count of 0 shows.
		assertEquals("Artikel niet gevonden.", ShadowToast.getTextOfLatestToast());
		assertEquals("0", TestData.value("select count(*) from Orders"));
		// Emptying the quantity makes the save after the article search fail again on a missing
		// field.
		text(orders, R.id.etAantal, "");

		orders.findViewById(R.id.button1).performClick();
		Intent zoek = next();
		ArtikelZoek az = Robolectric.buildActivity(ArtikelZoek.class, zoek).setup().get();
		((TableLayout) az.findViewById(R.id.tLout)).getChildAt(1).performClick();
		az.findViewById(R.id.btnOk).performClick();
		// Robolectric does not carry results between activities by itself, so ArtikelZoek's result
		// intent is handed to Orders as the answer to the exact intent it started.
		shadowOf(orders).receiveResult(zoek, Activity.RESULT_OK, shadowOf(az).getResultIntent());
		assertEquals("Spuit", ((EditText) orders.findViewById(R.id.etArtNm)).getText().toString());
		save.performClick();
		assertEquals("Nog niet alles ingevuld.", ShadowToast.getTextOfLatestToast());
		text(orders, R.id.etAantal, "3");
		save.performClick();

		assertEquals("Opgeslagen", ShadowToast.getTextOfLatestToast());
		assertEquals("1|1|1", TestData.value("select OrdOrderId||'|'||Admisnumber||'|'||OrdOrderSoort from Orders"));
		// the order number is the date (MM/dd/yy), not that date divided out
		assertEquals(new java.text.SimpleDateFormat("MM/dd/yy").format(new java.util.Date()), TestData.value("select OrdOrderNumber from Orders"));
		// The order line points at order 1 with quantity 3 and article id 5.
		assertEquals("1|3|5", TestData.value("select OrdOrderId||'|'||OrdAantal||'|'||OrdArtikelId from OrdRegel"));
		String xml = TestData.lastXml();
		assertTrue(xml, xml.startsWith("<Ruma><orders>") && xml.contains("<OrdAantal>3</OrdAantal>"));

		Pakbon pakbon = Robolectric.buildActivity(Pakbon.class).setup().get();
		TableLayout artikelen = (TableLayout) pakbon.findViewById(R.id.tableLayoutArtikel);
		// Two children: the article row sits at index 1, and its column 1 holds the name.
		assertEquals(2, artikelen.getChildCount());
		assertEquals("Spuit", ((TextView) ((TableRow) artikelen.getChildAt(1)).getChildAt(1)).getText().toString());
	}

	@Test
	public void pakbonClosesTheDatabaseItOpens() {
		// The static openCount is reset first so the check after setup counts only Pakbon's own
		// opens and closes; 0 means every open was matched by a close.
		ReflectionHelpers.setStaticField(DBAdapter.class, "openCount", 0);
		Robolectric.buildActivity(Pakbon.class).setup();
		assertEquals(0, (int) ReflectionHelpers.getStaticField(DBAdapter.class, "openCount"));
		assertFalse(DBAdapter.db.isOpen());
	}

	@Test
	public void actiesStoresAnAppointmentWithTheDateFromDatum() throws Exception {
		Acties acties = Robolectric.buildActivity(Acties.class).setup().get();
		acties.findViewById(R.id.btnDatum).performClick();
		Intent datum = next();
		assertEquals(Datum.class.getName(), datum.getComponent().getClassName());
		// The date comes back as 01-02-2024 and is stored as 2024-02-01, so its first field is the
		// day.
		shadowOf(acties).receiveResult(datum, Activity.RESULT_OK, new Intent().putExtra(Datum.getDate, "01-02-2024"));
		text(acties, R.id.etMemo, "Bellen");
		acties.findViewById(R.id.imageButton).performClick();

		assertEquals("1|Bellen|2024-02-01", TestData.value("select AppId||'|'||AppContactMemo||'|'||AppAfgewerktDatum from appointm"));
		assertTrue(TestData.lastXml().contains("<AppContactMemo>Bellen</AppContactMemo>"));
	}

	@Test
	public void tripleAUpdatesTheAnimal() throws Exception {
		// Animal 7 with work number 0012; typing 12 below still finds it and fills in its life
		// number.
		TestData.animal(1, 7, "0012", "NL100000012", 2, null);
		TripleA t = Robolectric.buildActivity(TripleA.class).setup().get();
		text(t, R.id.etDierNrA, "12");
		t.findViewById(R.id.ibtnKies).performClick();
		assertEquals("NL100000012", ((EditText) t.findViewById(R.id.etLevensNrA)).getText().toString());
		// 999 is refused with an error toast and AniTripleA stays empty, read as 0 through ifnull.
		text(t, R.id.tvTripleA, "999");
		t.findViewById(R.id.imageButton).performClick();
		assertEquals("Error in Triple A", ShadowToast.getTextOfLatestToast());
		assertEquals("0", TestData.value("select ifnull(AniTripleA, 0) from Animal"));

		text(t, R.id.tvTripleA, "123");
		t.findViewById(R.id.imageButton).performClick();
		idle();
		assertEquals(t.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		assertEquals("123", TestData.value("select AniTripleA from Animal where AniId = 7"));
		assertTrue(TestData.lastXml().contains("<AniTripleA>123</AniTripleA>"));
	}
}
