package com.lorlezo.rockpaperscissorsbattleroyale.i;

import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;

/**
 * Name and image pair kept by AnimationIndex; the name is the lookup key.
 */
public class AnimationEntry {
    public String name;
    public Image animation;
    
    public AnimationEntry(final String name, final Image animation) {
        this.name = name;
        this.animation = animation;
    }
}
