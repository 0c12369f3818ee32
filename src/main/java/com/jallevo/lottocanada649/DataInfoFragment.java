/*
 * Offers data maintenance actions: backup, restore, deletion of the user archive, an update from
 * the internet, and re-insertion of draw data. onCreateView sets this fragment as the click
 * listener on all five buttons, and onClick dispatches by view id. Backup and internet update use
 * the BackupManager instance built in onCreateView together with the three archive buttons looked
 * up from the root view. Restore and delete call static BackupManager methods with the database
 * name and the draw and user tables.
 */
package com.jallevo.lottocanada649;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.BackupManager;
import com.jallevo.educatednumbers.NetworkChecker;

public class DataInfoFragment extends Fragment implements View.OnClickListener
{
	private View rootView;
	/**
	 * Created in onCreateView, and used for backups and internet updates.
	 */
	BackupManager backupManager;

	@Override
	public void onClick( View v )
	{
		// The backup, restore and delete buttons are passed to the manager, so it can act on those
		// buttons during the backup.
		if(v.getId() == R.id.btnBackup)
		{
			// Take a backup
			Button btnBackup = rootView.findViewById( R.id.btnBackup ) ;
			Button btnRestore = rootView.findViewById( R.id.btnRestore ) ;
			Button btnDeleteUserArchive = rootView.findViewById( R.id.btnDeleteUserArchive ) ;
			backupManager.backup(btnBackup, btnRestore, btnDeleteUserArchive);
		}
		else if(v.getId() == R.id.btnRestore)
		{
			// Restore the given backup
			BackupManager.restore(getActivity(), MainActivityFragment.screen, "jallevo.lottocanada649.db", rootView, GenerateScreenHelper.enabled, MainActivityFragment.getDrawsTable(), MainActivityFragment.getUserTable()) ;
		}
		else if(v.getId() == R.id.btnDeleteUserArchive)
		{
			// DELETE the given backup
			BackupManager.deleteArchive(getActivity(), MainActivityFragment.screen, "jallevo.lottocanada649.db", rootView, GenerateScreenHelper.enabled, MainActivityFragment.getDrawsTable(), MainActivityFragment.getUserTable()) ;
		}
		else if(v.getId() == R.id.doInternetUpdate)
		{
			NetworkChecker netHelper = new NetworkChecker( getActivity() ) ;
			// The update runs only when NetworkChecker reports a connection. Otherwise a long
			// toast shows the no-internet title and message on two lines.
			if(netHelper.isConnected())
			{
				Button btnBackup = rootView.findViewById( R.id.btnBackup ) ;
				Button btnRestore = rootView.findViewById( R.id.btnRestore ) ;
				Button btnDeleteUserArchive = rootView.findViewById( R.id.btnDeleteUserArchive ) ;
				( ( MainActivityFragment ) getActivity() ).updateFromInternet(getActivity(), backupManager, btnBackup, btnRestore, btnDeleteUserArchive);
			}
			else
			{
				Toast.makeText( getActivity(), getResources().getString( R.string.noInternetTitle ) + "\n" + getResources().getString( R.string.noInternetMsg ), Toast.LENGTH_LONG ).show() ;
			}
		}
		else if( v.getId() == R.id.btnReInsertDrawData )
		{
			MainActivityFragment parent = ( MainActivityFragment ) getActivity() ;
			// Calls the activity to re-insert draw data with four null arguments.
			parent.reinsertDrawData( null, null, null, null) ;
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		( ( MainActivityFragment ) getActivity() ).setCurrentScreen(9, true);
		View view = inflater.inflate( R.layout.data_info_main, container, false ) ;
		rootView = view ;

		GenerateScreenHelper.applyScreenStyle(MainActivityFragment.screen, MainActivityFragment.screenStyle, view, 9);

		// backup button
		Button btnBackup = view.findViewById( R.id.btnBackup ) ;
		btnBackup.setOnClickListener( this );

		// restore_backup button
		Button btnRestore = view.findViewById( R.id.btnRestore ) ;
		btnRestore.setOnClickListener( this );

		Button doInternetUpdateBtn = view.findViewById( R.id.doInternetUpdate ) ;
		doInternetUpdateBtn.setOnClickListener( this );

		// btnDeleteUserArchive button
		Button btnDeleteUserArchive = view.findViewById( R.id.btnDeleteUserArchive ) ;
		btnDeleteUserArchive.setOnClickListener( this );

		Button btnReInsertDrawData = view.findViewById( R.id.btnReInsertDrawData ) ;
		btnReInsertDrawData.setOnClickListener( this );

		// Prepares the update button through BackupManager before the manager instance exists; the
		// instance is then created and given the three archive buttons.
		BackupManager.setupUpdateButton( getActivity(), doInternetUpdateBtn, rootView );

		// Until this runs, backupManager is null. A click on backup or internet update needs it,
		// and those buttons only exist once this view is built.
		backupManager = new BackupManager( getActivity(), "jallevo.lottocanada649.db", MainActivityFragment.screen, rootView, GenerateScreenHelper.enabled);
		backupManager.initButtons( btnBackup, btnRestore, btnDeleteUserArchive );

		BackupManager.showServerInfo( getActivity(), view, "https://draws.example", MainActivityFragment.getVersionCode() );

		return view ;
	}

	/**
	 * Resets the title on every start, so it is correct again after the fragment returns to view.
	 */
	@Override
	public void onStart()
    {
	    super.onStart() ;

        // Label the Title Bar
        MainActivityFragment.setScreenTitle( getActivity(), getResources().getString( R.string.screenDataInfo ) ) ;
    }
}
