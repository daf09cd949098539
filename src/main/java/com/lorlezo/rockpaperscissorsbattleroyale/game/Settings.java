/*
 * Holds the player's preferences and counters, reads them from an XML element and writes them back
 * as an XML string. load normalizes what it reads: an empty id becomes null, a blank name falls
 * back to "Player", mode is derived from whether an id exists, and startups is raised by one.
 * toXml writes sound, first run, matches played and startups, and writes id and name only when
 * they are non-null. Wins, mode, avatar and the sign-in fields are never written. Only the mode
 * and wins accessors are synchronized.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.game;

import com.lorlezo.rockpaperscissorsbattleroyale.util.XmlUtil;

import org.w3c.dom.Element;

public class Settings {
	private String playerId, avatar;
	private int wins, matchesPlayed;
	private boolean firstRun = true, soundEnabled = true;
	private String playerName = "Player";
	private int mode = 0, startups = 1;
	// Filled by sign-in and not saved: 0 signed out, 1 signed in, 2 failed with errorCode.
	private String accountName;
	private int signInStatus, errorCode;

	public int getWins() {
		return wins;
	}

	public int getMatchesPlayed() {
		return matchesPlayed;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public synchronized int getMode() {
		return mode;
	}

	public int getStartups() {
		return startups;
	}

	public String getAccountName() {
		return accountName;
	}

	public int getSignInStatus() {
		return signInStatus;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setSignInStatus(int signInStatus, int errorCode) {
		this.signInStatus = signInStatus;
		this.errorCode = errorCode;
	}

	public boolean isFirstRun() {
		return firstRun;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
	}

	public void load(Element e) {
		soundEnabled = XmlUtil.getBoolean("sound_enabled", e);
		firstRun = XmlUtil.getBoolean("first_run", e);
		matchesPlayed = XmlUtil.getInt("matches_played", e);
		playerId = XmlUtil.getString("player_id", e);
		playerName = XmlUtil.getString("player_name", e);
		startups = XmlUtil.getInt("startups", e);
		// An empty stored id is treated as no id, so mode becomes 0 and toXml leaves the id out.
		if (playerId != null && playerId.length() == 0) {
			playerId = null;
		}
		if (playerName == null || playerName.trim().length() == 0) {
			playerName = "Player";
		}
		// Mode is 0 without an id and 1 with one. load does not touch wins.
		mode = playerId == null ? 0 : 1;
		// Counted on every load, so a stored 4 becomes 5 and is saved as 5 by the next toXml.
		startups++;
	}

	public void recordMatch() {
		matchesPlayed++;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public synchronized void setMode(int mode) {
		this.mode = mode;
		// Changing the mode alone clears wins. setModeAndWins sets both under the same lock.
		wins = 0;
	}

	public synchronized void setModeAndWins(int mode, int wins) {
		this.mode = mode;
		this.wins = wins;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	private static String escapeXml(String text) {
		// & must be replaced first, or the ampersands in &lt; and &gt; would be escaped a second
		// time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public String toXml() {
		// Booleans and integers are appended as is. Only the two string fields pass through
		// escapeXml.
		StringBuilder b = new StringBuilder();
		b.append("<settings>");
		b.append("<sound_enabled>");
		b.append(soundEnabled);
		b.append("</sound_enabled>");
		b.append("<first_run>");
		b.append(firstRun);
		b.append("</first_run>");
		b.append("<matches_played>");
		b.append(matchesPlayed);
		b.append("</matches_played>");
		b.append("<startups>");
		b.append(startups);
		b.append("</startups>");
		if (playerId != null) {
			b.append("<player_id>");
			b.append(escapeXml(playerId));
			b.append("</player_id>");
		}
		if (playerName != null) {
			b.append("<player_name>");
			b.append(escapeXml(playerName));
			b.append("</player_name>");
		}
		b.append("</settings>");
		return b.toString();
	}
}
