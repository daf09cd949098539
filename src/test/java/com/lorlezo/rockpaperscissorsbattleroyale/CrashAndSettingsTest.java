/*
 * Drives the whole game under Robolectric to check three things: a crash is both reported and
 * passed on, settings changed in play are kept across a relaunch, and Settings reads and writes
 * its XML as expected.
 */
package com.lorlezo.rockpaperscissorsbattleroyale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorlezo.rockpaperscissorsbattleroyale.game.Settings;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.TitleScreen;

import host.ReportReceiver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashAndSettingsTest {
	@Test
	public void anUncaughtExceptionIsReportedThenHandedOn() throws Exception {
		List<Throwable> handedOn = new ArrayList<>();
		// Set before launch, this handler is the one the game's own handler has to chain to; the
		// asserts at the end need the exception to reach it exactly once.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		ReportReceiver receiver = new ReportReceiver(47703);
		receiver.start();
		try {
			new GameRun().launch();
			IllegalStateException boom = new IllegalStateException("boom");
			Thread thread = new Thread(() -> {
				throw boom;
			});
			thread.start();
			thread.join();
			String report = receiver.awaitReport(5000);
			assertNotNull(report);
			assertTrue(report.contains("java.lang.IllegalStateException: boom"));
			assertEquals(1, handedOn.size());
			assertSame(boom, handedOn.get(0));
		} finally {
			// Stopped even when an assert fails, so the port is free for later runs.
			receiver.stop();
		}
	}

	@Test
	public void settingsSurviveARestart() {
		GameRun run = GameRun.atTitle();
		// Opens options, lets both fades run, then turns sound off with the first options button.
		run.tap(240, 390);
		run.frames(40);
		run.tap(240, 290);
		run.context().getSettings().recordMatch();
		// Tearing down and launching anew makes the second run read what the first one saved,
		// hence two startups.
		run.controller.pause().stop().destroy();

		GameRun again = new GameRun();
		again.launch();
		Settings settings = again.context().getSettings();
		assertEquals(TitleScreen.class, again.screen());
		assertFalse(settings.isSoundEnabled());
		assertFalse(settings.isFirstRun());
		assertEquals(1, settings.getMatchesPlayed());
		assertEquals(2, settings.getStartups());
	}

	private static Settings load(String xml) throws Exception {
		Settings s = new Settings();
		s.load(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
		return s;
	}

	@Test
	public void loadTreatsAnEmptyIdAsNoneAndABlankNameAsTheDefault() throws Exception {
		// An empty player_id loads as null with mode 0, a blank name falls back to Player, and the
		// stored startups of 4 reads as 5.
		Settings s = load("<settings><sound_enabled>true</sound_enabled><first_run>false</first_run>"
				+ "<matches_played>3</matches_played><startups>4</startups><player_id></player_id>"
				+ "<player_name>  </player_name></settings>");
		assertNull(s.getPlayerId());
		assertEquals(0, s.getMode());
		assertEquals("Player", s.getPlayerName());
		assertEquals(5, s.getStartups());

		Settings named = new Settings();
		named.setPlayerId("a&<b>");
		named.setPlayerName("Sir <Lance> & co");
		named.setSoundEnabled(false);
		// The id and name hold & and <, so this round trip passes only if toXml escapes them;
		// setting an id gives mode 1.
		Settings back = load(named.toXml());
		assertEquals("a&<b>", back.getPlayerId());
		assertEquals(1, back.getMode());
		assertEquals("Sir <Lance> & co", back.getPlayerName());
		assertFalse(back.isSoundEnabled());
	}
}
