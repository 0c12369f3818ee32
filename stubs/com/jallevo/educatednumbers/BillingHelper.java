/*
 * purchase ignores the activity, account and level it is given.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;

/** Stand-in for the store's billing service: every purchase answers unpaid unless a test sets answerPaid. */
public class BillingHelper
{
	public static boolean answerPaid;

	public boolean purchase( Activity activity, String account, int level )
	{
		return answerPaid;
	}
}
