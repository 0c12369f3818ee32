/*
 * Stores the given generator state on the host unless one is already set and replace is false.
 */
package com.jallevo.educatednumbers;

public class GeneratorHelper
{
	public static void attachState( ScreenHost host, GeneratorState state, boolean replace )
	{
		if( replace || host.getGeneratorState() == null )
			host.setGeneratorState( state );
	}
}
