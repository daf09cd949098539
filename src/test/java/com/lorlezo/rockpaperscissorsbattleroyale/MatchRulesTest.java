/*
 * Runs single rounds straight on MatchState to check fight outcomes, scoring, when a round ends
 * and how slot choices cycle.
 */
package com.lorlezo.rockpaperscissorsbattleroyale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlezo.rockpaperscissorsbattleroyale.game.MatchState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under a match, run on the game's own MatchState and knights.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {
	/** Sends both orders into the arena and runs the battle until the round is over. */
	private static MatchState battle(Integer[] mine, Integer[] theirs) {
		GameRun run = new GameRun();
		run.launch();
		MatchState m = run.context().getMatchState();
		m.start(false);
		m.submitMoves(mine, true);
		m.submitMoves(theirs, false);
		assertEquals(5, m.getPhase());
		// Capped at 20000 updates, so a round that never ends fails on the phase check below
		// instead of hanging.
		for (int frame = 0; frame < 20000 && m.getPhase() < 7; frame++) {
			m.update();
		}
		assertEquals(7, m.getPhase());
		return m;
	}

	@Test
	public void anUnchosenKnightLosesToAnyWeaponAndACastleTakenEndsTheRound() {
		// Scissors beats the three unchosen knights for 3 wins at 5 each, then takes the castle
		// for 50, which makes 65.
		MatchState m = battle(new Integer[] {2, 0, 0}, new Integer[] {-1, -1, -1});
		assertEquals(3, m.getTies(true));
		assertEquals(1, m.getHits(true));
		assertEquals(3 * 5 + 50, m.getScore(true));
		assertEquals(0, m.getScore(false));
	}

	@Test
	public void tiesFellBothKnightsAndTheRoundEndsWhenBothSidesRunOut() {
		// Each pair ties and both knights fall, so both sides run out together and nobody reaches
		// a castle.
		MatchState m = battle(new Integer[] {1, 2, 0}, new Integer[] {1, 2, 0});
		assertEquals(0, m.getTies(true) + m.getTies(false));
		assertEquals(0, m.getHits(true) + m.getHits(false));
		assertEquals(0, m.getScore(true) + m.getScore(false));
	}

	@Test
	public void aWinnerMarchesOnToTheNextKnight() {
		MatchState m = battle(new Integer[] {1, 1, 1}, new Integer[] {0, 2, 2});
		// Paper beats rock; the first scissors then beats all three papers and takes the castle.
		assertEquals(1, m.getTies(true));
		assertEquals(3, m.getTies(false));
		assertEquals(1, m.getHits(false));
		// The player's 5 is for the rock; the CPU gets 15 for three papers and 50 for the castle.
		assertEquals(5, m.getScore(true));
		assertEquals(3 * 5 + 50, m.getScore(false));
	}

	@Test
	public void playIsAllowedOnceEverySlotIsChosenAndChoicesCycle() {
		GameRun run = new GameRun();
		run.launch();
		MatchState m = run.context().getMatchState();
		m.start(false);
		// cycleChoice reports whether all three slots are now chosen. It gives false after slots 0
		// and 2, and true once slot 1 gets its first choice, 0. Two more calls give 2, and a
		// fourth wraps back to 0.
		assertFalse(m.cycleChoice(0));
		assertFalse(m.cycleChoice(2));
		assertTrue(m.cycleChoice(1));
		m.cycleChoice(1);
		m.cycleChoice(1);
		assertEquals(Integer.valueOf(2), m.getChoices()[1]);
		m.cycleChoice(1);
		assertEquals(Integer.valueOf(0), m.getChoices()[1]);
	}
}
