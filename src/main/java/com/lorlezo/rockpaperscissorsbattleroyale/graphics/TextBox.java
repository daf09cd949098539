package com.lorlezo.rockpaperscissorsbattleroyale.graphics;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import com.lorlezo.rockpaperscissorsbattleroyale.g.Texture;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A box in layout units; its static methods queue text in a box and draw the queue on flush.
 * Font 0 is bold, 1 regular; colour 4 is the highlight, any other white. Alignment 0 is left or
 * top, 1 centred, 2 right or bottom. Text is drawn from a texture made once for each string.
 */
public class TextBox {
	public int x, y, width, height;

	private static final List<Object[]> queue = new ArrayList<>();
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static Paint paint(int font, int size) {
		paint.setTypeface(font == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		paint.setTextSize(size);
		return paint;
	}

	/**
	 * The width of the widest line in layout units.
	 */
	public static int textWidth(int font, String text, int size) {
		float width = 0;
		for (String line : text.split("\n")) {
			width = Math.max(width, paint(font, size).measureText(line));
		}
		return (int) Math.ceil(width);
	}

	/**
	 * Element 0 is the whole text with line breaks put in so that each line fits the box's width.
	 */
	public static String[] wrap(int font, String text, int size, TextBox box) {
		StringBuilder out = new StringBuilder();
		String line = "";
		for (String word : text.split(" ")) {
			String longer = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && textWidth(font, longer, size) > box.width) {
				out.append(line).append('\n');
				line = word;
			} else {
				line = longer;
			}
		}
		return new String[] {out.append(line).toString()};
	}

	/**
	 * effect is not used. clip, when given, is a scissor box in window pixels from the bottom left.
	 */
	public static void draw(int font, int colour, String text, int size, TextBox box, int alignX, int alignY,
			int effect, TextBox clip) {
		int[] clipBox = clip == null ? null : new int[] {clip.x, clip.y, clip.width, clip.height};
		int[] values = {font, colour, size, box.x, box.y, box.width, box.height, alignX, alignY};
		queue.add(new Object[] {text, values, clipBox});
	}

	public static void flush() {
		Canvas canvas = Canvas.current;
		for (Object[] item : queue) {
			int[] v = (int[]) item[1];
			int[] clip = (int[]) item[2];
			Texture t = texture(canvas, (String) item[0], v[0], v[1], v[2]);
			int x = v[3] + (v[5] - t.width) * v[7] / 2;
			int y = v[4] + (v[6] - t.height) * v[8] / 2;
			if (clip != null) {
				canvas.gl.glEnable(GL10.GL_SCISSOR_TEST);
				canvas.gl.glScissor(clip[0], clip[1], clip[2], clip[3]);
			}
			canvas.drawTexture(t, x, y, t.width, t.height);
			if (clip != null) {
				canvas.gl.glDisable(GL10.GL_SCISSOR_TEST);
			}
		}
		queue.clear();
	}

	/**
	 * Kept by the canvas, as its GL context owns the texture.
	 */
	private static Texture texture(Canvas canvas, String text, int font, int colour, int size) {
		String key = font + ":" + colour + ":" + size + ":" + text;
		Texture t = canvas.texts.get(key);
		if (t != null) {
			return t;
		}
		String[] lines = text.split("\n", -1);
		int lineHeight = size + size / 4;
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, textWidth(font, text, size)),
				lineHeight * lines.length, Bitmap.Config.ARGB_8888);
		android.graphics.Canvas c = new android.graphics.Canvas(bitmap);
		Paint p = paint(font, size);
		p.setColor(colour == 4 ? 0xFFFFD700 : 0xFFFFFFFF);
		for (int i = 0; i < lines.length; i++) {
			c.drawText(lines[i], 0, lineHeight * i + size, p);
		}
		GL10 gl = canvas.gl;
		int[] id = new int[1];
		gl.glGenTextures(1, id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		t = new Texture(id[0], bitmap.getWidth(), bitmap.getHeight(), 0, 0, 1, 1);
		bitmap.recycle();
		canvas.texts.put(key, t);
		return t;
	}
}
