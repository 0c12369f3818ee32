package server;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Stand-in for the draws server. A file holds one JSON draw a line.
 * GET /draws?after=yyyy-MM-dd: the draws after that date (all when empty); POST /token keeps a device token; GET /tokens lists them.
 * Run: java server.DrawsServer PORT FILE
 */
public class DrawsServer
{
	private static final Pattern DATE = Pattern.compile( "\"drawDate\"\\s*:\\s*\"([0-9-]+)\"" );
	public static final List<String> tokens = new ArrayList<>();

	public static void main( String[] args ) throws IOException
	{
		start( Integer.parseInt( args[0] ), Path.of( args[1] ) );
	}

	public static HttpServer start( int port, Path drawsFile ) throws IOException
	{
		HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
		server.createContext( "/draws", exchange ->
		{
			String query = exchange.getRequestURI().getQuery();
			String after = query == null ? "" : query.replace( "after=", "" );
			List<String> draws = new ArrayList<>();
			for( String line : Files.readAllLines( drawsFile ) )
			{
				Matcher m = DATE.matcher( line );
				if( m.find() && m.group( 1 ).compareTo( after ) > 0 )
					draws.add( line.trim().replaceAll( ",$", "" ) );
			}
			answer( exchange, "[" + String.join( ",", draws ) + "]" );
		} );
		server.createContext( "/token", exchange ->
		{
			String token = new String( exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 );
			synchronized( tokens )
			{
				tokens.add( token );
			}
			System.out.println( "registered token " + token );
			answer( exchange, "ok" );
		} );
		server.createContext( "/tokens", exchange ->
		{
			synchronized( tokens )
			{
				answer( exchange, String.join( "\n", tokens ) );
			}
		} );
		server.start();
		System.out.println( "draws server on http://127.0.0.1:" + server.getAddress().getPort() );
		return server;
	}

	private static void answer( HttpExchange exchange, String body ) throws IOException
	{
		byte[] bytes = body.getBytes( StandardCharsets.UTF_8 );
		exchange.sendResponseHeaders( 200, bytes.length );
		try( OutputStream out = exchange.getResponseBody() )
		{
			out.write( bytes );
		}
	}
}
