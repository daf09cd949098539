package com.lorlezo.rockpaperscissorsbattleroyale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlezo.rockpaperscissorsbattleroyale.c.Entity;
import com.lorlezo.rockpaperscissorsbattleroyale.c.Knight;
import com.lorlezo.rockpaperscissorsbattleroyale.game.MatchState;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.BattleScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.TitleScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineMatchTest {
	/** Fights won, castles taken and score, for the player then the CPU, after one round. */
	static int[] expected(List<Integer> mine, List<Integer> theirs) {
		int[] r = new int[6];
		int i = 0, j = 0;
		while (i < 3 && j < 3) {
			int a = mine.get(i), b = theirs.get(j);
			if (a == b) {
				i++;
				j++;
			} else if ((a == 0 && b == 2) || (a == 1 && b == 0) || (a == 2 && b == 1)) {
				r[0]++;
				j++;
			} else {
				r[3]++;
				i++;
			}
		}
		if (i < 3) {
			r[1]++;
		} else if (j < 3) {
			r[4]++;
		}
		r[2] = 5 * r[0] + 50 * r[1];
		r[5] = 5 * r[3] + 50 * r[4];
		return r;
	}

	static MatchState match(GameRun run) {
		return run.context().getMatchState();
	}

	/** Picks the order on the icons, plays it and returns the stances each side sent out. */
	static List<List<Integer>> playRound(GameRun run, int... order) {
		assertTrue(run.until(() -> match(run).getPhase() == 3, 3000));
		// Online, the server takes unchosen slots, so Play is not held back.
		assertTrue(match(run).isOnline() || run.shows("gfx/game_screen/play_button_disabled.png"));
		for (int slot = 0; slot < 3; slot++) {
			for (int taps = 0; taps <= order[slot]; taps++) {
				run.tap(80 + 160 * slot, 340);
			}
		}
		run.frames(1);
		assertTrue(run.shows("gfx/game_screen/play_button.png"));
		run.tap(240, 540);
		List<List<Integer>> sent = List.of(new ArrayList<>(), new ArrayList<>());
		Set<Entity> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		int round = match(run).getSelected();
		assertTrue(run.until(() -> {
			for (Entity e : run.context().getEntityManager().getEntities()) {
				if (e instanceof Knight && e.getState() == 0 && seen.add(e)) {
					sent.get(e.local ? 0 : 1).add(((Knight) e).stance);
				}
			}
			return match(run).getPhase() == 11 || match(run).getSelected() != round;
		}, 20000));
		return sent;
	}

	/** Plays three rounds and checks the tallies against the rules for what each side sent out. */
	static void playMatch(GameRun run) {
		int[] total = new int[6];
		int[][] orders = {{0, 1, 2}, {2, 2, 0}, {1, 0, 1}};
		for (int[] order : orders) {
			List<List<Integer>> sent = playRound(run, order);
			List<Integer> mine = List.of(order[0], order[1], order[2]);
			// Knights that a castle taken early never sends out are not seen.
			assertEquals(mine.subList(0, sent.get(0).size()), sent.get(0));
			int[] round = expected(mine, sent.get(1));
			for (int k = 0; k < 6; k++) {
				total[k] += round[k];
			}
		}
		MatchState m = match(run);
		assertEquals(11, m.getPhase());
		assertEquals(total[0], m.getTies(true));
		assertEquals(total[1], m.getHits(true));
		assertEquals(total[2], m.getScore(true));
		assertEquals(total[3], m.getTies(false));
		assertEquals(total[4], m.getHits(false));
		assertEquals(total[5], m.getScore(false));
		assertEquals(1, run.context().getSettings().getMatchesPlayed());
	}

	@Test
	public void offlineMatchScoresEachRoundByTheRules() {
		GameRun run = GameRun.atTitle();
		run.tap(240, 290);
		run.tap(240, 290);
		run.frames(20);
		assertEquals(BattleScreen.class, run.screen());
		assertEquals("CPU", run.context().getScreenRegistry().getOpponentName());
		playMatch(run);
		run.frames(1);
		assertTrue(run.shows("gfx/game_screen/ok_button.png"));

		run.tap(240, 540);
		run.frames(20);
		assertEquals(TitleScreen.class, run.screen());
		// The title screen waits for the activity's answer to its message, then takes taps again.
		run.frames(20);
		run.tap(240, 290);
		run.frames(1);
		assertTrue(run.shows("gfx/title_screen/offline_button.png"));

		// The next match starts its tallies from zero, as its scores.
		run.tap(240, 290);
		run.frames(20);
		MatchState m = match(run);
		assertEquals(0, m.getTies(true) + m.getHits(true) + m.getTies(false) + m.getHits(false));
	}

	@Test
	public void backDuringARoundAsksToQuit() {
		GameRun run = GameRun.atTitle();
		run.tap(240, 290);
		run.tap(240, 290);
		assertTrue(run.until(() -> match(run).getPhase() == 3, 3000));
		run.back();
		run.frames(1);
		assertTrue(run.shows("gfx/game_screen/quit.png"));
		run.tap(240, 540);
		run.frames(1);
		assertFalse(run.shows("gfx/game_screen/quit.png"));
		assertEquals(BattleScreen.class, run.screen());
		run.back();
		run.tap(240, 440);
		run.frames(20);
		assertEquals(TitleScreen.class, run.screen());
	}
}
