package com.ELDAREX.Ruma.Overz;

import static com.ELDAREX.Ruma.Overz.Kudde.dagen;
import static com.ELDAREX.Ruma.Overz.Kudde.dier;
import static com.ELDAREX.Ruma.Overz.Kudde.event;
import static com.ELDAREX.Ruma.Overz.Kudde.label;
import static com.ELDAREX.Ruma.Overz.Kudde.rijen;
import static com.ELDAREX.Ruma.Overz.Kudde.toon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ELDAREX.Ruma.R;
import com.ELDAREX.Ruma.TestData;
import com.ELDAREX.Ruma.ZoekDier;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EchteTabs.Scherm.class, EchteTabs.Groep.class, EchteTabs.Activiteit.class, EchteTabs.Host.class,
		EchteTabs.Tab.class, EchteTabs.GeenSandbox.class })
public class DierkaartTest {

	@Before
	public void kudde() throws Exception {
		TestData.freshDatabase();
		TestData.farm(1);
		Dierkaart2.animal = null;
		label(2, 1, "Tocht");
		label(2, 2, "Inseminatie");
		label(2, 3, "Drachtcontrole");
		label(2, 5, "Afkalven");
		label(8, 1, "Drachtig");
		label(46, 8, "Hokverplaatsing");
		Kudde.instelling("DraagtijdRund", 280);
	}

	static ActivityController<DierkaartTab> host;

	static DierkaartTab open() {
		host = Robolectric.buildActivity(DierkaartTab.class).setup();
		return host.get();
	}

	static Dierkaart2 kaart(DierkaartTab tab) {
		return (Dierkaart2) tab.getLocalActivityManager().getActivity("Dierkaart");
	}

	static String tv(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the work number and taps Kies. */
	static Dierkaart2 kies(String work) {
		Dierkaart2 card = kaart(open());
		((EditText) card.findViewById(R.id.etDierNrA)).setText(work);
		card.klik(card.findViewById(R.id.ibtnKies));
		return card;
	}

	/** The table of a tab, opened as the user taps it. */
	static TableLayout tabel(DierkaartTab tab, String tag, int table) {
		tab.getTabHost().setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
		return (TableLayout) tab.getLocalActivityManager().getActivity(tag).findViewById(table);
	}

	@Test
	public void showsTheAnimalByWorkNumberAndItsTabs() {
		dier(1, 10, "0012", "123456789", 2);
		TestData.sql("UPDATE ANIMAL SET AniIdFather = 50, MotherName = 'Moeder' WHERE AniId = 10");
		TestData.sql("INSERT INTO BULLS (AniId, BullShortName, BullLifeNumber) VALUES (50, 'Stier', '999')");
		event(100, 10, 5, "2022-03-01");
		TestData.sql("INSERT INTO BIRTH (AniId, EventId, CalfId, BirNumber) VALUES (10, 100, 0, 1)");
		event(101, 10, 5, "2023-04-01");
		event(102, 10, 2, dagen(60));
		TestData.sql("INSERT INTO INSEMIN (AniId, EventId, AniIdFather) VALUES (10, 102, 50)");
		event(103, 10, 6, dagen(10));
		TestData.sql("INSERT INTO Treatment (AniId, EventId, MedId, TreQuantity) VALUES (10, 103, 1, 5)");
		TestData.sql("INSERT INTO Medicine (MedId, MedName, MedDaysWaitingMilk) VALUES (1, 'Penicilline', 4)");
		TestData.sql("INSERT INTO ANALYSE (FarmNumber, AniId, AnaMilkDate, AnaKgMilk, AnaPercFat, AnaPercProtein)"
				+ " VALUES (?, 10, ?, 30.5, 4.1, 3.4)", TestData.UBN, dagen(20));
		TestData.sql("INSERT INTO MOVEMENT (AniId, MovId, MovDate, MovKind) VALUES (10, 7, ?, 8)", dagen(5));
		TestData.sql("INSERT INTO PLACE (AniId, MovId, CageNr) VALUES (10, 7, 'H3')");

		Dierkaart2 card = kies("12");
		assertEquals("123456789", tv(card, R.id.etLevensNrA));
		assertEquals("Dier 0012", tv(card, R.id.tvNaam));
		assertEquals("V", tv(card, R.id.tvGeslacht));
		assertEquals("Stier", tv(card, R.id.tvVaderNaam));
		assertEquals("Moeder", tv(card, R.id.tvMoederNaam));
		assertEquals("Penicilline", tv(card, R.id.tvMedName));
		assertEquals(toon(10), tv(card, R.id.tvBehandelDatum));
		assertEquals("2", tv(card, R.id.tvLactNummer));
		assertEquals(toon(60), tv(card, R.id.tvInsemDate));
		assertEquals("Stier", tv(card, R.id.tvBullShort));
		assertEquals(LocalDate.now().minusDays(60).plusDays(280).toString("dd-MM-yyyy"),
				tv(card, R.id.tvVerwachteKalfDatum));
		assertEquals("30.5", tv(card, R.id.tvLiters));

		DierkaartTab tab = (DierkaartTab) card.getParent();
		assertEquals(2, rijen(tabel(tab, "Behand", R.id.tableLayoutBeh)).size());
		assertTrue(rijen(tabel(tab, "Behand", R.id.tableLayoutBeh)).get(1).contains("Penicilline"));
		assertEquals("[, " + toon(60) + "|Inseminatie|Stier, 01-04-2023|Afkalven|, 01-03-2022|Afkalven|]",
				rijen(tabel(tab, "Cycli", R.id.tableLayoutCycli)).toString());
		assertEquals("[, " + toon(5) + "|Hokverplaatsing|H3]",
				rijen(tabel(tab, "Verplaats", R.id.tableLayoutDierkaartVerplaats)).toString());
		assertEquals(2, rijen(tabel(tab, "Afstamming", R.id.tableLayout)).size());
	}
}
