/*
 * Shows a statistics list in combinations mode, sorted by lastAppearDrawID in ascending order,
 * with the same flow as the allocations screen. onCreateView builds the adapter, cursor state and
 * query, starts the query on the thread pool, and registers this fragment for clicks and long
 * clicks on the list controls. A click is passed to StatisticsList.handleClick. A non-null result
 * replaces the stored query, and a null result opens the number generator for the clicked view. A
 * long click always opens the generator. Game, user and billing state come from static fields of
 * MainActivityFragment.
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

public class CombinationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
	/**
	 * These four fields are filled in onCreateView, and the click, long-click and menu handlers
	 * depend on them being set.
	 */
	private StatisticsList listAdapter;
	private StatisticsList.Query queryParams;
	private StatisticsList.CursorState cursorState;
	private View rootView;

	/**
	 * Builds a UserDrawSaver for the current user to get the user draw, then creates a
	 * GeneratorState for the screen. The state is attached to the screen host before
	 * GeneratorActions.open receives it along with the clicked view id.
	 */
	private void onItemAction( View v )
	{
        UserDrawSaver userDrawSaver = new UserDrawSaver( getActivity(), "jallevo.lottocanada649.db", MainActivityFragment.screen, MainActivityFragment.userAccount, null, rootView ) ;
        UpgradeHelper.UserDraw userDraw = userDrawSaver.getUserDraw() ;

        ScreenHost parent = ( (MainActivityFragment) getActivity() ).getScreenHost();
        GeneratorState generatorState = new GeneratorState(MainActivityFragment.screen);
        GeneratorHelper.attachState( parent, generatorState, true ) ;
        GeneratorActions.open( getActivity(), MainActivityFragment.screen, userDraw, v.getId(), generatorState, parent, null ) ;
	}

	@Override
	public void onClick( View v )
	{
		// The activity and root view stored in the query are reset before each handleClick, so the
		// query passes on the ones in use now.
		queryParams.activity = getActivity();
		queryParams.screen = MainActivityFragment.screen;
		queryParams.dbName = "jallevo.lottocanada649.db";
		queryParams.rootView = rootView;
		StatisticsList.Query newQueryParams = StatisticsList.handleClick( v.getId(), queryParams, listAdapter, cursorState );
		// null means the click is handled as an item action. Otherwise the returned query is kept
		// for the next click.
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
        // Export uses the rows the list adapter holds at the moment of the tap. Any other item
        // goes to the superclass.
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
		// Turns on the options menu callbacks for this fragment; without it, the export item is
		// not handled here.
		setHasOptionsMenu( true ) ;
		( ( MainActivityFragment ) getActivity() ).setCurrentScreen(6, true);
		rootView = inflater.inflate( R.layout.extened_statistics_screen_combinations, container, false ) ;
		GenerateScreenHelper.applyScreenStyle(MainActivityFragment.screen, MainActivityFragment.screenStyle, rootView, 6);

		int remainingPlays = MainActivityFragment.screen.versionInfo.remainingPlays;
		// With remainingPlays 2, for example, the formatted upgrade message shows 2 in place of
		// {0} and the upgrade button gets a listener. At 0 or below, the separator and message
		// container are hidden instead.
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

					// The user level comes from preferences, with 1 used when nothing has been
					// saved.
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

		// Applies the locked-feature limits to the list controls before the query is built.
		StatisticsList.applyLimits(rootView, MainActivityFragment.screen.versionInfo.lockedFeatures, 8);

		listAdapter = new StatisticsList( getActivity() ) ;
		cursorState = new StatisticsList.CursorState() ;

		queryParams = new StatisticsList.Query() ;
		// Only the combinations part of the query is enabled; with descending set to false, rows
		// come lowest lastAppearDrawID first.
		queryParams.combinationsEnabled = true ;
		queryParams.combinationsOrder = "order by lastAppearDrawID" ;
		queryParams.combinationsDescending = false ;
		queryParams.activity = getActivity();
		queryParams.screen = MainActivityFragment.screen;
		queryParams.dbName = "jallevo.lottocanada649.db";
		queryParams.rootView = rootView;

		// The thread pool executor lets this task run concurrently with other AsyncTasks. The same
		// query object is given to the constructor and as the first execute parameter.
		new StatisticsList.QueryTask( listAdapter, queryParams, cursorState, null).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, queryParams, null, null ) ;

		// Listeners are set after the query has started, so clicks can come in while results are
		// still loading.
		StatisticsList.setClickListeners( rootView, this ) ;
		StatisticsList.setLongClickListeners( rootView, this ) ;
		return rootView ;
	}

	/**
	 * Sets the title on every start, including when the fragment returns to view.
	 */
	@Override
	public void onStart()
	{
		super.onStart() ;

		// Label the Title Bar
		MainActivityFragment.setScreenTitle( getActivity(), getResources().getString( R.string.screenCombinations ) ) ;
	}
}
