/*
 * Moves a castle flag through a victory bob: state 1 aims 48 pixels down, state 2 holds there for
 * 60 ticks, state 3 returns, and state 4 marks it finished for its castle.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.c;

import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;

public class CastleFlag extends Entity {
	public CastleFlag(boolean local, GameContext game) {
		super("castle_flag", local, game);
		
		this.type = ENTITY_CASTLE_FLAG;
	}

	@Override
	public void update() {
		switch (state){
			case 1:
				//Got given victory. Move 48 away, wait, then come back.
				this.setTarget((int)posX, (int)posY + 48);
				// setTarget makes the step sizes sum to 1, so doubling gives 2 pixels per tick and
				// the 48 pixel move takes 24 ticks.
				stepY *= 2;
				state = 2;
				timer = 60;
				break;
			case 2:
				//Moving out.
				posY += stepY;
				if (arrivedAtTarget()){
					timer--;
					if (timer <= 0){
						setAnimation(local?"REMOTE_WAVE":"LOCAL_WAVE");
						this.setTarget((int)posX, ((int)posY) - 48);
						stepY *= 2;
						state = 3;
					}
				}
				break;
			case 3:
				//Moving back.
				posY += stepY;
				if (arrivedAtTarget()){
					state =  4;
				}
				break;
		}
	}

	@Override
	public void reset() {
		state = 0;
		setAnimation(local?"LOCAL_WAVE":"REMOTE_WAVE");
		this.flags |= Entity.ENT_FLAG_BOTTOM;
	}

	@Override
	public void collide(Entity other) {
	
	}
}
