/*
 * Tests login, data download, logout and upload of change files against FarmService, a local HTTPS
 * server started for each test. The server answers from stubs/farmservice/data and stores uploads
 * in a temporary folder. setUp makes the JDK's HTTPS reach it by installing a socket factory from
 * FarmService.tls and pointing the https proxy properties at its port. trackTasks and finishTasks,
 * which other test classes also use, run each AsyncTask on a pool and let a test wait for it and
 * for the main-thread work it posts. logIn fills the login preferences without going through the
 * login screen.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import farmservice.FarmService;

/** Online login, download, logout and upload against the farm service stand-in (stubs/farmservice). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS talks to the stand-in
public class OnlineSyncTest {
	/**
	 * Tasks can be added while finishTasks walks the list, because the work it runs may start new
	 * AsyncTasks; a copy-on-write list allows that.
	 */
	static final List<Future<?>> TASKS = new CopyOnWriteArrayList<>();
	/**
	 * A cached pool creates threads as needed, so a submitted task never queues behind another.
	 */
	static final ExecutorService POOL = Executors.newCachedThreadPool();
	ServerSocket server;
	File uploads;

	/** AsyncTasks run on a pool whose tasks finishTasks() waits for. */
	static void trackTasks() {
		// Drops futures from an earlier test, so finishTasks waits only for this test's tasks.
		TASKS.clear();
		// Every AsyncTask is submitted to POOL, and its future is recorded.
		ShadowPausedAsyncTask.overrideExecutor(r -> TASKS.add(POOL.submit(r)));
	}

	/** Waits for the started AsyncTasks and runs what they post to the main thread. */
	static void finishTasks() throws Exception {
		// size() is read on every pass, so tasks started by the posted work are also waited for,
		// in start order. A task that fails or runs longer than 30 seconds makes get() throw,
		// which fails the test.
		for (int done = 0; done < TASKS.size(); done++) {
			TASKS.get(done).get(30, TimeUnit.SECONDS);
			TestData.idle();
		}
		// Runs posted work once more, even when no task was started.
		TestData.idle();
	}

	@Before
	public void setUp() throws Exception {
		trackTasks();
		uploads = Files.createTempDirectory("uploads").toFile();
		// Port 0 picks a free port; uploads receives the files the service stores.
		server = FarmService.start(0, new File("stubs/farmservice/data"), uploads);
		// HTTPS connections use the TLS context that FarmService.tls builds from the
		// stubs/farmservice folder.
		HttpsURLConnection.setDefaultSSLSocketFactory(FarmService.tls(new File("stubs/farmservice")).getSocketFactory());
		// Every https request goes through the local server as proxy, whatever host the app names.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + server.getLocalPort());
	}

	@After
	public void tearDown() throws Exception {
		server.close();
		// Cleared so that later tests do not send https through a closed port.
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/**
	 * Stores a logged-in user for farm TestData.UBN with user id 17, the same values a successful
	 * login saves.
	 */
	static void logIn() {
		UbnPrefs ubn = new UbnPrefs(TestData.context());
		ubn.setLoggedIn(true);
		ubn.setUserName("boer@farm.example");
		ubn.setPassword("geheim");
		ubn.setUserUbnSoap(TestData.UBN);
		ubn.setUserIdSoap("17");
	}

	/**
	 * Follows the start-up chain: Main starts DownloadDataSoap, which then starts LogInSoap; the
	 * credentials are typed, login is clicked, and its task is awaited.
	 */
	private LogInSoap loginScreen(String password) throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(DownloadDataSoap.class.getName(), download.getComponent().getClassName());
		while (shadowOf(main).getNextStartedActivity() != null)
			; // Main.onResume asks again
		DownloadDataSoap screen = Robolectric.buildActivity(DownloadDataSoap.class, download).setup().get();
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LogInSoap.class.getName(), login.getComponent().getClassName());
		LogInSoap logIn = Robolectric.buildActivity(LogInSoap.class, login).setup().get();
		((EditText) logIn.findViewById(R.id.etUsername)).setText("boer@farm.example");
		((EditText) logIn.findViewById(R.id.etPassword)).setText(password);
		logIn.findViewById(R.id.btnLogin).performClick();
		finishTasks();
		return logIn;
	}

	@Test
	public void loginOnAFreshInstallStoresTheFarmAndOpensTheDownload() throws Exception {
		// Removing the backup and SD database files makes this a fresh install.
		DBFiles.getBackupDatabaseFile(TestData.context()).delete();
		DBFiles.getSDFile().delete();
		LogInSoap logIn = loginScreen("geheim");

		// Login stores the farm in UBN, Bedrijf and Third, saves the user in UbnPrefs and opens
		// DownloadDataSoap.
		assertEquals("Testbedrijf", TestData.value("SELECT Bedrijfsnaam FROM UBN WHERE UBNid = ?", TestData.UBN));
		assertEquals("6", TestData.value("SELECT Programid FROM Bedrijf WHERE UBNid = ?", TestData.UBN));
		assertEquals("Testbedrijf", TestData.value("SELECT ThrSecondName FROM Third WHERE ThrFarmNumber = ?", TestData.UBN));
		UbnPrefs ubn = new UbnPrefs(TestData.context());
		assertTrue(ubn.isLoggedIn());
		assertEquals("boer@farm.example", ubn.getUserName());
		assertEquals(TestData.UBN, ubn.getUserUbnSoap());
		assertEquals("17", ubn.getUserIdSoap());
		assertEquals(DownloadDataSoap.class.getName(), shadowOf(logIn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordLogsNobodyIn() throws Exception {
		TestData.freshDatabase();
		DBFiles.getSDFile().delete();
		// With password fout the service refuses the login: no UBN row, no login and no next
		// screen.
		LogInSoap logIn = loginScreen("fout");

		assertNull(TestData.value("SELECT UBNid FROM UBN"));
		assertFalse(new UbnPrefs(TestData.context()).isLoggedIn());
		assertNull(shadowOf(logIn).getNextStartedActivity());
	}

	/**
	 * Each call builds a new screen, starts the download and waits for it.
	 */
	private DownloadDataSoap download() throws Exception {
		DownloadDataSoap screen = Robolectric.buildActivity(DownloadDataSoap.class).setup().get();
		screen.findViewById(R.id.btnHaalData).performClick();
		finishTasks();
		return screen;
	}

	@Test
	public void downloadFillsTheFarmsAnimalsEventsAndLifeNumbers() throws Exception {
		TestData.freshDatabase();
		logIn();
		// The export file is deleted first, so its presence afterwards shows that the download
		// wrote it.
		DBFiles.getSDExpFile().delete();
		DownloadDataSoap screen = download();

		// The service data gives this farm 3 animals, one bull row, 7 events with one row in each
		// event table below, and 2 life numbers; no row for AniId 201 is stored.
		assertEquals("3", TestData.value("SELECT count(*) FROM ANIMAL WHERE FarmNumber = ?", TestData.UBN));
		assertNull(TestData.value("SELECT AniId FROM ANIMAL WHERE AniId = 201"));
		assertEquals("345602", TestData.value("SELECT BullName FROM BULLS WHERE AniId = 102"));
		assertEquals("1", TestData.value("SELECT count(*) FROM BULLS"));
		assertEquals("1", TestData.value("SELECT MovKind FROM MOVEMENT WHERE AniId = 101"));
		assertEquals("7", TestData.value("SELECT count(*) FROM EVENT WHERE FarmNumber = ?", TestData.UBN));
		for (String table : new String[] { "INHEAT", "INSEMIN", "GESTATIO", "BIRTH", "Treatment", "DISEASE", "WEAN" })
			assertEquals(table, "1", TestData.value("SELECT count(*) FROM " + table));
		assertEquals("2", TestData.value("SELECT count(*) FROM lifenr WHERE FarmNumber = ?", TestData.UBN));
		assertTrue(DBFiles.getSDExpFile().exists());
		// The sync time saved in UbnPrefs is the text shown on screen, and a last_sync preferences
		// file is written as well.
		String lastSync = new UbnPrefs(TestData.context()).getlastSyncSoap();
		assertEquals(lastSync, ((TextView) screen.findViewById(R.id.tvLastSync)).getText().toString());
		assertTrue(TestData.context().getSharedPreferences("last_sync", 0).contains("last_sync"));
	}

	@Test
	public void datesArriveWholeAndASecondDownloadReplacesTheRows() throws Exception {
		TestData.freshDatabase();
		logIn();
		// Downloading twice leaves the same counts, so the second run replaces the farm's rows
		// instead of adding to them; date columns keep the full date text.
		download();
		download();

		assertEquals("2012-03-14", TestData.value("SELECT AniBirthDate FROM ANIMAL WHERE AniId = 101"));
		assertEquals("2014-05-22", TestData.value("SELECT EveDate FROM EVENT WHERE EventId = 602"));
		assertEquals("3", TestData.value("SELECT count(*) FROM ANIMAL"));
		assertEquals("7", TestData.value("SELECT count(*) FROM EVENT"));
		assertEquals("1", TestData.value("SELECT count(*) FROM INHEAT"));
		assertEquals("2", TestData.value("SELECT count(*) FROM lifenr"));
	}

	@Test
	public void aFailedDownloadKeepsTheFarmsRows() throws Exception {
		TestData.freshDatabase();
		logIn();
		// A wrong stored password makes the download fail; the farm's existing animal stays and no
		// sync time is written.
		new UbnPrefs(TestData.context()).setPassword("fout");
		TestData.sql("INSERT INTO ANIMAL (FarmNumber, AniId) VALUES (?, 1)", TestData.UBN);
		download();

		assertEquals("Er is iets fout gegaan", ShadowToast.getTextOfLatestToast());
		assertEquals("1", TestData.value("SELECT AniId FROM ANIMAL WHERE FarmNumber = ?", TestData.UBN));
		assertFalse(TestData.context().getSharedPreferences("last_sync", 0).contains("last_sync"));
	}

	@Test
	public void logoutDeletesTheFarmsRowsAndTheLogin() throws Exception {
		TestData.freshDatabase();
		logIn();
		// Farm rows for TestData.UBN, plus ANIMAL and INHEAT rows for both TestData.UBN and
		// 7654321, let the checks below show that only the logged-in farm's rows go.
		TestData.sql("INSERT INTO UBN (UBNid, Bedrijfsnummer, Bedrijfsnaam) VALUES (?,?,?)", TestData.UBN, TestData.UBN, "Testbedrijf");
		TestData.sql("INSERT INTO Bedrijf (UBNid, Programid, Omschrijving) VALUES (?,6,?)", TestData.UBN, "Testbedrijf");
		TestData.sql("INSERT INTO Third (ThrSecondName, ThrFarmNumber) VALUES (?,?)", "Testbedrijf", TestData.UBN);
		for (String farm : new String[] { TestData.UBN, "7654321" }) {
			TestData.sql("INSERT INTO ANIMAL (FarmNumber, AniId) VALUES (?, 1)", farm);
			TestData.sql("INSERT INTO INHEAT (FarmNumber, AniId, EventId) VALUES (?, 1, 1)", farm);
		}
		DownloadDataSoap screen = Robolectric.buildActivity(DownloadDataSoap.class).setup().get();
		screen.findViewById(R.id.btnUitloggen).performClick();
		// Logging out needs the dialog's positive button, and idle() lets the deletion finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestData.idle();

		// Only the other farm's rows remain, the login preferences are emptied, and the screen
		// closes.
		assertEquals("7654321", TestData.value("SELECT group_concat(FarmNumber) FROM ANIMAL"));
		assertEquals("7654321", TestData.value("SELECT group_concat(FarmNumber) FROM INHEAT"));
		assertNull(TestData.value("SELECT UBNid FROM UBN"));
		assertNull(TestData.value("SELECT UBNid FROM Bedrijf"));
		assertNull(TestData.value("SELECT ThrId FROM Third"));
		UbnPrefs ubn = new UbnPrefs(TestData.context());
		assertFalse(ubn.isLoggedIn());
		assertNull(ubn.getUserName());
		assertNull(ubn.getUserUbnSoap());
		assertNull(ubn.getUserIdSoap());
		assertNull(ubn.getlastSyncSoap());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void uploadSendsTheChangeFilesAndShowsTheTime() throws Exception {
		TestData.freshDatabase();
		logIn();
		File change = new File(FileUtils.rumaXmlFolderFile(), "AndroidChanges1.xml");
		// One change file is waiting locally.
		Files.write(change.toPath(), "<Ruma><Third/></Ruma>".getBytes(StandardCharsets.UTF_8));
		DownloadDataSoap screen = Robolectric.buildActivity(DownloadDataSoap.class).setup().get();
		screen.findViewById(R.id.btnUploadData).performClick();
		finishTasks();

		// The service stores the upload under the farm number, 1 and the local name, and the local
		// file is removed.
		File stored = new File(uploads, TestData.UBN + "_1_AndroidChanges1.xml");
		assertEquals("<Ruma><Third/></Ruma>", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
		assertFalse(change.exists());
		String lastUpload = new UbnPrefs(TestData.context()).getlastUploadData();
		// The upload time saved in UbnPrefs is the text shown on screen.
		assertEquals(lastUpload, ((TextView) screen.findViewById(R.id.tvLastUpload)).getText().toString());

		// the service refuses a wrong password: the file stays and no time is stored
		new UbnPrefs(TestData.context()).setPassword("fout");
		// The stored time is cleared, so a null afterwards proves that the failed upload wrote
		// none.
		new UbnPrefs(TestData.context()).setLastUploadData(null);
		Files.write(change.toPath(), "<Ruma/>".getBytes(StandardCharsets.UTF_8));
		screen.findViewById(R.id.btnUploadData).performClick();
		finishTasks();
		assertTrue(change.exists());
		assertNull(new UbnPrefs(TestData.context()).getlastUploadData());
		assertEquals("Versturen mislukt", ShadowToast.getTextOfLatestToast());
	}
}
