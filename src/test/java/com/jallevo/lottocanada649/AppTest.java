/*
 * Walks four screens by menu number, checks each title, draws the window into a PNG under
 * target/screens and prints the text of every TextView on the screen. It reuses AppTestBase's
 * startup but serves a fixed draws file.
 */
package com.jallevo.lottocanada649;

import static org.junit.Assert.assertEquals;

import android.graphics.*;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Path;

/** The start (see README): each screen to target/screens and its text printed. */
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class AppTest extends AppTestBase
{
	/**
	 * Points the local server at a file relative to the working directory instead of a temp file
	 * holding DRAWS.
	 */
	@Override
	Path drawsFile()
	{
		return Path.of( "stubs/draws.json" );
	}

	@Test
	public void opensEachScreenWithItsTitle() throws Exception
	{
		new java.io.File( "target/screens" ).mkdirs();
		// The first character of each entry is the menu number and the rest is the expected title,
		// so "5Allocations" opens item 5 and expects "Allocations".
		for( String screen : new String[]{ "5Allocations", "6Combinations", "9Data", "3Draws" } )
		{
			open( screen.charAt( 0 ) - '0' );
			Thread.sleep( 300 );
			assertEquals( screen.substring( 1 ), activity.getTitle() );
			View decor = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap( decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888 );
			decor.draw( new Canvas( bitmap ) );
			try( FileOutputStream out = new FileOutputStream( "target/screens/" + activity.getTitle() + ".png" ) )
			{
				bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
			}
			System.out.println( "== " + activity.getTitle() + print( screen().getView() ) );
		}
	}

	/**
	 * Depth-first, each TextView (Buttons and EditTexts included) adds a newline and its text;
	 * other views add nothing but their children.
	 */
	static String print( View view )
	{
		String text = view instanceof TextView ? "\n" + ( ( TextView ) view ).getText() : "";
		for( int i = 0; view instanceof ViewGroup && i < ( ( ViewGroup ) view ).getChildCount(); i++ )
			text += print( ( ( ViewGroup ) view ).getChildAt( i ) );
		return text;
	}
}
