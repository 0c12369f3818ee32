package com.jallevo.lottocanada649;

import android.database.sqlite.SQLiteDatabase;

import com.jallevo.educatednumbers.DrawListStats;

import org.json.JSONObject;

/**
 * Stores a draw that came as JSON.
 */
public class DrawStore
{
	private final SQLiteDatabase db;

	DrawStore( SQLiteDatabase db )
	{
		this.db = db;
	}

	static class DrawRecord
	{
		int[] numbers;
		int extraNumber;
	}

	/** Stores the draw unless its date is stored already, and returns what it holds. */
	DrawRecord insertDraw( JSONObject draw )
	{
		DrawListStats.insertDraw( db, draw );
		DrawRecord record = new DrawRecord();
		record.numbers = DrawListStats.readNumbers( draw );
		record.extraNumber = draw.optInt( "extraNumber" );
		return record;
	}
}
