package com.jallevo.educatednumbers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils
{
	/** "2026-12-12" as a readable date; text that is no such date comes back unchanged. */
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
