package com.lorlezo.rockpaperscissorsbattleroyale.state;

import java.util.ArrayList;
import java.util.List;

public class PointQueue {
	private boolean paused;

	private final List<Point> points;

	public PointQueue() {
		points = new ArrayList<>();
	}

	public synchronized void add(Point p) {
		points.add(p);
	}

	// Empties the queue and returns a point holding the values of the last queued one.
	public synchronized Point drain() {
		// With an empty queue the result keeps x and y at -500 and active false.
		Point p = new Point();
		p.x = -500;
		p.y = -500;
		// Earlier points are dropped; only the last queued point's values survive.
		while (!points.isEmpty()) {
			Point g = points.remove(0);
			p.x = g.x;
			p.y = g.y;
			p.active = g.active;
			p.width = g.width;
			p.height = g.height;
		}
		return p;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}
