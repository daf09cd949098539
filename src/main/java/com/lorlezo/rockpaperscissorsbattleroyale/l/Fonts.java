package com.lorlezo.rockpaperscissorsbattleroyale.l;

/**
 * GameContext holds one; no part of the game calls it yet.
 */
public class Fonts {
}
