package com.lorlezo.rockpaperscissorsbattleroyale.ui;

import com.lorlezo.rockpaperscissorsbattleroyale.g.Graphics;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;

/**
 * A button the size of its first image; the second image is its other face.
 */
public class Button {
	public int x, y, width, height;
	public boolean disabled;
	public final Image firstImage, secondImage;

	public Button(String path, Graphics graphics) {
		this(path, null, graphics);
	}

	public Button(String path, String path2, Graphics graphics) {
		firstImage = graphics.loadImage(path, true);
		secondImage = path2 == null ? null : graphics.loadImage(path2, true);
		width = firstImage.width;
		height = firstImage.height;
	}
}
