/*
 * Shows a long toast, either with the given text or with a string resource resolved through the
 * activity.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.widget.Toast;

public class MessageHelper
{
	public static void showMessage( Activity activity, String msg )
	{
		Toast.makeText( activity, msg, Toast.LENGTH_LONG ).show();
	}

	public static void showMessage( Activity activity, int msg )
	{
		showMessage( activity, activity.getString( msg ) );
	}
}
