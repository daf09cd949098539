/*
 * Decides whether a marker that is not held lands on an enabled button, treating the marker as a
 * fixed 5 by 5 box at its position.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.b;

import com.lorlezo.rockpaperscissorsbattleroyale.ui.Button;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Marker;

public class CollisionChecker extends Collisions {
	public static boolean hitsTarget(Button button, Marker marker){
		// A held marker is never a hit, whatever the overlap.
		if (marker.held){
			return false;
		}
		
		int bx = button.x;
		int by = button.y;
		int bw = button.width;
		int bh = button.height;
		
		int mx = marker.x;
		int my = marker.y;
		int mw = 5;
		int mh = 5;
		
		if (!button.disabled && boxesOverlap(bx, by, bw, bh, mx, my, mw, mh)){
			return true;
		}
		
		return false;
	}
}
