/*
 * Runs one castle's wave. Once its state is set to 1, it spawns knights one at a time from its
 * stance order list, sending the next only when the previous knight carries the bottom flag, and
 * moves to state 2 when the list is empty. In state 3 it starts its flag's victory motion and
 * reaches state 4 when the flag does. setOrder supplies the list, and spawnFlag must have run
 * before state 3 because the flag is read there.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.c;

import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;

import java.util.ArrayList;
import java.util.List;

public class Castle extends Entity {
	private List<Integer> order;
	private int knightsSpawned;
	private Entity knight;
	private Entity flag;
	private boolean ready;
	
	public Castle(String name, boolean local, GameContext game){
		super(name, local, game);
		
		this.type = ENTITY_CASTLE;
		
		order = new ArrayList<Integer>();
	}
	
	private void spawnKnight(Integer stance){
		EntityManager em = game.getEntityManager();
		
		Knight k = (Knight)em.spawn(ENTITY_PLAYER, "knight", local);
		k.setAnimation(local?"LOCAL_WALK":"REMOTE_WALK");
		// The knight is centred horizontally on the castle; local knights start 48 below the
		// castle top and remote ones 48 above its bottom.
		k.posX = this.posX + (this.width/2)-(k.width/2);
		if (local){
			k.posY = this.posY + 48;
		} else {
			k.posY = this.posY + this.height - k.height - 48;
		}
		k.stance = stance;
		k.local = local;
		
		em.add(k);
		
		knight = k;
	}
	
	@Override
	public void update(){
		switch (state){
			case 1:
				if (knight == null || knight.hasFlag(ENT_FLAG_BOTTOM)){
					// remove(0) takes stances in list order and consumes the list passed to
					// setOrder, so the same list cannot be replayed.
					if (!order.isEmpty()){
						knightsSpawned++;
						spawnKnight(order.remove(0));
					} else {
						state = 2;
					}
				}
				break;
			case 3:
				if (flag.getState() == 0){
					flag.setState(1);
				} else if (flag.getState() == 4){
					state = 4;
				}
				break;
			}
	}
	
	@Override
	public void collide(Entity other){
		
	}
	
	@Override
	public void reset(){
		order.clear();
		state = 0;
		ready = false;
		knightsSpawned = 0;
		flag = null;
		knight = null;
	}
	
	public void spawnFlag(){
		EntityManager em = game.getEntityManager();
		flag = em.spawn(ENTITY_CASTLE_FLAG, "", local);
		em.add(flag);
		flag.posX = this.posX + 38;
		flag.posY = this.posY;
		flag.local = local;	
		flag.reset();
	}
	
	public void setOrder(boolean local, List<Integer> order){
		this.order = order;
		this.local = local;
	}
}
