/*
 * Mutable style copied from a skin; apply paints the view's background only when enabled and
 * otherwise leaves it untouched.
 */
package com.jallevo.educatednumbers;

import android.view.View;

public class ScreenStyle
{
	public int backgroundColor;

	public static ScreenStyle fromSkin( ScreenSkin skin )
	{
		ScreenStyle style = new ScreenStyle();
		style.backgroundColor = skin.backgroundColor;
		return style;
	}

	public static void apply( boolean enabled, ScreenStyle style, View view )
	{
		if( enabled )
			view.setBackgroundColor( style.backgroundColor );
	}
}
