package com.lorlezo.rockpaperscissorsbattleroyale.game;

public class Mover {
	public float x, y;
	private float velocityX, velocityY;
	private int targetX, targetY;

	// Snaps to the target once it is within one step of it.
	public boolean arriveIfClose() {
		if (Math.abs(x - targetX) <= Math.abs(velocityX) && Math.abs(y - targetY) <= Math.abs(velocityY)) {
			x = targetX;
			y = targetY;
			velocityX = 0f;
			velocityY = 0f;
			return true;
		}
		return false;
	}

	public void step() {
		x += velocityX;
		y += velocityY;
	}

	/**
	 * Velocity is the direction divided by the Manhattan distance, times 9, so |vx| + |vy| = 9.
	 * From 560,335 to 225,335 this gives -9 in x and 0 in y.
	 */
	public void setTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
		float len = Math.abs(x - targetX) + Math.abs(y - targetY);
		// A target at the current position gives no velocity.
		if (len == 0f) {
			len = 1f;
		}
		velocityX = (targetX - x) / len;
		velocityY = (targetY - y) / len;

		velocityX *= 9f;
		velocityY *= 9f;
	}
}
