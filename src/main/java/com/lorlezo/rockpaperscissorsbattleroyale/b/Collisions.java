/*
 * Axis-aligned box overlap tests on integer pixels; entity float positions are truncated to int
 * before comparing.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.b;

import com.lorlezo.rockpaperscissorsbattleroyale.c.Entity;

public class Collisions {
	public static boolean entitiesOverlap(Entity e1, Entity e2){
		return boxesOverlap((int)e1.posX, (int)e1.posY, e1.width, e1.height, 
				            (int)e2.posX, (int)e2.posY, e2.width, e2.height);
	}
	public static boolean boxesOverlap(int b1x, int b1y, int b1w, int b1h, int b2x, int b2y, int b2w, int b2h){
		// Edges are inclusive, so a box at x 0 with width 10 covers 0 to 9: its right edge 9 is
		// below 10, and a box at x 10 does not touch it.
		if (b1x+b1w-1 < b2x){
			return false;
		} else if (b2x+b2w-1 < b1x){
			return false;
		} else if (b1y+b1h-1 < b2y){
			return false;
		} else if (b2y+b2h-1 < b1y){
			return false;
		}
		return true;
	}
}
