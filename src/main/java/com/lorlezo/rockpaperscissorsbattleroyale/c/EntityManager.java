/*
 * Keeps the live entity list, a queue of pending additions and a pool of retired entities for
 * reuse. spawn reuses a pooled entity of matching type and name before building a new one and
 * resets it either way, but the caller must still add it. refresh moves inactive entities to the
 * pool, appends the pending ones and sorts the list with the Entity ordering.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.c;

import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EntityManager {
	private final GameContext game;
	private final List<Entity> entities;
	private final List<Entity> added;
	private final List<Entity> pool;
	
	public EntityManager(GameContext game){
		this.game = game;
		
		entities = new ArrayList<Entity>();
		added = new ArrayList<Entity>();
		pool = new ArrayList<Entity>();
	}
	
	public void add(Entity entity){
		// New entities join the live list only in refresh, so the list returned by getEntities
		// does not grow between refreshes.
		added.add(entity);
	}
	
	public void recycle(){
		pool.addAll(entities);
		pool.addAll(added);
		
		entities.clear();
		added.clear();
	}
	
	public Entity spawn(int type, String name, boolean local){
		//Search the pool for matching types.
		Iterator<Entity> iter = pool.iterator();
		while (iter.hasNext()){
			Entity entity = iter.next();
			// A null name matches any pooled entity of the type; otherwise the names must be
			// equal.
			if (entity.type == type && (name == null || name.equals(entity.name))){
				iter.remove();
				// Pooled entities were usually retired as inactive, so they are switched back on
				// before reuse.
				entity.active = true;
				entity.reset();
				return entity;
			}
		}
		
		Entity entity = null;
		switch (type){
			case Entity.ENTITY_PLAYER:
				entity = new Knight(name, local, game);
				break;
			case Entity.ENTITY_CASTLE:
				entity = new Castle(name, local, game);
				break;
			case Entity.ENTITY_CASTLE_MASTER:
				entity = new CastleMaster(local, game);
				break;
			case Entity.ENTITY_CASTLE_FLAG:
				entity = new CastleFlag(local, game);
				break;
			case Entity.ENTITY_ICON:
				entity = new Icon(local, game);
				break;
			default:
				throw new RuntimeException("Unknown entity: " + type);
		}
		
		entity.reset();
		
		return entity;
	}
	
	public List<Entity> getEntities(){
		return entities;
	}
	
	public void refresh(){
		//Remove inactives.
		Iterator<Entity> iter = entities.iterator();
		while (iter.hasNext()){
			Entity entity = iter.next();
			if (!entity.active){
				pool.add(entity);
				iter.remove();
			}
		}
		
		//Add new ones.
		entities.addAll(added);
		added.clear();
		Collections.sort(entities);		
	}
}
