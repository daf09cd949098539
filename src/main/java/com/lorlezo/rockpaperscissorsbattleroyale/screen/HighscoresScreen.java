/*
 * Fetches the top scores and the player's rank on a background thread and shows them over the
 * arena backdrop. A throbber is shown while loading, and a retry button appears if the load fails.
 * `enter()` builds a highlight box and starts the fetch. The worker thread writes `highscores`,
 * `playerRank` and the volatile flags, and `update()` and `draw()` read them on each frame. Once
 * loaded, `update()` measures each name and makes names at least 227 wide scroll, keeping that
 * state in the `Message` fields. Back, or the back button, sets `transition` to 2, and
 * `advanceTransition()` then shows screen 1.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.screen;

import com.lorlezo.rockpaperscissorsbattleroyale.b.CollisionChecker;
import com.lorlezo.rockpaperscissorsbattleroyale.c.Entity;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Canvas;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TextBox;
import com.lorlezo.rockpaperscissorsbattleroyale.game.MatchState;
import com.lorlezo.rockpaperscissorsbattleroyale.game.Message;
import com.lorlezo.rockpaperscissorsbattleroyale.i.AnimationIndex;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;
import com.lorlezo.rockpaperscissorsbattleroyale.online.HighscoreService;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Button;
import com.lorlezo.rockpaperscissorsbattleroyale.ui.Marker;
import com.lorlezo.rockpaperscissorsbattleroyale.state.Point;

import javax.microedition.khronos.opengles.GL10;

public class HighscoresScreen extends Screen {
    private Message[] highscores;
    /**
     * `loading` is volatile and is cleared last, in `finally`. A frame that reads it as false
     * therefore also sees the `highscores`, `playerRank` and `loadSucceeded` values written before
     * it.
     */
    private volatile boolean loading, loadSucceeded;
    /**
     * A `playerRank` of 0 means no rank. It is reset before each fetch and set only when a player
     * id exists.
     */
    private int throbberFrame, throbberCountdown, playerRank;
    
    private final Image[] throbberFrames = new Image[8];
    private TextBox highlightBox;
    private final Button retryButton, backButton;
    
    public HighscoresScreen(GameContext context, Canvas canvas, float scaleX, float scaleY) {
        super(context, canvas, scaleX, scaleY, true);
        
        for (int f = 0; f < throbberFrames.length; f++) {
            throbberFrames[f] = imageLoader.loadImage("gfx/title_screen/large_progress_throbber0" + f + ".png", true);
        }
        
        retryButton = new Button("gfx/highscores_screen/retry_button.png", imageLoader);
        retryButton.x = 135;
        retryButton.y = 567;
        
        backButton = new Button("gfx/title_screen/back_button.png", imageLoader);
        backButton.x = 135;
        backButton.y = 652;
    }

    private void advanceTransition() {
        fade.update();
        if (fade.isDone()) {
            if (transition == 0) {
                transition = 1;
            } else if (transition == 2) {
                screenManager.showScreen(1);
            }
        }
    }
    
    private void fetchHighscores() {
        // These flags are set on the calling thread before the worker starts. `update()` therefore
        // sees `loading` as true at once, and retry, which is only checked when not loading,
        // cannot start a second fetch.
        loading = true;
        loadSucceeded = true;
        playerRank = 0;
        new Thread() {
            @Override
            public void run() {
                try {
                    HighscoreService highscores = services.getHighscoreService();

                    HighscoresScreen.this.highscores = highscores.getTopScores();
                    if (settings.getPlayerId() != null) {
                        playerRank = highscores.getRank(settings.getPlayerId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception marks the whole load as failed, including one from `getRank`
                    // after the top scores were already stored.
                    loadSucceeded = false;
                } finally {
                    loading = false;
                }
            }
        }.start();
    }
    
    @Override
    public void update() {
        Point p = services.getPointQueue().drain();
        Marker m = new Marker(p.x, p.y, p.active);
        if (!fade.isDone()) {
            advanceTransition();
            return;
        }

        MatchState match = services.getMatchState();
        match.update();
        if (!loading) {
            if (loadSucceeded) {
                // names wider than the column scroll left after a delay
                for (Message m2 : highscores) {
                    // An `originX` of 0 marks an entry that has not been measured yet. The first
                    // pass stores its text width at size 30 and flags it for scrolling when that
                    // width reaches 227, the unscaled width of the highlight box.
                    if (m2.originX == 0) {
                        m2.originX = TextBox.textWidth(1, m2.title, 30);
                        m2.urgent = (m2.originX >= 227);
                        m2.duration = 50;
                        m2.originY = 120;
                    } else {
                        if (m2.urgent) {
                            // `originY` counts a 120-frame delay. After that, `duration`, which
                            // `draw()` uses as the name's x, drops by one per frame until
                            // `duration` plus the width is below 0. Then x becomes 0 and the delay
                            // starts again. For example, a 300-wide name starts at x 50, steps
                            // down to -301, then jumps to 0.
                            if (--m2.originY <= 0) {
                                if (--m2.duration + m2.originX < 0) {
                                    m2.duration = 0;
                                    m2.originY = 120;
                                }
                            }
                        }
                    }
                }
            }

            // Retry is hit-tested only after a failure, which is the only time its button is
            // drawn. If retry is hit, the back check is skipped for that frame.
            if (!loadSucceeded && CollisionChecker.hitsTarget(retryButton, m)) {
                fetchHighscores();
            } else if (screenManager.isBackPressed() || CollisionChecker.hitsTarget(backButton, m)) {
                screenManager.startTransition();
                transition = 2;
            }
        } else {
            // The countdown runs from 4 down to -1, so the throbber advances every 5 updates and
            // wraps after 8 frames.
            if (--throbberCountdown < 0) {
                if (++throbberFrame >= throbberFrames.length) {
                    throbberFrame = 0;
                }
                throbberCountdown = 4;
            }
        }
    }

    @Override
    public void draw(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        gl.glScalef(scaleX, scaleY, 0);

        renderer.begin();
        renderer.drawImage(background, 0, 0);
        
        AnimationIndex animationIndex = services.getAnimationIndex();
        for (Entity entity : services.getEntityManager().getEntities()) {
            if (entity.hasFlag(Entity.ENT_FLAG_FRONT)) {
                continue;
            }
            Image frame = animationIndex.getImage(entity.getFrame());
            renderer.drawImage(frame, (int) entity.posX, (int) entity.posY);
        }
        
        if (loading) {
            textBox.x = 0;
            textBox.y = 0;
            textBox.width = 480;
            textBox.height = 800;
            TextBox.draw(1, 1, Localization.localize("Retrieving\nhighscores..."), 30, textBox, 1, 1, 0, null);
            renderer.drawImage(throbberFrames[throbberFrame], 205, 465);
        } else {
            if (loadSucceeded) {
                textBox.y = 84;
                textBox.height = 45;
                int r = 1;
                for (Message m : highscores) {
                    // Measured names use `duration` as their x, so scrolling names move while the
                    // others stay at 50.
                    textBox.x = (m.originX == 0) ? 50 : m.duration;
                    textBox.width = 300;
                    // The row whose position equals `playerRank` passes 4 instead of 1 as the
                    // second argument. The name is also given `highlightBox`, which `enter()` sets
                    // in scaled units.
                    TextBox.draw(1, (playerRank == r) ? 4 : 1, m.title, 30, textBox, 0, 2, 0, highlightBox);

                    textBox.x = 377;
                    textBox.width = 50;
                    TextBox.draw(1, (playerRank == r) ? 4 : 1, m.body, 30, textBox, 2, 2, 0, null);
                    
                    // Rows are 45 high, starting from y 84. The loop stops once a row's y passes
                    // 800, before `r` is incremented.
                    textBox.y += textBox.height;
                    if (textBox.y > 800) {
                        break;
                    }
                    r++;
                }
                
                // Ranks 1 to 10 are marked only by the highlighted row. A rank above 10 instead
                // gets this separate line at y 537.
                if ((settings.getPlayerId() != null) && (playerRank > 10)) {
                    textBox.x = 0;
                    textBox.y = 537;
                    textBox.width = 480;
                    textBox.height = 50;
                    TextBox.draw(1, 1, Localization.localize("Current rank") + ": " + playerRank, 30, textBox, 1, 2, 0, null);
                }

                drawButton(backButton);
            } else {
                textBox.x = 0;
                textBox.y = 0;
                textBox.width = 480;
                textBox.height = 800;
                TextBox.draw(1, 1, Localization.localize("Failed to\nretrieve highscores"), 30, textBox, 1, 1, 0, null);

                drawButton(retryButton);
                drawButton(backButton);
            }
        }
    }
    
    @Override
    public void enter() {
        screenManager.reset();
        transition = 0;
        background = imageLoader.loadImage("gfx/arena/background.png", true);

        highlightBox = new TextBox();
        // These coordinates are multiplied by `scaleX` and `scaleY`, unlike the `textBox`
        // coordinates, which stay in the 480x800 layout.
        highlightBox.x = (int) (50.0F * scaleX);
        highlightBox.y = (int) (244.0F * scaleY);
        highlightBox.width = (int) (scaleX * 227.0F);
        highlightBox.height = (int) (scaleY * 477.0F);

        // Every visit fetches again, so the list and rank are refreshed each time the screen is
        // entered.
        fetchHighscores();
    }
}
