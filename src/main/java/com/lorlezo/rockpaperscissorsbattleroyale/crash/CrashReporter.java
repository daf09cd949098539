/*
 * Installs as an uncaught-exception handler that prints the throwable's stack trace to text and
 * puts a fixed first line and a blank line in front of it. It posts the result as a single form
 * field to a crash endpoint, then hands the exception to the default handler that was in place
 * when the reporter was constructed. The endpoint is fixed at construction, from the given base or
 * a built-in one. A failed post is swallowed, so it does not stop the hand-off.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.crash;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final String reportUrl;

	/**
	 * A base address that is set, as for runs on a test machine, takes the place of the built-in
	 * one.
	 */
	public CrashReporter(String base) {
		// Captured once here, and uncaughtException forwards to it after each send.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		String rev = "elpmaxe.stroper//:sptth";
		// The built-in base is kept as a reversed literal and turned the right way round here.
		rev = new StringBuilder(rev).reverse().toString();
		// A null base selects the built-in one, and the same path is appended in both cases.
		reportUrl = (base != null ? base : rev) + "/rpsbr/crash.php";
	}

	/**
	 * Returns true only after the response body has been read to its end, and false on any
	 * IOException from building the URL, connecting, writing or reading.
	 */
	private boolean sendReport(String r) {
		try {
			URL url = new URL(reportUrl);

			StringBuilder b = new StringBuilder();
			b.append("stacktrace=" + URLEncoder.encode(r, "UTF-8"));

			String bod = b.toString();
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			con.setRequestProperty("charset", "utf-8");
			// URL encoding leaves only ASCII characters, so the byte count equals the character
			// count.
			con.setRequestProperty("Content-Length", "" + Integer.toString(bod.getBytes().length));
			con.setUseCaches( false );

			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(bod);
			wr.flush();
			wr.close();

			// For HttpURLConnection, getInputStream throws on an error status, so a rejected post
			// also returns false.
			BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line = rd.readLine();
			while (line != null) {
				b.append(line);
				line = rd.readLine();
			}
			rd.close();
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		final StringWriter r = new StringWriter();
		final PrintWriter w = new PrintWriter(r);
		e.printStackTrace(w);
		String rep = "1.26\n\n" + r.toString();
		w.close();

		// The send runs on the failing thread and finishes before the default handler is called.
		// Its result is ignored.
		sendReport(rep);
		defaultHandler.uncaughtException(t, e);
	}
}
