package com.jallevo.educatednumbers;

import android.content.Context;

public class AppSettings
{
	/** True until the first load of the draws cleared it. */
	public static boolean isFirstLoad( Context cntx )
	{
		return CommonUtils.getPreferences( cntx ).getBoolean( "isFirstLoad", true );
	}
}
