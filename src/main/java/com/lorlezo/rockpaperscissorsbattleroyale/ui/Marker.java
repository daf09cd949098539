package com.lorlezo.rockpaperscissorsbattleroyale.ui;

/**
 * A touch point in layout units; held while the finger is still down.
 */
public class Marker {
	public final int x, y;
	public final boolean held;

	public Marker(int x, int y, boolean held) {
		this.x = x;
		this.y = y;
		this.held = held;
	}
}
