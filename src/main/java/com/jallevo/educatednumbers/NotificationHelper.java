/*
 * Posts notifications on a single channel, either for a new draw or for a message, and registers a
 * push token with the server. Draw notifications use id 1 and messages id 2, so each kind replaces
 * its own previous one. The same id serves as the PendingIntent request code, which keeps the two
 * intents apart.
 */
package com.jallevo.educatednumbers;

import android.app.*;
import android.content.*;
import android.net.Uri;

import java.io.IOException;

public class NotificationHelper
{
	private static final String CHANNEL = "draws";

	public static void showDrawNotification( Context cntx, Class<?> activity, String action, String json, String text, String title, int icon, long when )
	{
		notify( cntx, activityIntent( cntx, activity, action, json ), title, text, icon, when, 1 );
	}

	public static void showMessageNotification( Context cntx, Class<?> activity, String action, String json, String title, String body, String url, int icon )
	{
		// A non-empty url opens through ACTION_VIEW; otherwise the app activity opens with the
		// JSON payload.
		Intent intent = url.length() > 0 ? new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) : activityIntent( cntx, activity, action, json );
		notify( cntx, intent, title, body, icon, System.currentTimeMillis(), 2 );
	}

	public static void registerToken( Context cntx, String token, String url, boolean force )
	{
		try
		{
			// The token is POSTed as the body to the server's token path; failures are only
			// logged.
			CommonUtils.http( CommonUtils.serverUrl( cntx, url ) + "/token", token );
		}
		catch( IOException e )
		{
			CommonUtils.log( "registerToken", e.toString() );
		}
	}

	private static Intent activityIntent( Context cntx, Class<?> activity, String action, String json )
	{
		// The payload travels in the jsonMessage extra to the target activity.
		return new Intent( cntx, activity ).setAction( action ).putExtra( "jsonMessage", json ).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
	}

	private static void notify( Context cntx, Intent intent, String title, String text, int icon, long when, int id )
	{
		NotificationManager manager = cntx.getSystemService( NotificationManager.class );
		// Creating a channel that already exists does nothing, so doing it before each
		// notification is allowed.
		manager.createNotificationChannel( new NotificationChannel( CHANNEL, cntx.getString( R.string.app_name ), NotificationManager.IMPORTANCE_DEFAULT ) );
		manager.notify( id, new Notification.Builder( cntx, CHANNEL ).setSmallIcon( icon ).setContentTitle( title ).setContentText( text )
				.setStyle( new Notification.BigTextStyle().bigText( text ) ).setWhen( when ).setAutoCancel( true )
				.setContentIntent( PendingIntent.getActivity( cntx, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT ) ).build() );
	}
}
