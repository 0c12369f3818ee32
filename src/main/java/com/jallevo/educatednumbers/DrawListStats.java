package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** The draws list: loading, adding, searching, and fetching draws from the server. */
public class DrawListStats
{
	/** What the list shows, newest first, the user's numbers, and the numbers a search asks for. */
	public static class Data
	{
		public final List<String> dates = new ArrayList<>(), rows = new ArrayList<>();
		public int[] userNumbers = new int[0];
		public int[] search;
	}

	public static void createOptionsMenu( Activity activity, Menu menu, Screen scr, MenuInflater inflater )
	{
		inflater.inflate( R.menu.draw_list, menu );
	}

	/** The list says it is loading on a first load, else that it holds no draws. */
	public static void setupView( Activity activity, Screen scr, View rootView, BillingHelper billing, SharedPreferences settings, boolean isFirstLoad )
	{
		TextView empty = rootView.findViewById( R.id.drawListEmpty );
		empty.setText( isFirstLoad ? R.string.loadingDraws : R.string.noDraws );
		( ( ListView ) rootView.findViewById( R.id.drawList ) ).setEmptyView( empty );
	}

	/** Loads params[0] = {offset, limit} rows, after fetching every draw on a first load. */
	public static class LoadTask extends AsyncTask<int[], Void, Data>
	{
		private final Activity activity;
		private final Screen scr;
		private final String dbName, url, drawsTable, userTable, account;
		private final View rootView;
		private final DrawListListener listener;
		private final boolean canCheckRemote, isFirstLoad;
		private final SharedPreferences remoteSettings;

		public LoadTask( Activity activity, Screen scr, String dbName, String url, View rootView, DrawListListener listener, String drawsTable, String userTable, boolean canCheckRemote, String account, SharedPreferences remoteSettings, BillingHelper billing, boolean isFirstLoad, boolean enabled )
		{
			this.activity = activity;
			this.scr = scr;
			this.dbName = dbName;
			this.url = url;
			this.rootView = rootView;
			this.listener = listener;
			this.drawsTable = drawsTable;
			this.userTable = userTable;
			this.canCheckRemote = canCheckRemote;
			this.account = account;
			this.remoteSettings = remoteSettings;
			this.isFirstLoad = isFirstLoad;
		}

		@Override
		protected Data doInBackground( int[]... params )
		{
			if( isFirstLoad && canCheckRemote )
			{
				fetchDraws( activity, dbName, url, "" );
				remoteSettings.edit().putBoolean( "isFirstLoad", false ).apply();
			}
			Data old = listener.getStatsData();
			int[] search = old == null ? null : old.search;
			Data data = new Data();
			List<String> args = new ArrayList<>();
			String where = "";
			if( search != null )
			{
				for( int n : search )
					args.add( "" + n );
				args.add( "" + search.length );
				where = " where drawID in (select drawID from drawNumbers where number in (" + "?,".repeat( search.length - 1 ) + "?) group by drawID having count(*) = ?)";
			}
			args.add( "" + params[0][1] );
			args.add( "" + params[0][0] );
			SQLiteDatabase db = CommonUtils.openDatabase( activity, scr, dbName );
			data.userNumbers = UpgradeHelper.UserDraw.load( db, userTable, account ).numbers;
			try( Cursor c = db.rawQuery( "select drawDate, extraNumber, group_concat(number) from " + drawsTable + " join drawNumbers using(drawID)" + where + " group by drawID order by drawID desc limit ? offset ?", args.toArray( new String[0] ) ) )
			{
				while( c.moveToNext() )
				{
					int[] numbers = Arrays.stream( c.getString( 2 ).split( "," ) ).mapToInt( Integer::parseInt ).sorted().toArray();
					int extra = c.getInt( 1 ), matches = 0, extraMatches = 0;
					for( int n : data.userNumbers )
					{
						matches += Arrays.binarySearch( numbers, n ) >= 0 ? 1 : 0;
						extraMatches += n == extra ? 1 : 0;
					}
					String row = c.getString( 0 ) + "   " + UpgradeHelper.join( numbers ) + "   + " + extra;
					if( data.userNumbers.length > 0 )
						row += "\n" + activity.getString( R.string.drawMatches, matches, rankName( scr.config.prizeRanks, matches, extraMatches ) );
					data.dates.add( c.getString( 0 ) );
					data.rows.add( row );
				}
			}
			db.close();
			return data;
		}

		@Override
		protected void onPostExecute( Data data )
		{
			listener.setStatsData( data );
			ListView list = rootView.findViewById( R.id.drawList );
			list.setTag( data );
			list.setAdapter( new ArrayAdapter<>( activity, android.R.layout.simple_list_item_1, data.rows ) );
			( ( TextView ) rootView.findViewById( R.id.drawListEmpty ) ).setText( R.string.noDraws );
		}
	}

	/** The best rank with these main matches that asks for no more extra matches. */
	static String rankName( PrizeRank[] ranks, int matches, int extraMatches )
	{
		for( int i = ranks.length - 1; i >= 0; i-- )
			if( ranks[i].mainMatches == matches && ranks[i].extraMatches <= extraMatches )
				return ranks[i].name;
		return "";
	}

	/** The newest date the list shows, "" when it shows none. */
	public static String getLastDraw( View rootView )
	{
		Data data = ( Data ) rootView.findViewById( R.id.drawList ).getTag();
		return data == null || data.dates.isEmpty() ? "" : data.dates.get( 0 );
	}

	/** Fetches the draws after the date (all when it is empty) and stores them: the count of new ones, -1 when the server can't be had. */
	public static int fetchDraws( Context cntx, String dbName, String url, String after )
	{
		try
		{
			JSONArray draws = new JSONArray( CommonUtils.http( CommonUtils.serverUrl( cntx, url ) + "/draws?after=" + after, null ) );
			SQLiteDatabase db = CommonUtils.openDatabase( cntx, null, dbName );
			int count = 0;
			for( int i = 0; i < draws.length(); i++ )
				count += insertDraw( db, draws.getJSONObject( i ) ) ? 1 : 0;
			db.close();
			return count;
		}
		catch( IOException | JSONException e )
		{
			CommonUtils.log( "fetchDraws", e.toString() );
			return -1;
		}
	}

	/** Stores a draw of the form {"drawDate":"2026-12-12","numbers":[3,12,18,33,40,41],"extraNumber":7}. */
	public static boolean insertDraw( SQLiteDatabase db, JSONObject draw )
	{
		return insertDraw( db, draw.optString( "drawDate" ), readNumbers( draw ), draw.optInt( "extraNumber" ) );
	}

	/** The main numbers of a JSON draw. */
	public static int[] readNumbers( JSONObject draw )
	{
		JSONArray list = draw.optJSONArray( "numbers" );
		int[] numbers = new int[list == null ? 0 : list.length()];
		for( int i = 0; i < numbers.length; i++ )
			numbers[i] = list.optInt( i );
		return numbers;
	}

	/** False when the date is stored already. */
	static boolean insertDraw( SQLiteDatabase db, String drawDate, int[] numbers, int extra )
	{
		long drawID = Long.parseLong( drawDate.replace( "-", "" ) );
		ContentValues values = new ContentValues();
		values.put( "drawID", drawID );
		values.put( "drawDate", drawDate );
		values.put( "extraNumber", extra );
		if( db.insertWithOnConflict( "draws", null, values, SQLiteDatabase.CONFLICT_IGNORE ) == -1 )
			return false;
		for( int n : numbers )
		{
			values = new ContentValues();
			values.put( "drawID", drawID );
			values.put( "number", n );
			db.insertOrThrow( "drawNumbers", null, values );
		}
		return true;
	}

	/** A dialog that stores a new draw, or saves the numbers as the user's own. */
	public static void addNewDraw( Activity activity, Screen scr, String dbName, String drawsTable, String userTable, String account, String numbers, View rootView, DrawListListener listener, boolean isFirstLoad )
	{
		View form = activity.getLayoutInflater().inflate( R.layout.draw_input, null );
		EditText dateField = form.findViewById( R.id.inputDate ), numbersField = form.findViewById( R.id.inputNumbers ), extraField = form.findViewById( R.id.inputExtra );
		SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd" );
		format.setLenient( false );
		dateField.setText( format.format( new Date() ) );
		new AlertDialog.Builder( activity ).setTitle( R.string.addNewDraw ).setView( form ).setNegativeButton( android.R.string.cancel, null )
				.setPositiveButton( R.string.addDraw, ( dialog, which ) ->
				{
					int[] drawn = parseNumbers( scr, numbersField, scr.config.numbersPerDraw );
					int[] extra = parseNumbers( scr, extraField, 1 );
					String date = parseDate( format, dateField );
					if( drawn == null || extra == null || date == null || Arrays.binarySearch( drawn, extra[0] ) >= 0 )
					{
						MessageHelper.showMessage( activity, activity.getString( R.string.invalidInput ) );
						return;
					}
					SQLiteDatabase db = CommonUtils.openDatabase( activity, scr, dbName );
					insertDraw( db, date, drawn, extra[0] );
					db.close();
					listener.loadStatistics();
				} )
				.setNeutralButton( R.string.myNumbers, ( dialog, which ) ->
				{
					int[] own = parseNumbers( scr, numbersField, scr.config.numbersPerDraw );
					String date = parseDate( format, dateField );
					if( own == null || date == null )
					{
						MessageHelper.showMessage( activity, activity.getString( R.string.invalidInput ) );
						return;
					}
					SQLiteDatabase db = CommonUtils.openDatabase( activity, scr, dbName );
					boolean exists;
					try( Cursor c = db.rawQuery( "select count(*) from " + userTable + " where numbers = ?", new String[]{ UpgradeHelper.join( own ) } ) )
					{
						exists = c.moveToFirst() && c.getInt( 0 ) > 0;
					}
					db.close();
					Map<Integer, String> combination = new TreeMap<>();
					for( int i = 0; i < own.length; i++ )
						combination.put( i, "" + own[i] );
					listener.saveUserDraw( combination, date, "userInput", ( exists ? activity.getString( R.string.userDrawExists ) : "" ) + activity.getString( R.string.myNumbers ), "", true );
					listener.loadStatistics();
				} ).show();
	}

	/** A dialog for numbers: the list then shows only the draws holding all of them. */
	public static void search( Activity activity, Screen scr, String dbName, View rootView, DrawListListener listener )
	{
		View form = activity.getLayoutInflater().inflate( R.layout.draw_input, null );
		form.findViewById( R.id.inputDate ).setVisibility( View.GONE );
		form.findViewById( R.id.inputExtra ).setVisibility( View.GONE );
		EditText numbersField = form.findViewById( R.id.inputNumbers );
		new AlertDialog.Builder( activity ).setTitle( R.string.search ).setView( form ).setNegativeButton( android.R.string.cancel, null )
				.setPositiveButton( R.string.search, ( dialog, which ) ->
				{
					int[] numbers = parseNumbers( scr, numbersField, 0 );
					if( numbers == null )
					{
						MessageHelper.showMessage( activity, activity.getString( R.string.invalidInput ) );
						return;
					}
					if( listener.getStatsData() == null )
						listener.setStatsData( new Data() );
					listener.getStatsData().search = numbers;
					listener.loadStatistics();
				} ).show();
	}

	/** Distinct numbers in the game's range, sorted: count of them, or at least one when count is 0; else null. */
	static int[] parseNumbers( Screen scr, EditText field, int count )
	{
		TreeSet<Integer> numbers = new TreeSet<>();
		try
		{
			for( String part : field.getText().toString().trim().split( "[\\s,]+" ) )
			{
				int n = Integer.parseInt( part );
				if( n < scr.config.minNumber || n > scr.config.maxNumber || !numbers.add( n ) )
					return null;
			}
		}
		catch( NumberFormatException e )
		{
			return null;
		}
		return count > 0 && numbers.size() != count ? null : numbers.stream().mapToInt( Integer::intValue ).toArray();
	}

	/** The date as yyyy-MM-dd, or null when it is none. */
	static String parseDate( SimpleDateFormat format, EditText field )
	{
		try
		{
			return format.format( format.parse( field.getText().toString().trim() ) );
		}
		catch( ParseException e )
		{
			return null;
		}
	}
}
