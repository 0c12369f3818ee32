/*
 * Copies the app's SQLite database file to and from a single archive file in the app-specific
 * external files directory. The restore and delete buttons stay enabled only while that archive
 * exists. backup first opens and closes a connection so the tables exist, then copies. restore
 * copies back, then reopens the file to report row counts. deleteArchive removes the file. Each
 * action ends by checking whether the archive exists and refreshing the buttons to match.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.*;

import java.io.*;
import java.nio.file.*;

public class BackupManager
{
	private Activity activity;
	private String dbName;

	public BackupManager( Activity activity, String dbName, Screen scr, View rootView, boolean enabled )
	{
		this.activity = activity;
		this.dbName = dbName;
	}

	/**
	 * The archive name is the database name plus a .backup suffix, so each database has one
	 * archive slot and a new backup overwrites the old one.
	 */
	private static File archive( Activity activity, String dbName )
	{
		return new File( activity.getExternalFilesDir( null ), dbName + ".backup" );
	}

	/**
	 * Wraps IOException in UncheckedIOException, so a failed copy leaves backup or restore as a
	 * runtime exception before the message and the button refresh.
	 */
	private static void copy( File from, File to )
	{
		try
		{
			Files.copy( from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING );
		}
		catch( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	public void backup( Button btnBackup, Button btnRestore, Button btnDelete )
	{
		// openDatabase creates the file and its tables if they are missing, so the copy below has
		// a source even on a fresh install.
		CommonUtils.openDatabase( activity, null, dbName ).close();
		copy( activity.getDatabasePath( dbName ), archive( activity, dbName ) );
		MessageHelper.showMessage( activity, R.string.backupDone );
		initButtons( btnBackup, btnRestore, btnDelete );
	}

	public void initButtons( Button btnBackup, Button btnRestore, Button btnDelete )
	{
		boolean exists = archive( activity, dbName ).exists();
		btnRestore.setEnabled( exists );
		btnDelete.setEnabled( exists );
	}

	private static void refreshButtons( Activity activity, String dbName, View rootView )
	{
		// Passes null for the backup button, which initButtons never reads.
		new BackupManager( activity, dbName, null, rootView, false ).initButtons( null, rootView.findViewById( R.id.btnRestore ), rootView.findViewById( R.id.btnDeleteUserArchive ) );
	}

	public static void restore( Activity activity, Screen scr, String dbName, View rootView, boolean enabled, String drawsTable, String userTable )
	{
		copy( archive( activity, dbName ), activity.getDatabasePath( dbName ) );
		SQLiteDatabase db = CommonUtils.openDatabase( activity, scr, dbName );
		// The restored file is opened through openDatabase, which also recreates any table the
		// archive lacks, before both row counts go into the message.
		MessageHelper.showMessage( activity, activity.getString( R.string.restoreDone, DatabaseUtils.queryNumEntries( db, drawsTable ), DatabaseUtils.queryNumEntries( db, userTable ) ) );
		db.close();
		refreshButtons( activity, dbName, rootView );
	}

	public static void deleteArchive( Activity activity, Screen scr, String dbName, View rootView, boolean enabled, String drawsTable, String userTable )
	{
		archive( activity, dbName ).delete();
		MessageHelper.showMessage( activity, R.string.archiveDeleted );
		refreshButtons( activity, dbName, rootView );
	}

	public static void setupUpdateButton( Activity activity, Button button, View rootView )
	{
		String last = CommonUtils.getPreferences( activity ).getString( "lastUpdate", "" );
		// With no stored lastUpdate the plain label is used; otherwise the stored timestamp is
		// inserted into the label.
		button.setText( last.isEmpty() ? activity.getString( R.string.updateFromInternet ) : activity.getString( R.string.updateFromInternetLast, last ) );
	}

	public static void showServerInfo( Activity activity, View rootView, String url, int versionCode )
	{
		( ( TextView ) rootView.findViewById( R.id.serverInfo ) ).setText( activity.getString( R.string.serverInfo, CommonUtils.serverUrl( activity, url ), versionCode ) );
	}
}
