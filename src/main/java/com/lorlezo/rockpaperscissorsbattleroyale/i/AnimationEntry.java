/*
 * Pairs a path string with the image loaded for it, so AnimationIndex can find an image again by
 * that same string.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.i;

import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;

public class AnimationEntry {
    public String name;
    public Image image;
    
    public AnimationEntry(final String name, final Image image) {
        this.name = name;
        this.image = image;
    }
}
