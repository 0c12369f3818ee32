/*
 * Reports whether the connectivity service has an active network that is connected; no active
 * network counts as not connected.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.net.*;

public class NetworkChecker
{
	private Context cntx;

	public NetworkChecker( Context cntx )
	{
		this.cntx = cntx;
	}

	public boolean isConnected()
	{
		NetworkInfo info = ( ( ConnectivityManager ) cntx.getSystemService( Context.CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
