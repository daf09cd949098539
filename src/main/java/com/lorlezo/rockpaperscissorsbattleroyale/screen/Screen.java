package com.lorlezo.rockpaperscissorsbattleroyale.screen;

import android.util.Log;

import com.lorlezo.rockpaperscissorsbattleroyale.g.Graphics;
import com.lorlezo.rockpaperscissorsbattleroyale.game.Settings;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Canvas;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TextBox;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TouchInput;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;
import com.lorlezo.rockpaperscissorsbattleroyale.m.ScreenRegistry;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Button;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Dialog;

import javax.microedition.khronos.opengles.GL10;

/**
 * One screen of the game. The registry must be in the context before a screen is built, and it
 * calls update and draw once a frame on the current screen.
 */
public abstract class Screen {
	private static Graphics images;

	protected final GameContext services;
	protected final Canvas renderer;
	protected final ScreenRegistry screenManager;
	protected final float scaleX, scaleY;
	protected final TextBox textBox = new TextBox();
	protected final Graphics imageLoader;
	/** The registry's fade. */
	protected final TouchInput fade;
	protected final Dialog dialog;
	protected final Settings settings;
	/** Whether the registry draws its fade over this screen. */
	public final boolean fades;
	protected Image background;
	protected int transition;

	public Screen(GameContext services, Canvas renderer, float scaleX, float scaleY, boolean fades) {
		this.services = services;
		this.renderer = renderer;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.fades = fades;
		screenManager = services.getScreenRegistry();
		imageLoader = images = services.getGraphics();
		fade = screenManager.getFade();
		dialog = screenManager.getDialog();
		settings = services.getSettings();
	}

	/**
	 * Loads through the Graphics of the screens last built.
	 */
	public static Image loadImage(String path, boolean cached) {
		return images.loadImage(path, cached);
	}

	public abstract void update();

	public abstract void draw(GL10 gl);

	public abstract void enter();

	/**
	 * A disabled button shows its second image where it has one.
	 */
	protected void drawButton(Button button) {
		Image image = button.disabled && button.secondImage != null ? button.secondImage : button.firstImage;
		renderer.drawImage(image, button.x, button.y);
	}

	public void log(String s) {
		Log.i("RPSBR", s);
	}
}
