package com.ELDAREX.Ruma;

import android.content.Context;

import java.io.File;

/**
 * File locations for copying the database to and from the SD card, and for the app's own database
 * file.
 */
public class DBFiles 
{
    // These are the files that will be used for import and export of the 
    // database file on the SDcard.
    
    public static final String SD_FOLDER = "/sdcard/RumaAndroid/";
    public static final String DB_FILENAME  = "rumadata.s3db";
	
	public static final String DB_EXPORT_FILENAME = "export.s3db";
    
    public static File getSDFile() { return new File(SD_FOLDER, DB_FILENAME); }

	public static File getSDExpFile() { return new File(SD_FOLDER, DB_EXPORT_FILENAME); }
    
    public static File getBackupDatabaseFile(Context getPackage)
    {
            // This should correspond with the name of the private app SQLite3 file.
            // It's located at /data/data/packageName/databases/; make sure this folder exists.
    	File backupDB = new File("/data/data/" + getPackage.getPackageName() +"/databases/");
            // Creates the databases folder so the returned file has an existing parent. The result
            // of mkdirs is not checked.
            if (backupDB.exists() == false)
                    backupDB.mkdirs();
            return new File(backupDB, DB_FILENAME);
    }
}
