package com.jallevo.educatednumbers;

public class GeneratorHelper
{
	/** Hands the state to the host, keeping one it holds already unless replace is set. */
	public static void attachState( ScreenHost host, GeneratorState state, boolean replace )
	{
		if( replace || host.getGeneratorState() == null )
			host.setGeneratorState( state );
	}
}
