/*
 * Lets helpers read and replace the generator state owned by the hosting activity.
 */
package com.jallevo.educatednumbers;

public interface ScreenHost
{
	GeneratorState getGeneratorState();

	void setGeneratorState( GeneratorState state );
}
