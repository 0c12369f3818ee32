/*
 * Writes query results as CSV files into the app-specific external files directory: a header of
 * column names, then one comma-joined line per row, without quoting. A toast reports the file path
 * or the error.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.io.*;

public class DataExporter
{
	public static void exportStatistics( Activity activity, StatisticsList list, View rootView )
	{
		write( activity, "statistics.csv", list.getCursor(), list.getCount() );
	}

	public static void exportDraws( Activity activity, Screen scr, String dbName )
	{
		SQLiteDatabase db = CommonUtils.openDatabase( activity, scr, dbName );
		// Each draw's numbers are joined with spaces so they add no extra commas to the CSV line;
		// the newest draw comes first.
		try( Cursor c = db.rawQuery( "select drawDate, group_concat(number, ' ') as numbers, extraNumber from draws join drawNumbers using(drawID) group by drawID order by drawID desc", null ) )
		{
			write( activity, "draws.csv", c, c.getCount() );
		}
		db.close();
	}

	private static void write( Activity activity, String name, Cursor c, int rows )
	{
		File file = new File( activity.getExternalFilesDir( null ), name );
		try( PrintWriter out = new PrintWriter( file ) )
		{
			out.println( String.join( ",", c.getColumnNames() ) );
			// Stops at rows or when the cursor cannot move, whichever comes first; for statistics,
			// rows is the adapter's possibly capped count.
			for( int row = 0; row < rows && c.moveToPosition( row ); row++ )
			{
				StringBuilder line = new StringBuilder( c.getString( 0 ) );
				for( int i = 1; i < c.getColumnCount(); i++ )
					line.append( ',' ).append( c.getString( i ) );
				out.println( line );
			}
			// The success message sits inside the try, so it appears only when the writer was
			// opened.
			MessageHelper.showMessage( activity, activity.getString( R.string.exportedTo, file.getPath() ) );
		}
		catch( IOException e )
		{
			MessageHelper.showMessage( activity, e.toString() );
		}
	}
}
