/*
 * Loads and stores a user's draws in the app's SQLite database for the account given at
 * construction. Each call opens the database through CommonUtils, does one load or one insert on
 * the table named by MainActivityFragment.getUserTable(), and closes it again, so no connection is
 * held between calls.
 */
package com.jallevo.lottocanada649;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.jallevo.educatednumbers.*;

import java.util.Map;

public class UserDrawSaver
{
	private Activity activity;
	private String dbName, account;
	private Screen screen;

	UserDrawSaver( Activity activity, String dbName, Screen screen, String account, DrawListListener listener, View rootView )
	{
		this.activity = activity;
		this.dbName = dbName;
		this.screen = screen;
		this.account = account;
	}

	UpgradeHelper.UserDraw getUserDraw()
	{
		SQLiteDatabase db = CommonUtils.openDatabase( activity, screen, dbName );
		UpgradeHelper.UserDraw draw = UpgradeHelper.UserDraw.load( db, MainActivityFragment.getUserTable(), account );
		db.close();
		return draw;
	}

	void saveDraw( Map<Integer, String> choosenCombination, String drawDate, String reason, String description, String exception, boolean logThis )
	{
		ContentValues values = new ContentValues();
		values.put( "account", account );
		values.put( "drawDate", drawDate );
		// Only the map's values are stored, joined by commas in the order the map yields them, so
		// values 3, 12 and 18 become "3,12,18"; the keys are dropped.
		values.put( "numbers", String.join( ",", choosenCombination.values() ) );
		values.put( "reason", reason );
		values.put( "description", description );
		values.put( "exception", exception );
		SQLiteDatabase db = CommonUtils.openDatabase( activity, screen, dbName );
		// insertOrThrow reports a failed insert as an exception to the caller rather than as a row
		// id of -1.
		db.insertOrThrow( MainActivityFragment.getUserTable(), null, values );
		db.close();
		// Logging happens only after the row was inserted.
		if( logThis )
			CommonUtils.log( "UserDrawSaver", reason + ": " + description );
	}
}
