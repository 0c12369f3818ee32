/*
 * Shows per-number or per-pair draw statistics in a ListView backed by a cursor. QueryTask builds
 * SQL from a Query and runs it off the UI thread. Back on the UI thread it applies any row cap
 * found in the list's tag, attaches the adapter and swaps in the cursor. handleClick flips the
 * sort direction and reruns the query. applyLimits must set the tag before a task finishes for the
 * cap to apply.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.*;
import android.widget.*;

public class StatisticsList extends CursorAdapter
{
	/**
	 * Caps how many rows getCount reports; MAX_VALUE means no cap.
	 */
	int limit = Integer.MAX_VALUE;

	public StatisticsList( Activity activity )
	{
		super( activity, null, 0 );
	}

	public static class Query
	{
		public Activity activity;
		public Screen screen;
		public String dbName;
		public View rootView;
		public boolean allocationsEnabled, allocationsDescending, combinationsEnabled, combinationsDescending;
		public String allocationsOrder, combinationsOrder;

		/**
		 * With allocations enabled, counts how often each number was drawn; otherwise it counts
		 * pairs drawn together. Order strings are appended as-is after group by, so each must be a
		 * whole order by clause or empty.
		 */
		String sql()
		{
			if( allocationsEnabled )
				return "select number as _id, count(*) as drawCount, max(drawID) as lastAppearDrawID from drawNumbers group by number " + allocationsOrder + ( allocationsDescending ? " desc" : "" );
			// Each pair gets id a*100+b with a < b: 7 and 23 give 723. bindView splits it back,
			// which holds while numbers stay below 100. CursorAdapter requires the _id column.
			return "select a.number * 100 + b.number as _id, count(*) as drawCount, max(a.drawID) as lastAppearDrawID from drawNumbers a join drawNumbers b on a.drawID = b.drawID and a.number < b.number group by _id " + combinationsOrder + ( combinationsDescending ? " desc" : "" );
		}
	}

	public static class CursorState
	{
		public Cursor cursor;
	}

	public static class QueryTask extends AsyncTask<Query, Void, Cursor>
	{
		private StatisticsList list;
		private Query query;
		private CursorState state;

		public QueryTask( StatisticsList list, Query query, CursorState state, Runnable done )
		{
			this.list = list;
			this.query = query;
			this.state = state;
		}

		@Override
		protected Cursor doInBackground( Query... params )
		{
			SQLiteDatabase db = CommonUtils.openDatabase( query.activity, query.screen, query.dbName );
			Cursor c = db.rawQuery( query.sql(), null );
			// getCount forces the query to execute here, off the UI thread, before the database
			// handle is closed.
			c.getCount();
			db.close();
			return c;
		}

		@Override
		protected void onPostExecute( Cursor c )
		{
			ListView listView = query.rootView.findViewById( R.id.statsList );
			// A tag set by applyLimits caps visible rows; with no tag the previous limit stays.
			if( listView.getTag() != null )
				list.limit = ( Integer ) listView.getTag();
			listView.setAdapter( list );
			// changeCursor also closes the previous cursor.
			list.changeCursor( c );
			state.cursor = c;
		}
	}

	@Override
	public int getCount()
	{
		return Math.min( super.getCount(), limit );
	}

	@Override
	public View newView( Context cntx, Cursor c, ViewGroup parent )
	{
		TextView row = new TextView( cntx );
		row.setPadding( 24, 16, 24, 16 );
		return row;
	}

	@Override
	public void bindView( View view, Context cntx, Cursor c )
	{
		int id = c.getInt( 0 );
		view.setId( id );
		( ( TextView ) view ).setText( cntx.getString( R.string.statisticsRow, id < 100 ? "" + id : id / 100 + " - " + id % 100, c.getInt( 1 ), c.getString( 2 ).replaceFirst( "(....)(..)", "$1-$2-" ) ) );
	}

	public static Query handleClick( int id, Query query, StatisticsList list, CursorState state )
	{
		if( id != R.id.btnSort )
			return null;
		// Both flags flip together, so the active mode reverses on every tap.
		query.allocationsDescending ^= true;
		query.combinationsDescending ^= true;
		new QueryTask( list, query, state, null ).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, query );
		return query;
	}

	public static void createOptionsMenu( Menu menu, MenuInflater inflater )
	{
		inflater.inflate( R.menu.statistics, menu );
	}

	public static void applyLimits( View rootView, boolean locked, int rows )
	{
		// The tag holds the row cap when locked and null otherwise; the next QueryTask reads it.
		rootView.findViewById( R.id.statsList ).setTag( locked ? rows : null );
	}

	public static void setClickListeners( View rootView, View.OnClickListener listener )
	{
		rootView.findViewById( R.id.btnSort ).setOnClickListener( listener );
		( ( ListView ) rootView.findViewById( R.id.statsList ) ).setOnItemClickListener( ( parent, view, position, id ) -> listener.onClick( view ) );
	}

	public static void setLongClickListeners( View rootView, View.OnLongClickListener listener )
	{
		( ( ListView ) rootView.findViewById( R.id.statsList ) ).setOnItemLongClickListener( ( parent, view, position, id ) -> listener.onLongClick( view ) );
	}
}
