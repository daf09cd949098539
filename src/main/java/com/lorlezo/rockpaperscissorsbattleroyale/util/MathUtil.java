/*
 * Draws random numbers from one Random shared by every caller.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.util;

import java.util.Random;

public class MathUtil {
	private static final Random random = new Random();

	/**
	 * 0 to n-1.
	 */
	public static int randomInt(int n) {
		return random.nextInt(n);
	}

	/**
	 * a to b, both included.
	 */
	public static int randomInt(int a, int b) {
		// For a=2, b=5, nextInt(4) gives 0 to 3, so the result is 2 to 5.
		return a + random.nextInt(b - a + 1);
	}

	public static float randomFloat(float a, float b) {
		return a + random.nextFloat() * (b - a);
	}
}
