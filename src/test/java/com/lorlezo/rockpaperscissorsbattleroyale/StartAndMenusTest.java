/*
 * Checks start-up and menus end to end: what a first and a later launch show, the tutorial's page
 * count, its reset and its credits layout, and each main-menu entry including quit.
 */
package com.lorlezo.rockpaperscissorsbattleroyale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlezo.rockpaperscissorsbattleroyale.crash.CrashReporter;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.HelpScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.HighscoresScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.OptionsScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.TitleScreen;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartAndMenusTest {
	@Test
	public void firstRunShowsTheTutorialAndLaterRunsTheTitleScreen() {
		GameRun run = new GameRun();
		run.launch();
		// launch installs the crash reporter as the default handler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
		// Five sounds and four music tracks are loaded, and no sound id is -1.
		Map<String, Integer> sounds = ReflectionHelpers.getField(run.context().getSoundManager(), "soundIds");
		Map<String, ?> music = ReflectionHelpers.getField(run.context().getSoundManager(), "music");
		assertEquals(5, sounds.size());
		assertFalse(sounds.containsValue(-1));
		assertEquals(4, music.size());
		assertEquals(HelpScreen.class, run.screen());
		run.frames(20);
		run.controller.pause().stop().destroy();

		GameRun again = new GameRun();
		again.launch();
		assertEquals(TitleScreen.class, again.screen());
		assertEquals(2, again.context().getSettings().getStartups());
		again.frames(20);
		assertTrue(again.shows("gfx/arena/background.png"));
		assertTrue(again.shows("gfx/entity/castle/local.png"));
	}

	@Test
	public void tutorialStepsThroughElevenPagesToTheTitleScreen() {
		GameRun run = new GameRun();
		run.launch();
		run.frames(20);
		// Launch shows page 1. Taps one to ten move through pages 2 to 11, and the eleventh tap
		// leaves.
		for (int page = 1; page <= 10; page++) {
			run.tap(240, 400);
			assertEquals(HelpScreen.class, run.screen());
		}
		run.tap(240, 400);
		run.frames(20);
		assertEquals(TitleScreen.class, run.screen());
	}

	@Test
	public void tutorialOpenedAgainStartsOnItsFirstPageAndSpacesTheCreditsApart() {
		GameRun run = new GameRun();
		run.launch();
		// Eight visits in a row, each of which has to restart on page 1: the first tap lands where
		// icon.png is drawn, and ten taps reach the credits.
		for (int visit = 0; visit < 8; visit++) {
			run.context().getScreenRegistry().showScreen(0);
			run.frames(20);
			run.tap(240, 400);
			assertTrue(run.shows("gfx/game_screen/icon.png"));
			for (int page = 2; page <= 10; page++) {
				run.tap(240, 400);
			}
			// The credits are the texts drawn after the dimming fill; at size 20 none may overlap.
			List<Float> tops = run.gl.tops();
			// drawn() and tops() are read as one entry per draw, so the index of the last texture
			// 0 in drawn() marks where the credit texts start in tops().
			List<Float> credits = tops.subList(run.gl.drawn().lastIndexOf(0) + 1, tops.size());
			assertEquals(41, credits.size());
			for (int k = 1; k < credits.size(); k++) {
				// Each top has to lie at least one text size below the one before it.
				assertTrue(credits.get(k) - credits.get(k - 1) >= 20);
			}
		}
	}

	@Test
	public void mainMenuOpensEachScreenAndQuits() {
		GameRun run = GameRun.atTitle();
		// Play opens a sub-menu with Offline, and back returns to the main menu, where Options
		// shows.
		run.tap(240, 290);
		run.frames(1);
		assertTrue(run.shows("gfx/title_screen/offline_button.png"));
		run.back();
		run.frames(1);
		assertTrue(run.shows("gfx/title_screen/options_button.png"));

		run.tap(240, 390);
		run.frames(20);
		assertEquals(OptionsScreen.class, run.screen());
		run.frames(20);
		run.tap(240, 690);
		run.frames(20);
		assertEquals(TitleScreen.class, run.screen());
		run.frames(20);

		run.tap(240, 490);
		run.frames(40);
		assertEquals(HighscoresScreen.class, run.screen());
		// No service runs here: the failure notice comes with Retry.
		assertTrue(run.until(() -> run.shows("gfx/highscores_screen/retry_button.png"), 1000));
		run.back();
		run.frames(20);
		assertEquals(TitleScreen.class, run.screen());
		run.frames(20);

		// The last main-menu button quits by finishing the activity.
		run.tap(240, 690);
		assertTrue(run.activity.isFinishing());
	}
}
