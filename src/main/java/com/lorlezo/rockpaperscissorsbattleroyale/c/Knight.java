/*
 * Moves a knight across the field with a state machine: 0 walks, 1 pauses after meeting a knight,
 * 2 backs off, 3 charges, then 4 waits as winner or 5 slides away as loser and settles in 6 with
 * the bottom flag. Collisions count only while walking. Reaching the far edge (state 7)
 * deactivates the knight and, unless its opponent is in state 4, sets that opponent to state 3 and
 * records a win.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.c;

import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;
import com.lorlezo.rockpaperscissorsbattleroyale.util.MathUtil;

public class Knight extends Entity {
	public int stance;
	private Entity opponent;
	private Entity icon;
	
	public Knight(String name, boolean local, GameContext game){
		super(name, local, game);
		
		this.type = ENTITY_PLAYER;
	}
	
	@Override
	public void collide(Entity e){
		switch (state){
			case 0:
				//Met another knight: show our stance and get ready to clash.
				if (e.type == ENTITY_PLAYER){
					spawnIcon();
					this.state = 1;
					setAnimation(local?"LOCAL_STAND":"REMOTE_STAND");
					timer = 30;
					opponent = e;
				//We could be hitting a castle.
				} else if (e.type == ENTITY_CASTLE){
					// Only a castle of the other side is kept as opponent, so crossing the field
					// can later put that castle into state 3.
					if (local != e.local){
						opponent = e;
					}
				}
				break;
		}
	}
	
	@Override
	public void reset(){
		opponent = null;
		state = 0;
		flags = 0L;
		targetY = 0;
		icon = null;
	}
	
	@Override
	public void update(){
		if (icon != null){
			icon.posY = posY + 4;
		}
		
		switch (state){
			case 0:
				//Walking forward.
				posY += local?1.75f:-1.75f;
				if ((!local && posY < 118) || (local && posY > 675)){
					state = 7;
				}
				break;
			case 1:
				prepare();
				break;
			case 2:
				recoil();
				break;
			case 3:
				charge();
				break;
			case 4:
				resumeWalk();
				break;
			case 5:
				slide();
				break;
			case 7:
				celebrate();
				break;
		}
	}
	
	private void celebrate(){
		active = false;
		
		if (icon != null){
			icon.active = false;
			icon = null;
		}
		
		if (opponent.getState() != 4){
			game.getSoundManager().playSound("sound/254049__sounduser__definitely-a-real-trumpet-fanfare.ogg");
			
			opponent.setState(3);
			game.getMatchState().addWin(local);
		}
	}
	
	private void recoil(){
		posY += local?-6f:6f;
		timer--;
		if (timer <= 0){
			state = 3;
		}
	}
	
	public void resumeWalk(){
		// A waiting winner walks on once its opponent is inactive or has the bottom flag, and
		// reports a tie for its side.
		if (!opponent.active || opponent.hasFlag(ENT_FLAG_BOTTOM)){
			icon.active = false;
			icon = null;
			
			game.getMatchState().addTie(local);
			setAnimation(local?"LOCAL_WALK":"REMOTE_WALK");
			this.state = 0;
		}
	}
	
	private void prepare(){
		timer--;
		if (timer <= 0){
			// targetY keeps the spot where the pause ended: the recoil then moves 6 pixels for 10
			// ticks (60 back), and the charge resolves once the knight returns there.
			targetY = (int)posY;
			timer = 10;
			state = 2;
		}
	}
	
	private void spawnIcon(){
		EntityManager em = game.getEntityManager();
		icon = em.spawn(ENTITY_ICON, "", local);
		switch (stance){
			case 0:
				icon.setAnimation("rock");
				break;
			case 1:
				icon.setAnimation("paper");
				break;
			case 2:
				icon.setAnimation("scissors");
				break;
			default:
				icon.setAnimation("rock");
				icon.flags |= ENT_FLAG_FRONT;
		}
		icon.posX = posX + width + 20;
		icon.posY = posY + 4;
		em.add(icon);
	}
	
	private void charge(){
		posY += local?6f:-6f;
		if ((local && posY >= targetY) || (!local && posY <= targetY)){
			resolveClash((Knight)opponent);
		}
	}
	
	private void resolveClash(Knight other){
		boolean win = false;
		// Stance -1 never wins and any other stance beats it; equal stances make both knights
		// lose, since each comparison needs a different stance.
		if (stance != -1){
			//Rock beats scissors, paper beats rock, scissors beat paper.
			if (other.stance == -1){
				win = true;
			} else if (stance == 0){
				win = other.stance == 2;
			} else if (stance == 1){
				win = other.stance == 0;
			} else {
				win = other.stance == 1;
			}
		}
		if (win){
			state = 4;
			timer = 60;
		} else {
			// randomFloat(30, 50) divided by 10 sets the knockback speed, negative for local
			// knights, so the loser slides back toward its own side.
			stepY = MathUtil.randomFloat(30, 50);
			stepY /= local?-10:10;
			setAnimation(local?"LOCAL_DIE":"REMOTE_DIE");
			flags |= Entity.ENT_FLAG_GONE;
			state = 5;
			timer = 30;
			int variant = MathUtil.randomInt(2);
			if (variant == 0){
				game.getSoundManager().playSound("sound/416839__audiouser__grunt1-death-pain.ogg");
			} else {
				game.getSoundManager().playSound("sound/416838__audiouser__grunt2-death-pain.ogg");
				
			}
		}
	}
	
	public void slide(){
		posY += stepY;
		// Speed decays 5% per tick: a start of 4 falls below 0.01 after about 117 ticks unless a
		// field limit of 118 or 675 is reached first.
		stepY *= .95;
		if (Math.abs(stepY) <= .01 || posY <= 118 || posY >= 675){
			icon.active = false;
			icon = null;
			stepY = 0;
			flags |= ENT_FLAG_BOTTOM;
			state = 6;
		}
	}
}
