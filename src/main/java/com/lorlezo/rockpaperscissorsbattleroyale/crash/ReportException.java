/*
 * Wraps another exception as its cause and adds no message of its own.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.crash;

public class ReportException extends Exception {
	public ReportException(Exception c) {
		super(c);
	}
}
