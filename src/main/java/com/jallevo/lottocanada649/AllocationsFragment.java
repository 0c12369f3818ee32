/*
 * Shows a statistics list in allocations mode, sorted by lastAppearDrawID in ascending order.
 * onCreateView creates the list adapter, the cursor state and the query. It then starts the first
 * query on the thread pool and registers this fragment as both the click and the long-click
 * listener for the list controls. A click goes to StatisticsList.handleClick, which either returns
 * a query that replaces the stored one or returns null, in which case the clicked view opens the
 * number generator. A long click opens the generator directly. Shared game and user state is read
 * from static fields of MainActivityFragment.
 */
package com.jallevo.lottocanada649;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.GeneratorActions;
import com.jallevo.educatednumbers.GeneratorHelper;
import com.jallevo.educatednumbers.GeneratorState;
import com.jallevo.educatednumbers.ScreenHost;
import com.jallevo.educatednumbers.StatisticsList;
import com.jallevo.educatednumbers.UpgradeHelper;

import java.text.MessageFormat;

public class AllocationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
	/**
	 * The adapter, query, cursor state and root view are all assigned in onCreateView, and each
	 * click handler reads them, so they must be set before any listener fires.
	 */
	private StatisticsList listAdapter;
	private StatisticsList.Query queryParams;
	private StatisticsList.CursorState cursorState;
	private View rootView;

	/**
	 * Loads the current user draw through UserDrawSaver and attaches a new GeneratorState to the
	 * screen host. Only then does it call GeneratorActions.open, passing that same state and the
	 * id of the view that was pressed.
	 */
	private void onItemAction( View v )
	{
        UserDrawSaver userDrawSaver = new UserDrawSaver( getActivity(), "jallevo.lottocanada649.db", MainActivityFragment.screen, MainActivityFragment.userAccount, null, rootView );
		UpgradeHelper.UserDraw userDraw = userDrawSaver.getUserDraw();
		ScreenHost parent = ( (MainActivityFragment) getActivity() ).getScreenHost();

		GeneratorState generatorState = new GeneratorState(MainActivityFragment.screen);
		GeneratorHelper.attachState( parent, generatorState, true ) ;
		GeneratorActions.open( getActivity(), MainActivityFragment.screen, userDraw, v.getId(), generatorState, parent, null ) ;
	}

	@Override
	public void onClick( View v )
	{
		// The query carries the activity and root view, so both are refreshed before every
		// handleClick and point at the current ones.
		queryParams.activity = getActivity();
		queryParams.screen = MainActivityFragment.screen;
		queryParams.dbName = "jallevo.lottocanada649.db";
		queryParams.rootView = rootView;

		StatisticsList.Query newQueryParams = StatisticsList.handleClick( v.getId(), queryParams, listAdapter, cursorState );
		// A null result sends the click to the generator. Any other result becomes the query that
		// the next click starts from.
		if( newQueryParams == null )
		{
			onItemAction( v );
		}
		else
		{
			queryParams = newQueryParams;
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		onItemAction( v ) ;
		// The long click is consumed, so no regular click follows for the same press.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
    {
        // Export writes out what the list adapter currently holds. Every other menu item falls
        // through to the default handling.
        if( item.getItemId() == R.id.actionBar_exportData )
        {
            DataExporter.exportStatistics( getActivity(), listAdapter, rootView ) ;
            return true;
        }

        return super.onOptionsItemSelected( item ) ;
    }

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
	{
		StatisticsList.createOptionsMenu( menu, inflater);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Without this call, the framework does not call onCreateOptionsMenu or
		// onOptionsItemSelected for this fragment.
		setHasOptionsMenu( true ) ;
		( ( MainActivityFragment ) getActivity() ).setCurrentScreen(5, true);
		rootView = inflater.inflate( R.layout.extened_statistics_screen_allocations, container, false ) ;

		GenerateScreenHelper.applyScreenStyle(MainActivityFragment.screen, MainActivityFragment.screenStyle, rootView, 5);

		int remainingPlays = MainActivityFragment.screen.versionInfo.remainingPlays;
		// When plays remain, the upgrade text puts the count into its placeholder; for example,
		// remainingPlays 3 puts 3 where {0} stands. When the count is zero or lower, the separator
		// and the message container are hidden, and no listener is set on the upgrade button.
		if( remainingPlays > 0 )
		{
			//Text to upgrade to full version statistics
			TextView tv = rootView.findViewById( R.id.popupWindowTvUpgrade ) ;
			tv.setText(MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion), remainingPlays));

			Button btnUpgrade = rootView.findViewById( R.id.popupWindowBtnUpgrade ) ;
			btnUpgrade.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Activity parent = getActivity() ;
					MainActivityFragment mainActivity = (MainActivityFragment) getActivity() ;
					mainActivity.closeUpgradeBanner() ;

					// Reads the saved user level and falls back to 1 when no value has been
					// stored.
					UpgradeHelper.startUpgrade( parent, mainActivity, MainActivityFragment.billingHelper, MainActivityFragment.userAccount, null, CommonUtils.getPreferences( getActivity() ).getInt( "savedUserLevel", 1 ), rootView ) ;
				}
			} );
		}
		else
		{
			ImageView imgVwSep = rootView.findViewById( R.id.upgradeButtonSeperator) ;
			imgVwSep.setVisibility( View.GONE ) ;

			LinearLayout upgradeMsgContainer = rootView.findViewById( R.id.upgradeMsgContainer ) ;
			upgradeMsgContainer.setVisibility(View.GONE);
		}

        // Restricts the list controls to match the locked features before the adapter and query
        // are created.
        StatisticsList.applyLimits(rootView, MainActivityFragment.screen.versionInfo.lockedFeatures, 8);

		listAdapter = new StatisticsList( getActivity() ) ;
		cursorState = new StatisticsList.CursorState() ;

		queryParams = new StatisticsList.Query() ;
		// Only the allocations part of the query is switched on, and ascending order puts the
		// lowest lastAppearDrawID first.
		queryParams.allocationsEnabled = true ;
		queryParams.allocationsOrder = "order by lastAppearDrawID" ;
		queryParams.allocationsDescending = false ;

		queryParams.activity = getActivity();
		queryParams.screen = MainActivityFragment.screen;
		queryParams.dbName = "jallevo.lottocanada649.db";
		queryParams.rootView = rootView;

		// executeOnExecutor with the thread pool lets this query run alongside other AsyncTasks
		// instead of waiting on the serial executor. queryParams is passed both to the constructor
		// and as the first execute argument.
		new StatisticsList.QueryTask( listAdapter, queryParams, cursorState, null ).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, queryParams, null, null ) ;

		// Listeners are attached after the asynchronous query starts, so a click can arrive before
		// the first results are loaded.
		StatisticsList.setClickListeners( rootView, this ) ;
		StatisticsList.setLongClickListeners( rootView, this ) ;
		return rootView ;
	}

	/**
	 * Runs on every start, so the title is set again each time the fragment comes back into view.
	 */
	@Override
	public void onStart()
	{
		super.onStart() ;

		// Label the Title Bar
		MainActivityFragment.setScreenTitle( getActivity(), getResources().getString( R.string.screenAllocations ) ) ;
	}
}
