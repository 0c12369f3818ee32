/*
 * Shared helpers: one private preferences file for all settings, info-level logging, opening the
 * SQLite database with its three tables ensured, reading the server URL override, and a minimal
 * blocking HTTP call.
 */
package com.jallevo.educatednumbers;

import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.net.*;

public class CommonUtils
{
	/**
	 * Returns the same fixed preferences name for every context.
	 */
	public static String getDefaultSetting( Context cntx )
	{
		return "educatedNumbersSettings";
	}

	public static SharedPreferences getPreferences( Context cntx )
	{
		return cntx.getSharedPreferences( getDefaultSetting( cntx ), Context.MODE_PRIVATE );
	}

	public static void log( String tag, String msg )
	{
		Log.i( tag, msg );
	}

	public static SQLiteDatabase openDatabase( Context cntx, Screen scr, String dbName )
	{
		// Every open runs the three create-if-not-exists statements, so callers can rely on the
		// tables existing whatever state the file was in.
		SQLiteDatabase db = cntx.openOrCreateDatabase( dbName, Context.MODE_PRIVATE, null );
		// drawDate is unique, which lets insertDraw's CONFLICT_IGNORE skip a draw already stored
		// under that date.
		db.execSQL( "create table if not exists draws(drawID integer primary key, drawDate text unique, extraNumber integer)" );
		db.execSQL( "create table if not exists drawNumbers(drawID integer, number integer)" );
		db.execSQL( "create table if not exists userDraws(account text, drawDate text, numbers text, reason text, description text, exception text)" );
		return db;
	}

	public static void sendWidgetAction( int action, Context cntx, String extra )
	{
		log( "widget", "action " + action );
	}

	public static String serverUrl( Context cntx, String url )
	{
		// A value saved under serverUrl overrides the url argument, which is only the fallback.
		return getPreferences( cntx ).getString( "serverUrl", url );
	}

	public static String http( String url, String body ) throws IOException
	{
		HttpURLConnection con = ( HttpURLConnection ) new URL( url ).openConnection();
		// With a body, setDoOutput turns the request into a POST; without one it is a GET. The
		// response is read whole and decoded with the platform default charset. The call blocks,
		// so it must run off the UI thread.
		if( body != null )
		{
			con.setDoOutput( true );
			con.getOutputStream().write( body.getBytes() );
		}
		return new String( con.getInputStream().readAllBytes() );
	}
}
