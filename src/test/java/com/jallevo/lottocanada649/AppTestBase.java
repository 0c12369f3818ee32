/*
 * Shared Robolectric setup for the app's tests. Before each test it starts a local DrawsServer on
 * a free port, stores its URL under "serverUrl" in the app preferences, launches
 * MainActivityFragment and waits until the draw list shows a last draw. Tests then drive the app
 * with open and answerDialog, wait with waitFor, and check screen, toast and SQL counts on the app
 * database. The server is stopped after each test.
 */
package com.jallevo.lottocanada649;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.jallevo.educatednumbers.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.nio.file.*;
import java.util.function.BooleanSupplier;

import server.DrawsServer;

@RunWith( RobolectricTestRunner.class )
public abstract class AppTestBase
{
	/**
	 * One JSON draw per line, the format DrawsServer filters by drawDate.
	 */
	static final String DRAWS = "{\"drawDate\":\"2026-11-07\",\"numbers\":[1,2,3,4,5,6],\"extraNumber\":7}\n"
			+ "{\"drawDate\":\"2026-11-14\",\"numbers\":[1,2,3,10,11,12],\"extraNumber\":13}\n"
			+ "{\"drawDate\":\"2026-11-21\",\"numbers\":[1,20,21,22,23,24],\"extraNumber\":25}\n";
	/**
	 * Newer than every draw in DRAWS, so after addServerDraw the server offers exactly one new
	 * draw.
	 */
	static final String NEW_DRAW = "{\"drawDate\":\"2026-11-28\",\"numbers\":[8,9,10,11,12,13],\"extraNumber\":14}\n";
	Path drawsFile;
	HttpServer server;
	String url;
	MainActivityFragment activity;

	@Before
	public void startApp() throws Exception
	{
		drawsFile = drawsFile();
		// Port 0 lets the system pick a free port; the real one is read back on the next line.
		server = DrawsServer.start( 0, drawsFile );
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		// commit stores synchronously, and it runs before the activity is set up.
		CommonUtils.getPreferences( RuntimeEnvironment.getApplication() ).edit().putString( "serverUrl", url ).commit();
		activity = Robolectric.setupActivity( MainActivityFragment.class );
		waitFor( () -> !DrawListStats.getLastDraw( screen().getView() ).isEmpty() );
	}

	Path drawsFile() throws IOException
	{
		return Files.writeString( Files.createTempFile( "draws", ".json" ), DRAWS );
	}

	@After
	public void stopServer()
	{
		server.stop( 0 );
	}

	/**
	 * Up to 500 rounds, each running pending main-looper tasks, checking, then sleeping 10 ms of
	 * real time so background threads can progress; about five seconds plus idling before fail().
	 */
	static void waitFor( BooleanSupplier condition ) throws InterruptedException
	{
		for( int i = 0; i < 500; i++ )
		{
			shadowOf( Looper.getMainLooper() ).idle();
			if( condition.getAsBoolean() )
				return;
			Thread.sleep( 10 );
		}
		fail();
	}

	Fragment screen()
	{
		// Idling first runs pending fragment transactions, so the fragment found is the current
		// one.
		shadowOf( Looper.getMainLooper() ).idle();
		return activity.getFragmentManager().findFragmentById( android.R.id.content );
	}

	/**
	 * menuItem is a menu item id: AppTest and DataInfoTest pass small numbers such as 9,
	 * DrawListTest passes R.id values.
	 */
	Fragment open( int menuItem )
	{
		shadowOf( activity ).clickMenuItem( menuItem );
		return screen();
	}

	long draws()
	{
		return count( "select count(*) from draws" );
	}

	void addServerDraw() throws IOException
	{
		Files.writeString( drawsFile, NEW_DRAW, StandardOpenOption.APPEND );
	}

	long count( String sql, String... args )
	{
		SQLiteDatabase db = CommonUtils.openDatabase( activity, null, "jallevo.lottocanada649.db" );
		long count = DatabaseUtils.longForQuery( db, sql, args );
		db.close();
		return count;
	}

	static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * fields are positional (date, numbers, extra), at most three; a null or absent field leaves
	 * that input as it is.
	 */
	static void answerDialog( int button, String... fields )
	{
		AlertDialog dialog = ( AlertDialog ) ShadowDialog.getLatestDialog();
		int[] ids = { R.id.inputDate, R.id.inputNumbers, R.id.inputExtra };
		for( int i = 0; i < fields.length; i++ )
			if( fields[i] != null )
				( ( EditText ) dialog.findViewById( ids[i] ) ).setText( fields[i] );
		dialog.getButton( button ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
	}
}
