/*
 * Serves the draws file lines whose drawDate sorts after the "after" value, compared as strings,
 * as one JSON array; posted tokens go to a static list shared by every server in the JVM.
 */
package server;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.*;

/** Stand-in for the draws server: java server.DrawsServer PORT FILE (one JSON draw a line); GET /draws?after=yyyy-MM-dd, POST /token, GET /tokens. */
public class DrawsServer
{
	private static final Pattern DATE = Pattern.compile( "\"drawDate\":\"([0-9-]+)\"" );
	public static final List<String> tokens = new CopyOnWriteArrayList<>();

	public static void main( String[] args ) throws IOException
	{
		start( Integer.parseInt( args[0] ), Path.of( args[1] ) );
	}

	public static HttpServer start( int port, Path drawsFile ) throws IOException
	{
		HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
		server.createContext( "/draws", exchange ->
		{
			String after = exchange.getRequestURI().getQuery().replace( "after=", "" );
			List<String> draws = new ArrayList<>();
			for( String line : Files.readAllLines( drawsFile ) )
			{
				Matcher m = DATE.matcher( line );
				if( m.find() && m.group( 1 ).compareTo( after ) > 0 )
					draws.add( line.replaceAll( ",$", "" ) );
			}
			answer( exchange, "[" + String.join( ",", draws ) + "]" );
		} );
		server.createContext( "/token", exchange ->
		{
			String token = new String( exchange.getRequestBody().readAllBytes() );
			tokens.add( token );
			System.out.println( "registered token " + token );
			answer( exchange, "ok" );
		} );
		server.createContext( "/tokens", exchange -> answer( exchange, String.join( "\n", tokens ) ) );
		server.start();
		System.out.println( "draws server on http://127.0.0.1:" + server.getAddress().getPort() );
		return server;
	}

	private static void answer( HttpExchange exchange, String body ) throws IOException
	{
		byte[] bytes = body.getBytes();
		exchange.sendResponseHeaders( 200, bytes.length );
		try( OutputStream out = exchange.getResponseBody() )
		{
			out.write( bytes );
		}
	}
}
