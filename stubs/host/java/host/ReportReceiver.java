// Stand-in for the game's crash-report server: an HTTP receiver on 127.0.0.1 that keeps each posted stacktrace.
package host;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReportReceiver {
	private final int port;
	private final List<String> reports = new ArrayList<>();
	private HttpServer server;

	public ReportReceiver(int port) {
		this.port = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			final String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			GameServer.reply(ex, "ok");
			// Stored only after replying, so a waiter that stops the server next cannot cut the reply off.
			for (final String pair : body.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("stacktrace")) {
					final String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
					synchronized (reports) {
						reports.add(value);
						reports.notifyAll();
					}
				}
			}
		});
		server.start();
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	public String awaitReport(long millis) {
		final long end = System.currentTimeMillis() + millis;
		synchronized (reports) {
			try {
				for (long left = millis; reports.isEmpty() && left > 0; left = end - System.currentTimeMillis()) reports.wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return reports.isEmpty() ? null : reports.get(0);
		}
	}
}
