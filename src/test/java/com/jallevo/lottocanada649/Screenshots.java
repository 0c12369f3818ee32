package com.jallevo.lottocanada649;

import android.graphics.*;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Path;

/** The start: the app on the stand-in server with stubs/draws.json; each screen to target/screens and its text to the console. */
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class Screenshots extends AppTestBase
{
	@Override
	Path drawsFile()
	{
		return Path.of( "stubs/draws.json" );
	}

	@Test
	public void writeEachScreen() throws Exception
	{
		new java.io.File( "target/screens" ).mkdirs();
		for( int item : new int[]{ 3, 5, 6, 9 } )
		{
			open( item );
			Thread.sleep( 300 );
			View decor = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap( decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888 );
			decor.draw( new Canvas( bitmap ) );
			try( FileOutputStream out = new FileOutputStream( "target/screens/" + item + "-" + activity.getTitle() + ".png" ) )
			{
				bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
			}
			System.out.println( "== " + activity.getTitle() + print( screen().getView() ) );
		}
	}

	static String print( View view )
	{
		String text = view instanceof TextView ? "\n" + ( ( TextView ) view ).getText() : "";
		for( int i = 0; view instanceof ViewGroup && i < ( ( ViewGroup ) view ).getChildCount(); i++ )
			text += print( ( ( ViewGroup ) view ).getChildAt( i ) );
		return text;
	}
}
