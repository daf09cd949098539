/*
 * Runs one rock-paper-scissors match screen: it loads its images and buttons once, resets the
 * match and its entities on enter(), then alternates update() for input and logic with draw() for
 * rendering. In an online match (a non-zero match type), enter() sends a start and launches a
 * reader thread. That thread queues raw messages in incomingMessages, and update() takes them out
 * one per call. The volatile state field is written by both threads: it switches draw() and
 * update() between normal play, the connection-lost or opponent-left overlays, and leaving.
 * Leaving waits for the fade to finish before the screen changes.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.screen;

import com.lorlezo.rockpaperscissorsbattleroyale.GameActivity;
import com.lorlezo.rockpaperscissorsbattleroyale.b.CollisionChecker;
import com.lorlezo.rockpaperscissorsbattleroyale.c.Entity;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Canvas;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.ShapeRenderer;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TextBox;
import com.lorlezo.rockpaperscissorsbattleroyale.game.MatchState;
import com.lorlezo.rockpaperscissorsbattleroyale.game.Mover;
import com.lorlezo.rockpaperscissorsbattleroyale.i.AnimationIndex;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;
import com.lorlezo.rockpaperscissorsbattleroyale.net.Connection;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Button;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Marker;
import com.lorlezo.rockpaperscissorsbattleroyale.state.Point;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drawing coordinates are in a 480 by 800 layout, because draw() scales the whole scene by scaleX
 * and scaleY before anything is drawn.
 */
public class BattleScreen extends Screen {
	/**
	 * Index 0 is drawn as the top banner, index 1 as the bottom banner.
	 */
	private final Image bannerImages[];
	
	/**
	 * Images for the numbers 1 to 3, indexed from 0; in phase 1 the index is the selected round,
	 * which update() only accepts in the range 0 to 2.
	 */
	private final Image numberImages[];
	
	/**
	 * Indexed by a choice value, so 0, 1 and 2 map to the order these images are loaded in the
	 * constructor.
	 */
	private final Image handImages[];
	
    private final Image chooseOrderImage;
	
	private final Image fingerImage;
	
	private final Image roundImage;
	
	private final Image readyImage;
	
	private final Image finishImage;
	
	private final Image synchingImage;
	
	private final Image connectionLostImage;
	
	private final Image opponentDisconnectedImage;
	
	private final Image quitImage;
	
	private final Button playButton;
	
	private final Image dieShadowImage;
	
	private final Image walkShadowImage;
	
	private final Button okButton;
	
	private final Button yesButton;
	
	private final Button noButton;
	
	private final Button iconButtons[];
	
	/*
	 * 0 -> waiting for a touch
	 * 1 -> touched
	 * 3 -> moves received
	 * 4 -> leaving the match
	 * 5 -> connection lost
	 * 6 -> opponent disconnected
	 */
	private volatile int state;
	
	/**
	 * Wall-clock time in milliseconds when the online countdown ends, set from a type 5 message.
	 */
	private long endTime;
	
	/**
	 * Whole seconds left on the countdown, recomputed only while the match is in phase 3.
	 */
	private long secondsLeft;
	
	private final TextBox localStatsBox;
	
	private final TextBox remoteStatsBox;
	
	/**
	 * Whether the quit dialog with yes and no is shown; back toggles it.
	 */
	private boolean quitShown;
	
	private boolean blinkOn;
	
	/**
	 * Update calls left until blinkOn flips; reset to 15 after each flip and on enter().
	 */
	private int blinkTimer;
	
	/**
	 * Shared by the reader thread and update(); each access is synchronized on the list itself.
	 */
	private final List<String> incomingMessages;
	
	/**
	 * Buttons are placed in layout units, but the two stats boxes are multiplied by the scale
	 * factors here, so their rectangles are in screen pixels rather than layout units.
	 */
	public BattleScreen(GameContext services, Canvas renderer, float scaleX, float scaleY) {
		super(services, renderer, scaleX, scaleY, true);
		
		incomingMessages = new ArrayList<String>();
		
		chooseOrderImage = HelpScreen.loadImage("gfx/game_screen/choose_order.png", true);
		
		fingerImage = HelpScreen.loadImage("gfx/game_screen/finger.png", true);
		
		roundImage = HelpScreen.loadImage("gfx/game_screen/round.png", true);
		
		readyImage = HelpScreen.loadImage("gfx/game_screen/ready.png", true);
		
		finishImage = HelpScreen.loadImage("gfx/game_screen/finish.png", true);
		
		synchingImage = HelpScreen.loadImage("gfx/game_screen/synching.png", true);
		
        connectionLostImage = HelpScreen.loadImage("gfx/game_screen/connection_lost.png", true);
        
        opponentDisconnectedImage = HelpScreen.loadImage("gfx/game_screen/opponent_disconnected.png", true);
		
		quitImage = HelpScreen.loadImage("gfx/game_screen/quit.png", true);
		
		bannerImages = new Image[2];
		bannerImages[0] = HelpScreen.loadImage("gfx/game_screen/local_banner.png", true);
		bannerImages[1] = HelpScreen.loadImage("gfx/game_screen/remote_banner.png", true);

		numberImages = new Image[3];
		numberImages[0] = HelpScreen.loadImage("gfx/game_screen/1.png", true);
		numberImages[1] = HelpScreen.loadImage("gfx/game_screen/2.png", true);
		numberImages[2] = HelpScreen.loadImage("gfx/game_screen/3.png", true);
		
		handImages = new Image[3];
		handImages[0] = HelpScreen.loadImage("gfx/game_screen/rock.png", true);
		handImages[1] = HelpScreen.loadImage("gfx/game_screen/paper.png", true);
		handImages[2] = HelpScreen.loadImage("gfx/game_screen/scissors.png", true);
		
		dieShadowImage = HelpScreen.loadImage("gfx/game_screen/die_shadow.png", true);
		
		walkShadowImage = HelpScreen.loadImage("gfx/game_screen/walk_shadow.png", true);
		
	    // The play, ok and no buttons share one spot at (135, 500). Which of them is active
	    // depends on the dialog or phase being shown.
	    playButton = new Button("gfx/game_screen/play_button.png", "gfx/game_screen/play_button_disabled.png", services.getGraphics());
	    playButton.x = 135;
	    playButton.y = 500;
	    
	    okButton = new Button("gfx/game_screen/ok_button.png", services.getGraphics());
	    okButton.x = 135;
	    okButton.y = 500;
	    
	    yesButton = new Button("gfx/game_screen/yes_button.png", services.getGraphics());
	    yesButton.x = 135;
	    yesButton.y = 400;
	    
	    noButton = new Button("gfx/game_screen/no_button.png", services.getGraphics());
	    noButton.x = 135;
	    noButton.y = 500;
	    
	    // The three icon slots sit 160 units apart. Slot i is tested and drawn with choice i, so
	    // their order must match the choice array.
	    iconButtons = new Button[3];
        iconButtons[0] = new Button("gfx/game_screen/icon.png", services.getGraphics());
        iconButtons[0].x = 20;
        iconButtons[0].y = 280;
        iconButtons[1] = new Button("gfx/game_screen/icon.png", services.getGraphics());
        iconButtons[1].x = 180;
        iconButtons[1].y = 280;
        iconButtons[2] = new Button("gfx/game_screen/icon.png", services.getGraphics());
        iconButtons[2].x = 340;
        iconButtons[2].y = 280;

        // Stored in scaled pixels: with scaleX 2, x becomes (int)(47 * 2) = 94.
        localStatsBox = new TextBox();
	    localStatsBox.x = (int)(47 * scaleX);
	    localStatsBox.y = (int)(745 * scaleY);
	    localStatsBox.width = (int)(386 * scaleX);
	    localStatsBox.height = (int)(50 * scaleY);
	    
	    remoteStatsBox = new TextBox();
	    remoteStatsBox.x = (int)(47 * scaleX);
	    remoteStatsBox.y = (int)(9 * scaleY);
	    remoteStatsBox.width = (int)(386 * scaleX);
	    remoteStatsBox.height = (int)(50 * scaleY);
	}
	
	/**
	 * Starts a background thread that only reads. Each non-null message is appended under the
	 * incomingMessages lock, and update() removes at most one message per call. The thread ends
	 * when a read returns null while the connection is down, setting state 5, the connection-lost
	 * overlay, unless the match is showing results; or at its next read once the match is left
	 * (state 4), so that it takes no message of a later match.
	 */
	private void startMessageReader() {
        Thread t = new Thread() {
            @Override
            public void run() {
                // The connection is looked up once, and the same object is read for the whole life
                // of the thread.
                Connection connection = services.getConnection();
                while (state != 4) {
                    String msg = connection.readMessage();
                    // A null read while still connected is not an end; the loop simply reads
                    // again.
                    if (msg != null) {
                        synchronized (incomingMessages) {
                            incomingMessages.add(msg);
                        }
                    } else if (!connection.isConnected()) {
                        // phase 11 shows the match results
                        if (services.getMatchState().getPhase() != 11) {
                            // This write happens on the reader thread, not on the thread that runs
                            // update() and draw(), so state is volatile.
                            state = 5;
                        }
                        return;
                    }
                }                

            }
        };
        t.start();                            
	}
	
	/**
	 * Called by update() only while the fade is unfinished. The isDone() check after fade.update()
	 * catches the call on which it finishes. State 0 then becomes 1, and state 4 acknowledges the
	 * connection and shows screen 1. If the screen manager reports a local match, it also marks
	 * ready and posts message 2 to the activity handler.
	 */
	private void advanceState() {
		fade.update();
		if (fade.isDone()) {
			if (state == 0) {
				state = 1;
			} else if (state == 4) {
				services.getConnection().sendAck();
				screenManager.showScreen(1);
				if (screenManager.isLocal()) {
					screenManager.setReady(true);
					GameActivity.handler.sendEmptyMessage(2);
				}
			}
		}
	}
	
	/**
	 * Nothing but the fade advances until it is done. After that the steps run in a fixed order:
	 * quit dialog, back key, match update, one network message, and then the handling for the
	 * current state or phase.
	 */
	@Override
	public void update() {
	    Point p = services.getPointQueue().drain();            
	    // The marker is built every call, but it is only tested against buttons once the fade is
	    // done.
	    Marker marker = new Marker(p.x, p.y, p.active);
        if (!fade.isDone()) {
            advanceState();
		} else {
            if (quitShown) {
                // Choosing yes returns at once, so no message is consumed and no phase handling
                // runs on the call that starts leaving.
                if (CollisionChecker.hitsTarget(yesButton, marker)) {
                    state = 4;
                    screenManager.startTransition();
                    return;
                } else if (CollisionChecker.hitsTarget(noButton, marker)) {
                    quitShown = false;   
                }
            }
		    MatchState game = services.getMatchState();
		    // On the results screen (phase 11), back does not toggle the dialog; the phase 11
		    // branch below treats it as leaving instead.
		    if (screenManager.isBackPressed() && game.getPhase() != 11) {
		        quitShown = !quitShown;
		    }
			game.update();

			// At most one message is handled per call, so a burst of messages is spread over
			// several frames in arrival order.
			if (game.isOnline()) {
	            synchronized (incomingMessages) {
	                if (!incomingMessages.isEmpty()) {
	                    // The message is removed before it is parsed, so one whose numbers fail to
	                    // parse is dropped rather than retried.
	                    String block = incomingMessages.remove(0);
	                    String[] fields = block.split(":");
	                    try {
	                    int type = Integer.parseInt(fields[0]);
	                    // Format 8:a:b:c:d:e:f, where the first three values are this side's moves
	                    // and the last three are the opponent's. Fewer than seven fields are
	                    // ignored.
	                    if (type == 8) {
	                        if (fields.length >= 7) {
	                        // moves of both sides
	                        Integer[] moves = new Integer[3];
	                        Integer[] enemy_moves = new Integer[3];
	                        moves[0] = Integer.parseInt(fields[1]);
	                        moves[1] = Integer.parseInt(fields[2]);
	                        moves[2] = Integer.parseInt(fields[3]);
	                        enemy_moves[0] = Integer.parseInt(fields[4]);
	                        enemy_moves[1] = Integer.parseInt(fields[5]);
	                        enemy_moves[2] = Integer.parseInt(fields[6]);
	                        game.submitMoves(moves, true);
	                        game.submitMoves(enemy_moves, false);
	                        state = 3;
	                        }
	                    } else if (type == 5) {
	                        if (fields.length >= 3) {
	                        // selection and countdown in seconds
	                        int selected = Integer.parseInt(fields[1]);
	                        long delay = Long.parseLong(fields[2]);
	                        if ((selected >= 0) && (selected < numberImages.length)) {
	                            game.setPhase(1);
	                            game.setSelected(selected);
	                            long timeNow = System.currentTimeMillis();
	                            endTime = (timeNow + (delay * 1000L));
	                        }
	                        }
	                    } else if (type == 12) {
	                        if (fields.length >= 7) {
	                        int playerTies = Integer.parseInt(fields[1]);
	                        int playerHits = Integer.parseInt(fields[2]);
                            int playerScore = Integer.parseInt(fields[3]);
	                        int enemyTies = Integer.parseInt(fields[4]);
	                        int enemyHits = Integer.parseInt(fields[5]);
                            int enemyScore = Integer.parseInt(fields[6]);
	                        game.setResult(playerTies, playerHits, playerScore, enemyTies, enemyHits, enemyScore);
	                        }
                        } else if (type == 14) {
                            state = 6;
	                    }
	                    } catch (NumberFormatException e) {
	                        // malformed message, skip it
	                    }
	                }
	            }  
			}
			
            // Both lost-connection and opponent-disconnected overlays block normal phase handling.
            // Back or OK sets state 4 and starts the transition that advanceState() completes.
            if (state == 5) {
                if ((screenManager.isBackPressed()) || (CollisionChecker.hitsTarget(okButton, marker))) {
                    state = 4;
                    screenManager.startTransition();
                }
            } else if (state == 6) {
                if ((screenManager.isBackPressed()) || (CollisionChecker.hitsTarget(okButton, marker))) {
                    state = 4;
                    screenManager.startTransition();
                }
            } else {
			    int phase = game.getPhase();
	            if (phase == 3) {
	                // Integer division truncates toward zero. With 9500 ms left this gives 9; with
	                // -400 ms it gives 0, which draw() does not show.
	                secondsLeft = (endTime - System.currentTimeMillis()) / 1000L;
	                // One tick per update call, so blinkOn flips every 15 calls.
	                blinkTimer = blinkTimer - 1;
	                if (blinkTimer <= 0) {
	                    blinkOn = !blinkOn;
	                    blinkTimer = 15;
	                }
	                // A separate index is kept because the for-each loop gives no position. The
	                // break means one touch changes at most one slot.
	                int i = 0;
	                for (Button button : iconButtons) {
                        if (CollisionChecker.hitsTarget(button, marker)) {
	                        // The play button stays disabled until cycleChoice reports every slot
	                        // chosen.
	                        playButton.disabled = !game.cycleChoice(i);
	                        break;
                        }
	                    i++;
	                }
	                // Online, the choices are sent and the phase drops to 0, which draws the
	                // synching image until a reply arrives. Offline, they are locked in locally
	                // and the button is disabled again.
	                if (CollisionChecker.hitsTarget(playButton, marker)) {
	                    if (game.isOnline()) {
	                        game.setPhase(0);
	                        // Each choice is prefixed with a colon. For choices 0, 2 and 1, the
	                        // message is "7:0:2:1".
	                        StringBuilder sb = new StringBuilder();
	                        Integer[] choices = game.getChoices();
	                        for (Integer choice : choices) {
	                            sb.append(":");
	                            sb.append(choice);
	                        }
	                        services.getConnection().sendMessage("7" + sb.toString());
	                        return;
	                    } else {
	                        game.lockIn();
	                        playButton.disabled = true;
	                    }
	                }
	            } else if (phase == 8) {
	                // The phase moves to 10 in the same call, so the start is sent only once each
	                // time the match reaches phase 8.
	                game.setPhase(10);
	                services.getConnection().sendStart();

	            } else if (phase == 11) {
	                // Leaving from the results screen works like the overlays: back or OK sets
	                // state 4 and starts the transition.
	                if ((screenManager.isBackPressed()) || (CollisionChecker.hitsTarget(okButton, marker))) {
	                    state = 4;
	                    screenManager.startTransition();
	                }
	            }
            }
		}
	}
		
	/**
	 * Layers are drawn from back to front: background, entities, banners with names, then one
	 * overlay chosen by state or phase, and the quit dialog last so it covers everything.
	 */
	@Override
	public void draw(GL10 gl) {
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
        gl.glScalef(scaleX, scaleY, 0f);
        renderer.begin();
        renderer.translate(0, 0);
	    renderer.drawImage(background, 0, 0);
	    MatchState game = services.getMatchState();
	    
        AnimationIndex index = services.getAnimationIndex();
        // Entities flagged FRONT are skipped in this pass.
        for (Entity entity : services.getEntityManager().getEntities()) {
            if (entity.hasFlag(Entity.ENT_FLAG_FRONT)) {
                continue;
            }
            // Only players get a shadow: the die shadow once flagged GONE or BOTTOM, the walk
            // shadow otherwise. It is drawn before the sprite so the sprite covers it.
            if (entity.type == Entity.ENTITY_PLAYER) {
                if ((entity.hasFlag(Entity.ENT_FLAG_GONE)) || (entity.hasFlag(Entity.ENT_FLAG_BOTTOM))) {
                    // The shadow is centred vertically on the entity's bottom edge. With posY 100,
                    // height 64 and a shadow 20 tall, it is drawn at y = 100 + 64 - 10 = 154.
                    renderer.drawImage(dieShadowImage, 
                            (int) entity.posX, 
                            (int) entity.posY + entity.height - (dieShadowImage.height / 2));
                } else {
                    renderer.drawImage(walkShadowImage, 
                            (int) entity.posX, 
                            (int) entity.posY + entity.height - (walkShadowImage.height / 2));
                }
            }
            Image frame = index.getImage(entity.getFrame());
            renderer.drawImage(frame, 
                    (int) entity.posX,
                    (int) entity.posY);
        }

        renderer.drawImage(bannerImages[0], 12, 5);
        // 800 - 59 puts the second banner at the bottom of the 800-high layout.
        renderer.drawImage(bannerImages[1], 12, (800 - 59));
	    
	    // textBox is reused for every label, so its rectangle must be set again before each
	    // TextBox.draw call.
	    textBox.x = 42;
	    textBox.y = 5;
	    textBox.width = 396;
	    textBox.height = 50;
	    // The top banner is labelled with the localized "You", and the bottom one with the
	    // opponent's name from the screen manager.
	    TextBox.draw(0, 1, Localization.localize("You"), 30, textBox, 1, 1, 0, localStatsBox);
	    
        textBox.x = 42;
        textBox.y = (800 - 59);
        textBox.width = 396;
        textBox.height = 50;
	    TextBox.draw(0, 1, screenManager.getOpponentName(), 30, textBox, 1, 1, 0, remoteStatsBox);
	    
	    TextBox.flush();

        // Both overlays dim the full 480 by 800 layout at 75% black and replace every phase
        // drawing below.
        if (state == 5) {
            ShapeRenderer.fillRect(0, 0, 480, 800, 0.0f, 0.0f, 0.0f, 0.75f, renderer);
            
            renderer.drawImage(connectionLostImage, 73, 275);
            
            drawButton(okButton);
        } else if (state == 6) {
            ShapeRenderer.fillRect(0, 0, 480, 800, 0.0f, 0.0f, 0.0f, 0.75f, renderer);
            
            renderer.drawImage(opponentDisconnectedImage, 40, 275);
            
            drawButton(okButton);
        } else {
    	    int phase = game.getPhase();
    	    // Phase 0 is what update() sets after the choices are sent online, so the synching
    	    // image covers the wait for the reply.
    	    if (phase == 0) {
    	            renderer.drawImage(synchingImage, 105, 365);
    	    } else if (phase == 3) {
                Integer[] choices = game.getChoices();
    	        renderer.drawImage(chooseOrderImage, 87, 144);
    	        
                int i = 0;
                for (Button button : iconButtons) {
                    drawButton(iconButtons[i]);
                    // A choice of -1 means the slot is not chosen yet. It shows the blinking
                    // finger instead of a hand image.
                    if (choices[i] != -1) {
                        renderer.drawImage(handImages[choices[i]], 
                                button.x, 
                                button.y);
                    } else {
                        if (blinkOn) {
                            // The finger is drawn only while blinking is on and the fade reads 0.
                            // The +39 offsets it from the icon's left edge.
                            if (fade.getValue() == 0) {
                                renderer.drawImage(fingerImage, button.x + 39, 320);  
                            }
                        }
                    }
                    i++;
                }
    	        
                // The numbers 1, 2 and 3 are drawn under the three icon slots to label their
                // order.
                renderer.drawImage(numberImages[0], 64, 410);
                
    	        renderer.drawImage(numberImages[1], 
    	                (222), 
    	                (410));
                
    	        renderer.drawImage(numberImages[2], 
    	                (381), 
    	                (410));
    	        drawButton(playButton);
    	        
                if (game.isOnline()) {
                    // The countdown shows only online, and only from 10 down to 1
                    // seconds.
                    if ((secondsLeft > 0) && (secondsLeft <= 10)) {
                        textBox.x = 200;
                        textBox.y = 600;
                        textBox.width = 80;
                        textBox.height = 90;
                        TextBox.draw(0, 1, String.valueOf(secondsLeft), 40, textBox, 1, 1, 0, null);
                    }
                }
    	    } else if (phase == 1) {
	            // In phase 1 the round image follows the left mover and the selected number
	            // follows the active mover, so both positions come from the match state.
	            Mover leftMover = game.getLeftMover();
	            Mover centreMover = game.getActiveMover();
	            renderer.drawImage(roundImage, (int) leftMover.x, (int) leftMover.y);
	            renderer.drawImage(numberImages[game.getSelected()], 
	                    (int) centreMover.x, 
	                    (int) centreMover.y);
    	    } else if (phase == 5) {
                Mover centreMover = game.getCenterMover();
                renderer.drawImage(readyImage, (int) centreMover.x, (int) centreMover.y);
    	    } else if (phase == 9) {
                Mover startMover = game.getStartMover();
                renderer.drawImage(finishImage, (int) startMover.x, (int) startMover.y);
    	    } else if (phase == 11) {
    	        textBox.x = 0;
    	        textBox.y = 210;
    	        textBox.width = 480;
    	        textBox.height = 60;
    	        
    	        // The outcome comes from the score difference only: 5 against 3 gives 2, a win,
    	        // and equal scores give a draw.
    	        int result = game.getScore(true) - game.getScore(false);
    	        if (result > 0) {
    	            TextBox.draw(0, 1, Localization.localize("YOU WIN!"), 40, textBox, 1, 1, 0, null);
    	        } else if (result < 0) {
    	            TextBox.draw(0, 1, Localization.localize("YOU LOSE!"), 40, textBox, 1, 1, 0, null);
    	        } else {
    	            TextBox.draw(0, 1, Localization.localize("DRAW!"), 40, textBox, 1, 1, 0, null);
    	        }
	            drawButton(okButton);
	            
	            // A translucent panel with one white horizontal and one white vertical line forms
	            // a grid. It has rows for this side (y 353) and the opponent (y 398), and columns
	            // at x 103, 213 and 323.
	            ShapeRenderer.fillRect(25, 275, 435, 180, 
	                    0.0f, 0.0f, 0.0f, 0.6f,
	                    renderer);

	            ShapeRenderer.fillRect(50, 350, 383, 3, 
	                    255.0f, 255.0f, 255.0f, 1.0f,
	                    renderer);

	            ShapeRenderer.fillRect(100, 310, 3, 133, 
	                    255.0f, 255.0f, 255.0f, 1.0f,
	                    renderer);
	            
                textBox.x = 0;
                textBox.y = 353;
                textBox.width = 100;
                textBox.height = 45;
	            TextBox.draw(0, 1, Localization.localize("You"), 20, textBox, 2, 1, 0, null);

                textBox.x = 0;
                textBox.y = 398;
                textBox.width = 100;
                textBox.height = 45;
	            TextBox.draw(0, 1, Localization.localize("Them"), 20, textBox, 2, 1, 0, null);

	            
                textBox.x = 103;
                textBox.y = 280;
                textBox.width = 110;
                textBox.height = 70;
                // The three columns show getTies, getHits and getScore in that order. Each column
                // draws the true value in the top row and the false value in the bottom row.
                TextBox.draw(0, 1, Localization.localize("Fights"), 20, textBox, 1, 2, 0, null);

                textBox.x = 103;
                textBox.y = 353;
                textBox.width = 110;
                textBox.height = 45;
                TextBox.draw(0, 1, String.valueOf(game.getTies(true)), 20, textBox, 1, 1, 0, null);
                
                textBox.x = 103;
                textBox.y = 398;
                textBox.width = 110;
                textBox.height = 45;
	            TextBox.draw(0, 1, String.valueOf(game.getTies(false)), 20, textBox, 1, 1, 0, null);

                textBox.x = 213;
                textBox.y = 280;
                textBox.width = 110;
                textBox.height = 70;
	            TextBox.draw(0, 1, Localization.localize("Castles"), 20, textBox, 1, 2, 0, null);

                textBox.x = 213;
                textBox.y = 353;
                textBox.width = 110;
                textBox.height = 45;
	            TextBox.draw(0, 1, String.valueOf(game.getHits(true)), 20, textBox, 1, 1, 0, null);

                textBox.x = 213;
                textBox.y = 398;
                textBox.width = 110;
                textBox.height = 45;
	            TextBox.draw(0, 1, String.valueOf(game.getHits(false)), 20, textBox, 1, 1, 0, null);
	            
                textBox.x = 323;
                textBox.y = 280;
                textBox.width = 110;
                textBox.height = 70;
                TextBox.draw(0, 1, Localization.localize("Score"), 20, textBox, 1, 2, 0, null);

                textBox.x = 323;
                textBox.y = 353;
                textBox.width = 110;
                textBox.height = 45;
	            TextBox.draw(0, 1, String.valueOf(game.getScore(true)), 20, textBox, 1, 1, 0, null);

                textBox.x = 323;
                textBox.y = 398;
                textBox.width = 110;
                textBox.height = 45;
	            TextBox.draw(0, 1, String.valueOf(game.getScore(false)), 20, textBox, 1, 1, 0, null);
    	    }
        }
	    
        if (quitShown) {
            // Text drawn so far is flushed first, so the dimming rectangle and dialog are layered
            // after it.
            TextBox.flush();
            
            ShapeRenderer.fillRect(0, 0, 480, 800, 
                    0.0f, 0.0f, 0.0f, 0.75f,
                    renderer);
            
            renderer.drawImage(quitImage, 164, 250);
            
            drawButton(yesButton);
            drawButton(noButton);
        }
	}
	
	/**
	 * The match starts online whenever the match type is not 0. The same test decides whether to
	 * send a start and launch the reader, so both must agree.
	 */
	@Override
	public void enter() {
	    screenManager.reset();
	    services.getMatchState().start(screenManager.getMatchType() != 0);
	    services.getEntityManager().refresh();
		// State 0 is reset before the reader thread starts, so a leftover state 4 from a previous
		// match does not stop the new reader's loop at once.
		state = 0;
		background = HelpScreen.loadImage("gfx/arena/background.png", true);
	    // The play button starts disabled and is enabled only once cycleChoice reports all slots
	    // chosen.
	    playButton.disabled = true;
	    if (screenManager.getMatchType() != 0) {
	        // The start is sent before the reader thread begins, and the reader collects every
	        // reply from then on; what an earlier match's reader took after it was left is dropped.
	        synchronized (incomingMessages) {
	            incomingMessages.clear();
	        }
	        services.getConnection().sendStart();
	        startMessageReader();
	    }
	    services.getSoundManager().playBattleTheme(true);
	    quitShown = false;
	    // Starts the finger blink with a full 15-call period.
	    blinkTimer = 15;
	}
}
