package com.lorlezo.rockpaperscissorsbattleroyale.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The game server's client: one text line a message, fields split by ':', the code first. Sent: 1
 * join the casual queue, 2 join a ranked room, 3 start the next round, 6 leaving the match, 7 own
 * moves. Received: 10 joined, 13 full, 4 paired, 5 round and countdown, 8 both sides' moves, 12
 * results, 14 opponent gone.
 */
public class Connection {
	private final String host;
	private final int port;
	private volatile Socket socket;
	private BufferedReader in;
	private PrintWriter out;

	public Connection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Leaves the connection down when the server can't be reached.
	 */
	public synchronized void connect() {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), 5000);
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
			socket = s;
		} catch (IOException e) {
			close(s);
		}
	}

	public boolean isConnected() {
		return socket != null;
	}

	public synchronized void reset() {
		close(socket);
	}

	private synchronized void close(Socket s) {
		if (s == null) {
			return;
		}
		try {
			s.close();
		} catch (IOException e) {
			// Closed already.
		}
		if (socket == s) {
			socket = null;
		}
	}

	/**
	 * The next line, or null once the connection is down, which a failed read or the server's close
	 * brings it.
	 */
	public String readMessage() {
		Socket s = socket;
		if (s == null) {
			return null;
		}
		try {
			String line = in.readLine();
			if (line != null) {
				return line;
			}
		} catch (IOException e) {
			// Read failed: the connection is down.
		}
		close(s);
		return null;
	}

	public synchronized void sendMessage(String message) {
		if (socket != null) {
			out.print(message + "\n");
			out.flush();
			if (out.checkError()) {
				close(socket);
			}
		}
	}

	public void sendStart() {
		sendMessage("3");
	}

	public void sendAck() {
		sendMessage("6");
	}

	public int joinQueue(String playerId) {
		sendMessage("1:" + playerId);
		return readCode();
	}

	public int joinRoom(String playerId, String accountName) {
		sendMessage("2:" + playerId + ":" + accountName);
		return readCode();
	}

	/**
	 * The code of the server's answer; -1 when none came.
	 */
	private int readCode() {
		String answer = readMessage();
		try {
			return answer == null ? -1 : Integer.parseInt(answer.split(":")[0]);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
