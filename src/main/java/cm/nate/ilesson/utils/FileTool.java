package cm.nate.ilesson.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the app: the hidden resource folder on the SD card (or the app's own files when no
 * card is mounted) and its per-item folders.
 */
public class FileTool {

	public static final String ROOT = "/.resource_not_delete_gx";

	/** Folders that init prepares under ROOT: per-item samples and downloads, caches, recordings. */
	private static final String[] DIRS = { "", "/tch", "/listen", "/reader", "/reader_voice",
			"/quickreader", "/gx", "/.cache/cover" };

	/**
	 * The absolute path of dir under the storage root, created when missing.
	 */
	public static String getDir(Context cx, String dir) {
		File base;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = Environment.getExternalStorageDirectory();
		} else {
			base = cx.getFilesDir();
		}
		File file = new File(base, dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * The folder under ROOT that holds an item's samples and downloads; items with a folder of
	 * their own (10 quickreader, 14 gx) give "".
	 */
	public static String getDirByItem(int item) {
		switch (item) {
		case 0:
			return "tch";
		case 1:
			return "listen";
		case 5:
			return "reader";
		case 7:
			return "reader_voice";
		default:
			return "";
		}
	}

	/**
	 * Prepares the hidden resource folders.
	 */
	public static void init(Context cx) throws IOException {
		for (String dir : DIRS) {
			if (!new File(getDir(cx, ROOT + dir)).isDirectory()) {
				throw new IOException("cannot make " + ROOT + dir);
			}
		}
	}

	/**
	 * Before a swf is opened: the resource folders (where index.html is written) must be there;
	 * any removed since init are made again.
	 */
	public static void checkXmlExist(Context cx) throws IOException {
		init(cx);
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	public static String read(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Writes content (UTF-8) to dir/name, making dir when missing. */
	public static void save(String dir, String name, String content) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
