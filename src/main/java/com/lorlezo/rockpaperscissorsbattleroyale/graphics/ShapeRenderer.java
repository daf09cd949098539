/*
 * A static helper that passes a filled rectangle to the canvas's package-private fill; alpha
 * passes through unchanged.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.graphics;

public class ShapeRenderer {
	/**
	 * Colour parts above 1 count as 1.
	 */
	public static void fillRect(int x, int y, int width, int height, float r, float g, float b, float a,
			Canvas canvas) {
		canvas.fill(x, y, width, height, Math.min(r, 1f), Math.min(g, 1f), Math.min(b, 1f), a);
	}
}
