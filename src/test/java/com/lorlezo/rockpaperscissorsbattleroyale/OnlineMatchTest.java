/*
 * Plays the online paths against a local GameServer and hand-made sockets: a casual match, no
 * server or a full one, cancelling a search, a lost connection or a leaving opponent, and a ranked
 * match whose points reach the highscores. Ports 47701 and 47702 are fixed, so each test has to
 * close what it opened.
 */
package com.lorlezo.rockpaperscissorsbattleroyale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlezo.rockpaperscissorsbattleroyale.game.Message;
import com.lorlezo.rockpaperscissorsbattleroyale.game.Settings;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.BattleScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.TitleScreen;

import host.GameServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import signin.SignInService;

@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest {
	private GameServer server;

	@After
	public void stopServer() {
		// SignInService.errorCode is static, so a failure set by one test is cleared here before
		// the next one runs.
		SignInService.errorCode = 0;
		if (server != null) {
			server.stop();
		}
	}

	private GameRun startServerAndTitle(int capacity) throws IOException {
		// Game lines go over 47701 and highscores over HTTP on 47702; capacity is how many joined
		// clients the server takes before it answers 13.
		server = new GameServer(47701, 47702, capacity);
		server.start();
		return GameRun.atTitle();
	}

	/** Play, then Casual; waits for the battle screen. */
	private static void playCasual(GameRun run) {
		run.tap(240, 290);
		run.tap(240, 390);
		assertTrue(run.until(() -> run.screen() == BattleScreen.class, 3000));
		run.frames(20);
	}

	@Test
	public void casualMatchRunsOnTheServersMessages() throws IOException {
		GameRun run = startServerAndTitle(8);
		playCasual(run);
		// The server answers each join with 10 and then 4:bot1:Sir Robot, which supplies this
		// name.
		assertEquals("Sir Robot", run.context().getScreenRegistry().getOpponentName());
		OfflineMatchTest.playMatch(run);
		// A server that closes on the results leaves them shown and ends the battle's reader.
		server.stop();
		// The prefix match also catches BattleScreen's inner and anonymous classes; the wait ends
		// once no live thread runs through any of them.
		assertTrue(run.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(
				t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(BattleScreen.class.getName()))), 300));
		run.tap(240, 540);
		run.frames(20);
		assertEquals(TitleScreen.class, run.screen());
	}

	@Test
	public void noServerOrAFullOneGivesItsNotice() throws IOException {
		GameRun run = GameRun.atTitle();
		run.tap(240, 290);
		run.tap(240, 390);
		assertTrue(run.until(() -> run.shows("gfx/title_screen/failed.png"), 3000));
		run.tap(240, 520);
		run.frames(1);
		assertTrue(run.shows("gfx/title_screen/casual_button.png"));

		// Capacity 0 makes the first join already full: a count of 0 reaches it, so the server
		// answers 13 and closes.
		server = new GameServer(47701, 47702, 0);
		server.start();
		run.tap(240, 390);
		assertTrue(run.until(() -> run.shows("gfx/title_screen/server_full.png"), 3000));
		run.back();
		run.frames(1);
		assertTrue(run.shows("gfx/title_screen/casual_button.png"));
	}

	@Test
	public void cancelWhileSearchingReturnsToThePlayMenu() throws IOException {
		// A server that takes the join and never pairs.
		try (ServerSocket quiet = new ServerSocket(47701, 1, InetAddress.getLoopbackAddress())) {
			Thread accept = new Thread(() -> {
				try (Socket s = quiet.accept(); OutputStream out = s.getOutputStream()) {
					out.write("10\n".getBytes());
					out.flush();
					s.getInputStream().read(new byte[64]);
					Thread.sleep(10000);
				} catch (IOException | InterruptedException e) {
					// Closed by the test.
				}
			});
			// A daemon thread, so its ten-second sleep cannot keep the JVM alive.
			accept.setDaemon(true);
			accept.start();
			GameRun run = GameRun.atTitle();
			run.tap(240, 290);
			run.tap(240, 390);
			assertTrue(run.until(() -> run.shows("gfx/title_screen/searching_for_opponent.png"), 3000));
			// The title screen skips the tap on the update that turns the throbber, so a
			// player taps again.
			for (int i = 0; i < 3 && !run.shows("gfx/title_screen/casual_button.png"); i++) {
				run.tap(240, 520);
				run.frames(1);
			}
			assertTrue(run.shows("gfx/title_screen/casual_button.png"));
		}
	}

	@Test
	public void aLostConnectionOrALeavingOpponentShowsItsOverlay() throws IOException {
		GameRun run = startServerAndTitle(8);
		playCasual(run);
		server.opponentLeaves();
		assertTrue(run.until(() -> run.shows("gfx/game_screen/opponent_disconnected.png"), 3000));
		run.tap(240, 540);
		run.frames(40);
		assertEquals(TitleScreen.class, run.screen());

		playCasual(run);
		// Closing the server drops the socket mid-match, which the battle shows as a lost
		// connection.
		server.stop();
		assertTrue(run.until(() -> run.shows("gfx/game_screen/connection_lost.png"), 3000));
	}

	@Test
	public void rankedMatchSignsInFirstAndAddsItsPointsToTheOnlineScore() throws IOException {
		GameRun run = startServerAndTitle(8);
		Settings settings = run.context().getSettings();
		// With errorCode 7 the sign-in fails: status 2, the code kept in settings, and an error
		// dialog whose OK button the next tap closes.
		SignInService.errorCode = 7;
		run.tap(240, 290);
		run.tap(240, 490);
		run.frames(2);
		assertEquals(2, settings.getSignInStatus());
		assertEquals(7, settings.getErrorCode());
		assertTrue(run.context().getScreenRegistry().getDialog().active);
		assertTrue(run.shows("gfx/game_screen/ok_button.png"));
		run.tap(240, 520);

		SignInService.errorCode = 0;
		run.tap(240, 490);
		assertTrue(run.until(() -> run.screen() == BattleScreen.class, 3000));
		// Once signed in, the match is ranked and is played under the service's account name.
		assertEquals(SignInService.account, settings.getAccountName());
		run.frames(20);
		OfflineMatchTest.playMatch(run);
		int points = run.context().getMatchState().getScore(true);
		// On its 12 message the server adds the player's score once, under the account name, so
		// /top should list that single row with these points.
		assertTrue(run.until(() -> {
			try {
				Message[] top = run.context().getHighscoreService().getTopScores();
				return top.length == 1 && top[0].title.equals(SignInService.account)
						&& top[0].body.equals(String.valueOf(points));
			} catch (IOException e) {
				// A failed fetch counts as not done yet.
				return false;
			}
		}, 300));
	}
}
