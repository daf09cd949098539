package com.lorlezo.rockpaperscissorsbattleroyale.g;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The animations of each prop, by prop name; null for a prop not loaded yet.
 */
public class AnimationCache {
	private final Map<String, List<Animation>> animations = new HashMap<>();

	public List<Animation> getAnimations(String prop) {
		return animations.get(prop);
	}

	public void addAnimations(String prop, List<Animation> list) {
		animations.put(prop, list);
	}
}
