package com.lorlezo.rockpaperscissorsbattleroyale;

import com.lorlezo.rockpaperscissorsbattleroyale.screen.Screen;

import host.Host;

/**
 * The game started by the host stand-in, with what the tests ask of it.
 */
public class GameRun extends Host {
	public Class<? extends Screen> screen() {
		return context().getScreen().getClass();
	}

	/** Whether the last frame drew the image at this path. */
	public boolean shows(String path) {
		return gl.drawn().contains(context().getGraphics().loadImage(path, true).texture.id);
	}

	/** A launch past the first run: the tutorial seen, the title screen faded in. */
	public static GameRun atTitle() {
		GameRun run = new GameRun();
		run.launch();
		run.context().getSettings().setFirstRun(false);
		run.context().getScreenRegistry().showScreen(1);
		run.frames(20);
		return run;
	}
}
