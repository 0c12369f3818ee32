/*
 * Loads the user's most recent saved combination, converts number lists between comma-separated
 * text and sorted int arrays, and tracks the paid level that unlocks features.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.Arrays;

public class UpgradeHelper
{
	public static class UserDraw
	{
		public int[] numbers = new int[0];

		public static UserDraw load( SQLiteDatabase db, String userTable, String account )
		{
			UserDraw draw = new UserDraw();
			// The highest rowid counts as the latest save; with no row for the account the empty
			// default array stays.
			try( Cursor c = db.rawQuery( "select numbers from " + userTable + " where account = ? order by rowid desc limit 1", new String[]{ account } ) )
			{
				if( c.moveToFirst() )
					draw.numbers = parse( c.getString( 0 ) );
			}
			return draw;
		}
	}

	public static int[] parse( String numbers )
	{
		// Accepts only plain comma-separated integers, since spaces make parseInt throw; the
		// result is sorted ascending.
		return Arrays.stream( numbers.split( "," ) ).mapToInt( Integer::parseInt ).sorted().toArray();
	}

	public static String join( int[] numbers )
	{
		// Strips the brackets and spaces from Arrays.toString, so {3, 17} becomes 3,17, the form
		// parse reads back.
		return Arrays.toString( numbers ).replaceAll( "[\\[\\] ]", "" );
	}

	public static void applyLevel( SharedPreferences settings, Screen.VersionInfo info )
	{
		// Level 1 or a missing level means locked. Locked users get the stored remaining plays,
		// falling back to the current value; unlocked users get 0.
		info.lockedFeatures = settings.getInt( "savedUserLevel", 1 ) <= 1;
		info.remainingPlays = info.lockedFeatures ? settings.getInt( "remainingPlays", info.remainingPlays ) : 0;
	}

	public static void startUpgrade( Activity activity, ScreenHost host, BillingHelper billing, String account, Runnable done, int userLevel, View rootView )
	{
		if( !billing.purchase( activity, account, userLevel + 1 ) )
		{
			MessageHelper.showMessage( activity, R.string.upgradeNotPaid );
			return;
		}
		// The level is raised only after the purchase reports success.
		CommonUtils.getPreferences( activity ).edit().putInt( "savedUserLevel", userLevel + 1 ).apply();
		MessageHelper.showMessage( activity, R.string.upgradeDone );
	}
}
