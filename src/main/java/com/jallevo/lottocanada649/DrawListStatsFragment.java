/*
 * Shows the list of past draws and their statistics, and acts as the DrawListListener that the
 * draw-list code calls back into. onCreateView reads the first-load flag, styles the view and sets
 * up DrawListStats. It starts loading only if the user has chosen statistics. LoadTask receives
 * this fragment as its listener and can store its results through setStatsData. The menu actions
 * add a draw, check the server for a new draw, export draws or search, and all of them pass the
 * same database name and root view.
 */
package com.jallevo.lottocanada649;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jallevo.educatednumbers.AppSettings;
import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.DrawListListener;
import com.jallevo.educatednumbers.DrawListStats;
import com.jallevo.educatednumbers.MessageHelper;

import java.util.Map;

public class DrawListStatsFragment extends Fragment implements DrawListListener
{
	/**
	 * Holds whatever the listener code last stored through setStatsData; it stays null until then.
	 */
	private DrawListStats.Data statsData;
	private View rootView;

	/**
	 * Starts as true and is replaced in onCreateView by the stored setting. The menu actions and
	 * the load task pass the value on.
	 */
	boolean isFirstLoad = true;
	@Override
	public void saveUserDraw( Map<Integer, String> choosenCombination, String drawDate, String reason, String reasonDescription, String excepAsString, boolean logThis )
	{
		// Removes every occurrence of the "user draw exists" text from the description before
		// saving, so that notice is not stored as part of the reason.
		UserDrawSaver userDrawSaver = new UserDrawSaver( getActivity(), "jallevo.lottocanada649.db", MainActivityFragment.screen, MainActivityFragment.userAccount, null, rootView );
		userDrawSaver.saveDraw(choosenCombination, drawDate, reason, reasonDescription.replace(getActivity().getResources().getString(R.string.userDrawExists), ""), excepAsString, logThis);
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
	{
        DrawListStats.createOptionsMenu( getActivity(), menu, MainActivityFragment.screen, inflater ) ;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
	    switch( item.getItemId() )
        {
            case R.id.actionBar_addNewDraw:
                DrawListStats.addNewDraw( getActivity(), MainActivityFragment.screen, "jallevo.lottocanada649.db", MainActivityFragment.getDrawsTable(), MainActivityFragment.getUserTable(), "", "", rootView, this, isFirstLoad ) ;
                return true;

            case R.id.actionBar_checkRemoteForNewDraw:
            {
	            // Checks the server only when MainActivityFragment allows remote checks. The item
	            // counts as handled either way, because true is returned in both cases.
	            if(MainActivityFragment.canCheckRemote())
                {
	                MainActivityFragment parent = ( MainActivityFragment ) getActivity();
	                parent.checkRemoteForNewDraw(getActivity(), DrawListStats.getLastDraw(rootView), rootView, isFirstLoad);
                }
                return true;
            }

            case R.id.actionBar_exportData:
                // Exports the draws from the database rather than from a list adapter.
                DataExporter.exportDraws( getActivity(), MainActivityFragment.screen, "jallevo.lottocanada649.db" ) ;
                return true;

            case R.id.actionBar_search:
                DrawListStats.search( getActivity(), MainActivityFragment.screen, "jallevo.lottocanada649.db", rootView, this ) ;
                return true;
        }

		return super.onOptionsItemSelected( item ) ;
	}

	@Override
	public void onStart()
	{
		super.onStart() ;

		// Label the Title Bar
		MainActivityFragment.setScreenTitle( getActivity(), getResources().getString( R.string.screenDrawslist ) ) ;
	}

    @Override
    public DrawListStats.Data getStatsData() {
        return statsData;
    }

    @Override
    public void setStatsData( DrawListStats.Data statsData ) {
        this.statsData = statsData ;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		( ( MainActivityFragment ) getActivity() ).setCurrentScreen(3, false);

		rootView = inflater.inflate( R.layout.draw_list_main_stats, container, false ) ;

        isFirstLoad = AppSettings.isFirstLoad( getActivity() ) ;
		GenerateScreenHelper.applyScreenStyle(MainActivityFragment.screen, MainActivityFragment.screenStyle, rootView, 3);
        DrawListStats.setupView(getActivity(), MainActivityFragment.screen, rootView, MainActivityFragment.billingHelper, MainActivityFragment.listSettings, isFirstLoad);

        // Both the options menu and the statistics load depend on this preference, which defaults
        // to true. When it is false, only a message is shown and no menu is registered.
        if(CommonUtils.getPreferences(getActivity()).getBoolean("usrChooseStats", true))
        {
	        setHasOptionsMenu( true ) ;
			loadStatistics() ;
        }
        else
        {
	        MessageHelper.showMessage( getActivity(), getString( R.string.noDataChosenMsg));
        }

		return rootView ;
	}

	/**
	 * Runs LoadTask on the thread pool with this fragment as its listener. The argument array
	 * holds one two-value entry followed by two null entries.
	 */
	@Override
	public void loadStatistics()
	{
		// Load the data
        new DrawListStats.LoadTask( getActivity(), MainActivityFragment.screen, "jallevo.lottocanada649.db", "https://draws.example", rootView, this, MainActivityFragment.getDrawsTable(), MainActivityFragment.getUserTable(), MainActivityFragment.canCheckRemote(), MainActivityFragment.userAccount, MainActivityFragment.remoteSettings, MainActivityFragment.billingHelper, isFirstLoad, GenerateScreenHelper.enabled)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new int[][]{{0, 30}, null, null});
	}
}
