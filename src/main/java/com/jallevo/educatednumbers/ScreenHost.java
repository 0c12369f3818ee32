package com.jallevo.educatednumbers;

/** The activity that holds the generator's state. */
public interface ScreenHost
{
	GeneratorState getGeneratorState();

	void setGeneratorState( GeneratorState state );
}
