/*
 * Callback contract through which draw-list code saves a user combination, shares the cached
 * statistics Data, and asks for a reload.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public interface DrawListListener
{
	void saveUserDraw( Map<Integer, String> choosenCombination, String drawDate, String reason, String reasonDescription, String excepAsString, boolean logThis );

	DrawListStats.Data getStatsData();

	void setStatsData( DrawListStats.Data statsData );

	void loadStatistics();
}
