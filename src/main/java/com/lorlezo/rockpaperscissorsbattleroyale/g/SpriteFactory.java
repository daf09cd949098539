package com.lorlezo.rockpaperscissorsbattleroyale.g;

/**
 * GameContext holds one; no part of the game calls it yet.
 */
public class SpriteFactory {
}
