package com.jallevo.educatednumbers;

import java.util.ArrayList;
import java.util.List;

/** The lines generated for a screen. */
public class GeneratorState
{
	public final Screen screen;
	public final List<int[]> lines = new ArrayList<>();

	public GeneratorState( Screen screen )
	{
		this.screen = screen;
	}
}
