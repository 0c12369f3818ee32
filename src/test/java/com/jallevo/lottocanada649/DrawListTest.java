/*
 * Tests the draw list shown after start: order of fetched draws, adding draws and own numbers
 * through the add dialog, checking the server for newer draws, export, search, and the screen with
 * statistics turned off. Results come from the stats data of DrawListStatsFragment, the latest
 * toast and SQL counts.
 */
package com.jallevo.lottocanada649;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;

import android.view.*;

import com.jallevo.educatednumbers.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.file.*;
import java.util.List;

public class DrawListTest extends AppTestBase
{
	/**
	 * Valid only while the draw list is shown; another screen fails the cast.
	 */
	DrawListStats.Data data()
	{
		return ( ( DrawListStatsFragment ) screen() ).getStatsData();
	}

	@Test
	public void firstLoadFetchesDrawsNewestFirst()
	{
		assertEquals( List.of( "2026-11-21", "2026-11-14", "2026-11-07" ), data().dates );
		assertFalse( AppSettings.isFirstLoad( activity ) );
	}

	@Test
	public void addsOnlyValidDraws() throws Exception
	{
		// Five numbers and a 0 are refused, so only the last entry is stored and the count goes
		// from 3 to 4.
		for( String numbers : new String[]{ "1 2 3 4 5", "0 2 3 4 5 6", "8 9 10 11 12 13" } )
		{
			open( R.id.actionBar_addNewDraw );
			answerDialog( BUTTON_POSITIVE, "2026-11-28", numbers, "14" );
		}
		waitFor( () -> data().rows.get( 0 ).startsWith( "2026-11-28   8,9,10,11,12,13   + 14" ) );
		assertEquals( 4, draws() );
	}

	@Test
	public void myNumbersGiveMatchesAndRanks() throws Exception
	{
		// The neutral button saves the numbers as the user's own, once per loop, giving two "My
		// numbers" rows.
		for( int i = 0; i < 2; i++ )
		{
			open( R.id.actionBar_addNewDraw );
			answerDialog( BUTTON_NEUTRAL, null, "1 2 3 4 5 7" );
		}
		// Against 1 2 3 4 5 7, the oldest draw (row 2: 1 to 6, bonus 7) matches five numbers plus
		// the bonus for 2nd, and 2026-11-14 (row 1: 1,2,3,10,11,12) matches three for 5th.
		waitFor( () -> data().rows.get( 2 ).endsWith( "5 of your numbers 2nd" ) );
		assertTrue( data().rows.get( 1 ).endsWith( "3 of your numbers 5th" ) );
		assertEquals( 2, count( "select count(*) from userDraws where description = ?", "My numbers" ) );
	}

	@Test
	public void checkRemoteFetchesNewerDraws() throws Exception
	{
		// The first check finds one newer draw; the second has nothing after 2026-11-28 and says
		// so.
		addServerDraw();
		open( R.id.actionBar_checkRemoteForNewDraw );
		waitFor( () -> data().dates.get( 0 ).equals( "2026-11-28" ) );
		assertEquals( "One new draw", toast() );
		open( R.id.actionBar_checkRemoteForNewDraw );
		waitFor( () -> "No new draw".equals( toast() ) );
	}

	@Test
	public void exportsEveryDraw() throws Exception
	{
		open( R.id.actionBar_exportData );
		// Four lines for three draws, the second being the newest draw with its numbers separated
		// by spaces.
		File file = new File( activity.getExternalFilesDir( null ), "draws.csv" );
		assertEquals( "Exported to " + file, toast() );
		List<String> lines = Files.readAllLines( file.toPath() );
		assertEquals( 4, lines.size() );
		assertEquals( "2026-11-21,1 20 21 22 23 24,25", lines.get( 1 ) );
	}

	@Test
	public void searchShowsDrawsHoldingAllNumbers() throws Exception
	{
		open( R.id.actionBar_search );
		// Empty numbers are refused with the invalid input toast.
		answerDialog( BUTTON_POSITIVE, null, "" );
		assertEquals( activity.getString( R.string.invalidInput ), toast() );
		open( R.id.actionBar_search );
		// Only draws holding both 2 and 3 remain, whatever the input order; 2026-11-21 holds
		// neither.
		answerDialog( BUTTON_POSITIVE, null, "3 2" );
		waitFor( () -> data().dates.equals( List.of( "2026-11-14", "2026-11-07" ) ) );
	}

	@Test
	public void statisticsOffShowMessageAndNoMenu()
	{
		// The preference is committed before the activity is recreated so the new one starts with
		// statistics off.
		CommonUtils.getPreferences( activity ).edit().putBoolean( "usrChooseStats", false ).commit();
		activity = Robolectric.setupActivity( MainActivityFragment.class );
		screen();
		assertEquals( activity.getString( R.string.noDataChosenMsg ), toast() );
		// A fresh menu filled through onCreatePanelMenu shows which items the activity adds.
		Menu menu = new RoboMenu( activity );
		activity.onCreatePanelMenu( Window.FEATURE_OPTIONS_PANEL, menu );
		assertNull( menu.findItem( R.id.actionBar_search ) );
	}
}
