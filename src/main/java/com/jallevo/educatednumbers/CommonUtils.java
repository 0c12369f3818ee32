package com.jallevo.educatednumbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CommonUtils
{
	/** The name of the app's preferences file. */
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

	/** Opens the draws database, creating the tables that are missing. */
	public static SQLiteDatabase openDatabase( Context cntx, Screen scr, String dbName )
	{
		SQLiteDatabase db = cntx.openOrCreateDatabase( dbName, Context.MODE_PRIVATE, null );
		db.execSQL( "create table if not exists draws(drawID integer primary key, drawDate text unique, extraNumber integer)" );
		db.execSQL( "create table if not exists drawNumbers(drawID integer, number integer)" );
		db.execSQL( "create table if not exists userDraws(account text, drawDate text, numbers text, reason text, description text, exception text)" );
		return db;
	}

	/** No widget ships with the app: the action is only logged. */
	public static void sendWidgetAction( int action, Context cntx, String extra )
	{
		log( "widget", "action " + action );
	}

	/** The server address: the preference serverUrl when set, else the given one. */
	public static String serverUrl( Context cntx, String url )
	{
		return getPreferences( cntx ).getString( "serverUrl", url );
	}

	/** GETs the url, or POSTs body to it when body is not null, and returns the answer. */
	public static String http( String url, String body ) throws IOException
	{
		HttpURLConnection con = ( HttpURLConnection ) new URL( url ).openConnection();
		if( body != null )
		{
			con.setDoOutput( true );
			try( OutputStream out = con.getOutputStream() )
			{
				out.write( body.getBytes( StandardCharsets.UTF_8 ) );
			}
		}
		try( InputStream in = con.getInputStream() )
		{
			return new String( in.readAllBytes(), StandardCharsets.UTF_8 );
		}
	}
}
