/*
 * A mutable position, size and active flag. All four numbers start at -500, and toString prints
 * only x:y.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.state;

public class Point {
	public int x, y, width, height;
	public boolean active;

	public Point() {
		x = y = width = height = -500;
	}

	@Override
	public String toString() {
		return x + ":" + y;
	}
}
