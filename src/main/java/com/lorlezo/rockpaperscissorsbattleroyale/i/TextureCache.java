/*
 * Uploads image assets as OpenGL textures on first request and afterwards returns the cached
 * Texture for the same path. loadTexture decodes the asset into a bitmap, creates and binds a GL
 * texture name, sets linear filtering with edge clamping, copies the bitmap in and then frees it.
 * The Texture it returns records the GL name and the bitmap's width and height.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.i;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.lorlezo.rockpaperscissorsbattleroyale.g.Texture;
import com.lorlezo.rockpaperscissorsbattleroyale.h.AssetLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

public class TextureCache {
    private final AssetLoader assets;
    private final Map<String,Texture> textures;
    private final GL11 gl;

    public TextureCache(final AssetLoader assets, final GL11 gl) {
        textures = new HashMap<>();
        this.assets = assets;
        this.gl = gl;
    }

    private Texture loadTexture(final String s) throws IOException {
        final Bitmap bitmap;
        try (InputStream in = assets.getAssets().open(s)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        final int[] texture = new int[1];
        gl.glGenTextures(1, texture, 0);
        gl.glBindTexture(GL11.GL_TEXTURE_2D, texture[0]);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);
        // Uploading and reading the size must both happen before recycle below, since recycling
        // frees the bitmap's pixels.
        GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0);
        Texture texture2 = new Texture(texture[0], bitmap.getWidth(), bitmap.getHeight(), 0, 0, 1, 1);
        textures.put(s, texture2);
        bitmap.recycle();
        return texture2;
    }

    /**
     * An asset that cannot be opened surfaces as a RuntimeException wrapping the IOException, and
     * nothing is cached for it, so a later call tries again.
     */
    public Texture getTexture(final String s) {
        if (textures.containsKey(s)) {
            return textures.get(s);
        }
        try {
            return loadTexture(s);
        } catch(final IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
