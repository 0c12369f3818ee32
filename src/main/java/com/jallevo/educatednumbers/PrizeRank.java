/*
 * One prize tier: the exact number of main matches and the minimum extra matches it needs.
 */
package com.jallevo.educatednumbers;

public class PrizeRank
{
	public String name;
	public int mainMatches, extraMatches;
}
