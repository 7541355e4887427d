/*
 * An Android login screen that sends the typed user name and password to a SOAP GetUsers service,
 * stores each returned company row in the local SQLite database and in UbnPrefs, and then opens
 * DownloadDataSoap. klik copies the fields and starts AsyncLogIn, which shows the progress dialog,
 * runs userLogIn off the main thread and, in onPostExecute, sets logIn from the Boolean result and
 * calls loginCheck. If the database reports a missing table, createTables runs the bundled raw SQL
 * script and the login is retried.
 */
package com.ELDAREX.Ruma;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ELDAREX.Ruma.units.SOAP;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LogInSoap extends Activity{
    EditText etUserName, etPassword;
    UbnPrefs ubn;
    ProgressDialog mProgress;
    /**
     * Filled from the fields in klik before the task starts, so the background thread reads these
     * strings rather than the views.
     */
    String usr = "",pass = "";
    boolean logIn = false;
    /**
     * Set true only in loginCheck, just before DownloadDataSoap starts; nothing in this class
     * resets it.
     */
    public static boolean newLogin = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ubn = new UbnPrefs(getApplicationContext());
        setContentView(R.layout.login_soap);
        setup();
        Titlebar.setupTitlebar(this, ubn, "Login");
    }

    /**
     * Turns NameNotFoundException into false; any other exception from getPackageInfo is not
     * caught.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean rv = true;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            rv = false;
        }
        return rv;
    }

    /**
     * Same check as isPackageInstalled but through getApplicationInfo with no flags.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {

        try {
            context.getPackageManager().getApplicationInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

    }

    private void setup() {
        etUserName = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        // Saved credentials are shown first, so a returning user can log in again without typing.
        etUserName.setText(ubn.getUserName());
        etPassword.setText(ubn.getPassword());
        getApplicationContext().getPackageManager();
        // Prefill test credentials when the test enabler app is present
        if (isAppInstalled(getApplicationContext(), "com.vsm.maintestenabler")) {
            etUserName.setText("tester@login.example");
            etPassword.setText("PASSWORD_PLACEHOLDER");
        }
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        // The dialog cannot be cancelled by back or touch, so it stays until onPostExecute
        // dismisses it.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("Even geduld aub");
    }

    /**
     * Reads the rumadata raw resource into one string and executes it in one transaction. If
     * reading fails, query stays empty and the loop gets a single empty statement.
     */
    private void createTables() {
        DBAdapter dbA = new DBAdapter(getApplicationContext());
        dbA.open();
        DBAdapter.db.beginTransaction();
        Resources rs = getApplicationContext().getResources();
        InputStream is =rs.openRawResource(R.raw.rumadata);
        String query = "";
        int i = 0;
        try {
            query = IOUtils.toString(is);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Run each statement of the bundled schema; already existing tables are ignored
        String[] split = query.split(";");
        for (String s : split) {
            i++;
            Log.d("query nr "+i, s);
            try {
                DBAdapter.db.execSQL(s);
            } catch (SQLException e) {
                // Failures whose text mentions "exists" are skipped silently; others are logged
                // and the loop goes on.
                if (!e.toString().contains("exists")) {
                    e.printStackTrace();
                    Log.w("error query", s);
                }
            }
        }
        // Marked successful even when some statements failed, so every statement that did run is
        // committed.
        DBAdapter.db.setTransactionSuccessful();
        DBAdapter.db.endTransaction();
    }

    public void klik(View v) {
        usr = etUserName.getText().toString();
        pass =etPassword.getText().toString();
        // The fields are read for any clicked view, but only btnLogin starts a login.
        switch (v.getId()) {
            case R.id.btnLogin:
                Log.d("login", "bezig met inloggen");
                logIn = false;
                // The result arrives in onPostExecute, which opens DownloadDataSoap.
                new AsyncLogIn().execute();
                break;
            default:
                break;
        }
    }

    private void loginCheck() {
        if (logIn) {
            newLogin = true;
            startActivity(new Intent(this, DownloadDataSoap.class));
        }
    }

    /**
     * Returns true only when at least one returned row has a non-empty UBN; each such row adds
     * rows to UBN, Bedrijf and Third and overwrites the preferences, so with rows "A" then "B" the
     * stored UBN ends as "B".
     */
    public boolean userLogIn(String username, String password, int pid, int test) {
        SoapObject request = new SoapObject("http://soapservice.example/webservice", "GetUsers");

        Boolean insertedQuery = false;

        PropertyInfo piUsername = SOAP.piUsername(username);
        PropertyInfo piPassword = SOAP.piPassword(password);
        PropertyInfo piProgId = SOAP.piProgId(pid);
        PropertyInfo piTest = SOAP.piTest(test);
        request.addProperty(piUsername);
        request.addProperty(piPassword);
        request.addProperty(piProgId);
        request.addProperty(piTest);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 write the envelope in the form .NET ASMX services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE("https://api.soapservice.example/webservice.asmx");

        try {
            androidHttpTransport.call("http://soapservice.example/webservice/GetUsers", envelope);
            SoapObject root = (SoapObject) envelope.getResponse();
            Log.d("soap", root.toString());

            SoapObject response;
            for (int i = 0; i < root.getPropertyCount(); i++) {
                response = (SoapObject) root.getProperty(i);
                Log.i("check", response.toString());
                // getPropertyAsString on a row without one of these names throws, which lands in
                // the catch below and returns false.
                String UBN = response.getPropertyAsString("UBN");
                String Name = response.getPropertyAsString("Name");
                String userId = response.getPropertyAsString("Id");
                String Bedrijfsnummer = UBN;
                if (Bedrijfsnummer.length() > 0) {
                    DBAdapter dbA = new DBAdapter(getApplicationContext());
                    dbA.open();
                    DBAdapter.db.execSQL("INSERT INTO UBN (UBNid, Bedrijfsnummer, Bedrijfsnaam) VALUES (?,?,?)", new Object[] {UBN, Bedrijfsnummer, Name});
                    // Programid is fixed at 6 in the SQL text, independent of the pid argument.
                    DBAdapter.db.execSQL("INSERT INTO Bedrijf (UBNid, Programid, Omschrijving) VALUES (?,"+6+",?)", new Object[] {UBN, Name});
                    DBAdapter.db.execSQL("INSERT INTO Third (ThrSecondName, ThrFarmNumber) VALUES (?,?)", new Object[] {Name, Bedrijfsnummer});
                    insertedQuery = true;
                    ubn.setLoggedIn(true);
                    ubn.setUserName(username);
                    // Reads the field again rather than using the password argument.
                    ubn.setPassword(etPassword.getText().toString());
                    ubn.setUserUbnSoap(UBN);
                    ubn.setUserIdSoap(userId);
                    dbA.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only a "no such table" error builds the schema and retries the whole call, network
            // request included; any other error returns false.
            if (e.toString().contains("no such table")) {
                createTables();
                return userLogIn(username, password, pid, test);
            }
            return false;
        }
        return insertedQuery;
    }

    class AsyncLogIn extends AsyncTask<Object,Object,Object> {

        @Override
        protected Object doInBackground(Object... params) {

            // Runs off the main thread because userLogIn makes a network call.
            return userLogIn(usr,pass, 67, 0);
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null or non-Boolean result counts as a failed login.
            logIn = Boolean.TRUE.equals(result);
            mProgress.dismiss();
            // On failure the dialog closes and the screen stays as it is, with no message.
            if (logIn) {
                loginCheck();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mProgress.show();
        }
    }
}
