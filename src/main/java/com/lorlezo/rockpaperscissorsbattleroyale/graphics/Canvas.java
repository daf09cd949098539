/*
 * Issues GL calls for quads whose corners are given in layout units, reusing two small direct
 * buffers for the vertices and texture coordinates. begin sets blending and client state once.
 * drawTexture and fill each overwrite the shared buffers, so every call must finish before the
 * next one starts. The most recently built canvas becomes current, the one TextBox draws its
 * queued text through.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.graphics;

import com.lorlezo.rockpaperscissorsbattleroyale.g.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws textured and plain quads in the 480x800 layout that the screens scale to the window.
 */
public class Canvas {
	/** The canvas TextBox flushes its queued text to. */
	static Canvas current;

	/**
	 * TextBox uses this directly to make text textures and to set its scissor box.
	 */
	final GL10 gl;
	/** Textures of the strings TextBox has drawn, by font, colour, size and text. */
	final Map<String, Texture> texts = new HashMap<>();
	/**
	 * Each call to quad overwrites these; GL pointer arrays need direct buffers in native byte
	 * order.
	 */
	private final FloatBuffer vertices = buffer(), coords = buffer();

	public Canvas(GL10 gl) {
		this.gl = gl;
		current = this;
	}

	private static FloatBuffer buffer() {
		// Four corners times two floats times four bytes, 32 bytes in all.
		return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void begin() {
		gl.glEnable(GL10.GL_BLEND);
		// Alpha blending lets translucent texture pixels and the fade's partial alpha show what
		// lies beneath.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1f, 1f, 1f, 1f);
	}

	public void translate(int x, int y) {
		gl.glTranslatef(x, y, 0f);
	}

	public void drawImage(Image image, int x, int y) {
		drawTexture(image.texture, x, y, image.width, image.height);
	}

	void drawTexture(Texture t, int x, int y, int width, int height) {
		quad(x, y, width, height);
		coords.clear();
		// Matches quad's corner order for a triangle strip; for example, quad(10, 20, 30, 40)
		// gives (10,20), (10,60), (40,20), (40,60).
		coords.put(t.u0).put(t.v0).put(t.u0).put(t.v1).put(t.u1).put(t.v0).put(t.u1).put(t.v1).position(0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, t.id);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	void fill(int x, int y, int width, int height, float r, float g, float b, float a) {
		// Texturing is turned off so that only the colour shows. The state begin set is restored
		// afterwards, and the colour is reset to white so later textures are not tinted.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(r, g, b, a);
		quad(x, y, width, height);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	private void quad(int x, int y, int width, int height) {
		vertices.clear();
		vertices.put(x).put(y).put(x).put(y + height).put(x + width).put(y).put(x + width).put(y + height)
				.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
	}
}
