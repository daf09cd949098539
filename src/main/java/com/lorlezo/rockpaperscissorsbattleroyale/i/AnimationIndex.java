/*
 * Keeps a growing list of images addressed by their position and loads each path through the
 * graphics loader the first time that path is requested. Entries are only ever appended, so an
 * index that has been handed out keeps pointing at the same image.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.i;

import com.lorlezo.rockpaperscissorsbattleroyale.g.Graphics;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Image;

import java.util.ArrayList;
import java.util.List;

public class AnimationIndex {
    private final Graphics loader;
    private final List<AnimationEntry> entries;

    public AnimationIndex(final Graphics loader) {
        this.loader = loader;
        entries = new ArrayList<>();
    }

    /**
     * Searches linearly, so a path already seen returns its old position; an unknown path is
     * loaded and appended, and its index is the former size, e.g. 3 when three entries already
     * exist.
     */
    public int indexOf(final String path) {
        for (int i=0; i<entries.size(); i++) {
            if (entries.get(i).name.equals(path)) {
                return i;
            }
        }
        int index = entries.size();
        entries.add(new AnimationEntry(path, loader.loadImage(path, true)));
        return index;
    }

    public Image getImage(final int index) {
        return entries.get(index).image;
    }
}
