/*
 * Runs the options menu: each update drains one tap, waits out the fade, then toggles sound,
 * starts sign-in or sign-out, asks for the rate action or leaves. draw paints the arena
 * background, the entities not flagged front, and the four buttons. The int state ties update and
 * draw together: enter resets it to 0, advanceState moves 0 to 1 once the fade ends and sends
 * state 3 to screen 1, and a shown dialog holds menu input until the sign-in status settles. The
 * sound and sign-in buttons pick their image from the settings at draw time, so no toggle state is
 * stored here.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.screen;

import com.lorlezo.rockpaperscissorsbattleroyale.GameActivity;
import com.lorlezo.rockpaperscissorsbattleroyale.b.CollisionChecker;
import com.lorlezo.rockpaperscissorsbattleroyale.c.Entity;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Canvas;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;
import com.lorlezo.rockpaperscissorsbattleroyale.i.AnimationIndex;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Button;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Marker;
import com.lorlezo.rockpaperscissorsbattleroyale.state.Point;

import javax.microedition.khronos.opengles.GL10;

public class OptionsScreen extends Screen {
	private final Button soundButton;
	private final Button signInButton;
	private final Button rateButton;
	private final Button backButton;
	
	//0 = fading in, 1 = menu, 2 = signing in, 3 = leaving
	private int state;
	
	public OptionsScreen(GameContext context, Canvas canvas, float scaleX, float scaleY) {
		super(context, canvas, scaleX, scaleY, true);
		
		// The sound and sign-in buttons have two images: draw shows the first when sound is on or
		// no account is signed in, and the second otherwise. All four buttons share x 135 and
		// stack at y 250, 350, 450 and 650.
		soundButton = new Button("gfx/options_screen/sound_on_button.png", "gfx/options_screen/sound_off_button.png", context
				.getGraphics());
		soundButton.x = 135;
		soundButton.y = 250;
		signInButton = new Button("gfx/options_screen/sign_in_button.png", "gfx/options_screen/sign_out_button.png",
				context.getGraphics());
		signInButton.x = 135;
		signInButton.y = 350;
		rateButton = new Button("gfx/options_screen/rate_button.png", context.getGraphics());
		rateButton.x = 135;
		rateButton.y = 450;
		backButton = new Button("gfx/title_screen/back_button.png", context.getGraphics());
		backButton.x = 135;
		backButton.y = 650;
	}
	
	/**
	 * Steps the fade before reading it. Once it is done, state 0 opens the menu, and state 3
	 * switches to screen 1. Every other state ignores it here.
	 */
	private void advanceState() {
		fade.update();
		
		if (fade.isDone()) {
			switch (state) {
			case 0:
				state = 1;
				break;
			
			case 3:
				screenManager.showScreen(1);
				break;
			}
		}
	}
	
	@Override
	public void update() {
		// The tap is drained before the pause check, so a tap made while paused is consumed and
		// lost rather than handled after the pause.
		Point tapPoint = services.getPointQueue().drain();
		Marker marker = new Marker(tapPoint.x, tapPoint.y, tapPoint.active);
		
		if (screenManager.isPaused()) {
			//While paused, don't process user input.
			return;
		}
		
		//Until the fade is done, only the waiting states move on.
		if (!fade.isDone()) {
			// The fade is stepped inside advanceState, so state moves from 0 to 1 on the same tick
			// the fade finishes.
			advanceState();
			return;
		}
		
		services.getMatchState().update();
		
		if (dialog.active) {
			dialog.process(marker, screenManager.isBackPressed());
			// State 2 waits for a sign-in result. Status 2 replaces the message with an error,
			// adding the code only when it is non-zero, and status 1 just closes the dialog; both
			// return to the menu.
			if (state == 2) {
				if (settings.getSignInStatus() == 2) {
					int errorCode = settings.getErrorCode();
					String text = "Failed to sign in." + (errorCode != 0 ? "\n Error code " + errorCode : "");
					dialog.showError(text);
					state = 1;
				}
				else if (settings.getSignInStatus() == 1) {
					dialog.active = false;
					state = 1;
				}
			}
			else {
				// In any other state the dialog is the sign-out message, which closes once the
				// status reads 0.
				if (settings.getSignInStatus() == 0) {
					dialog.active = false;
					state = 1;
				}
			}
			return;
		}

		// At most one button acts per tick, checked in the order sound, sign-in, rate, then back
		// press or back button.
		if (state == 1) {
			if (CollisionChecker.hitsTarget(soundButton, marker)) {
				if (settings.isSoundEnabled()) {
					settings.setSoundEnabled(false);
					services.getSoundManager().stopMusic();
				}
				else {
					settings.setSoundEnabled(true);
					services.getSoundManager().playRandomMusic(true);
				}
			}
			else if (CollisionChecker.hitsTarget(signInButton, marker)) {
				// A null account name means signed out, so this one button signs in or out; only
				// signing in moves to state 2.
				if (settings.getAccountName() == null) {
					state = 2;
					dialog.showMessage(Localization.localize("Signing in..."));
					GameActivity.handler.sendEmptyMessage(6);
				}
				else {
					dialog.showMessage(Localization.localize("Signing out..."));
					GameActivity.handler.sendEmptyMessage(7);
				}
			}
			else if (CollisionChecker.hitsTarget(rateButton, marker)) {
				GameActivity.handler.sendEmptyMessage(4);
			}
			else if (screenManager.isBackPressed() || CollisionChecker.hitsTarget(backButton, marker)) {
				state = 3;
				screenManager.startTransition();
			}
		}
	}

	@Override
	public void draw(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		gl.glScalef(scaleX, scaleY, 0);
		
		renderer.begin();

		renderer.translate(0, 0);
		renderer.drawImage(background, 0, 0);
		
		AnimationIndex animationIndex = services.getAnimationIndex();
		
		for (Entity entity : services.getEntityManager().getEntities()) {
			if (entity.hasFlag(Entity.ENT_FLAG_FRONT)) {
				continue;
			}
			
			Image image = animationIndex.getImage(entity.getFrame());
			renderer.drawImage(image, (int)entity.posX, (int)entity.posY);
		}
		
		Image soundImg = settings.isSoundEnabled() ? soundButton.firstImage : 
			soundButton.secondImage;
		renderer.drawImage(soundImg, soundButton.x, soundButton.y);

		Image signInImg = settings.getAccountName() == null ? signInButton.firstImage : 
			signInButton.secondImage;
		renderer.drawImage(signInImg, signInButton.x, signInButton.y);
		
		drawButton(rateButton);
		drawButton(backButton);
	}

	@Override
	public void enter() {
		screenManager.reset();
		// Every entry starts back at state 0, fading in.
		state = 0;
		
		background = HelpScreen.loadImage("gfx/arena/background.png", true);
	}
}
