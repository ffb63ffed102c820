/*
 * Extracts every file entry of a zip archive into a folder and rejects any entry whose resolved
 * path lies outside it. The archive is deleted once extraction finishes without an exception.
 * Directory entries are not created when met; their names are collected in dirs, which persists
 * across unzip calls on the same instance. getDir reports the shortest collected name, and
 * getRealFileName creates the parent folders for each file written.
 */
package cm.nate.ilesson.utils;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ZipTool {

	private ArrayList<String> dirs = new ArrayList<String>();
	
	public void unzip(String zipFileName, String outputDir) throws IOException {
		File out = new File(outputDir);
		if (!out.exists()) {
			boolean state = out.mkdirs();
			if (!state) {
				throw new IOException();
			}
		}
		if (!out.canWrite()) {
			throw new IOException();
		}

		String basePath = out.getCanonicalPath();
		FileInputStream fis = new FileInputStream(zipFileName);
		BufferedInputStream bis = new BufferedInputStream(fis);
		ZipInputStream zis = new ZipInputStream(bis);
		ZipEntry entry;
		try {
			while ((entry = zis.getNextEntry()) != null) {
				byte date[] = new byte[2048];
				if (entry.isDirectory()) {
					dirs.add(entry.getName());
					continue;
				}
				String targetPath = new File(outputDir, entry.getName())
						.getCanonicalPath();
				// Canonical paths resolve .. and links. The appended separator matters: with base
				// /out, an entry resolving to /out2/x fails the prefix test and is rejected.
				if (!targetPath.equals(basePath)
						&& !targetPath.startsWith(basePath.endsWith(File.separator)
								? basePath : basePath + File.separator)) {
					try {
						zis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					throw new IOException("Entry is outside of the target dir: "
							+ entry.getName());
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(getRealFileName(
								outputDir, entry.getName())));
				try {
					int count;
					while ((count = zis.read(date)) != -1) {
						bos.write(date, 0, count);
					}
					bos.flush();
				} finally {
					bos.close();
				}
			}
		} finally {
			try {
				zis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when the loop ends without an exception, and the result of delete is
		// ignored.
		new File(zipFileName).delete();
	}
	
	public String getDir() {
		String dir = "";
		for (int i = 0; i < dirs.size(); i ++) {
			if (i == 0) {
				dir = dirs.get(0);
			} else {
				// Strict less-than keeps the earliest of equal-length names, so book/ and
				// book/img/ give book/. With no directory entries the result is x.
				if (dirs.get(i).length() < dir.length()) {
					dir = dirs.get(i);
				}
			}
		}
		if ("".equals(dir)) {
			dir = "x";
		}
		return dir;
	}

	private File getRealFileName(String zippath, String absFileName) {
		// Example: a/b/c.txt creates outputDir/a/b and returns outputDir/a/b/c.txt, while a name
		// without a slash resolves directly inside outputDir.
		String[] dirs = absFileName.split("/", absFileName.length());
		File file = new File(zippath);
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				file = new File(file, dirs[i]);
			}
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(file, dirs[dirs.length - 1]);
		return file;
	}

}
