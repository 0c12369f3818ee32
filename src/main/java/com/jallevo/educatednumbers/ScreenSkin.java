package com.jallevo.educatednumbers;

/** The app's colours. */
public class ScreenSkin
{
	public final int backgroundColor;

	public ScreenSkin( int backgroundColor )
	{
		this.backgroundColor = backgroundColor;
	}
}
