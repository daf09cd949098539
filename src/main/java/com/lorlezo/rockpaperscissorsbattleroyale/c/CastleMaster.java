package com.lorlezo.rockpaperscissorsbattleroyale.c;

import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;

import java.util.List;

public class CastleMaster extends Entity {
	/**
	 * Always three castles, filled by spawnCastles, which must run before update or
	 * setCastleOrder.
	 */
	private final Castle[] castles;
	
	private int currentIndex;
	
	public CastleMaster(boolean local, GameContext game) {
		super("castle_master", local, game);
		
		this.type = ENTITY_CASTLE_MASTER;
		this.flags |= ENT_FLAG_FRONT;
		
		castles = new Castle[3];
	}

	@Override
	public void update() {
		switch (state){
			case 0:
				//Waiting for round 6.
				if (game.getMatchState().getPhase() == 6){
					state = 1;
					castles[currentIndex].setState(1);
				}
				break;
			case 1:
				//Waiting for the castle to spawn its knights.
				if (castles[currentIndex].getState() == 2){
					// The master's state 2 is its final idle state, entered only after the castle
					// reports 4.
					state = 3;
				}
				break;
			case 3:
				//Waiting for the castle to finish.
				if (castles[currentIndex].getState() == 4){
					state = 2;
				}
				break;
		}
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void collide(Entity other) {
		
	}
	
	//General set up.
	public void spawnCastles(){
		EntityManager em = game.getEntityManager();
		
		// Castles sit at x 43, 203 and 363, 160 apart, and their y depends on the side.
		int posX = 43;
		for (int c = 0; c < 3; c++){
			Castle castle = (Castle)em.spawn(ENTITY_CASTLE, "castle", local);
			castle.posX = posX;
			castle.posY = local?60:587;
			castle.setAnimation(local?"local":"remote");
			castle.local = this.local;
			// spawnFlag reads this castle's position and side, so both must be set first.
			castle.spawnFlag();
			
			posX += 160;
			em.add(castle);
			
			castles[c] = castle;
		}
		
		currentIndex = 0;
		state = 0;
	}
	
	public void setCastleOrder(int castleIndex, List<Integer> order){
		// castleIndex is 0 to 2. All castles go back to 0 and only the chosen one gets the order.
		this.currentIndex = castleIndex;
		for (int c = 0; c < 3; c++){
			castles[c].setState(0);
		}
		game.getScreen().log("Setting order to " + order);
		castles[castleIndex].setOrder(local, order);
		state = 0;
	}
}
