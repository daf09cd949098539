/*
 * Base for every game object: position, size, a per-tick step toward a target, a countdown timer,
 * a state number each subclass interprets, bit flags and the current animation. Construction loads
 * properties and animations by the entity's name, and width and height come from the selected
 * animation. Sorting puts castles last, castle flags just before them, and orders the rest by
 * bottom edge.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.c;

import com.lorlezo.rockpaperscissorsbattleroyale.g.Animation;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;

import java.util.List;

public abstract class Entity implements Comparable<Entity> {
	public static final int ENTITY_PLAYER = 0;
	public static final int ENTITY_CASTLE = 1;
	public static final int ENTITY_CASTLE_MASTER = 2;
	public static final int ENTITY_CASTLE_FLAG = 3;
	public static final int ENTITY_ICON = 4;

	/**
	 * Flags are distinct bits so several can be set together; hasFlag needs every bit of its
	 * argument.
	 */
	public static final long ENT_FLAG_FRONT = 1;
	public static final long ENT_FLAG_GONE = 2;
	public static final long ENT_FLAG_BOTTOM = 4;

	public String name;
	
	public float posX;
	public float posY;
	protected float stepX;
	protected float stepY;
	protected int targetX;
	protected int targetY;
	public int width;
	public int height;
	protected int timer;
	public int type;
	
	public int frameIndex;
	public int frameTimer;
	public Animation[] animations;
	public int animIndex;
	
	protected int state;
	protected long flags;
	
	public boolean local;
	public boolean active;
	
	public GameContext game;
	
	public Entity(String name, boolean local, GameContext game){
		this.name = name;
		this.local = local;
		this.game = game;
		this.active = true;
		
		loadProperties();
	}
	
    private void loadProperties(){
    	try {
    		game.getPropLoader().loadProp(name);
    		
    		List<Animation> animations = game.getAnimationCache().getAnimations(name);
    		if (animations != null){
    			// Starting at -1 makes the first setAnimation call count as a change, so size and
    			// frame timer get loaded.
    			animIndex = -1;
    			this.animations = animations.toArray(new Animation[animations.size()]);
    			setAnimation("default");
    		}
    	} catch (Exception e){
    		e.printStackTrace();
    		// Any loading failure is printed and rethrown unchecked, so construction stops.
    		throw new RuntimeException(name + ": properties are missing!");
    	}
    }
	
	public boolean arrivedAtTarget(){
		// Arrival means each axis is within one step of the target; the entity then snaps to it
		// and clears its steps, so later calls keep returning true.
		if (Math.abs(posX - targetX) <= Math.abs(stepX) && Math.abs(posY - targetY) <= Math.abs(stepY)){
			posX = targetX;
			posY = targetY;
			stepX = 0;
			stepY = 0;
			return true;
		}
		return false;
	}
	
	@Override
	public int compareTo(Entity e) {
		//Castles, then flags, sort after everything else.
		if (type == ENTITY_CASTLE && e.type != ENTITY_CASTLE){
			// Only the sign matters here; two castles fall through to the bottom edge comparison.
			return Integer.MAX_VALUE;
		} else if (type != ENTITY_CASTLE && e.type == ENTITY_CASTLE){
			return Integer.MIN_VALUE;
		}
		
		if (type == ENTITY_CASTLE_FLAG && e.type != ENTITY_CASTLE_FLAG){
			return Integer.MAX_VALUE;
		} else if (type != ENTITY_CASTLE_FLAG && e.type == ENTITY_CASTLE_FLAG){
			return Integer.MIN_VALUE;
		}
		
		// A 20 tall entity at y 100 (bottom 120) against a 30 tall one at y 95 (bottom 125) gives
		// -5, so it sorts first.
		return (int)(posY + height - (e.posY + e.height));
	}
	
	public int getFrame(){
		return animations[animIndex].frame(frameIndex);
	}
	
	public int getState(){
		return state;
	}
	
	public abstract void update();
	
	public abstract void collide(Entity e);
	
	public abstract void reset();
	
	public boolean hasFlag(long flag){
		return (flags & flag) == flag;
	}
	
	public void setAnimation(String anim){
		for (int a = 0; a < animations.length; a++){
			if (animations[a].getName().equalsIgnoreCase(anim)){
				// Selecting the current animation again keeps its frame and timer; an unknown name
				// changes nothing.
				if (animIndex == a){
					break;
				}
				
				animIndex = a;
				frameIndex = 0;
				frameTimer = animations[a].frameDuration(frameIndex);
				
				this.width = animations[animIndex].width;
				this.height = animations[animIndex].height;
				break;
			}
		}
	}
	
	public void setState(int state){
		this.state = state;
	}
	
	public void setTarget(int x, int y){
		this.targetX = x;
		this.targetY = y;
		// Steps are scaled by Manhattan distance, so their sizes add up to 1. From (0,0) to (3,4)
		// the length is 7, giving steps 3/7 and 4/7. Targeting the current position gives no step.
		float lenStep = Math.abs(posX - x) + Math.abs(posY - y);
		if (lenStep == 0){
			lenStep = 1;
		}
		stepX = x - posX;
		stepY = y - posY;
		stepX /= lenStep;
		stepY /= lenStep;
	}
	
	public void advanceFrame(){
		this.frameTimer--;
		if (this.frameTimer <= 0){
			this.frameIndex++;
			if (this.frameIndex >= animations[animIndex].frameCount()){
				this.frameIndex = 0;
			}
			this.frameTimer = animations[animIndex].frameDuration(this.frameIndex);
		}
	}
	
	@Override
	public String toString(){
		return name + ":" + posX + ":" + posY + ":" + active;
	}
}
