/*
 * Tests MyFcmListenerService by passing it RemoteMessages whose "jsonMessage" extra holds JSON,
 * then checks the app database, the notifications posted through NotificationManager and the
 * tokens held by the draws server.
 */
package com.jallevo.lottocanada649;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.CommonUtils;

import org.junit.*;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase
{
	MyFcmListenerService service;

	@Before
	public void createService()
	{
		service = Robolectric.setupService( MyFcmListenerService.class );
	}

	void receive( String json )
	{
		Bundle bundle = new Bundle();
		bundle.putString( "jsonMessage", json );
		service.onMessageReceived( new RemoteMessage( bundle ) );
	}

	Notification posted( int id )
	{
		return shadowOf( activity.getSystemService( NotificationManager.class ) ).getNotification( id );
	}

	@Test
	public void drawIsStoredOnceAndNotified()
	{
		String draw = "{\"isDraw\":true,\"generateNotification\":true,\"drawDate\":\"2026-12-12\",\"numbers\":[3,12,18,33,40,41],\"extraNumber\":7}";
		// A malformed message comes first and must not stop the valid ones after it.
		receive( "{malformed" );
		receive( draw );
		receive( draw );
		// The same draw arrives twice but yields six number rows, so it is stored once; the id is
		// the date's digits, 2026-12-12 giving 20261212.
		assertEquals( 6, count( "select count(*) from drawNumbers where drawID = 20261212" ) );
		assertEquals( "New draw results for Dec 12, 2026\nNumbers: 3,12,18,33,40,41\nBonus: 7", posted( 1 ).extras.getString( Notification.EXTRA_TEXT ) );
	}

	@Test
	public void messageWithTitleOpensItsUrl()
	{
		// Without a title no message notification is posted under id 2.
		receive( "{\"isMessage\":true,\"messageBody\":\"b\"}" );
		assertNull( posted( 2 ) );
		receive( "{\"isMessage\":true,\"messageTitle\":\"t\",\"messageBody\":\"b\",\"messageURL\":\"http://u/\"}" );
		assertEquals( "t", posted( 2 ).extras.getString( Notification.EXTRA_TITLE ) );
		// The notification's content intent opens the message URL.
		assertEquals( "http://u/", shadowOf( posted( 2 ).contentIntent ).getSavedIntent().getDataString() );
	}

	@Test
	public void newTokenIsRegisteredOnTheServer() throws Exception
	{
		service.onNewToken( "token-1" );
		// /tokens lists registered tokens one per line, so a single registration reads back as the
		// token itself.
		assertEquals( "token-1", CommonUtils.http( url + "/tokens", null ) );
	}
}
