/*
 * Walks the options screen through sound, sign-in, rating and back. Also takes the highscores
 * screen from a failed fetch to a retry against a filled GameServer.
 */
package com.lorlezo.rockpaperscissorsbattleroyale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorlezo.rockpaperscissorsbattleroyale.game.Message;
import com.lorlezo.rockpaperscissorsbattleroyale.game.Settings;
import com.lorlezo.rockpaperscissorsbattleroyale.i.MusicPlayer;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.HighscoresScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.OptionsScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.TitleScreen;

import host.GameServer;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OptionsAndHighscoresTest {
	private static boolean musicPlaying(GameRun run) {
		MusicPlayer music = ReflectionHelpers.getField(run.context().getSoundManager(), "currentMusic");
		return music.isPlaying();
	}

	@Test
	public void optionsToggleSoundSignInAndOutRateAndGoBack() {
		GameRun run = GameRun.atTitle();
		Settings settings = run.context().getSettings();
		assertTrue(musicPlaying(run));
		// The title screen's second button opens options; 40 frames let the fade out and the fade
		// in finish.
		run.tap(240, 390);
		run.frames(40);
		assertEquals(OptionsScreen.class, run.screen());

		// The toggle acts within the tap itself, with no frames run: the setting and the music
		// change at once.
		run.tap(240, 290);
		assertFalse(settings.isSoundEnabled());
		assertFalse(musicPlaying(run));
		assertTrue(run.shows("gfx/options_screen/sound_off_button.png"));
		run.tap(240, 290);
		assertTrue(settings.isSoundEnabled());
		assertTrue(musicPlaying(run));

		// With no sign-in error set, signing in succeeds with status 1 and shows no dialog.
		run.tap(240, 390);
		run.frames(2);
		assertEquals(1, settings.getSignInStatus());
		assertFalse(run.context().getScreenRegistry().getDialog().active);
		assertTrue(run.shows("gfx/options_screen/sign_out_button.png"));
		// A second tap signs out again, which clears the account name.
		run.tap(240, 390);
		run.frames(2);
		assertEquals(null, settings.getAccountName());
		assertFalse(run.context().getScreenRegistry().getDialog().active);
		assertTrue(run.shows("gfx/options_screen/sign_in_button.png"));

		run.tap(240, 490);
		// Robolectric records the started intent instead of opening the store, and shadowOf reads
		// it back.
		Intent rate = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.lorlezo.rockpaperscissorsbattleroyale", rate.getDataString());

		run.tap(240, 690);
		run.frames(20);
		assertEquals(TitleScreen.class, run.screen());
	}

	@Test
	public void highscoresShowTheServicesRowsAndRankAndRetryAfterAFailure() throws IOException {
		GameRun run = GameRun.atTitle();
		// An id makes the screen ask for this player's rank as well.
		run.context().getSettings().setPlayerId("me");
		run.tap(240, 490);
		// Both fades, so that the screen takes taps once the first fetch has failed.
		run.frames(40);
		assertEquals(HighscoresScreen.class, run.screen());
		// No server runs yet, so the first fetch fails and Retry shows.
		assertTrue(run.until(() -> run.shows("gfx/highscores_screen/retry_button.png"), 1000));

		GameServer server = new GameServer(47701, 47702, 8);
		server.start();
		try {
			// Eleven players score 100 to 1100 and me 50. /top cuts the list to ten, led by Knight
			// 11 with 1100, and /rank puts me 12th.
			for (int p = 1; p <= 11; p++) {
				server.addScore("p" + p, "Knight " + p, 100 * p);
			}
			server.addScore("me", "Me", 50);
			run.tap(240, 607);
			assertTrue(run.until(() -> !run.shows("gfx/highscores_screen/retry_button.png")
					&& run.shows("gfx/title_screen/back_button.png"), 1000));
			Message[] rows = ReflectionHelpers.getField(run.context().getScreen(), "highscores");
			assertEquals(10, rows.length);
			assertEquals("Knight 11", rows[0].title);
			assertEquals("1100", rows[0].body);
			assertEquals(12, (int) ReflectionHelpers.getField(run.context().getScreen(), "playerRank"));
		} finally {
			server.stop();
		}
		run.tap(240, 692);
		run.frames(20);
		assertEquals(TitleScreen.class, run.screen());
	}
}
