package com.lorlezo.rockpaperscissorsbattleroyale.graphics;

/**
 * A fade to or from a colour over a number of updates. It starts done, faded in.
 */
public class TouchInput {
	private float red, green, blue, frames, step;
	private boolean in = true;

	public void animate(float red, float green, float blue, float frames, boolean in) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.frames = frames;
		this.in = in;
		step = 0;
	}

	public void update() {
		if (step < frames) {
			step++;
		}
	}

	/**
	 * True once the fade has run its course.
	 */
	public boolean isDone() {
		return step >= frames;
	}

	/**
	 * How much of the colour covers the screen: 0 once faded in, 1 once faded out.
	 */
	public float getValue() {
		float done = frames == 0 ? 1f : step / frames;
		return in ? 1f - done : done;
	}

	public void draw(Canvas canvas) {
		if (getValue() > 0f) {
			ShapeRenderer.fillRect(0, 0, 480, 800, red, green, blue, getValue(), canvas);
		}
	}
}
