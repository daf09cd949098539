/*
 * Runs the title flow: a main menu, a play menu offering offline, casual or ranked matches, and
 * the connecting, failed, server-full and searching panels, all driven by one volatile state int.
 * update drains one tap per tick and steps the fade through advanceState. It then handles the
 * ready and busy flags, any dialog, and the menu for the current state, while draw picks its panel
 * from that same state. connectToServer writes state from its own thread, so the update thread can
 * see state change between ticks. Leaving for options, highscores or a match goes through
 * startTransition and then advanceState.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.screen;

import com.lorlezo.rockpaperscissorsbattleroyale.GameActivity;
import com.lorlezo.rockpaperscissorsbattleroyale.b.CollisionChecker;
import com.lorlezo.rockpaperscissorsbattleroyale.c.Entity;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Canvas;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TextBox;
import com.lorlezo.rockpaperscissorsbattleroyale.game.MatchState;
import com.lorlezo.rockpaperscissorsbattleroyale.i.AnimationIndex;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;
import com.lorlezo.rockpaperscissorsbattleroyale.net.Connection;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Button;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Marker;
import com.lorlezo.rockpaperscissorsbattleroyale.state.Point;

import javax.microedition.khronos.opengles.GL10;

public class TitleScreen extends Screen {
	private final Button playButton;
	private final Button optionsButton;
	private final Button highscoresButton;
	private final Button quitButton;
	
	private final Button offlineButton;
	private final Button casualButton;
	private final Button rankedButton;
	private final Button backButton;
	
	private final Button cancelButton;
	private final Button okButton;
	
	private final Image logoImage;
	private final Image connectingImage;
	private final Image failedImage;
	private final Image serverFullImage;
	private final Image searchingImage;
	/**
	 * Eight frames, loaded from the suffixes 0 to 7, are cycled by throbberTimer and throbberFrame
	 * while the screen is connecting or searching.
	 */
	private final Image[] throbberImages;
	
	//0 = fading in, 1 = main menu, 2 = play menu, 3 = to options,
	//4 = to highscores, 5 = starting match, 6 = connecting, 7 = failed,
	//8 = server full, 9 = searching for opponent, 10 = signing in
	private volatile int state;
	
	/**
	 * Ticks left before the throbber advances; it is reset to 4, so after the first change each
	 * frame lasts five updates.
	 */
	private int throbberTimer;
	private int throbberFrame;
	
	public TitleScreen(GameContext context, Canvas canvas, float scaleX, float scaleY) {
		super(context, canvas, scaleX, scaleY, true);
		
		logoImage = HelpScreen.loadImage("gfx/title_screen/logo.png", true);
		connectingImage = HelpScreen.loadImage("gfx/title_screen/connecting.png", true);
		failedImage = HelpScreen.loadImage("gfx/title_screen/failed.png", true);
		serverFullImage = HelpScreen.loadImage("gfx/title_screen/server_full.png", true);
		searchingImage = HelpScreen.loadImage("gfx/title_screen/searching_for_opponent.png", true);
		
		throbberImages = new Image[8];
		for (int i = 0; i < throbberImages.length; i++) {
			throbberImages[i] = HelpScreen.loadImage("gfx/title_screen/large_progress_throbber0" + i + 
					".png", true);
		}

		// The main and play menus reuse x 135 and the y slots 250, 350, 450 and 650 because only
		// one menu is drawn at a time. Cancel and ok share y 480 because no panel shows both.
		playButton = new Button("gfx/title_screen/play_button.png", context.getGraphics());
		playButton.x = 135;
		playButton.y = 250;
		optionsButton = new Button("gfx/title_screen/options_button.png", context.getGraphics());
		optionsButton.x = 135;
		optionsButton.y = 350;
		highscoresButton = new Button("gfx/title_screen/highscores_button.png", context.getGraphics());
		highscoresButton.x = 135;
		highscoresButton.y = 450;
		quitButton = new Button("gfx/title_screen/quit_button.png", context.getGraphics());
		quitButton.x = 135;
		quitButton.y = 650;
		
		offlineButton = new Button("gfx/title_screen/offline_button.png", context.getGraphics());
		offlineButton.x = 135;
		offlineButton.y = 250;
		casualButton = new Button("gfx/title_screen/casual_button.png", context.getGraphics());
		casualButton.x = 135;
		casualButton.y = 350;
		rankedButton = new Button("gfx/title_screen/ranked_button.png", context.getGraphics());
		rankedButton.x = 135;
		rankedButton.y = 450;
		backButton = new Button("gfx/title_screen/back_button.png", context.getGraphics());
		backButton.x = 135;
		backButton.y = 650;
		
		cancelButton = new Button("gfx/title_screen/cancel_button.png", context.getGraphics());
		cancelButton.x = 135;
		cancelButton.y = 480;
		okButton = new Button("gfx/game_screen/ok_button.png", context.getGraphics());
		okButton.x = 135;
		okButton.y = 480;
	}
	
	/**
	 * Resets the connection and drops back to the play menu. Because the worker's final check only
	 * turns a state of 9 into 7, it leaves this 2 alone.
	 */
	private void leaveMatch() {
		services.getConnection().reset();
		state = 2;
	}
	
	/**
	 * Reached only while the fade runs. Once the fade ends, state 0 opens the main menu, and
	 * states 3, 4 and 5 show screens 3, 4 and 2; other states are left unchanged.
	 */
	private void advanceState() {
		fade.update();
		
		if (fade.isDone()) {
			switch (state) {
			case 0:
				state = 1;
				break;

			case 3:
				screenManager.showScreen(3);
				break;
				
			case 4:
				screenManager.showScreen(4);
				break;
				
			case 5:
				screenManager.showScreen(2);
				break;
			}
		}
	}
	
	/**
	 * On a new thread, so update keeps running, this connects and joins either the casual queue by
	 * player id or the ranked room by player id and account name. It then waits for a message with
	 * code 4. The connection is rechecked after each blocking step, and a drop sets state 7; a
	 * join response of 13 sets state 8 and resets the connection.
	 */
	private void connectToServer(final boolean casual) {
		new Thread() {
			@Override
			public void run() {
				Connection connection = services.getConnection();
				connection.reset();
				connection.connect();
				if (!connection.isConnected()) {
					state = 7;
					return;
				}
				int response = casual ? connection.joinQueue(settings.getPlayerId()) 
					: connection.joinRoom(settings.getPlayerId(), settings.getAccountName());
				if (!connection.isConnected()) {
					state = 7;
					return;
				}
				if (response == 13) {
					state = 8;
					connection.reset();
					return;
				}
				if (!connection.isConnected()) {
					state = 7;
					return;
				}
				state = 9;
				// Reads until a code-4 message arrives or the connection drops; a null message
				// ends the thread and leaves state as it is.
				boolean success = false;
				while (!success && connection.isConnected()) {
					String message = connection.readMessage();
					if (message == null) {
						return;
					}
					// Messages are colon-separated with a numeric code first. For code 4 the third
					// token becomes the opponent name, so "4:x:Name" sets the opponent to Name.
					String[] tokens = message.split(":");
					try {
						int code = Integer.parseInt(tokens[0]);
						log("Got back " + message);
						switch (code) {
						case 4:
							success = true;
							screenManager.setOpponentName(tokens[2]);
							break;
						}
					}
					catch (NumberFormatException e) {
						//Ignore messages without a numeric code.
					}
				}
				if (connection.isConnected()) {
					// Casual is match type 1 and ranked is type 2; the offline button uses 0.
					screenManager.setMatchType(casual ? 1 : 2);
					screenManager.startTransition();
					state = 5;
					return;
				}
				// Only a state still at 9 becomes 7, so a cancel made meanwhile on the update
				// thread is not reported as a failure.
				if (state == 9) {
					state = 7;
				}
			}
		}.start();
	}
	
	@Override
	public void update() {
		// Draining before the pause check throws away taps made while paused.
		Point tapPoint = services.getPointQueue().drain();
		Marker marker = new Marker(tapPoint.x, tapPoint.y, tapPoint.active);
		
		if (screenManager.isPaused()) {
			//While paused, don't process user input.
			return;
		}
		
		// Unlike the options screen, the match state advances here even while the fade runs.
		services.getMatchState().update();
		
		//Until the fade is done, only the waiting states move on.
		if (!fade.isDone()) {
			advanceState();
			return;
		}

		// The ready flag is turned into busy once, so message 9 is sent a single time; all input
		// below is ignored while busy is set.
		if (screenManager.isReady()) {
			screenManager.setReady(false);
			screenManager.setBusy(true);
			GameActivity.handler.sendEmptyMessage(9);
		}
		
		if (screenManager.isBusy()) {
			return;
		}

		// A shown dialog takes all input. In state 10 a sign-in failure shows the error and
		// returns to the play menu, while success closes the dialog and goes straight to
		// connecting for a ranked match.
		if (dialog.active) {
			dialog.process(marker, screenManager.isBackPressed());
			if (state == 10) {
				if (settings.getSignInStatus() == 2) {
					int errorCode = settings.getErrorCode();
					String text = "Failed to sign in." + (errorCode != 0 ? "\n Error code " + errorCode : "");
					dialog.showError(text);
					state = 2;
				}
				else if (settings.getSignInStatus() == 1) {
					dialog.active = false;
					state = 6;
					connectToServer(false);
				}
			}
			return;
		}
		
		// A dialog result of 1 is cleared before message 4 is sent, so the message is sent only
		// once per result.
		if (dialog.getResult() == 1) {
			if (dialog.result == 1) {
				dialog.result = 0;
				GameActivity.handler.sendEmptyMessage(4);
			}
		}

		switch (state) {
		case 1:
			// Play opens the play menu at once, while options and highscores set state 3 or 4 and
			// start a transition that advanceState completes.
			if (CollisionChecker.hitsTarget(playButton, marker)) {
				state = 2;
			}
			else if (CollisionChecker.hitsTarget(optionsButton, marker)) {
				state = 3;
				screenManager.startTransition();
			}
			else if (CollisionChecker.hitsTarget(highscoresButton, marker)) {
				state = 4;
				screenManager.startTransition();
			}
			else if (screenManager.isBackPressed() || CollisionChecker.hitsTarget(quitButton, marker)) {
				GameActivity.handler.sendEmptyMessage(-1);
			}
			break;
			
		case 2:
			if (CollisionChecker.hitsTarget(offlineButton, marker)) {
				state = 5;
				screenManager.setMatchType(0);
				screenManager.setOpponentName("CPU");
				screenManager.startTransition();
			}
			else if (CollisionChecker.hitsTarget(casualButton, marker)) {
				state = 6;
				connectToServer(true);
			}
			else if (CollisionChecker.hitsTarget(rankedButton, marker)) {
				// Ranked play needs an account. With none, state 10 and the sign-in message wait
				// for the dialog branch above to continue.
				if (settings.getAccountName() == null) {
					state = 10;
					dialog.showMessage(Localization.localize("Signing in..."));
					GameActivity.handler.sendEmptyMessage(6);
				}
				else {
					state = 6;
					connectToServer(false);
				}
			}
			else if (screenManager.isBackPressed() || CollisionChecker.hitsTarget(backButton, marker)) {
				state = 1;
			}
			break;
			
		case 6:
		case 9:
			// When the timer drops below 0 the frame advances, wrapping from 7 to 0, and the tick
			// ends there, so cancel is not checked on that tick.
			if (--throbberTimer < 0) {
				if (++throbberFrame >= throbberImages.length) {
					throbberFrame = 0;
				}
				throbberTimer = 4;
				break;
			}
			if (screenManager.isBackPressed() || CollisionChecker.hitsTarget(cancelButton, marker)) {
				leaveMatch();
			}
			break;
			
		case 7:
		case 8:
			if (screenManager.isBackPressed() || CollisionChecker.hitsTarget(okButton, marker)) {
				state = 2;
			}
			break;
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
		
		switch (state) {
		case 0:
		case 1:
		case 3:
			renderer.drawImage(logoImage, 12, 112);
			drawButton(playButton);
			drawButton(optionsButton);
			drawButton(highscoresButton);
			drawButton(quitButton);
			
			textBox.x = 0;
			textBox.y = 750;
			textBox.width = 480;
			textBox.height = 50;
			TextBox.draw(1, 1, 
					"(c) Example Studio 2022", 20, textBox, 1, 1, 0, null);
			break;
			
		case 2:
		case 5:
			// The play menu is drawn only while the match type is 0, which is the value enter and
			// the offline button set.
			if (screenManager.getMatchType() == 0) {
				renderer.drawImage(logoImage, 12, 112);
				drawButton(offlineButton);
				drawButton(casualButton);
				drawButton(rankedButton);
				drawButton(backButton);
			}
			break;
			
		case 6:
			renderer.drawImage(connectingImage, 73, 300);
			// Connecting and searching draw the same throbber frame at the same spot; update
			// advances the frame.
			renderer.drawImage(throbberImages[throbberFrame], 205, 390);
			drawButton(cancelButton);
			break;
			
		case 7:
			renderer.drawImage(failedImage, 73, 220);
			drawButton(okButton);
			break;

		case 8:
			renderer.drawImage(serverFullImage, 86, 300);
			drawButton(okButton);
			break;

		case 9:
			renderer.drawImage(searchingImage, 44, 215);
			renderer.drawImage(throbberImages[throbberFrame], 205, 390);
			drawButton(cancelButton);
			break;
		}
	}

	@Override
	public void enter() {
		// Each entry restarts at state 0, starts the match state with false, refreshes the
		// entities, sets phase 11 and sets the match type to 0, so the play menu can draw.
		screenManager.reset();
		state = 0;
		
		background = HelpScreen.loadImage("gfx/arena/background.png", true);
		
		MatchState matchState = services.getMatchState();
		matchState.start(false);
		services.getEntityManager().refresh();
		matchState.setPhase(11);
		screenManager.setMatchType(0);
		
		// Music starts with a true flag only when the game is not paused.
		services.getSoundManager().playRandomMusic(!screenManager.isPaused());
	}
}
