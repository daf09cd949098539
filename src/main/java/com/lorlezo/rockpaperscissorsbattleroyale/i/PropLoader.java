/*
 * Reads a prop's text description in three steps. The first is a .dat file naming an image list
 * and an animation file. The image-list lines are then turned into AnimationIndex positions, and
 * the animation file's frames are resolved against those positions. Each finished animation
 * carries per-frame sprite indices, durations and boxes, and the whole list is stored in the
 * AnimationCache under the prop name. Images are loaded through AnimationIndex, so a file shared
 * by several props is loaded only once.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.i;

import com.lorlezo.rockpaperscissorsbattleroyale.crash.ReportException;
import com.lorlezo.rockpaperscissorsbattleroyale.g.Animation;
import com.lorlezo.rockpaperscissorsbattleroyale.g.AnimationCache;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TextBox;
import com.lorlezo.rockpaperscissorsbattleroyale.h.FileSystem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PropLoader {
        private final FileSystem fileReader;
        private final AnimationCache animations;
        private final AnimationIndex animationIndex;

        public PropLoader(final FileSystem fileReader, final AnimationCache animations, final AnimationIndex animationIndex) {
            this.fileReader = fileReader;
            this.animations = animations;
            this.animationIndex = animationIndex;
        }

        /**
         * Builds every animation for the prop and caches the list under its name, e.g. "tree" reads
         * "data/props/tree.dat"; a repeated call for a cached name returns at once.
         */
        public void loadProp(final String prop) throws ReportException, ParseException {
            if (animations.getAnimations(prop) != null) {
                return;
            }

            final String basePath = "data/props/";
            final String datPath = basePath + prop + ".dat";
            
            String gfxPath = null, animPath = null;
            // Keys are matched by prefix, and the value is the second space-separated token, e.g.
            // "GFX_FILE a.gfx" gives "a.gfx"; when a key repeats, the later line wins.
            final String[] config = fileReader.readFile(datPath).split("\n");
            for (final String entry : config) {
                if (entry.startsWith("GFX_FILE")) {
                    gfxPath = entry.split(" ")[1];
                } else if (entry.startsWith("ANIM_FILE")) {
                    animPath = entry.split(" ")[1];
                }
            }

            final String[] gfx = fileReader.readFile(gfxPath).split("\n");
            // Maps each line number of the image list to an AnimationIndex position, e.g. if the
            // second line names an image already loaded at position 7, tileFiles[1] becomes 7.
            final int[] tileFiles = new int[gfx.length];
            int k = 0;
            for (final String file : gfx) {
                tileFiles[k] = animationIndex.indexOf(file);
                ++k;
            }
            
            final List<Animation> animations = new ArrayList<>();
            final String[] items = fileReader.readFile(animPath).split("\n");
            
            String name = null;
            int[] sprites = null, duration = null;
            TextBox[] bbox = null;
            int onFrame = 0;
            int totalFrames = -1;
            // Walks the lines as a small state machine: NAME sets the name, FRAMES starts a new
            // animation sized to its count, and any other line is one frame whose first two
            // numbers are an image-list line and a duration.
            for (final String entry : items) {
                if (entry.startsWith("NAME")) {
                    name = entry.split(" ")[1];
                } else if (entry.startsWith("FRAMES")) {                    
                    try {
                        totalFrames = Integer.parseInt(entry.split(" ")[1]);
                    } catch(final NumberFormatException e) {
                        throw new ParseException("Could not parse frame count for: " + animPath, 0);
                    }
                    sprites = new int[totalFrames];
                    duration = new int[totalFrames];
                    bbox = new TextBox[totalFrames];
                }  else {
                    final String[] values = entry.split(" ");
                    try {
                        sprites[onFrame] = Integer.parseInt(values[0]);
                        duration[onFrame] = Integer.parseInt(values[1]);
                        bbox[onFrame] = new TextBox();
                        // Only a six-token line carries an explicit box; otherwise the box keeps
                        // zero width and gets its size once the animation completes.
                        if (values.length == 6) {
                            bbox[onFrame].x = Integer.parseInt(values[2]);
                            bbox[onFrame].y = Integer.parseInt(values[3]);
                            bbox[onFrame].width = Integer.parseInt(values[4]);
                            bbox[onFrame].height = Integer.parseInt(values[5]);
                        }
                    } catch(final NumberFormatException e) {
                        throw new ParseException("Could not parse frame info for: " + entry, 0);
                    }
                    ++onFrame;
                }

                // An animation closes when the frame counter reaches the declared count, e.g.
                // FRAMES 3 followed by three frame lines. Resetting totalFrames to -1 keeps the
                // counter, now 0, from matching again until the next FRAMES line.
                if (onFrame == totalFrames) {                    
                    int[] actualSprites = new int[sprites.length];
                    for (int i=0; i<actualSprites.length; i++) {
                        // Translates each frame's image-list line number into the AnimationIndex
                        // position recorded for that line.
                        actualSprites[i] = tileFiles[sprites[i]];
                    }
                    
                    // The first frame's image supplies the default box size and the animation's
                    // overall width and height.
                    final Image image = animationIndex.getImage(actualSprites[0]);
                    if (image == null) {
                        System.out.println(actualSprites[0] + " could not be found");
                    }
                    // Frames without an explicit box take the size of the first image
                    for (final TextBox box : bbox) {
                        if (box.width == 0) {
                            box.width = image.width;
                            box.height = image.height;
                        }
                    }
                    final Animation actualAnimation = new Animation(name, actualSprites, duration, bbox);
                    actualAnimation.width = image.width;
                    actualAnimation.height = image.height;

                    animations.add(actualAnimation);
                    onFrame = 0;
                    totalFrames = -1;
                }
            }
            
            // The cache is written only after every line has been read, so a parse exception
            // leaves the prop uncached and a later call starts over.
            this.animations.addAnimations(prop, animations);
        }
        
}
