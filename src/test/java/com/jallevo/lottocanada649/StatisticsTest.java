/*
 * Tests the statistics screens, allocations (menu 5) and combinations (menu 6), through their
 * statsList ListView: row text, sorting, row counts before and after an upgrade, export, and
 * generating a line of numbers from a row, which uses up free plays.
 */
package com.jallevo.lottocanada649;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.jallevo.educatednumbers.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class StatisticsTest extends AppTestBase
{
	ListView list;

	void show( int screen ) throws Exception
	{
		open( screen );
		// The list is looked up again on every round and stays assigned for row() once its adapter
		// is set.
		waitFor( () -> ( list = activity.findViewById( R.id.statsList ) ).getAdapter() != null );
	}

	String row( int position )
	{
		// Builds a fresh row view from the adapter, so positions off screen can be read too.
		return ( ( TextView ) list.getAdapter().getView( position, null, list ) ).getText().toString();
	}

	@Test
	public void allocationsShowEachNumberOldestFirstAndEightWhileLocked() throws Exception
	{
		show( 5 );
		// Numbers 4 to 6 were drawn only in the oldest draw, so one of them leads; 2, 3 and 10 to
		// 12 were last drawn 2026-11-14, and row 7 may be any of them.
		assertTrue( row( 0 ).matches( "[4-6]: 1 draws, last 2026-11-07" ) );
		assertTrue( row( 7 ).matches( "(2|3): 2 draws, last 2026-11-14|1[0-2]: 1 draws, last 2026-11-14" ) );
		// Eight rows while locked; the upgrade test expects 14 once paid.
		assertEquals( 8, list.getAdapter().getCount() );
	}

	@Test
	public void combinationsShowPairsDrawnTogether() throws Exception
	{
		show( 6 );
		// The oldest pairs come from the 2026-11-07 draw only, such as "4 - 5".
		assertTrue( row( 0 ).matches( "[1-5] - [4-6]: 1 draws, last 2026-11-07" ) );
	}

	@Test
	public void sortTurnsTheOrder() throws Exception
	{
		show( 5 );
		// The first click turns to newest first, led by 1 (three draws) or one of 20 to 24; the
		// second turns back.
		activity.findViewById( R.id.btnSort ).performClick();
		waitFor( () -> row( 0 ).matches( "(1: 3|2[0-4]: 1) draws, last 2026-11-21" ) );
		activity.findViewById( R.id.btnSort ).performClick();
		waitFor( () -> row( 0 ).endsWith( "2026-11-07" ) );
	}

	@Test
	public void clickOrLongPressGeneratesOneLineAPlay() throws Exception
	{
		// Saves 7 to 12 as the user's numbers, which fill the generated line.
		open( R.id.actionBar_addNewDraw );
		answerDialog( BUTTON_NEUTRAL, null, "7 8 9 10 11 12" );
		show( 6 );
		// Advancing the main looper clock by a second lets delayed work run before the first child
		// is read.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
		View first = list.getChildAt( 0 );
		list.performItemClick( first, 0, 0 );
		String line = ( ( TextView ) ShadowDialog.getLatestDialog().findViewById( R.id.generatedNumbers ) ).getText().toString();
		// A row's view id holds its pair as first times 100 plus second, so id 405 starts the line
		// with 4,5, followed by four of the user's numbers.
		assertTrue( line.matches( first.getId() / 100 + "," + first.getId() % 100 + "(,([7-9]|1[0-2])){4}" ) );
		// Down at 0 ms and up at 1000 ms, with the clock advanced between them, makes a long
		// press.
		list.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
		list.dispatchTouchEvent( MotionEvent.obtain( 0, 1000, MotionEvent.ACTION_UP, 10, 10, 0 ) );
		// From the 10 free plays shown by the upgrade popup, the click and the long press each use
		// one, leaving 8.
		assertEquals( 8, CommonUtils.getPreferences( activity ).getInt( "remainingPlays", 0 ) );
	}

	@Test
	public void exportsTheRowsShown() throws Exception
	{
		show( 5 );
		open( R.id.actionBar_exportData );
		// Nine lines: the eight rows shown while locked plus one more.
		assertEquals( 9, Files.readAllLines( new File( activity.getExternalFilesDir( null ), "statistics.csv" ).toPath() ).size() );
	}

	@Test
	public void noPlayLeftRefusesTheLine() throws Exception
	{
		// With no plays left and the activity recreated, a row click must be refused.
		CommonUtils.getPreferences( activity ).edit().putInt( "remainingPlays", 0 ).commit();
		activity = Robolectric.setupActivity( MainActivityFragment.class );
		show( 5 );
		list.performItemClick( list.getAdapter().getView( 0, null, list ), 0, 0 );
		assertEquals( activity.getString( R.string.noPlaysLeft ), toast() );
	}

	@Test
	public void upgradeUnpaidChangesNothingPaidUnlocksOnRestart() throws Exception
	{
		show( 5 );
		assertTrue( ( ( TextView ) activity.findViewById( R.id.popupWindowTvUpgrade ) ).getText().toString().startsWith( "10 free plays left" ) );
		activity.findViewById( R.id.popupWindowBtnUpgrade ).performClick();
		assertEquals( View.GONE, activity.findViewById( R.id.upgradeMsgContainer ).getVisibility() );
		assertEquals( activity.getString( R.string.upgradeNotPaid ), toast() );
		// answerPaid is static, so it is reset right after the purchase to keep later tests
		// unpaid.
		BillingHelper.answerPaid = true;
		activity.findViewById( R.id.popupWindowBtnUpgrade ).performClick();
		BillingHelper.answerPaid = false;
		// The unlock is checked after a restart, as the new activity shows 14 rows.
		activity = Robolectric.setupActivity( MainActivityFragment.class );
		show( 5 );
		assertEquals( 14, list.getAdapter().getCount() );
	}
}
