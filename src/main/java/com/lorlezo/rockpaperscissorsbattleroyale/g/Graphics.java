package com.lorlezo.rockpaperscissorsbattleroyale.g;

import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;
import com.lorlezo.rockpaperscissorsbattleroyale.i.TextureCache;

/**
 * Loads images from the assets through the texture cache.
 */
public class Graphics {
	private final TextureCache textures;

	public Graphics(TextureCache textures) {
		this.textures = textures;
	}

	/**
	 * Every image is kept by the cache, so loading a path again gives the same texture.
	 */
	public Image loadImage(String path, boolean cached) {
		return new Image(textures.getTexture(path));
	}
}
