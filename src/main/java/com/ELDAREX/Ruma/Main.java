/*
 * Runs the main menu screen: at start and on every resume it may copy the database file from
 * external storage into the app's database folder, decides from the sync preferences whether to
 * send the user to a sync, download or company-details screen, and builds a menu list for the
 * user's program. The chosen label array and id array are parallel, so row i shows tekst[i], and a
 * tap passes textIds[i] to startAct, which picks the activity to open. The "last_sync" preferences
 * file is shared state: it holds both the last sync time and the auto_sync flag. The rest of the
 * code fetches a version string over HTTP, compares version numbers, posts a notification, and
 * downloads an APK and opens it with the package installer.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ELDAREX.Ruma.Overz.AttentieLijst;
import com.ELDAREX.Ruma.Overz.DierkaartTab;
import com.ELDAREX.Ruma.Overz.MelkControle;
import com.ELDAREX.Ruma.TabSetup.AanvoerTab;
import com.ELDAREX.Ruma.TabSetup.AfkalvenTab;
import com.ELDAREX.Ruma.TabSetup.BehandelingTab;
import com.ELDAREX.Ruma.TabSetup.DekkenTab;
import com.ELDAREX.Ruma.TabSetup.DrachtTab;
import com.ELDAREX.Ruma.TabSetup.DroogzetTab;
import com.ELDAREX.Ruma.TabSetup.InseminatieTab;
import com.ELDAREX.Ruma.TabSetup.TochtTab;
import com.ELDAREX.Ruma.VerplaatsKoe.Afvoer;
import com.ELDAREX.Ruma.VerplaatsKoe.DoodMelden;
import com.ELDAREX.Ruma.units.Values;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every screen change from the menu goes through startActivity calls in this activity; it holds no
 * database code of its own.
 */
public class Main extends Activity   {
	/**
	 * Created in onCreate before anything else, because enabler, buttonVisability, startAct and
	 * the title bar all read program id, company number, the insem flag or the program name from
	 * it.
	 */
	UbnPrefs ubn;
	Intent SchermIntent=null;
	boolean mExternalStorageAvailable =false;
	boolean mExternalStorageWriteable =false;
	/**
	 * Labels shown in the menu; textIds must have at least as many entries, or createList throws
	 * ArrayIndexOutOfBoundsException.
	 */
	String[] tekst;
	int[] textIds;
	/**
	 * Filled on the UI thread with the first four characters of the downloaded version text; it
	 * stays empty until then.
	 */
	String latestVersion ="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ubn = new UbnPrefs(getApplicationContext());

		// The layout has to be in place before buttonVisability, because getList and the program-4
		// branch look up listView1 in it.
		setContentView(R.layout.main2);

		// If auto_sync is on but last_sync still holds the "nooit" default, parsing in autoSync
		// throws ParseException. Setup catches and prints it, so no copy happens.
		setup();

		enabler();
		buttonVisability();
		createFolders();

		Titlebar.setupTitlebar(this,ubn, getResources().getString(R.string.Mainmenu));
	}

	private void setup()  {

		try {
			autoSync();
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Has three outcomes. With no last_sync value it shows a toast and opens Sync if the database
	 * file is on the card, or DownloadDataSoap if it is not. With a stored value other than
	 * "nooit" and an empty company number it opens Veehouder. Otherwise nothing happens.
	 */
	private void enabler() {
		//Check op database aanwezigheid.. In 1e instantie is daar nog geen
		// database. Zo ja dan wordt sync gestart.
		String prefsName = "last_sync";
		SharedPreferences settings_sync = getSharedPreferences(prefsName, 0);
		String lastTimeSynced = settings_sync.getString("last_sync", null); //Laatste sync-moment

		if (lastTimeSynced != null)  { // Check database er is.
			// lastTimeSynced is already known to be non-null here, so this is false only when the
			// stored string is literally "nooit".
			if (heeftSyncGedaan()) {

				if  (ubn.getBedrijfsnummer().length() <1) {

					startActivity(new Intent(this,Veehouder.class)); //bedrijfsgegevens verzoek
				}
			}
		}

		else  {
			Toast.makeText(getApplicationContext(), "Geen database aanwezig, synchroniseer om database te importeren", Toast.LENGTH_LONG).show();
			if (DBonDevice()) {
				startActivity(new Intent(this,Sync.class)); //sync tot stand brengen.
			}
			else {
				startActivity(new Intent(this,DownloadDataSoap.class)); //database downloaden.
			}


			String title= this.getResources().getString(R.string.Mainmenu);
			Titlebar.setupTitlebar(this,ubn,title);
		}
	}

	/**
	 * Any stored value other than "nooit" counts as a done sync, including a string that autoSync
	 * could not parse.
	 */
	public boolean  heeftSyncGedaan () {
		String prefsName = "last_sync";
		SharedPreferences settings_sync = getSharedPreferences(prefsName, 0);
		String date = settings_sync.getString("last_sync", "nooit"); //Laatste sync-moment

		Log.d("hoi",date);
		if (date.equals("nooit")) {
			return false;
		} else { return true;

		}
	}

	/**
	 * This is the same fixed path that autoSync copies from.
	 */
	private boolean DBonDevice() {
		File fDB = new File("/sdcard/RumaAndroid/rumadata.s3db");
		return fDB.exists();
	}


	/**
	 * Each program id gets its own label array and id array. For example, pId 7 gives CalfFarmer.
	 * Ids outside 2–8, such as 0 or 1, fall through to MilkFarmer.
	 */
	private void buttonVisability() {

		int pId = ubn.getProgramId();

		// ProgrammaID's 6, 7 en 8 krijgen het CalfFarmer menu


		if (pId == 8 || pId ==6 || pId ==7) {
			tekst = getResources().getStringArray(R.array.CalfFarmer);
			textIds = Values.CalfFarmer;
			getList();

		} else if (pId == 4) {
			// This is the only branch that sets the list view visible itself.
			ListView lv = (ListView) findViewById(R.id.listView1) ;
			lv.setVisibility(View.VISIBLE);

			tekst = getResources().getStringArray(R.array.Zoogkoe);
			textIds = Values.zoogKoe;
			getList();
		} else if (pId == 5 ) {

			tekst = getResources().getStringArray(R.array.Egam);
			textIds = Values.Egam;
			getList();

		}  else if (pId == 3 ) {
			tekst = getResources().getStringArray(R.array.BelExpert);
			textIds = Values.BelExpert;
			getList();

		} else if (pId == 2 ) {
			tekst = getResources().getStringArray(R.array.StierMan);
			textIds = Values.StierMan;
			getList();

		} else {
			tekst = getResources().getStringArray(R.array.MilkFarmer);
			textIds = Values.MilkFarmer;
			getList();

			// getList puts in a new adapter on each call, so for inseminators the Inseminator menu
			// replaces the MilkFarmer menu built just above.
			if (ubn.isInsem()) {
				tekst = getResources().getStringArray(R.array.Inseminator);
				textIds = Values.Inseminator;
				getList();
			}

		}

	}

	/**
	 * Repeats the startup checks on every return to the menu, so a new database copy or changed
	 * preferences are picked up. Unlike onCreate, the menu is rebuilt before enabler runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Titlebar.setupTitlebar(this,ubn, getResources().getString(R.string.Mainmenu));

		try {
			autoSync();

		} catch (ParseException e) {
			e.printStackTrace();
		}



		buttonVisability();

		enabler();

	}




	/**
	 * Creates /sdcard/RumaAndroid/xml only when checkSD finds the card mounted for reading and
	 * writing; a read-only card leaves it untouched.
	 */
	public void file() {
		checkSD();

		if (mExternalStorageAvailable && mExternalStorageWriteable)  {
			File RumaDirectory = new File("/sdcard/RumaAndroid/xml");
			boolean exists = RumaDirectory.exists();
			if (exists == false){
				RumaDirectory.mkdirs();
				Log.d("file", "Folder bestaat nog niet, is aangemaakt");
			} else {
				Log.d("file", "Folder bestaat al");
			}
		}
	}


	/**
	 * mkdirs also creates missing parent folders and does nothing if the folder is already there.
	 */
	private void createFolders() {
		FileUtils.rumaXmlFolderExist();// Test van  /RumaAndroid bestaat
		File FolderRumaXml = FileUtils.rumaXmlFolderFile();
		boolean rumaXmlFolder =true;
		if (rumaXmlFolder)
			FolderRumaXml.mkdirs();

	}

	private void checkSD() {
		// Both flags are reset first, so a result from an earlier call never carries over into
		// this one.
		mExternalStorageAvailable = false;
		mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
			Log.d("Main", "Available and Writeable storage");
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
			Log.d("Main", "Available true, writable false");
		} else {
			// Something else is wrong. It may be one of many other states, but all we need
			//  to know is we can neither read nor write
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
			Log.e("Main", "werkt niet!");
		}
	}

	/**
	 * Copies only when the card file is strictly newer than the recorded sync. Both times are
	 * formatted to whole seconds before they are compared. So if the sync was stored at 10:00:00
	 * and the file was changed at 10:00:00.700, they compare equal and nothing is copied. A change
	 * at 10:00:01 triggers a copy.
	 */
	private void autoSync() throws ParseException {

		// Autosync: kopieer de database van de sd-kaart als die nieuwer is dan de laatste sync
		//initialize the shared preferences object
		SharedPreferences prefs = getSharedPreferences("last_sync", 0);
		Boolean autoImport = prefs.getBoolean("auto_sync",false);

		if (autoImport) {
			SimpleDateFormat sdf;
			sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

			File from = new File("/sdcard/RumaAndroid/", "rumadata.s3db");
			// File.lastModified returns 0 for a missing file, which gives the epoch date; that is
			// before any recorded sync, so no copy is made.
			Long modif = from.lastModified();
			Date d = new Date(modif);
			String lastModified = sdf.format(d);
			String x = prefs.getString("last_sync", "nooit");
			// A value that does not match the pattern, including the "nooit" default, throws
			// ParseException here to the caller.
			Date lastSync = sdf.parse(x);
			Date lastModif = sdf.parse(lastModified);
			if (lastSync.before(lastModif)) {
				// The destination is the app's private databases folder, built from the package
				// name.
				File to = new File("/data/data/" + this.getPackageName() + "/databases/", "rumadata.s3db");
				try {
					FileUtils.copyFile(from, to);

					// last_sync is moved forward only after a copy succeeds, so the next check
					// copies again only if the card file changes later.
					Date now = new Date();
					SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					String mydate = sdf2.format(now);

					// set the preference
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("last_sync",mydate);
					// commit writes synchronously, so enabler, which runs later, sees the new
					// time.
					editor.commit();

					Toast.makeText(getApplicationContext(), "data gesynchroniseerd", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					// On failure last_sync is left unchanged, so the next resume tries the copy
					// again.
					Log.e("main", "Error backuping up database: " + e.getMessage(), e);
				}
			}
		}

	}


	/**
	 * Reads tekst and textIds, so both must be set before this is called.
	 */
	private void  getList()  {

		ArrayList<ViewHolderItem> list = createList();
		ListView lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new ViewHolderAdapter(this,list));

	}



	/**
	 * Builds one item per label. For example, three labels give items with ids textIds[0],
	 * textIds[1] and textIds[2].
	 */
	private ArrayList<ViewHolderItem> createList() {

		ArrayList<ViewHolderItem> items = new ArrayList<ViewHolderItem>();
		String[] text = tekst;
		for (int i = 0; i< text.length; i++)    {
			System.out.println(text[i]);
			ViewHolderItem item = new ViewHolderItem();
			item.setText(text[i]);

			item.setId(textIds[i]);
			items.add(item);
		}


		return items;
	}







	public class ViewHolderAdapter extends BaseAdapter {
		private ArrayList<ViewHolderItem> itemList;
		private LayoutInflater inflater;

		public ViewHolderAdapter(Context ctx, ArrayList<ViewHolderItem> results) {
			itemList = results;
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated from the even or odd layout by position parity; for example,
		 * position 3 gives 3 % 2 = 1, the odd layout. A reused convertView already carries its
		 * ViewHolder in its tag, so findViewById is skipped.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			int som = position%2;
			ViewHolder holder;
			if(convertView == null) {
				if (som ==0){
					convertView = inflater.inflate(R.layout.view_holder_row_even, null);
				} else {
					convertView = inflater.inflate(R.layout.view_holder_row_odd, null);

				}


				holder = new ViewHolder();
				holder.text = (TextView)convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}

			// ViewHolderItem.toString returns the label text.
			holder.text.setText(itemList.get(position).toString());
			// The listener is replaced on every bind, so a reused row always opens the screen for
			// its current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//Start activity..
					int id = ((ViewHolderItem)itemList.get(position)).getId();
					startAct(id);

				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView text;
		}
	}

	/**
	 * toString returns the label, which is what the adapter shows in each row.
	 */
	class ViewHolderItem {
		String text;

		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		int id ;

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String toString() {
			return text;
		}
	}



	/**
	 * Maps a menu id to a screen. Ids 16 and 27, and any id without a case, only show an "In de
	 * maak" toast.
	 */
	private void startAct(int id) {

		switch (id) {

			case 0:
				startActivity(new Intent(this, Veehouder.class));
				break;
			case 1:
				startActivity(new Intent(this, BehandelingTab.class));
				break;
			case 2:
				startActivity(new Intent(this, Instellingen.class));
				break;
			case 3:
				startActivity(new Intent(this, Overzichten.class));
				break;
			case 4:
				startActivity(new Intent(this, Verplaats.class));
				break;
			case 5:
				startActivity(new Intent(this,TochtTab.class));
				break;
			case 6:
				startActivity(new Intent(this,InseminatieTab.class));
				break;
			case 7:
				startActivity(new Intent(this, DrachtTab.class));
				break;
			case 8:
				startActivity(new Intent(this, DroogzetTab.class));
				break;
			case 9:
				startActivity(new Intent(this, AfkalvenTab.class));
				break;
			case 10:
				startActivity(new Intent(this, DoodMelden.class));
				break;
			case 11:
				startActivity(new Intent(this, SiloVoorraad.class));
				break;
			case 12:
				startActivity(new Intent(this, Hokverpl.class));
				break;
			case 13:
				startActivity(new Intent(this, AanvoerTab.class));
				break;
			case 14:
				startActivity(new Intent(this, Afvoer.class));
				break;
			case 15:
				startActivity(new Intent(this, DagOverzicht.class));
				break;
			case 16:
				Toast.makeText(this,"In de maak", Toast.LENGTH_SHORT).show();
				break;
			case 17:
				startActivity(new Intent(this, MelkControle.class));
				break;

			case 18:
				startActivity(new Intent(this, DekkenTab.class));
				break;
			case 19:
				startActivity(new Intent(this, Aflammeren.class));
				break;
			case 20:
				startActivity(new Intent(this, StierenActivity.class));
				break;
			case 21:
				startActivity(new Intent(this, Orders.class));
				break;
			case 22:
				startActivity(new Intent(this, Pakbon.class));
				break;
			case 23:
				startActivity(new Intent(this, Acties.class));
				break;
			case 24:
				// Programs 5 and 3 get a choice: one animal opens Samenweiden and several open
				// SamenHokken. All other programs go straight to Samenweiden.
				if (ubn.getProgramId()==5 || ubn.getProgramId()==3){
					String title = ubn.getProgramName();
					new AlertDialog.Builder(this)
							.setTitle(title)
							.setMessage("Wilt u een enkel dier of meerdere invoeren?")
							.setPositiveButton("een dier",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(getApplicationContext(), Samenweiden.class));
										}

									})
							.setNegativeButton("meerdere dieren",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											startSamenHokken();
										}
									})
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();
				} else {
					startActivity(new Intent(this, Samenweiden.class));

				}
				break;
			case 25:
				startActivity(new Intent(this, DierkaartTab.class));
				break;
			case 26:
				startActivity(new Intent(this, AttentieLijst.class));
				break;
			case 27:
				Toast.makeText(getApplicationContext(), "In de maak", Toast.LENGTH_SHORT).show();

				break;
			case 28:
				startActivity(new Intent(this, TripleA.class));
				break;
			case 98:
				startActivity(new Intent(this, MelkschepOchtend.class));
				break;
			case 99:
				startActivity(new Intent(this, MelkschepAvond.class));
				break;
			default:

				Toast.makeText(getApplicationContext(), "In de maak", Toast.LENGTH_SHORT).show();
				break;

		}
	}



	/**
	 * Asks the system to open Main.apk from the RumaAndroid folder on external storage with the
	 * package-installer MIME type. FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
	 */
	private void installNewVersion(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/RumaAndroid/Main.apk")), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}


	private void startSamenHokken(){
		startActivity(new Intent(this, SamenHokken.class));
	}


	/**
	 * The HTTP request runs on a new thread, and the result is passed back to the UI thread
	 * through runOnUiThread before latestVersion is set.
	 */
	private void checkForNewVersiono() {

		Log.d("test", this.getResources().getString(R.string.versie_nummer));

		String installedVersion = this.getResources().getString(R.string.versie_nummer);

		Thread t = new Thread() { public void run() {

			final String path = "http://updates.example/AndroidVersie.txt";

			try {
				URL u = new URL(path);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.connect();
				InputStream in = c.getInputStream();
				final ByteArrayOutputStream bo = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// A single read call fills at most 1024 bytes, and the whole 1024-byte buffer is
				// then written to bo.
				in.read(buffer); // Read from Buffer.
				bo.write(buffer); // Write Into Buffer.

				runOnUiThread(new Runnable() { public void run() {

					// Keeps the first four characters; for example, text starting with "1.25"
					// gives "1.25". Text shorter than four characters throws
					// StringIndexOutOfBoundsException.
					latestVersion = bo.toString().substring(0,4);
					Log.d("test",latestVersion);

					try {
						bo.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} });

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} };

		t.start();

		Double l =0.09;
		Double i =0.08;
		if (l>i) {
			Log.d("test","oehoe nieuwe versie!");
		}
	}

	/**
	 * Does the same fetch on the calling thread, then compares the fetched version number with the
	 * versie_nummer string resource.
	 */
	private void checkForNewVersion() {

		Log.d("test", this.getResources().getString(R.string.versie_nummer));

		String installedVersion = this.getResources().getString(R.string.versie_nummer);

		final String path = "http://updates.example/AndroidVersie.txt";

		try {
			URL u = new URL(path);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			c.connect();
			InputStream in = c.getInputStream();
			final ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			in.read(buffer); // Read from Buffer.
			bo.write(buffer); // Write Into Buffer.

			// runOnUiThread runs the Runnable at once when called on the UI thread and otherwise
			// queues it to run later.
			runOnUiThread(new Runnable() { public void run() {

				latestVersion = bo.toString().substring(0, 4);
				Log.d("test", latestVersion);

				try {
					bo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} });

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}



		// Both strings are read as doubles. For example, latest "1.25" against installed "1.20"
		// gives 1.25 > 1.2, so a notification is shown. Non-numeric text throws
		// NumberFormatException, which nothing here catches.
		Double l =Double.parseDouble(latestVersion);
		Double i =Double.parseDouble(installedVersion);
		if (l>i) {
			Log.d("test","oehoe nieuwe versie!");
			String test="hoi";
			showNotification(test, getApplicationContext());
		}
	}

	/**
	 * Tapping the notification opens DierkaartTab through the PendingIntent. Because notify always
	 * uses tag "Title" and id 0, a repeated call replaces the earlier notification instead of
	 * adding a second one.
	 */
	private void showNotification(String eventtext, Context ctx) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.rumalogo, "hoi", System.currentTimeMillis());

		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, new Intent(ctx, DierkaartTab.class), 0);

		notification.setLatestEventInfo(ctx, "Title", eventtext, contentIntent);

		notificationManager.notify("Title", 0, notification);

	}

	/**
	 * setContext has to be called before execute, because doInBackground uses context to launch
	 * the installer. The URL comes from the first execute argument.
	 */
	public class UpdateApp extends AsyncTask<String,Void,Void> {
		private Context context;
		public void setContext(Context contextf){
			context = contextf;
		}

		@Override
		protected Void doInBackground(String... arg0) {
			// Any failure, from a bad URL to a missing context, is caught by the single catch,
			// logged, and dropped; the task always returns null.
			try {
				URL url = new URL(arg0[0]);
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(true);
				c.connect();

				String PATH = "/mnt/sdcard/Download/";
				File file = new File(PATH);
				file.mkdirs();
				File outputFile = new File(file,"Main.apk");
				// An older Main.apk is deleted first, so the new download never mixes with old
				// content.
				if(outputFile.exists()){
					outputFile.delete();
				}
				FileOutputStream fos = new FileOutputStream(outputFile);

				InputStream is = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;
				// read returns -1 at end of stream, and only the len1 bytes actually read are
				// written, so the file matches the response body.
				while ((len1 = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len1);
				}
				fos.close();
				is.close();

				// Gedownloade apk laten installeren
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File("/mnt/sdcard/Download/Main.apk")), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			} catch (Exception e) {
				Log.e("UpdateAPP", "Update error! " + e.getMessage());
			}
			return null;
		}
	}
}
