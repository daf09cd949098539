/*
 * Wraps an Android Context so that other parts, FileSystem among them, can reach its AssetManager.
 */
package com.lorlezo.rockpaperscissorsbattleroyale.h;

import android.content.Context;
import android.content.res.AssetManager;

public class AssetLoader {
	private final Context context;

	public AssetLoader(Context context) {
		this.context = context;
	}

	public AssetManager getAssets() {
		return context.getAssets();
	}
}
