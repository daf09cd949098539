package com.lorlezo.rockpaperscissorsbattleroyale.g;

/**
 * A GL texture id with its size in pixels and the corners of the region to draw.
 */
public class Texture {
	public final int id, width, height;
	public final float u0, v0, u1, v1;

	public Texture(int id, int width, int height, float u0, float v0, float u1, float v1) {
		this.id = id;
		this.width = width;
		this.height = height;
		this.u0 = u0;
		this.v0 = v0;
		this.u1 = u1;
		this.v1 = v1;
	}
}
