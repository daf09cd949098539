/*
 * A mutable message with a title and body, plus urgency, duration and origin fields that callers
 * set directly.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.game;

public class Message {
	public boolean urgent;
	public int duration, originX, originY;
	public String title, body;

	public Message(String title, String body) {
		this.title = title;
		this.body = body;
	}
}
