/*
 * Main activity: builds the shared screen configuration and preferences on create, switches
 * full-screen fragments from the options menu, and downloads draws in the background. Screen,
 * settings and billing live in static fields that other code in the package reads, so onCreate
 * must run before that code uses them. fetchDraws calls the blocking DrawListStats.fetchDraws on a
 * pool thread and hands the count back on the UI thread. There, callers reload the shown list or
 * refresh the update and backup buttons.
 */
package com.jallevo.lottocanada649;

import android.app.*;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.*;
import android.view.*;
import android.widget.Button;

import com.jallevo.educatednumbers.*;

import java.text.*;
import java.util.Date;
import java.util.function.IntConsumer;

public class MainActivityFragment extends Activity implements ScreenHost
{
	static Screen screen;
	static ScreenStyle screenStyle;
	static String userAccount = "";
	static BillingHelper billingHelper;
	static SharedPreferences listSettings, remoteSettings;
	private static int versionCode;
	private static final String dbName = "jallevo.lottocanada649.db";
	private GeneratorState generatorState;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Both fields point to the same preferences object.
		listSettings = remoteSettings = CommonUtils.getPreferences( this );
		billingHelper = new BillingHelper();
		screen = new GenerateScreenHelper().createScreen( R.layout.generate_main_container_ver_1b, this, new ScreenSkin( getColor( R.color.screenBackground ) ) );
		screenStyle = screen.style;
		// Runs after the screen is built, so the saved level and remaining plays replace whatever
		// the new screen holds.
		UpgradeHelper.applyLevel( listSettings, screen.versionInfo );
		try
		{
			// If the lookup fails, versionCode keeps its previous value, which is 0 on first
			// start.
			versionCode = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionCode;
		}
		catch( PackageManager.NameNotFoundException e )
		{
			CommonUtils.log( "MainActivityFragment", e.toString() );
		}
		showScreen( new DrawListStatsFragment() );
	}

	private void showScreen( Fragment fragment )
	{
		getFragmentManager().beginTransaction().replace( android.R.id.content, fragment ).commit();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Item ids 3, 5, 6 and 9 are matched in onOptionsItemSelected.
		menu.add( 0, 3, 0, R.string.screenDrawslist );
		menu.add( 0, 5, 0, R.string.screenAllocations );
		menu.add( 0, 6, 0, R.string.screenCombinations );
		menu.add( 0, 9, 0, R.string.screenDataInfo );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		int id = item.getItemId();
		// The Up arrow also returns to the draw list; any other id goes to the superclass.
		Fragment fragment = id == 5 ? new AllocationsFragment() : id == 6 ? new CombinationsFragment() : id == 9 ? new DataInfoFragment() : id == 3 || id == android.R.id.home ? new DrawListStatsFragment() : null;
		if( fragment == null )
			return super.onOptionsItemSelected( item );
		showScreen( fragment );
		return true;
	}

	void setCurrentScreen( int screenIndex, boolean homeAsUp )
	{
		getActionBar().setDisplayHomeAsUpEnabled( homeAsUp );
	}

	static void setScreenTitle( Activity activity, String title )
	{
		activity.setTitle( title );
	}

	ScreenHost getScreenHost()
	{
		return this;
	}

	@Override
	public GeneratorState getGeneratorState()
	{
		return generatorState;
	}

	@Override
	public void setGeneratorState( GeneratorState state )
	{
		generatorState = state;
	}

	void closeUpgradeBanner()
	{
		findViewById( R.id.upgradeMsgContainer ).setVisibility( View.GONE );
		findViewById( R.id.upgradeButtonSeperator ).setVisibility( View.GONE );
	}

	static String getDrawsTable()
	{
		return "draws";
	}

	static String getUserTable()
	{
		return "userDraws";
	}

	static int getVersionCode()
	{
		return versionCode;
	}

	static boolean canCheckRemote()
	{
		return remoteSettings.getBoolean( "usrCheckRemote", true );
	}

	private void fetchDraws( String after, IntConsumer done )
	{
		AsyncTask.THREAD_POOL_EXECUTOR.execute( () ->
		{
			// Runs on a pool thread because the fetch blocks on the network; count is -1 on
			// failure and is shown unchanged.
			int count = DrawListStats.fetchDraws( this, dbName, "https://draws.example", after );
			runOnUiThread( () ->
			{
				MessageHelper.showMessage( this, MessageFormat.format( getString( R.string.newDrawsFound ), count ) );
				done.accept( count );
			} );
		} );
	}

	void checkRemoteForNewDraw( Activity activity, String lastDrawDate, View rootView, boolean isFirstLoad )
	{
		fetchDraws( lastDrawDate, count ->
		{
			// Reloads only if the fragment now in the content area implements DrawListListener.
			Fragment shown = getFragmentManager().findFragmentById( android.R.id.content );
			if( shown instanceof DrawListListener )
				( ( DrawListListener ) shown ).loadStatistics();
		} );
	}

	void updateFromInternet( Activity activity, BackupManager backupManager, Button btnBackup, Button btnRestore, Button btnDeleteUserArchive )
	{
		SQLiteDatabase db = CommonUtils.openDatabase( this, screen, dbName );
		// ifnull gives a defined after value even when no draw is stored.
		String last = DatabaseUtils.stringForQuery( db, "select ifnull(max(drawDate), '') from " + getDrawsTable(), null );
		db.close();
		fetchDraws( last, count ->
		{
			// The last-update time is saved only after a successful fetch; the label and backup
			// buttons are refreshed in either case.
			if( count >= 0 )
				listSettings.edit().putString( "lastUpdate", new SimpleDateFormat( "yyyy-MM-dd HH:mm" ).format( new Date() ) ).apply();
			BackupManager.setupUpdateButton( this, btnBackup.getRootView().findViewById( R.id.doInternetUpdate ), null );
			backupManager.initButtons( btnBackup, btnRestore, btnDeleteUserArchive );
		} );
	}

	void reinsertDrawData( BackupManager backupManager, Button btnBackup, Button btnRestore, Button btnDeleteUserArchive )
	{
		SQLiteDatabase db = CommonUtils.openDatabase( this, screen, dbName );
		// Child rows are deleted before draws, then every draw is downloaded again in the
		// background.
		db.execSQL( "delete from drawNumbers" );
		db.execSQL( "delete from " + getDrawsTable() );
		db.close();
		fetchDraws( "", count -> {} );
	}
}
