/*
 * Loads, displays, adds and searches lottery draws kept in the draws and drawNumbers tables.
 * LoadTask works on a background thread. On the first load it may fetch all draws from the server,
 * then it queries one page, optionally limited to draws containing every searched number. It
 * scores each draw against the user's latest saved combination before the UI thread fills the
 * list. The search array travels through the listener's shared Data, so search and addNewDraw set
 * state and then call loadStatistics.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.*;
import android.widget.*;

import org.json.*;

import java.io.IOException;
import java.text.*;
import java.util.*;

public class DrawListStats
{
	/**
	 * Result of one load: dates and rows are parallel, newest first. userNumbers is the
	 * combination scored against, and search holds numbers a draw must all contain, or null for no
	 * filter.
	 */
	public static class Data
	{
		public final List<String> dates = new ArrayList<>(), rows = new ArrayList<>();
		public int[] userNumbers, search;
	}

	public static void createOptionsMenu( Activity activity, Menu menu, Screen scr, MenuInflater inflater )
	{
		inflater.inflate( R.menu.draw_list, menu );
	}

	public static void setupView( Activity activity, Screen scr, View rootView, BillingHelper billing, SharedPreferences settings, boolean isFirstLoad )
	{
		TextView empty = rootView.findViewById( R.id.drawListEmpty );
		// Until the first load finishes the empty view says loading; onPostExecute switches it to
		// the no-draws text.
		empty.setText( isFirstLoad ? R.string.loadingDraws : R.string.noDraws );
		( ( ListView ) rootView.findViewById( R.id.drawList ) ).setEmptyView( empty );
	}

	/**
	 * The single int[] parameter is a pair: index 0 is the page offset and index 1 its limit.
	 */
	public static class LoadTask extends AsyncTask<int[], Void, Data>
	{
		private Activity activity;
		private Screen scr;
		private String dbName, url, userTable, account;
		private View rootView;
		private DrawListListener listener;
		private boolean fetchAll;
		private SharedPreferences remoteSettings;

		public LoadTask( Activity activity, Screen scr, String dbName, String url, View rootView, DrawListListener listener, String drawsTable, String userTable, boolean canCheckRemote, String account, SharedPreferences remoteSettings, BillingHelper billing, boolean isFirstLoad, boolean enabled )
		{
			this.activity = activity;
			this.scr = scr;
			this.dbName = dbName;
			this.url = url;
			this.rootView = rootView;
			this.listener = listener;
			this.userTable = userTable;
			this.account = account;
			this.remoteSettings = remoteSettings;
			// A full remote fetch happens only on the first load and only when remote checks are
			// allowed.
			fetchAll = isFirstLoad && canCheckRemote;
		}

		@Override
		protected Data doInBackground( int[]... params )
		{
			if( fetchAll )
			{
				fetchDraws( activity, dbName, url, "" );
				// The flag is cleared whatever fetchDraws returned, including -1.
				remoteSettings.edit().putBoolean( "isFirstLoad", false ).apply();
			}
			// The filter is read from the listener when the task runs, so Data.search must be set
			// before the task starts.
			int[] search = listener.getStatsData() == null ? null : listener.getStatsData().search;
			List<String> args = new ArrayList<>();
			String where = "";
			// Example for search {3, 17}: args start 3, 17, 2, and the subquery keeps draws with
			// two matching drawNumbers rows, that is, draws holding both numbers. parseNumbers
			// rejects repeats, so duplicates cannot inflate the count.
			if( search != null )
			{
				for( int n : search )
					args.add( "" + n );
				args.add( "" + search.length );
				where = " where drawID in (select drawID from drawNumbers where number in (" + "?,".repeat( search.length - 1 ) + "?) group by drawID having count(*) = cast(? as integer))";
			}
			// Limit and then offset go last because they bind the final two placeholders, after
			// the search parameters.
			args.add( "" + params[0][1] );
			args.add( "" + params[0][0] );
			Data data = new Data();
			SQLiteDatabase db = CommonUtils.openDatabase( activity, scr, dbName );
			// Only the account's most recent saved combination is scored; with none, userNumbers
			// is empty and rows carry no match line.
			data.userNumbers = UpgradeHelper.UserDraw.load( db, userTable, account ).numbers;
			try( Cursor c = db.rawQuery( "select drawDate, extraNumber, group_concat(number) from draws join drawNumbers using(drawID)" + where + " group by drawID order by drawID desc limit ? offset ?", args.toArray( new String[0] ) ) )
			{
				while( c.moveToNext() )
				{
					// parse returns the numbers sorted, as the binarySearch below requires.
					int[] numbers = UpgradeHelper.parse( c.getString( 2 ) );
					int extra = c.getInt( 1 ), matches = 0, extraMatches = 0;
					for( int n : data.userNumbers )
					{
						// Example: user 5,12,30 against draw 5,12,40 with extra 30 gives matches 2
						// and extraMatches 1.
						matches += Arrays.binarySearch( numbers, n ) >= 0 ? 1 : 0;
						extraMatches += n == extra ? 1 : 0;
					}
					data.dates.add( c.getString( 0 ) );
					data.rows.add( c.getString( 0 ) + "   " + UpgradeHelper.join( numbers ) + "   + " + extra
							+ ( data.userNumbers.length > 0 ? "\n" + activity.getString( R.string.drawMatches, matches, rankName( scr.config.prizeRanks, matches, extraMatches ) ) : "" ) );
				}
			}
			db.close();
			return data;
		}

		@Override
		protected void onPostExecute( Data data )
		{
			// Runs on the UI thread; the list's tag keeps this Data so getLastDraw can read the
			// newest date without a query.
			listener.setStatsData( data );
			ListView list = rootView.findViewById( R.id.drawList );
			list.setTag( data );
			list.setAdapter( new ArrayAdapter<>( activity, android.R.layout.simple_list_item_1, data.rows ) );
			( ( TextView ) rootView.findViewById( R.id.drawListEmpty ) ).setText( R.string.noDraws );
		}
	}

	/**
	 * Scans from the last rank to the first and returns the first one with exactly this many main
	 * matches whose extra requirement is met, so a rank needing the extra number must come after
	 * its plain counterpart to win. Returns an empty name when nothing qualifies.
	 */
	static String rankName( PrizeRank[] ranks, int matches, int extraMatches )
	{
		for( int i = ranks.length - 1; i >= 0; i-- )
			if( ranks[i].mainMatches == matches && ranks[i].extraMatches <= extraMatches )
				return ranks[i].name;
		return "";
	}

	public static String getLastDraw( View rootView )
	{
		Data data = ( Data ) rootView.findViewById( R.id.drawList ).getTag();
		return data == null || data.dates.isEmpty() ? "" : data.dates.get( 0 );
	}

	/**
	 * Blocking: GETs the draws after the given date, inserts each, and returns how many were new,
	 * or -1 when the request or the JSON fails. Draws inserted before a failure stay stored.
	 */
	public static int fetchDraws( Context cntx, String dbName, String url, String after )
	{
		try
		{
			JSONArray draws = new JSONArray( CommonUtils.http( CommonUtils.serverUrl( cntx, url ) + "/draws?after=" + after, null ) );
			try( SQLiteDatabase db = CommonUtils.openDatabase( cntx, null, dbName ) )
			{
				int count = 0;
				for( int i = 0; i < draws.length(); i++ )
					count += insertDraw( db, draws.getJSONObject( i ) ) ? 1 : 0;
				return count;
			}
		}
		catch( IOException | JSONException e )
		{
			CommonUtils.log( "fetchDraws", e.toString() );
			return -1;
		}
	}

	public static boolean insertDraw( SQLiteDatabase db, JSONObject draw )
	{
		return insertDraw( db, draw.optString( "drawDate" ), readNumbers( draw ), draw.optInt( "extraNumber" ) );
	}

	public static int[] readNumbers( JSONObject draw )
	{
		JSONArray list = draw.optJSONArray( "numbers" );
		// A missing or non-array numbers field yields an empty array rather than null.
		int[] numbers = new int[list == null ? 0 : list.length()];
		for( int i = 0; i < numbers.length; i++ )
			numbers[i] = list.optInt( i );
		return numbers;
	}

	static boolean insertDraw( SQLiteDatabase db, String drawDate, int[] numbers, int extra )
	{
		ContentValues values = new ContentValues();
		// The key is the date without dashes, yyyyMMdd as an integer, so drawID order equals date
		// order.
		values.put( "drawID", drawDate.replace( "-", "" ) );
		values.put( "drawDate", drawDate );
		values.put( "extraNumber", extra );
		// -1 means the drawID or drawDate already exists; the draw then counts as present and its
		// numbers are not added again.
		if( db.insertWithOnConflict( "draws", null, values, SQLiteDatabase.CONFLICT_IGNORE ) == -1 )
			return false;
		// The same values object is reused so every drawNumbers row keeps drawID; only number
		// changes per iteration.
		values.remove( "drawDate" );
		values.remove( "extraNumber" );
		for( int n : numbers )
		{
			values.put( "number", n );
			db.insertOrThrow( "drawNumbers", null, values );
		}
		return true;
	}

	public static void addNewDraw( Activity activity, Screen scr, String dbName, String drawsTable, String userTable, String account, String numbers, View rootView, DrawListListener listener, boolean isFirstLoad )
	{
		View form = activity.getLayoutInflater().inflate( R.layout.draw_input, null );
		EditText dateField = form.findViewById( R.id.inputDate ), numbersField = form.findViewById( R.id.inputNumbers ), extraField = form.findViewById( R.id.inputExtra );
		// Non-lenient parsing rejects impossible dates such as month 13 instead of rolling them
		// over; parsing and then reformatting also normalizes the entered text.
		SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd" );
		format.setLenient( false );
		dateField.setText( format.format( new Date() ) );
		DialogInterface.OnClickListener save = ( dialog, which ) ->
		{
			// Both buttons share this listener: positive stores a draw, neutral saves the user's
			// own combination and skips parsing the extra field, using a zero-filled array.
			boolean isDraw = which == DialogInterface.BUTTON_POSITIVE;
			int[] drawn = parseNumbers( scr, numbersField, scr.config.numbersPerDraw ), extra = isDraw ? parseNumbers( scr, extraField, 1 ) : new int[1];
			String date;
			try
			{
				date = format.format( format.parse( dateField.getText().toString().trim() ) );
			}
			catch( ParseException e )
			{
				date = null;
			}
			// Rejects numbers that are invalid or not exactly numbersPerDraw, an unparsable date,
			// or an extra number that is also among the sorted main numbers.
			if( drawn == null || extra == null || date == null || Arrays.binarySearch( drawn, extra[0] ) >= 0 )
			{
				MessageHelper.showMessage( activity, R.string.invalidInput );
				return;
			}
			SQLiteDatabase db = CommonUtils.openDatabase( activity, scr, dbName );
			if( isDraw )
				insertDraw( db, date, drawn, extra[0] );
			else
			{
				// Compares the comma-joined sorted form that join produces; a match only changes
				// the description, and the combination is saved either way.
				boolean exists = DatabaseUtils.longForQuery( db, "select count(*) from " + userTable + " where numbers = ?", new String[]{ UpgradeHelper.join( drawn ) } ) > 0;
				Map<Integer, String> combination = new TreeMap<>();
				for( int i = 0; i < drawn.length; i++ )
					combination.put( i, "" + drawn[i] );
				listener.saveUserDraw( combination, date, "userInput", ( exists ? activity.getString( R.string.userDrawExists ) : "" ) + activity.getString( R.string.myNumbers ), "", true );
			}
			db.close();
			// Reloads so the list shows the new draw or the scores against the new combination.
			listener.loadStatistics();
		};
		new AlertDialog.Builder( activity ).setTitle( R.string.addNewDraw ).setView( form ).setPositiveButton( R.string.addDraw, save ).setNeutralButton( R.string.myNumbers, save ).show();
	}

	/**
	 * Numbers-only form: any count of distinct valid numbers is accepted, and storing them in the
	 * shared Data makes the next LoadTask filter by them.
	 */
	public static void search( Activity activity, Screen scr, String dbName, View rootView, DrawListListener listener )
	{
		View form = activity.getLayoutInflater().inflate( R.layout.draw_input, null );
		form.findViewById( R.id.inputDate ).setVisibility( View.GONE );
		form.findViewById( R.id.inputExtra ).setVisibility( View.GONE );
		new AlertDialog.Builder( activity ).setTitle( R.string.search ).setView( form ).setPositiveButton( R.string.search, ( dialog, which ) ->
		{
			int[] numbers = parseNumbers( scr, form.findViewById( R.id.inputNumbers ), 0 );
			if( numbers == null )
			{
				MessageHelper.showMessage( activity, R.string.invalidInput );
				return;
			}
			// Creates Data if no load has completed yet, so the search has a place to be stored.
			if( listener.getStatsData() == null )
				listener.setStatsData( new Data() );
			listener.getStatsData().search = numbers;
			listener.loadStatistics();
		} ).show();
	}

	/**
	 * Splits on whitespace and commas and returns the numbers sorted, or null for a non-integer, a
	 * value outside minNumber..maxNumber, a repeat, or, when count is positive, a different count.
	 * Example: "7, 3" with count 0 gives {3, 7}; "7,3 3" gives null.
	 */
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
}
