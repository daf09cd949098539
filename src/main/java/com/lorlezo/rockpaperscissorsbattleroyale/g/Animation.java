package com.lorlezo.rockpaperscissorsbattleroyale.g;

import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TextBox;

/**
 * Frames as AnimationIndex handles, with the number of updates each frame is shown and its box.
 */
public class Animation {
	private final String name;
	private final int[] sprites, durations;
	private final TextBox[] boxes;
	public int width, height;

	public Animation(String name, int[] sprites, int[] durations, TextBox[] boxes) {
		this.name = name;
		this.sprites = sprites;
		this.durations = durations;
		this.boxes = boxes;
	}

	public String getName() {
		return name;
	}

	public int frame(int i) {
		return sprites[i];
	}

	public int frameDuration(int i) {
		return durations[i];
	}

	public int frameCount() {
		return sprites.length;
	}
}
