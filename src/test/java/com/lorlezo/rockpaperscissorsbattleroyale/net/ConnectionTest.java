/*
 * Checks Connection against plain local sockets in three cases: no server, a join followed by
 * message reads, and a reset that breaks off a blocked read.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConnectionTest {
	@Test
	public void withNoServerItStaysDown() throws Exception {
		int port;
		// Binding port 0 and closing it again yields a free port with nothing listening on it.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		Connection c = new Connection("127.0.0.1", port);
		// A failed connect throws nothing. The connection stays down, reads give null, sendStart
		// returns quietly and joinQueue gives -1.
		c.connect();
		assertFalse(c.isConnected());
		assertNull(c.readMessage());
		c.sendStart();
		assertEquals(-1, c.joinQueue("me"));
	}

	@Test
	public void joinReadsTheServersCodeAndAClosedConnectionReadsNull() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Connection c = new Connection("127.0.0.1", server.getLocalPort());
			c.connect();
			assertTrue(c.isConnected());
			try (Socket s = server.accept()) {
				OutputStream out = s.getOutputStream();
				// Both lines are written ahead of the join. joinRoom has to take only the first,
				// 13, leaving 4:x:Bob for readMessage, and it sends 2:me:acct.
				out.write("13\n4:x:Bob\n".getBytes("UTF-8"));
				assertEquals(13, c.joinRoom("me", "acct"));
				assertEquals("2:me:acct", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
				assertEquals("4:x:Bob", c.readMessage());
			}
			// With the server's socket closed, a read hits the end of the stream, so it gives null
			// and the connection counts as down.
			assertNull(c.readMessage());
			assertFalse(c.isConnected());
		}
	}

	@Test
	public void resetEndsABlockedRead() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Connection c = new Connection("127.0.0.1", server.getLocalPort());
			c.connect();
			try (Socket s = server.accept()) {
				CompletableFuture<String> read = CompletableFuture.supplyAsync(c::readMessage);
				// The pause lets readMessage block first; reset then has to free it with null
				// within five seconds.
				Thread.sleep(200);
				c.reset();
				assertNull(read.get(5, TimeUnit.SECONDS));
				assertFalse(c.isConnected());
			}
		}
	}
}
