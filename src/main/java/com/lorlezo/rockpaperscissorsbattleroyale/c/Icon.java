/*
 * A stance icon with no behaviour of its own; the knight that spawns it moves it, and reset clears
 * every flag.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.c;

import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;

public class Icon extends Entity {
	public Icon(boolean local, GameContext game) {
		super("icon", local, game);
		
		this.type = ENTITY_ICON;
	}

	@Override
	public void update() {
		
	}

	@Override
	public void collide(Entity e) {
		
	}

	@Override
	public void reset() {
		this.flags = 0;
	}

}
