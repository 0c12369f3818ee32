/*
 * Inserts one server draw through DrawListStats and returns its numbers and extra number, read
 * from the same JSON. The record is built whether or not the insert added a row, so it does not
 * show whether the draw was new.
 */
package com.jallevo.lottocanada649;

import android.database.sqlite.SQLiteDatabase;

import com.jallevo.educatednumbers.DrawListStats;

import org.json.JSONObject;

public class DrawStore
{
	private SQLiteDatabase db;

	DrawStore( SQLiteDatabase db )
	{
		this.db = db;
	}

	static class DrawRecord
	{
		int[] numbers;
		int extraNumber;
	}

	DrawRecord insertDraw( JSONObject draw )
	{
		DrawListStats.insertDraw( db, draw );
		DrawRecord record = new DrawRecord();
		record.numbers = DrawListStats.readNumbers( draw );
		record.extraNumber = draw.optInt( "extraNumber" );
		return record;
	}
}
