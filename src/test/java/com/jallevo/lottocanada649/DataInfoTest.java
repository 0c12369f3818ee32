/*
 * Tests the data screen, opened as menu item 9 before each test: backup, delete and restore of the
 * archive, the internet update with and without a network, reinserting all draws, and the server
 * and version label.
 */
package com.jallevo.lottocanada649;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.*;

import java.nio.file.*;
import java.util.Map;

public class DataInfoTest extends AppTestBase
{
	View data;

	@Before
	public void openData()
	{
		data = open( 9 ).getView();
	}

	/**
	 * True only if the button had a click listener and the restore button is enabled afterwards;
	 * without a listener the restore state is not checked.
	 */
	boolean click( int id )
	{
		return data.findViewById( id ).performClick() && data.findViewById( R.id.btnRestore ).isEnabled();
	}

	@Test
	public void backupEnablesRestoreDeleteDisablesIt()
	{
		assertTrue( click( R.id.btnBackup ) );
		assertFalse( click( R.id.btnDeleteUserArchive ) );
	}

	@Test
	public void restoreBringsBackTheArchive()
	{
		click( R.id.btnBackup );
		// The user draw is saved after the backup, so the backup holds none and the message
		// expects 0 user draws with the three server draws.
		new UserDrawSaver( activity, "jallevo.lottocanada649.db", null, "", null, null ).saveDraw( Map.of( 0, "5" ), "", "", "", "", false );
		click( R.id.btnRestore );
		assertEquals( "Restored 3 draws and 0 user draws.", toast() );
	}

	@Test
	public void updateStoresNewerDrawsAndShowsItsTime() throws Exception
	{
		// The server now offers one draw newer than the three stored, hence 4 after the update.
		addServerDraw();
		click( R.id.doInternetUpdate );
		waitFor( () -> ( ( TextView ) data.findViewById( R.id.doInternetUpdate ) ).getText().toString().startsWith( "Update (last 20" ) );
		assertEquals( 4, draws() );
		// With no active network the next update must stop with a toast instead of fetching.
		shadowOf( activity.getSystemService( ConnectivityManager.class ) ).setActiveNetworkInfo( null );
		click( R.id.doInternetUpdate );
		assertEquals( "No internet connection\nConnect and try again.", toast() );
	}

	@Test
	public void reinsertFetchesAllDrawsAgain() throws Exception
	{
		// The file now holds only the new draw, and a count of 1 shows the three earlier draws are
		// gone after reinsert.
		Files.writeString( drawsFile, NEW_DRAW );
		click( R.id.btnReInsertDrawData );
		waitFor( () -> "One new draw".equals( toast() ) );
		assertEquals( 1, draws() );
	}

	@Test
	public void showsServerAndVersion()
	{
		assertEquals( "Server: " + url + "\nVersion: 1", ( ( TextView ) data.findViewById( R.id.serverInfo ) ).getText().toString() );
	}
}
