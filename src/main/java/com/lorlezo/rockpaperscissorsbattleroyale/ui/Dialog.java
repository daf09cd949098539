/*
 * Shows a text notice on a dark panel, in two kinds set by showMessage and showError. process
 * takes a touch marker and whether back was pressed, and closes only error notices, through the OK
 * button or back. A plain message ignores both, so it stays active until active is cleared from
 * outside. draw does not look at active, so whether the panel appears is up to whoever calls it.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.ui;

import com.lorlezo.rockpaperscissorsbattleroyale.b.CollisionChecker;
import com.lorlezo.rockpaperscissorsbattleroyale.g.Graphics;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Canvas;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.ShapeRenderer;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.TextBox;

/**
 * A notice drawn over the screen. A message stays until its caller closes it; an error has an OK
 * button that, like back, closes it.
 */
public class Dialog {
	public boolean active;
	public int result;
	private String text;
	private boolean error;
	private final Button okButton;
	private final TextBox textBox = new TextBox();

	public Dialog(Graphics graphics) {
		okButton = new Button("gfx/game_screen/ok_button.png", graphics);
		okButton.x = 135;
		okButton.y = 480;
		textBox.x = 40;
		textBox.y = 300;
		textBox.width = 400;
		textBox.height = 160;
	}

	public int getResult() {
		return result;
	}

	public void showMessage(String text) {
		this.text = text;
		error = false;
		active = true;
	}

	public void showError(String text) {
		// showMessage clears error, so error has to be set after it, not before.
		showMessage(text);
		error = true;
	}

	public void process(Marker marker, boolean back) {
		if (error && (back || CollisionChecker.hitsTarget(okButton, marker))) {
			active = false;
		}
	}

	public void draw(Canvas canvas) {
		ShapeRenderer.fillRect(30, 280, 420, 300, 0.1f, 0.1f, 0.3f, 0.9f, canvas);
		TextBox.draw(1, 1, text, 30, textBox, 1, 1, 0, null);
		TextBox.flush();
		if (error) {
			canvas.drawImage(okButton.firstImage, okButton.x, okButton.y);
		}
	}
}
