/*
 * Builds default version info: locked, FREE_PLAYS remaining plays and skin enabled, which
 * applyLevel may then replace from saved settings. resolveLayout returns its input.
 */
package com.jallevo.educatednumbers;

public class ScreenFactory
{
	public static final int FREE_PLAYS = 10;

	public static int resolveLayout( int layout )
	{
		return layout;
	}

	public static Screen.VersionInfo createVersionInfo( int layoutId, Screen.Config config )
	{
		Screen.VersionInfo info = new Screen.VersionInfo();
		info.lockedFeatures = true;
		info.remainingPlays = FREE_PLAYS;
		info.skinEnabled = true;
		return info;
	}
}
