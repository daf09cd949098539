/*
 * Shows a paged tutorial and then a scrolling credits list over the arena backdrop, with the
 * match's entities drawn behind a dark overlay. `enter()` resets the screen manager, starts a
 * match, sets its phase and picks the credits line spacing. Each frame, `update()` drains one
 * touch point and moves `step` forward on a tap that is not held. `draw()` then uses `step` to
 * choose what to render. All text is localized and wrapped once in the constructor into
 * `textLines`, which `draw()` reads by index. Leaving, by back press or by a tap on the last page,
 * sets `transition` to 2, so `advanceTransition()` shows screen 1 once the fade completes.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.screen;

import com.lorlezo.rockpaperscissorsbattleroyale.c.Entity;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Canvas;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.ShapeRenderer;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TextBox;
import com.lorlezo.rockpaperscissorsbattleroyale.game.MatchState;
import com.lorlezo.rockpaperscissorsbattleroyale.i.AnimationIndex;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Marker;
import com.lorlezo.rockpaperscissorsbattleroyale.state.Point;
import com.lorlezo.rockpaperscissorsbattleroyale.util.MathUtil;

import javax.microedition.khronos.opengles.GL10;

public class HelpScreen extends Screen {
    /**
     * `draw()` refers to entries by their position here. Entries 0-16 are the tutorial pages and
     * entries 17 onward are credits lines. Adding or removing an entry shifts every hard-coded
     * index in `draw()`. Empty entries become blank spacer lines in the credits.
     */
    private final static String[] tutorialTexts = {
                    "The objective of the game is to score more points than your opponent by playing rock paper scissors.",
                    "A match is played over 3 rounds, and in each round you have 3 knights to battle with.",
                    "(Tap to continue)",
                    "At the start of each round, you must choose which weapon to equip your knight with.",
                    "To do this, tap on each icon to cycle through rock, paper and scissors. When you are happy with your choices, tap Play to begin.",
                    "The knights will then move across the field and fight. The victor of each fight is determined by its type.",
                    "Rock beats scissors, scissors beats paper, paper beats rock.",
                    "The defeated knight is removed from play and the victor will continue marching across the field towards the opponent's castle.",
                    "In the event of a tie, both knights will be removed from play.",
                    "The castle of the defeated knight will send out the next knight in the order specified at the start of the round.",
                    "The round ends once a knight reaches its opponent's castle or there are no knights left to deploy to the field.",
                    "The next round will then begin and you will choose the knight order once again.",
                    "At the end of the 3rd round, the player with the higher score is the winner.",
                    "Defeating an opponent's knight is worth 5 points. Conquering an opponent's castle is worth 50 points.",
                    "You can either play offline against the CPU or online in casual or ranked matches.",
                    "When playing a ranked match, any points earned are added to your online score.",
                    "Note that if you become disconnected before the match ends, any points earned during that game will not be added to your online score.",
                    "Music from OpenGameArt",
                    "https://opengameart.org",
                    "",
                    "Battle Theme A",
                    "toneweaver",
                    "CC0",
                    "",
                    "Battle March - Epic Orchestral Music Loop",
                    "PlayOnLoop.com",
                    "CC-BY 3.0",
                    "",
                    "RPG Battle Theme - \"The Last Encounter\"",
                    "Daniel Hartwell",
                    "CC-BY-SA 3.0",
                    "",
                    "Colossal Boss Battle Theme",
                    "Daniel Hartwell",
                    "CC-BY-SA 3.0",
                    "",
                    "Music from FreeSound",
                    "https://freesound.org",
                    "",
                    "Definitely a real trumpet fanfare",
                    "brassfield",
                    "CC BY 3.0",
                    "",
                    "boo.wav",
                    "quietlake",
                    "CC0",
                    "",
                    "3 Men Cheering",
                    "mossgrove",
                    "CC0",
                    "",
                    "Grunt1 - Death Pain.wav",
                    "EchoHollowSound",
                    "CC0",
                    "",
                    "Grunt2 - Death Pain.wav",
                    "EchoHollowSound",
                    "CC0"
            
    };

    /**
     * Current page, from 0 to 10. Page 10 is the credits roll, and `update()` keeps `step` from
     * going past it.
     */
    private int step;
    /**
     * Top y of the first credits line. It drops by one on every drawn frame of page 10 and is put
     * back to 800 once the whole list has scrolled off the top.
     */
    private int scrollY;
    private int lineSpacing;

    /**
     * Holds the wrapped, localized entries of `tutorialTexts` at the same indexes, so the
     * hard-coded indexes in `draw()` refer to both arrays.
     */
    private final String[] textLines;
    /**
     * All of these are loaded once in the constructor. Only `background` is loaded again in
     * `enter()`.
     */
    private final Image rockImage, paperImage, scissorsImage, iconImage, playButtonImage, localWalkImage, remoteWalkImage, localDieImage, remoteDieImage, arenaRockImage, arenaScissorsImage;

    public HelpScreen(GameContext context, Canvas canvas, float scaleX, float scaleY) {
        super(context, canvas, scaleX, scaleY, true);

        textLines = new String[tutorialTexts.length];
        for (int t = 0; t < tutorialTexts.length; t++) {
            // `draw()` also uses `textBox`, so its bounds are set again on every pass before
            // wrapping.
            textBox.x = textBox.y = 0;
            textBox.width = 460;
            textBox.height = 800;
            // Only element 0 of the array returned by `wrap` is kept, so each entry still maps to
            // exactly one slot in `textLines`.
            textLines[t] = TextBox.wrap(1, Localization.localize(tutorialTexts[t]), 20, textBox)[0];
        }
        
        rockImage = imageLoader.loadImage("gfx/game_screen/rock.png", true);
        paperImage = imageLoader.loadImage("gfx/game_screen/paper.png", true);
        scissorsImage = imageLoader.loadImage("gfx/game_screen/scissors.png", true);
        iconImage = imageLoader.loadImage("gfx/game_screen/icon.png", true);
        playButtonImage = imageLoader.loadImage("gfx/game_screen/play_button.png", true);
        localWalkImage = imageLoader.loadImage("gfx/entity/knight/walk_local01.png", true);
        remoteWalkImage = imageLoader.loadImage("gfx/entity/knight/walk_remote01.png", true);
        localDieImage = imageLoader.loadImage("gfx/entity/knight/die_local.png", true);
        remoteDieImage = imageLoader.loadImage("gfx/entity/knight/die_remote.png", true);
        arenaRockImage = imageLoader.loadImage("gfx/arena/rock.png", true);
        arenaScissorsImage = imageLoader.loadImage("gfx/arena/scissors.png", true);
    }
    
    /**
     * Once the fade is done, `transition` moves from 0 to 1, and at 2 the screen switches to
     * screen 1. At 1 nothing happens here.
     */
    private void advanceTransition() {
        // The fade is stepped before `isDone()` is checked, so the frame on which the fade
        // finishes already applies the change of `transition`.
        fade.update();
        if (fade.isDone()) {
            if (transition == 0) {
                transition = 1;
            } else if (transition == 2) {
                // Only `update()` sets `transition` to 2, when the player leaves. The switch to
                // screen 1 therefore waits for the outgoing fade to end.
                screenManager.showScreen(1);
            }
        }
    }
    
    @Override
    public void update() {
        // The queue is drained on every frame, including fading frames that return early. Taps
        // made during a fade are therefore dropped rather than applied afterwards.
        Point p = services.getPointQueue().drain();
        Marker m = new Marker(p.x, p.y, p.active);
        // Page handling runs only once the fade is done. Until then each frame goes through
        // `advanceTransition()` and returns early.
        if (!fade.isDone()) {
            advanceTransition();
            return;
        }
        
        // A back press is checked first, so it wins over a tap made in the same frame.
        if (screenManager.isBackPressed()) {
            transition = 2;
            screenManager.startTransition();
        } else {
            if (!m.held) {
                // -500 marks an absent touch position
                if ((m.x != -500) && (m.y != -500)) {
                    // Each qualifying tap moves forward exactly one page. For example, a tap on
                    // step 3 gives step 4, and `draw()` then shows `textLines[6]` with the rock
                    // and scissors knights.
                    step++;
                    // Step 10 is the last page. A tap there keeps `step` at 10, sets `transition`
                    // to 2 and leaves through `startTransition()`, so `draw()` never switches on a value
                    // above 10.
                    if (step > 10) {
                        step = 10;
                        transition = 2;
                        screenManager.startTransition();
                    }
                }
            }
        }
    }

    @Override
    public void draw(GL10 gl) {
        // The buffers are cleared and the scale is reset on every frame. `scaleX` and `scaleY` map
        // the 480x800 layout coordinates used below onto the surface.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        gl.glScalef(scaleX, scaleY, 0);

        renderer.begin();
        renderer.translate(0, 0);
        renderer.drawImage(background, 0, 0);
        
        AnimationIndex animationIndex = services.getAnimationIndex();
        // Entities flagged `ENT_FLAG_FRONT` are skipped. Each remaining entity is drawn with its
        // current animation frame at its position truncated to int.
        for (Entity entity : services.getEntityManager().getEntities()) {
            if (entity.hasFlag(Entity.ENT_FLAG_FRONT)) {
                continue;
            }
            Image frame = animationIndex.getImage(entity.getFrame());
            renderer.drawImage(frame, (int) entity.posX, (int) entity.posY);
        }
        
        // A black rectangle at 0.3 alpha over the full 480x800 layout darkens the arena so the
        // text stands out on top of it.
        ShapeRenderer.fillRect(0, 0, 480, 800, 0, 0, 0, 0.3f, renderer);
        
        // Pages 0 to 9 draw tutorial entries 0 to 16 at fixed y positions, and some also draw
        // example images. Page 10 draws entries 17 onward as the scrolling credits.
        switch (step) {
            case 0:
                textBox.x = 10;
                textBox.y = 259;
                textBox.width = 470;
                textBox.height = 800;
                TextBox.draw(1, 1, textLines[0], 20, textBox, 0, 0, 0, null);
                textBox.y = 359;
                TextBox.draw(1, 1, textLines[1], 20, textBox, 0, 0, 0, null);
                textBox.y = 539;
                TextBox.draw(1, 1, textLines[2], 20, textBox, 1, 0, 0, null);
                break;
            case 1:
                textBox.x = 10;
                textBox.y = 259;
                textBox.width = 470;
                textBox.height = 800;
                TextBox.draw(1, 1, textLines[3], 20, textBox, 0, 0, 0, null);
                // Each weapon image is drawn over an icon image at the same spot, which gives
                // three weapon slots at x 20, 180 and 340.
                renderer.drawImage(iconImage, 20, 400);
                renderer.drawImage(rockImage, 20, 400);
                renderer.drawImage(iconImage, 180, 400);
                renderer.drawImage(paperImage, 180, 400);
                renderer.drawImage(iconImage, 340, 400);
                renderer.drawImage(scissorsImage, 340, 400);
                break;
            case 2:
                textBox.x = 10;
                textBox.y = 259;
                textBox.width = 470;
                textBox.height = 800;
                TextBox.draw(1, 1, textLines[4], 20, textBox, 0, 0, 0, null);
                renderer.drawImage(iconImage, 20, 400);
                renderer.drawImage(rockImage, 20, 400);
                renderer.drawImage(iconImage, 180, 400);
                renderer.drawImage(paperImage, 180, 400);
                renderer.drawImage(iconImage, 340, 400);
                renderer.drawImage(scissorsImage, 340, 400);
                // This page repeats the three slots from page 1 and adds the play button below
                // them at y 550.
                renderer.drawImage(playButtonImage, 135, 550);
                break;
            case 3:
                textBox.x = 10;
                textBox.y = 359;
                textBox.width = 470;
                textBox.height = 800;
                TextBox.draw(1, 1, textLines[5], 20, textBox, 0, 0, 0, null);
                // A local knight at y 231 and a remote knight at y 529 frame the text at y 359.
                renderer.drawImage(localWalkImage, 54, 231);
                renderer.drawImage(remoteWalkImage, 54, 529);
                break;
            case 4:
                textBox.x = 10;
                textBox.y = 259;
                textBox.width = 470;
                textBox.height = 800;
                TextBox.draw(1, 1, textLines[6], 20, textBox, 0, 0, 0, null);
                // Each knight gets its weapon drawn 70 to the right and 4 lower: rock for the
                // local knight at (124, 369) and scissors for the remote knight at (124, 389).
                renderer.drawImage(localWalkImage, 54, 365);
                renderer.drawImage(arenaRockImage, 124, 369);
                renderer.drawImage(remoteWalkImage, 54, 385);
                renderer.drawImage(arenaScissorsImage, 124, 389);
                break;
            case 5:
                textBox.x = 10;
                textBox.y = 209;
                textBox.width = 470;
                textBox.height = 800;
                TextBox.draw(1, 1, textLines[7], 20, textBox, 0, 0, 0, null);
                textBox.y = 409;
                TextBox.draw(1, 1, textLines[8], 20, textBox, 0, 0, 0, null);
                renderer.drawImage(localWalkImage, 54, 365);
                // The remote knight is shown dying below the surviving local knight, which matches
                // the rule in `textLines[7]`.
                renderer.drawImage(remoteDieImage, 54, 485);
                break;
            case 6:
                textBox.x = 10;
                textBox.y = 209;
                textBox.width = 470;
                textBox.height = 800;
                TextBox.draw(1, 1, textLines[9], 20, textBox, 0, 0, 0, null);
                renderer.drawImage(localWalkImage, 54, 365);
                // The fallen remote knight stays in the picture, and a new remote knight appears
                // further down at y 535.
                renderer.drawImage(remoteWalkImage, 54, 535);
                renderer.drawImage(remoteDieImage, 54, 485);
                break;
            case 7:
                textBox.x = 10;
                textBox.y = 209;
                textBox.width = 470;
                textBox.height = 800;
                TextBox.draw(1, 1, textLines[10], 20, textBox, 0, 0, 0, null);
                renderer.drawImage(localDieImage, 54, 365);
                renderer.drawImage(localDieImage, 54, 315);
                renderer.drawImage(remoteDieImage, 54, 425);
                renderer.drawImage(remoteDieImage, 54, 485);
                renderer.drawImage(remoteDieImage, 54, 445);
                renderer.drawImage(localWalkImage, 54, 505);
                break;
            case 8:
                textBox.x = 10;
                textBox.y = 259;
                textBox.width = 470;
                textBox.height = 800;
                TextBox.draw(1, 1, textLines[11], 20, textBox, 0, 0, 0, null);
                textBox.y = 359;
                TextBox.draw(1, 1, textLines[12], 20, textBox, 0, 0, 0, null);
                textBox.y = 459;
                TextBox.draw(1, 1, textLines[13], 20, textBox, 0, 0, 0, null);
                break;
            case 9:
                textBox.x = 10;
                textBox.y = 259;
                textBox.width = 470;
                textBox.height = 800;
                TextBox.draw(1, 1, textLines[14], 20, textBox, 0, 0, 0, null);
                textBox.y = 359;
                TextBox.draw(1, 1, textLines[15], 20, textBox, 0, 0, 0, null);
                textBox.y = 459;
                TextBox.draw(1, 1, textLines[16], 20, textBox, 0, 0, 0, null);
                break;
            case 10:
                // The decrement happens inside `draw()`, so the scroll speed follows the draw rate
                // at one unit per drawn frame.
                scrollY--;
                
                textBox.x = 10;
                textBox.y = scrollY;
                textBox.width = 470;
                // `lineSpacing` is drawn by `enter()` once per visit from 20 to
                // 30. Each line pushes the next one down by that amount.
                textBox.height = lineSpacing;
                // Starts at 17, the first credits entry. Each line is drawn at the current
                // `textBox.y`. For example, with a `lineSpacing` of 25 and `scrollY` at 800, the
                // first line is at 800 and the second at 825.
                for (int i = 17; i < textLines.length; i++) {
                    TextBox.draw(1, 1, textLines[i], 20, textBox, 1, 1, 0, null);
                    textBox.y += textBox.height;
                }
                // After the loop, `textBox.y` equals `scrollY` plus `lineSpacing` times the number
                // of credits lines. The roll therefore restarts at 800 only once the bottom of the
                // last line has moved above -100.
                if (textBox.y < -100) {
                    scrollY = 800;
                }
                break;
        }
        
    }
    
    @Override
    public void enter() {
        // The match is started with `false` and the entity manager is reset before the phase is
        // set. `draw()` draws whatever entities the manager holds afterwards.
        screenManager.reset();
        transition = 0;
        // Every visit starts again at the first page.
        step = 0;
        background = imageLoader.loadImage("gfx/arena/background.png", true);
        MatchState match = services.getMatchState();
        match.start(false);
        services.getEntityManager().refresh();
        match.setPhase(11);
        services.getSoundManager().playRandomMusic(true);
        // The credits spacing is picked once per visit, from the text size 20 up to 30, and the
        // scroll starts at y 800.
        lineSpacing = MathUtil.randomInt(20, 30);
        scrollY = 800;
    }
}
