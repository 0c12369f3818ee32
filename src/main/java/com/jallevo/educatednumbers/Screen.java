/*
 * Plain mutable container grouping a screen's game configuration, play-limit state and style.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public class Screen
{
	public Config config;
	public VersionInfo versionInfo;
	public ScreenStyle style;

	public static class Config
	{
		public String defaultSetting;
		public boolean scannerEnabled, extraDrawn, sortNumbers, tallNumberField, compactLayout;
		/**
		 * minNumber and maxNumber bound, inclusively, every accepted and generated number;
		 * numbersPerDraw is the exact count a stored draw must have.
		 */
		public int layout, gameId, gameVariant, rowCount, minPick, numbersPerDraw, maxPick, defaultPick, extraMin, extraMax, maxNumber, minNumber;
		public PrizeRank[] prizeRanks;
		public Config extraConfig;
		public Map<String, Integer> categoryLimits;
	}

	public static class VersionInfo
	{
		/**
		 * remainingPlays is decremented by GeneratorActions and matters only while lockedFeatures
		 * is true.
		 */
		public int remainingPlays;
		public boolean lockedFeatures, skinEnabled;
	}
}
