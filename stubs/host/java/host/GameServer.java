// Stand-in for the game's online server: the line protocol over TCP (against a server-played bot) and the HTTP highscores.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameServer {
	private final int gamePort, scoresPort, capacity;
	private final Map<String, String> names = new LinkedHashMap<>();
	private final Map<String, Integer> scores = new LinkedHashMap<>();
	private final List<Client> clients = new ArrayList<>();
	private ServerSocket listener;
	private HttpServer http;

	public GameServer(int gamePort, int scoresPort, int capacity) {
		this.gamePort = gamePort;
		this.scoresPort = scoresPort;
		this.capacity = capacity;
	}

	public void start() throws IOException {
		listener = new ServerSocket(gamePort, 50, InetAddress.getByName("127.0.0.1"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", scoresPort), 0);
		http.createContext("/top", ex -> {
			final StringBuilder b = new StringBuilder();
			synchronized (scores) {
				final List<String> ids = ranking();
				for (final String id : ids.subList(0, Math.min(10, ids.size()))) {
					b.append(names.get(id)).append('\t').append(scores.get(id)).append('\n');
				}
			}
			reply(ex, b.toString());
		});
		http.createContext("/rank", ex -> {
			String id = null;
			final String q = ex.getRequestURI().getRawQuery();
			if (q != null) for (final String pair : q.split("&")) {
				if (pair.startsWith("id=")) id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
			}
			reply(ex, Integer.toString(ranking().indexOf(id) + 1));
		});
		http.start();
		daemon(() -> {
			while (!listener.isClosed()) {
				try {
					final Client c = new Client(listener.accept());
					synchronized (clients) {
						clients.add(c);
					}
					daemon(c::run);
				} catch (IOException e) {
					// listener closed
				}
			}
		});
	}

	public void stop() {
		try {
			if (listener != null) listener.close();
		} catch (IOException e) {
			// ignore
		}
		if (http != null) http.stop(0);
		synchronized (clients) {
			for (final Client c : clients) c.close();
			clients.clear();
		}
	}

	public void addScore(String playerId, String name, int points) {
		synchronized (scores) {
			names.put(playerId, name);
			scores.merge(playerId, points, Integer::sum);
		}
	}

	public void opponentLeaves() {
		synchronized (clients) {
			for (final Client c : clients) if (c.inMatch) c.send("14");
		}
	}

	/** Player ids by score descending; ties keep order of first arrival. */
	private List<String> ranking() {
		synchronized (scores) {
			final List<String> ids = new ArrayList<>(scores.keySet());
			ids.sort((a, b) -> scores.get(b) - scores.get(a));
			return ids;
		}
	}

	static void reply(HttpExchange ex, String text) throws IOException {
		final byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void daemon(Runnable r) {
		final Thread t = new Thread(r, "GameServer");
		t.setDaemon(true);
		t.start();
	}

	/** Returns 1 if a beats b, -1 if b beats a, 0 if equal (0 rock, 1 paper, 2 scissors; -1, an
	 * unchosen slot, loses to any of them). */
	private static int fight(int a, int b) {
		return a == b ? 0 : a == -1 ? -1 : b == -1 ? 1 : (a - b + 3) % 3 == 1 ? 1 : -1;
	}

	private class Client {
		private final Socket socket;
		private final Writer out;
		private final Random random = new Random();
		private String playerId, accountName;
		private boolean joined, ranked, scored;
		private volatile boolean inMatch;
		private int rounds, pt, ph, ps, et, eh, es;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void run() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) handle(line.split(":"));
			} catch (IOException | RuntimeException e) {
				// connection dropped or malformed line
			} finally {
				synchronized (clients) {
					clients.remove(this);
				}
				close();
			}
		}

		private void handle(String[] m) {
			switch (m[0]) {
			case "1":
			case "2":
				synchronized (clients) {
					int count = 0;
					for (final Client c : clients) if (c.joined) count++;
					if (count >= capacity) {
						send("13");
						close();
						return;
					}
					joined = true;
				}
				playerId = m.length > 1 ? m[1] : "";
				ranked = m[0].equals("2");
				accountName = ranked && m.length > 2 ? m[2] : playerId;
				inMatch = true;
				send("10");
				send("4:bot1:Sir Robot");
				break;
			case "3":
				if (rounds < 3) {
					send("5:" + rounds + ":30");
				} else {
					send("12:" + pt + ":" + ph + ":" + ps + ":" + et + ":" + eh + ":" + es);
					inMatch = false;
					if (ranked && !scored) addScore(playerId, accountName, ps);
					scored = true;
				}
				break;
			case "7":
				final int[] a = new int[3], b = new int[3];
				for (int k = 0; k < 3; k++) {
					a[k] = Integer.parseInt(m[k + 1]);
					b[k] = random.nextInt(3);
				}
				send("8:" + a[0] + ":" + a[1] + ":" + a[2] + ":" + b[0] + ":" + b[1] + ":" + b[2]);
				int i = 0, j = 0;
				while (i < 3 && j < 3) {
					final int f = fight(a[i], b[j]);
					if (f > 0) {
						pt++;
						ps += 5;
						j++;
					} else if (f < 0) {
						et++;
						es += 5;
						i++;
					} else {
						i++;
						j++;
					}
				}
				if (i < 3) {
					ph++;
					ps += 50;
				} else if (j < 3) {
					eh++;
					es += 50;
				}
				rounds++;
				break;
			case "6":
				inMatch = false;
				break;
			default:
				break;
			}
		}

		synchronized void send(String line) {
			try {
				out.write(line + "\n");
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
