/*
 * Runs one match as a frame-driven state machine. Each update call advances a numbered phase by
 * counting down a frame timer and stepping the on-screen movers. During the battle it updates
 * entities and has overlapping entities from opposite sides collide. The two submitMoves calls,
 * one from the player through lockIn and one from the opponent (random offline, external online),
 * move the round into the battle. Offline play runs three rounds, one per selected slot, before
 * scoring. Online play waits in phases that only setPhase or setResult leave. start must run
 * before update, because it resets the tallies and calls reset.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.game;

import com.lorlezo.rockpaperscissorsbattleroyale.b.Collisions;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;
import com.lorlezo.rockpaperscissorsbattleroyale.c.CastleMaster;
import com.lorlezo.rockpaperscissorsbattleroyale.c.Entity;
import com.lorlezo.rockpaperscissorsbattleroyale.c.EntityManager;
import com.lorlezo.rockpaperscissorsbattleroyale.util.MathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatchState {
	private boolean online;
	/**
	 * phase selects the update case. timer counts down update calls within a phase.
	 * submissionCount counts submitMoves calls since the last reset.
	 */
	private int selected, playerTies, enemyTies, playerHits, enemyHits, playerScore, enemyScore,
		phase, timer, pendingCount, submissionCount;
	private final GameContext context;
	/**
	 * Each entry is 0 to 2 once chosen, and reset puts -1 in every entry.
	 */
	private final Integer[] choices;
	private final List<Entity> entities;
	private final Mover leftMover, centerMover, startMover;
	private final Mover[] slotMovers;
	private final CastleMaster playerSide, enemySide;

	public MatchState(GameContext context) {
		this.context = context;
		choices = new Integer[3];
		entities = new ArrayList<>();
		leftMover = new Mover();
		centerMover = new Mover();
		startMover = new Mover();
		startMover.x = 149f;
		startMover.y = 369f;
		slotMovers = new Mover[3];
		for (int i = 0; i < slotMovers.length; i++) {
			slotMovers[i] = new Mover();
		}
		playerSide = new CastleMaster(true, context);
		enemySide = new CastleMaster(false, context);
	}

	/**
	 * Submits three random moves as the enemy's, which counts as one of the two submissions.
	 */
	private void chooseOpponentMoves() {
		Integer[] opponentChoices = new Integer[3];
		for (int i = 0; i < 3; i++) {
			opponentChoices[i] = MathUtil.randomInt(0, 2);
		}
		submitMoves(opponentChoices, false);
	}

	private void resolveCollisions() {
		for (Entity e : entities) {
			if (!e.active) {
				continue;
			}
			for (Entity t : entities) {
				if (!t.active) {
					continue;
				}
				// Both orderings of each pair are visited, so every overlapping cross-side pair
				// has collide called on each entity.
				if (e.local != t.local && !e.equals(t) && Collisions.entitiesOverlap(e, t)) {
					t.collide(e);
				}
			}
		}
	}

	private void reset() {
		// update() has no case for phase 0, so online play stays there until setPhase changes it.
		phase = online ? 0 : 1;
		// Clearing the count means the next two submitMoves calls start the battle again.
		submissionCount = pendingCount = 0;
		for (int i = 0; i < choices.length; i++) {
			choices[i] = -1;
		}

		// Positions are set before setTarget because setTarget computes velocity from the current
		// position.
		leftMover.x = -191f;
		leftMover.y = 268f;
		leftMover.setTarget(144, 268);
		for (Mover m : slotMovers) {
			m.x = 560f;
			m.y = 335f;
			m.setTarget(225, 335);
		}
		timer = 60;
	}

	/**
	 * A win is worth 50 and a tie 5, so two wins and a tie score 105.
	 */
	public void addWin(boolean player) {
		if (player) {
			playerScore += 50;
			playerHits++;
		} else {
			enemyScore += 50;
			enemyHits++;
		}
	}

	public void addTie(boolean player) {
		if (player) {
			playerScore += 5;
			playerTies++;
		} else {
			enemyScore += 5;
			enemyTies++;
		}
	}

	/**
	 * Cycles -1→0→1→2→0 and returns true once no slot holds -1. reset must have run first, since
	 * the array starts with null entries.
	 */
	public boolean cycleChoice(int slot) {
		choices[slot]++;
		if (choices[slot] >= 3) {
			choices[slot] = 0;
		}
		boolean allChosen = true;
		for (int i = 0; i < choices.length; i++) {
			if (choices[i] == -1) {
				allChosen = false;
				break;
			}
		}
		return allChosen;
	}

	public void update() {
		// Phases 3, 4, 8 and 11 have no case either, so update leaves them as they are.
		switch (phase) {
			case 1:
				leftMover.step();
				slotMovers[selected].step();
				// Both movers must arrive first. Only then does the 60-frame timer from reset
				// count down before phase 2.
				if (leftMover.arriveIfClose() && slotMovers[selected].arriveIfClose()) {
					if (--timer <= 0) {
						timer = 30;
						phase = 2;
					}
				}
				break;
			case 2:
				if (--timer <= 0) {
					if (!online) {
						chooseOpponentMoves();
					}
					timer = 30;
					phase = 3;
					// The center mover starts at y 800 and slides up to 369.
					centerMover.x = 151f;
					centerMover.y = 800f;
					centerMover.setTarget(151, 369);
				}
				break;
			// Waits for the center mover to arrive, then counts down the timer that lockIn set.
			case 5:
				centerMover.step();
				if (centerMover.arriveIfClose()) {
					if (--timer <= 0) {
						phase = 6;
					}
				}
				break;
			case 6:
				EntityManager em = context.getEntityManager();
				// The collision list is rebuilt every frame from active entities that lack both
				// the bottom and gone flags.
				entities.clear();
				for (Entity e : em.getEntities()) {
					e.update();
					if (e.active && !e.hasFlag(Entity.ENT_FLAG_BOTTOM)) {
						if (!e.hasFlag(Entity.ENT_FLAG_GONE)) {
							entities.add(e);
						}
					}
				}
				resolveCollisions();
				// Either condition ends the battle.
				if (playerSide.getState() == 3 && enemySide.getState() == 3) {
					phase = 7;
				}
				if (playerSide.getState() == 2 || enemySide.getState() == 2) {
					phase = 7;
				}
				// Reset on every battle frame, so phase 7 always starts from a full 60.
				timer = 60;
				em.refresh();
				break;
			case 7:
				if (--timer <= 0) {
					phase = 9;
					timer = 90;
				}
				break;
			case 9:
				if (--timer <= 0) {
					if (online) {
						phase = 8;
					} else {
						// Against the CPU each slot is one round; after the third the match is
						// scored and recorded.
						selected++;
						if (selected >= 3) {
							// The comparison is strict, so a tied score plays the second sound.
							context.getSoundManager().playSound(playerScore > enemyScore
									? "sound/274510__jane-roe__3-men-cheering.ogg"
									: "sound/353925__john-doe__boo.ogg");
							context.getSettings().recordMatch();
							phase = 11;
						} else {
							phase = 10;
						}
					}
				}
				break;
			case 10:
				// reset puts offline play back in phase 1 with the slot already advanced.
				reset();
				break;
		}

		EntityManager em = context.getEntityManager();
		// advanceFrame runs for every entity on every call, in every phase.
		for (Entity e : em.getEntities()) {
			e.advanceFrame();
		}
	}

	public int getHits(boolean player) {
		return player ? playerHits : enemyHits;
	}

	public Mover getStartMover() {
		return startMover;
	}

	/**
	 * The live array is returned, so changes by the caller change the match state.
	 */
	public Integer[] getChoices() {
		return choices;
	}

	public Mover getCenterMover() {
		return centerMover;
	}

	public int getSelected() {
		return selected;
	}

	public Mover getLeftMover() {
		return leftMover;
	}

	public Mover getActiveMover() {
		// selected must be 0 to 2. It reaches 3 when an offline match ends.
		return slotMovers[selected];
	}

	public int getScore(boolean player) {
		return player ? playerScore : enemyScore;
	}

	public int getPhase() {
		return phase;
	}

	public int getTies(boolean player) {
		return player ? playerTies : enemyTies;
	}

	public boolean isOnline() {
		return online;
	}

	public void start(boolean online) {
		this.online = online;
		// Each match starts its tallies, scores and the selected slot from zero.
		playerScore = enemyScore = selected = 0;
		playerTies = enemyTies = playerHits = enemyHits = 0;
		EntityManager em = context.getEntityManager();
		// The entity manager is emptied before both sides are added and their castles spawned.
		// reset comes last so the phase is set for the new mode.
		em.recycle();
		em.add(playerSide);
		em.add(enemySide);
		playerSide.spawnCastles();
		enemySide.spawnCastles();
		em.refresh();
		reset();
	}

	/**
	 * Overwrites all six tallies rather than adding to them, then ends the match the same way the
	 * offline path does.
	 */
	public void setResult(int pt, int ph, int ps, int et, int eh, int es) {
		playerTies = pt;
		playerHits = ph;
		playerScore = ps;
		enemyTies = et;
		enemyHits = eh;
		enemyScore = es;

		context.getSoundManager().playSound(playerScore > enemyScore
				? "sound/274510__jane-roe__3-men-cheering.ogg"
				: "sound/353925__john-doe__boo.ogg");
		context.getSettings().recordMatch();

		phase = 11;
	}

	public void lockIn() {
		// The phase is set before submitting, so if this is the second submission the phase 5 it
		// sets is not overwritten. The timer is set after, for phase 5's wait.
		phase = 4;
		submitMoves(choices, true);
		timer = 60;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	// Once both sides have submitted their moves, the battle starts.
	public void submitMoves(Integer[] arr, boolean player) {
		submissionCount++;
		// The moves are copied, so later cycleChoice edits do not change the submitted order.
		ArrayList<Integer> moves = new ArrayList<>(Arrays.asList(arr));
		if (player) {
			// Each side stores the order under the currently selected slot.
			playerSide.setCastleOrder(selected, moves);
		} else {
			enemySide.setCastleOrder(selected, moves);
		}
		if (submissionCount == 2) {
			phase = 5;
		}
	}
}
