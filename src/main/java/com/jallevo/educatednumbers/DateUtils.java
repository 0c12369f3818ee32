/*
 * Reformats a yyyy-MM-dd draw date into the device locale's medium date style, and returns the
 * input unchanged when it does not parse.
 */
package com.jallevo.educatednumbers;

import java.text.*;
import java.util.Locale;

public class DateUtils
{
	public static String formatDrawDate( String drawDate )
	{
		try
		{
			return DateFormat.getDateInstance( DateFormat.MEDIUM ).format( new SimpleDateFormat( "yyyy-MM-dd", Locale.US ).parse( drawDate ) );
		}
		catch( ParseException e )
		{
			return drawDate;
		}
	}
}
