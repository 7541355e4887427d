/*
 * Tests the silo stock screen reached from Main's calf menu (program 6). Picking a silo shows its
 * latest stock. A new quantity then writes one FSTOCK and one FEEDSTC3 row under the next StockId
 * and writes XML. The display refreshes and the input field is emptied. The data has two silos,
 * two feeds and one earlier stock, so the numbers read back can be traced to them.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SiloVoorraadTest {

	@Test
	public void savesANewStockForTheChosenSiloAndFeed() throws Exception {
		TestData.freshDatabase();
		TestData.farm(6);
		// Stock 4 holds 500 of feed 1 in storage 2 on 2024-01-05; the new rows must get StockId 5
		// and FeedStockId 10, one more than these.
		TestData.sql("INSERT INTO storage (FarmNumber, Program, InternalSilonr, Silonr, Omschrijving) VALUES (?,6,1,1,'Silo A'),(?,6,2,2,'Silo B')", TestData.UBN, TestData.UBN);
		TestData.sql("INSERT INTO voeders (codefeed, feedname) VALUES (1,'Mais'),(2,'Gras')");
		TestData.sql("INSERT INTO FEEDSTC3 (Program, FarmNumber, StockId, FeedStockId, FSQuantity, FSStorage, FSFeedCode) VALUES (6,?,4,9,500,2,1)", TestData.UBN);
		TestData.sql("INSERT INTO FSTOCK (Program, FarmNumber, StockId, StoKind, StoDate, StoTime) VALUES (6,?,4,1,'2024-01-05','08:00:00')", TestData.UBN);

		// Main's calf menu: Silovoorraad is item 5
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.listView1);
		// The label is checked before the click, so a reordered menu fails here with a clear
		// message.
		assertEquals("Silovoorraad", menu.getAdapter().getItem(5).toString());
		menu.getAdapter().getView(5, null, menu).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SiloVoorraad.class.getName(), next.getComponent().getClassName());
		SiloVoorraad silo = Robolectric.buildActivity(SiloVoorraad.class, next).setup().get();

		((Spinner) silo.findViewById(R.id.spinnerSilo)).setSelection(1);
		TestData.idle();
		TextView tvAantal = (TextView) silo.findViewById(R.id.tvAantal);
		TextView tvDatum = (TextView) silo.findViewById(R.id.tvDatum);
		assertEquals(500f, Float.parseFloat(tvAantal.getText().toString()), 0);
		assertEquals("2024-01-05", tvDatum.getText().toString());

		((Spinner) silo.findViewById(R.id.spinnerVoer)).setSelection(1);
		((EditText) silo.findViewById(R.id.etNieuw)).setText("750");
		// The hour is read before and after the save, so a save that crosses an hour boundary
		// still matches one of the two; HH is the 24-hour clock.
		SimpleDateFormat uur = new SimpleDateFormat("HH");
		String voor = uur.format(new Date());
		silo.findViewById(R.id.imageButton).performClick();
		String na = uur.format(new Date());

		// both rows carry the farm and the program, and share the next StockId
		assertEquals("1", TestData.value("SELECT count(*) FROM FEEDSTC3 WHERE FarmNumber = ? AND Program = 6 AND StockId = 5 AND FeedStockId = 10 AND FSQuantity = 750 AND FSStorage = 2 AND FSFeedCode = 2", TestData.UBN));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("1", TestData.value("SELECT count(*) FROM FSTOCK WHERE FarmNumber = ? AND Program = 6 AND StockId = 5 AND StoKind = 1 AND StoDate = ?", TestData.UBN, today));

		// the time of day on a 24-hour clock
		String tijd = TestData.value("SELECT StoTime FROM FSTOCK WHERE StockId = 5").substring(0, 2);
		assertTrue(tijd, tijd.equals(voor) || tijd.equals(na));

		// Whitespace is stripped so that the tag checks ignore layout; FSTOCK is taken from the
		// start and FEEDSTC3 from between its tags.
		String xml = TestData.lastXml().replaceAll("\\s", "");
		assertTrue(xml, xml.startsWith("<Ruma><FSTOCK>") && xml.endsWith("</PdaDevices></Ruma>"));
		String fstock = xml.substring(0, xml.indexOf("</FSTOCK>"));
		String feed = xml.substring(xml.indexOf("<FEEDSTC3>"), xml.indexOf("</FEEDSTC3>"));
		for (String part : new String[] { fstock, feed })
			assertTrue(part, part.contains("<FarmNumber>" + TestData.UBN + "</FarmNumber>") && part.contains("<Program>6</Program>") && part.contains("<StockId>5</StockId>"));
		// The quantity is written as a float, 750.0.
		assertTrue(feed, feed.contains("<FSQuantity>750.0</FSQuantity>") && feed.contains("<FSStorage>2</FSStorage>"));
		assertTrue(xml, xml.contains("<ProgId>6</ProgId>"));

		// the display shows the new stock
		assertEquals(750f, Float.parseFloat(tvAantal.getText().toString()), 0);
		assertEquals(today, tvDatum.getText().toString());
		assertEquals("", ((EditText) silo.findViewById(R.id.etNieuw)).getText().toString());
	}
}
