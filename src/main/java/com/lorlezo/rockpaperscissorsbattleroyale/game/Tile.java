/*
 * Holds the state of one selectable tile: its choice, slot, label and display flags, plus a
 * TouchInput that animateIn and animateOut drive. Apart from the animation, it stores values and
 * performs no logic of its own.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.game;

import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TouchInput;

public class Tile {
	private int choice, slot;
	private String label;
	private boolean pending, revealed, locked, highlighted, disabled;

	private final TouchInput animation;

	public Tile() {
		animation = new TouchInput();
	}

	public void animateIn() {
		// animateIn and animateOut pass the same values and differ only in the final boolean.
		animation.animate(0f, 0f, 0f, 15f, true);
	}

	public void animateOut() {
		animation.animate(0f, 0f, 0f, 15f, false);
	}

	public TouchInput getAnimation() {
		return animation;
	}

	public int getChoice() {
		return choice;
	}

	public String getLabel() {
		return label;
	}

	public int getSlot() {
		return slot;
	}

	public boolean isRevealed() {
		return revealed;
	}

	/**
	 * Reads and clears the flag together, so after one setPending(true) the first call returns
	 * true and the next returns false.
	 */
	public boolean consumePending() {
		boolean p = pending;
		pending = false;
		return p;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setRevealed(boolean revealed) {
		this.revealed = revealed;
	}

	/**
	 * This only sets the flag. consumePending is the only way it is cleared.
	 */
	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}
}
