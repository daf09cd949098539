package com.lorlezo.rockpaperscissorsbattleroyale.m;

import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Canvas;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TextBox;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TouchInput;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.Screen;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Dialog;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the screens by number (0 tutorial, 1 title, 2 battle, 3 options, 4 highscores), switches
 * between them, runs the fade and the dialog over them, and hands on the back key and what the
 * title screen sets up for a match.
 */
public class ScreenRegistry {
	private final GameContext services;
	private final Canvas canvas;
	private final Screen[] screens = new Screen[5];
	private final TouchInput fade = new TouchInput();
	private final Dialog dialog;
	private volatile boolean backKey;
	private boolean backPressed, ready;
	private volatile boolean busy;
	private int matchType;
	private String opponentName;

	public ScreenRegistry(GameContext services, Canvas canvas) {
		this.services = services;
		this.canvas = canvas;
		dialog = new Dialog(services.getGraphics());
	}

	public void add(int number, Screen screen) {
		screens[number] = screen;
	}

	public void showScreen(int number) {
		services.setScreen(screens[number]);
		screens[number].enter();
	}

	/**
	 * A press counts on the next frame only.
	 */
	public void pressBack() {
		backKey = true;
	}

	public void update() {
		backPressed = backKey;
		backKey = false;
		services.getScreen().update();
		backPressed = false;
	}

	public void draw(GL10 gl) {
		Screen screen = services.getScreen();
		screen.draw(gl);
		TextBox.flush();
		if (dialog.active) {
			dialog.draw(canvas);
		}
		if (screen.fades) {
			fade.draw(canvas);
		}
	}

	/**
	 * Starts the fade in of a screen that is entered.
	 */
	public void reset() {
		fade.animate(0f, 0f, 0f, 15f, true);
	}

	/**
	 * Starts the fade out; the screen moves on once it is done.
	 */
	public void startTransition() {
		fade.animate(0f, 0f, 0f, 15f, false);
	}

	public TouchInput getFade() {
		return fade;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public boolean isBackPressed() {
		return backPressed;
	}

	/**
	 * True while the activity is paused.
	 */
	public boolean isPaused() {
		return services.getPointQueue().isPaused();
	}

	public int getMatchType() {
		return matchType;
	}

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	/**
	 * A match against the CPU.
	 */
	public boolean isLocal() {
		return matchType == 0;
	}

	public String getOpponentName() {
		return opponentName;
	}

	public void setOpponentName(String opponentName) {
		this.opponentName = opponentName;
	}

	/**
	 * Set when a match against the CPU has been left, for the title screen.
	 */
	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * Busy from the title screen's message 9 until the activity has answered it.
	 */
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
}
