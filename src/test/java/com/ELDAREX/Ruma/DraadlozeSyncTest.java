/*
 * Tests DraadlozeSync's saved server settings, its connection test and manual sync, the alarm that
 * repeats the upload through SyncReceiver, and DownloadDB fetching a new database. All of it runs
 * against an Apache FtpServer started for each test on the loopback address. setUp routes
 * AsyncTasks through OnlineSyncTest.trackTasks, so each network step runs on a pool and
 * OnlineSyncTest.finishTasks must be called before its outcome is checked. screenWithSettings
 * fills and saves the form, change() writes a change file locally, and onServer() lists what
 * reached the FTP home folder.
 */
package com.ELDAREX.Ruma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ELDAREX.Ruma.units.CustomViews.DownloadDB;
import com.ELDAREX.Ruma.units.CustomViews.FloatLabeledEditText;
import com.ELDAREX.Ruma.units.sync.ServerPreferences;
import com.ELDAREX.Ruma.units.sync.SyncReceiver;

import com.google.common.util.concurrent.ListenableFuture;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

/** Wireless sync (DraadlozeSync, SyncReceiver, DownloadDB) against an FTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DraadlozeSyncTest {
	FtpServer server;
	File home;
	/**
	 * Known only once the server has started, because the listener asks for port 0.
	 */
	int port;

	@Before
	public void setUp() throws Exception {
		// Must come before any screen is built, so that every AsyncTask those screens start is
		// tracked.
		OnlineSyncTest.trackTasks();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard")); // DraadlozeSync names /sdcard
		// The FTP user's home; uploaded files land here, and onServer() reads it.
		home = Files.createTempDirectory("ftphome").toFile();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port, and the real one is read back after start.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// Users are kept in a temporary properties file with clear-text passwords, so 'geheim'
		// matches the stored password and 'fout' does not.
		users.setFile(File.createTempFile("ftpusers", ".properties"));
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		factory.setUserManager(users.createUserManager());
		BaseUser user = new BaseUser();
		user.setName("ruma");
		user.setPassword("geheim");
		user.setHomeDirectory(home.getPath());
		// Write permission lets the user store files in its home.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		port = factory.getListener("default").getPort();
	}

	@After
	public void tearDown() {
		// Stopping the server releases its port after each test.
		server.stop();
	}

	/**
	 * Fills and saves all five fields, with interval 5; the password parameter lets a test save a
	 * login the server rejects.
	 */
	private DraadlozeSync screenWithSettings(String password) {
		DraadlozeSync screen = Robolectric.buildActivity(DraadlozeSync.class).setup().get();
		((FloatLabeledEditText) screen.findViewById(R.id.etFloatServer)).setText("127.0.0.1");
		((FloatLabeledEditText) screen.findViewById(R.id.etFloatUser)).setText("ruma");
		((FloatLabeledEditText) screen.findViewById(R.id.etFloatPassword)).setText(password);
		((FloatLabeledEditText) screen.findViewById(R.id.etFloatPoort)).setText("" + port);
		((FloatLabeledEditText) screen.findViewById(R.id.etInterval)).setText("5");
		screen.findViewById(R.id.btnSave).performClick();
		return screen;
	}

	/**
	 * Writes or overwrites a change file in the app's XML folder, where the screens pick it up for
	 * upload.
	 */
	private static void change(String name, String text) throws Exception {
		Files.write(new File(FileUtils.rumaXmlFolderFile(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Sorted because File.list returns names in no fixed order.
	 */
	private String[] onServer() {
		String[] names = home.list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void settingsAreSavedShownAgainAndTheConnectionTested() throws Exception {
		DraadlozeSync screen = screenWithSettings("geheim");
		ServerPreferences prefs = new ServerPreferences(TestData.context());
		assertEquals("127.0.0.1", prefs.getDomain());
		assertEquals(port, prefs.getPort());
		assertEquals(5, prefs.getInterval());
		// A second screen shows the saved values again, read back from the stored preferences.
		DraadlozeSync again = Robolectric.buildActivity(DraadlozeSync.class).setup().get();
		assertEquals("ruma", ((FloatLabeledEditText) again.findViewById(R.id.etFloatUser)).getText().toString());
		assertEquals("" + port, ((FloatLabeledEditText) again.findViewById(R.id.etFloatPoort)).getText().toString());

		screen.findViewById(R.id.btnTestVerbinding).performClick();
		// the connection is tested off the UI thread, so the click itself shows nothing yet
		assertEquals("Serverinstellingen opgeslagen", ShadowToast.getTextOfLatestToast());
		// Once the test task is done, its result toast replaces the save toast.
		OnlineSyncTest.finishTasks();
		assertEquals("Test geslaagd", ShadowToast.getTextOfLatestToast());
		// Saving the wrong password and testing again ends with the error toast.
		screenWithSettings("fout").findViewById(R.id.btnTestVerbinding).performClick();
		OnlineSyncTest.finishTasks();
		assertEquals("Er is een fout opgetreden", ShadowToast.getTextOfLatestToast());

		((FloatLabeledEditText) screen.findViewById(R.id.etFloatPoort)).setText("");
		// An empty port is rejected with a toast, and the stored port stays as it was.
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals("Poort en interval moeten getallen zijn", ShadowToast.getTextOfLatestToast());
		assertEquals(port, prefs.getPort());
	}

	@Test
	public void syncUploadsDeletesAndRenamesTheChangeFiles() throws Exception {
		TestData.freshDatabase();
		// The first sync sends two change files; the second sync sends a new AndroidChanges1.xml
		// under the same local name.
		change("AndroidChanges1.xml", "<Ruma>1</Ruma>");
		change("AndroidChanges2.xml", "<Ruma>2</Ruma>");
		DraadlozeSync screen = screenWithSettings("geheim");
		screen.findViewById(R.id.btnSync).performClick();
		OnlineSyncTest.finishTasks();
		change("AndroidChanges1.xml", "<Ruma>3</Ruma>");
		screen.findViewById(R.id.btnSync).performClick();
		OnlineSyncTest.finishTasks();

		// The local folder is empty after the uploads, yet the server keeps all three files, so
		// the server names differ even though a local name repeats.
		assertEquals(0, FileUtils.rumaXmlFolderFile().list().length);
		String[] names = onServer();
		assertEquals(3, names.length);
		StringBuilder texts = new StringBuilder();
		for (String name : names) {
			// Each server name is Android_, digits, an underscore, one digit, an underscore, then
			// the local name.
			assertTrue(name, name.matches("Android_\\d+_\\d_AndroidChanges\\d\\.xml"));
			texts.append(new String(Files.readAllBytes(new File(home, name).toPath()), StandardCharsets.UTF_8));
		}
		// Three documents each end in </Ruma>, so splitting gives three pieces once the trailing
		// empty one is dropped, and both versions of AndroidChanges1.xml are present.
		assertEquals(3, texts.toString().split("</Ruma>").length);
		assertTrue(texts.toString().contains("<Ruma>3</Ruma>") && texts.toString().contains("<Ruma>1</Ruma>"));
		AlarmManager alarms = (AlarmManager) TestData.context().getSystemService(Context.ALARM_SERVICE);
		// A sync also schedules an alarm whose PendingIntent targets SyncReceiver.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(SyncReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theAlarmRepeatsTheUploadAndANewDatabaseIsFetchedAndImported() throws Exception {
		// The database file prepared on the SD card is moved into the FTP home, so the server has
		// a database to fetch.
		SdSyncTest.databaseOnSdCard();
		Files.move(DBFiles.getSDFile().toPath(), new File(home, DBFiles.DB_FILENAME).toPath());
		DraadlozeSync screen = screenWithSettings("geheim");
		screen.findViewById(R.id.checkBox1).performClick(); // trillen
		screen.findViewById(R.id.btnSync).performClick();
		OnlineSyncTest.finishTasks();
		change("AndroidChanges1.xml", "<Ruma>later</Ruma>");
		AlarmManager alarms = (AlarmManager) TestData.context().getSystemService(Context.ALARM_SERVICE);
		// Firing the alarm broadcasts to SyncReceiver, and idle() delivers the broadcast so the
		// receiver starts its upload.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		TestData.idle();
		// The registered SyncReceiver is looked up so that its pending broadcast result can be
		// checked.
		BroadcastReceiver receiver = null;
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (registered.broadcastReceiver instanceof SyncReceiver)
				receiver = registered.broadcastReceiver;
		// the broadcast stays pending while the upload runs, and ends once the next alarm is set
		ListenableFuture<?> broadcast = shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture();
		// The result is not finished until the upload task has run and posted its work.
		assertFalse(broadcast.isDone());
		OnlineSyncTest.finishTasks();
		assertTrue(broadcast.isDone());

		assertFalse(new File(FileUtils.rumaXmlFolderFile(), "AndroidChanges1.xml").exists());
		assertEquals(3, onServer().length); // the database, the empty AndroidChanges.xml and this one
		// The receiver has set the next alarm, and the vibrate box ticked earlier gives the
		// notification a vibrate pattern.
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
		NotificationManager manager = (NotificationManager) TestData.context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(manager).getNotification(DraadlozeSync.NOTIFY_ME_ID);
		assertNotNull(note.vibrate);
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		// Tapping the notification opens DownloadDB with this intent.
		assertEquals(DownloadDB.class.getName(), open.getComponent().getClassName());

		// DownloadDB fetches the database from the server, shows a toast and finishes.
		DownloadDB download = Robolectric.buildActivity(DownloadDB.class, open).setup().get();
		OnlineSyncTest.finishTasks();
		assertTrue(download.isFinishing());
		assertEquals("Database gedownload", ShadowToast.getTextOfLatestToast());
		// Sync imports the fetched database, so the farm name comes from the file moved to the
		// server at the start.
		Sync sync = Robolectric.buildActivity(Sync.class).setup().get();
		sync.findViewById(R.id.btnSync).performClick();
		OnlineSyncTest.finishTasks();
		assertEquals("Van de kaart", TestData.value("SELECT Bedrijfsnaam FROM UBN"));
	}
}
