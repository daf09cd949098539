package com.lorlezo.rockpaperscissorsbattleroyale.online;

import com.lorlezo.rockpaperscissorsbattleroyale.game.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the game server's highscore service: GET top gives one "name TAB score" line a player, best
 * first; GET rank?id= gives the player's place, 0 for none.
 */
public class HighscoreService {
	private final String address;

	public HighscoreService(String address) {
		this.address = address;
	}

	private List<String> get(String path) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(address + path).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(5000);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"))) {
			List<String> lines = new ArrayList<>();
			for (String line; (line = in.readLine()) != null;) {
				lines.add(line);
			}
			return lines;
		} finally {
			con.disconnect();
		}
	}

	/**
	 * Each row's title is the name and its body the score.
	 */
	public Message[] getTopScores() throws IOException {
		List<Message> rows = new ArrayList<>();
		for (String line : get("/top")) {
			String[] fields = line.split("\t");
			rows.add(new Message(fields[0], fields[1]));
		}
		return rows.toArray(new Message[0]);
	}

	public int getRank(String playerId) throws IOException {
		return Integer.parseInt(get("/rank?id=" + URLEncoder.encode(playerId, "UTF-8")).get(0).trim());
	}
}
