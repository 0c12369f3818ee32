/*
 * Immutable holder of the background color that ScreenStyle.fromSkin copies.
 */
package com.jallevo.educatednumbers;

public class ScreenSkin
{
	public final int backgroundColor;

	public ScreenSkin( int backgroundColor )
	{
		this.backgroundColor = backgroundColor;
	}
}
