package com.lorlezo.rockpaperscissorsbattleroyale.h;

import com.lorlezo.rockpaperscissorsbattleroyale.crash.ReportException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSystem {
	private final AssetLoader assets;

	public FileSystem(AssetLoader assets) {
		this.assets = assets;
	}

	/**
	 * The whole asset as UTF-8 text; a missing or unreadable file is reported with its cause.
	 */
	public String readFile(String path) throws ReportException {
		try (InputStream in = assets.getAssets().open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new ReportException(e);
		}
	}
}
