/*
 * Holds the screen and the generated number lines, each a sorted int array.
 */
package com.jallevo.educatednumbers;

import java.util.*;

public class GeneratorState
{
	public final Screen screen;
	public final List<int[]> lines = new ArrayList<>();

	public GeneratorState( Screen screen )
	{
		this.screen = screen;
	}
}
