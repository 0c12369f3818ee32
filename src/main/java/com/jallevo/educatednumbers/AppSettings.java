/*
 * Reads the first-load flag from the app's shared preferences, defaulting to true.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

public class AppSettings
{
	public static boolean isFirstLoad( Context cntx )
	{
		return CommonUtils.getPreferences( cntx ).getBoolean( "isFirstLoad", true );
	}
}
