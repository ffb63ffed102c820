/*
 * A key-value store that keeps each JSONArray as UTF-8 text in a file named by its key. get builds
 * a new instance each call, but all instances share one directory, so data written through one is
 * visible to the others.
 */
package com.talmetra.cache;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A small key-value cache: one file per key under the app's cache directory.
 */
public class ACache {
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
		// Makes the directory on every construction, so put can open files in it.
		dir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	public void put(String key, JSONArray value) {
		try {
			// Overwrites any earlier value for the key; write errors are only printed.
			OutputStream out = new FileOutputStream(new File(dir, key));
			out.write(value.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The array stored under key, or null when there is none. */
	public JSONArray getAsJSONArray(String key) {
		File f = new File(dir, key);
		if (!f.exists()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			// The whole file is read at once into an array sized from its length.
			byte[] data = new byte[(int) f.length()];
			in.readFully(data);
			in.close();
			return new JSONArray(new String(data, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached when the file cannot be read or is not a JSON array.
		return null;
	}

	public boolean remove(String key) {
		// Returns false when no value was stored.
		return new File(dir, key).delete();
	}
}
