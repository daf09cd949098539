package com.lorlezo.rockpaperscissorsbattleroyale.screen;

/**
 * The English text is the key; English is the only language the game ships, so it is also the text
 * shown.
 */
public class Localization {
	public static String localize(String english) {
		return english;
	}
}
