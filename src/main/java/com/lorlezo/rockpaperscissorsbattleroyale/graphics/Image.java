package com.lorlezo.rockpaperscissorsbattleroyale.graphics;

import com.lorlezo.rockpaperscissorsbattleroyale.g.Texture;

/**
 * A texture drawn at its own size in layout units.
 */
public class Image {
	public final Texture texture;
	public int width, height;

	public Image(Texture texture) {
		this.texture = texture;
		width = texture.width;
		height = texture.height;
	}
}
