/*
 * Generates one line of numbers for the user and shows it in a dialog, spending one free play
 * while features are locked.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.view.View;
import android.widget.TextView;

import java.util.*;

public class GeneratorActions
{
	private static final Random random = new Random();

	public static void open( Activity activity, Screen scr, UpgradeHelper.UserDraw userDraw, int id, GeneratorState state, ScreenHost host, Runnable done )
	{
		Screen.VersionInfo info = scr.versionInfo;
		// With features locked and no plays left, nothing is generated or spent.
		if( info.lockedFeatures && info.remainingPlays <= 0 )
		{
			MessageHelper.showMessage( activity, R.string.noPlaysLeft );
			return;
		}
		Screen.Config config = scr.config;
		TreeSet<Integer> line = new TreeSet<>();
		// id is read in two-digit groups from the right: 1203 seeds the line with 3 and 12.
		for( int rest = id; rest > 0; rest /= 100 )
			line.add( rest % 100 );
		List<Integer> own = new ArrayList<>();
		for( int n : userDraw.numbers )
			own.add( n );
		// Shuffled saved numbers fill the line up to defaultPick, then random values in
		// minNumber..maxNumber complete it. The TreeSet drops repeats, so the loop draws until
		// enough distinct values exist.
		Collections.shuffle( own, random );
		for( int i = 0; i < own.size() && line.size() < config.defaultPick; i++ )
			line.add( own.get( i ) );
		while( line.size() < config.defaultPick )
			line.add( config.minNumber + random.nextInt( config.maxNumber - config.minNumber + 1 ) );

		int[] numbers = line.stream().mapToInt( Integer::intValue ).toArray();
		state.lines.add( numbers );
		if( info.lockedFeatures )
			CommonUtils.getPreferences( activity ).edit().putInt( "remainingPlays", --info.remainingPlays ).apply();

		View view = activity.getLayoutInflater().inflate( config.layout, null );
		( ( TextView ) view.findViewById( R.id.generatedNumbers ) ).setText( UpgradeHelper.join( numbers ) );
		new AlertDialog.Builder( activity ).setView( view ).setPositiveButton( android.R.string.ok, null ).show();
	}
}
