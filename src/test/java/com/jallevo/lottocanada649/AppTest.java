package com.jallevo.lottocanada649;

import static org.junit.Assert.*;

import org.junit.Test;

public class AppTest extends AppTestBase
{
	@Test
	public void opensEachScreenWithItsTitle()
	{
		assertTrue( screen() instanceof DrawListStatsFragment );
		assertEquals( "Draws", activity.getTitle() );
		assertTrue( open( 5 ) instanceof AllocationsFragment );
		assertEquals( "Allocations", activity.getTitle() );
		assertTrue( open( 6 ) instanceof CombinationsFragment );
		assertEquals( "Combinations", activity.getTitle() );
		assertTrue( open( 9 ) instanceof DataInfoFragment );
		assertEquals( "Data", activity.getTitle() );
		assertTrue( open( 3 ) instanceof DrawListStatsFragment );
	}
}
